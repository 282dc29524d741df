/*
 * Opens the camera while the screen is in front, shows its preview in a SurfaceView below a line
 * of text, and passes each preview frame to a ZXing reader until one frame decodes. onResume opens
 * the camera and attaches the frame callback. surfaceCreated binds the surface and starts the
 * preview. onPreviewFrame decodes each frame, and onPause detaches the callback and releases the
 * camera. The first decoded text replaces the prompt and detaches the callback, so no later frame
 * is decoded.
 */
package com.belvonex.saoma.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans a QR code: the camera's preview frames are decoded and the code's text is shown.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Held only from onResume until onPause, which releases it and sets it back to null.
     */
    private Camera camera;
    private SurfaceView preview;
    private TextView result;
    /**
     * One reader serves every frame; it is reset after each attempt so that state kept by
     * decodeWithState does not carry over into the next frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        result = new TextView(this);
        result.setText("将二维码放入框内，即可自动扫描");
        result.setPadding(24, 24, 24, 24);
        preview = new SurfaceView(this);
        layout.addView(result);
        // A height of 0 with weight 1 lets the preview take all the height left below the text.
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        // The holder reports the surface's creation to surfaceCreated, which is where the preview
        // starts.
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        camera.setPreviewCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is removed before stopping and releasing, so no frame reaches
        // onPreviewFrame for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            result.setText("无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** Decodes one preview frame (NV21: its first width*height bytes are the luminance). */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame's dimensions come from the camera's current preview size, which the data
        // buffer follows.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The crop is the whole frame (left 0, top 0, full width and height) and is not
            // mirrored; for a 640x480 preview the source reads the first 307200 bytes.
            // HybridBinarizer turns that luminance into black and white for the reader.
            Result decoded = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            result.setText(decoded.getText());
            // Detaching the callback after the first hit keeps later frames from overwriting the
            // shown text.
            camera.setPreviewCallback(null);
        } catch (NotFoundException e) {
            // No code in this frame; the next one is tried.
        } finally {
            reader.reset();
        }
    }
}
