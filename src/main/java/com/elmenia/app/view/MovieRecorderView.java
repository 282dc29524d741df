/*
 * Shows the camera preview above a progress bar and records video with sound into a fresh MP4
 * file, ending by itself after RECORD_MAX_TIME one-second ticks. The surface callbacks own the
 * camera: surface creation opens it and starts the preview, and surface destruction frees it.
 * record() builds the file and recorder on the unlocked camera, then starts a Timer whose ticks
 * are posted to the UI thread. stop() tears down the timer, the recorder and the camera, in that
 * order.
 */
package com.elmenia.app.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import utils.L;

/**
 * Camera preview with a progress bar below it. record() films into a new MP4 file for at most
 * RECORD_MAX_TIME seconds, then stops by itself and tells its listener.
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback, MediaRecorder.OnErrorListener {

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    /**
     * This is both the bar's maximum and the number of ticks before stopping, so with 10 the bar
     * fills and recording ends about 10 s after start.
     */
    private static final int RECORD_MAX_TIME = 10;
    private final SurfaceHolder surfaceHolder;
    private final ProgressBar progressBar;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private Timer timer;
    private int timeCount;
    private File recordFile;
    private OnRecordFinishListener onRecordFinishListener;

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(RECORD_MAX_TIME);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // An IOException here is only printed, and record() opens the camera again if none is
            // held.
            initCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        freeCameraResource();
    }

    /**
     * Opens the back camera and starts the preview on this view's surface.
     */
    public void initCamera() throws IOException {
        // Releases a held camera first, because Camera.open fails while the camera is still taken.
        if (camera != null) {
            freeCameraResource();
        }
        try {
            // Camera.open() gives the first back-facing camera or null when there is none, and it
            // throws when the camera is busy; both cases end with camera null and a quiet return.
            camera = Camera.open();
        } catch (RuntimeException e) {
            L.e("MovieRecorderView", "camera not available: " + e.getMessage());
            camera = null;
        }
        if (camera == null) {
            return;
        }
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(surfaceHolder);
        camera.startPreview();
    }

    public void record(OnRecordFinishListener onRecordFinishListener) {
        this.onRecordFinishListener = onRecordFinishListener;
        try {
            File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (dir == null) {
                dir = getContext().getCacheDir();
            }
            dir.mkdirs();
            // createTempFile picks a new unique name on each call, so an earlier recording is not
            // overwritten.
            recordFile = File.createTempFile("recording", ".mp4", dir);
            if (camera == null) {
                initCamera();
            }
            initRecord();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecord();
            return;
        }
        timeCount = 0;
        progressBar.setProgress(0);
        timer = new Timer();
        // Timer ticks run on their own thread, so each is posted to the UI thread before the bar
        // and the recorder are touched; the first tick comes one second after start.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A tick posted just before stop() cancelled the timer can still arrive,
                        // and this check drops it.
                        if (timer == null) {
                            return;
                        }
                        timeCount++;
                        progressBar.setProgress(timeCount);
                        if (timeCount >= RECORD_MAX_TIME) {
                            stop();
                            if (MovieRecorderView.this.onRecordFinishListener != null) {
                                MovieRecorderView.this.onRecordFinishListener.onRecordFinish();
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    private void initRecord() throws IOException {
        mediaRecorder = new MediaRecorder();
        if (camera != null) {
            // MediaRecorder can use the camera only once it is unlocked; freeCameraResource locks
            // it again before release.
            camera.unlock();
            mediaRecorder.setCamera(camera);
        }
        mediaRecorder.setOnErrorListener(this);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        // MediaRecorder needs this order: sources, then output format, then size, bitrate and
        // encoders, then the output file, before prepare() and start().
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoSize(640, 480);
        mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
        mediaRecorder.prepare();
        mediaRecorder.start();
    }

    /**
     * Ends the recording, if any, and frees the recorder and the camera.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mediaRecorder != null) {
            // The error listener is removed first so that an error raised while stopping does not
            // re-enter stop().
            mediaRecorder.setOnErrorListener(null);
            try {
                // stop() throws when no valid data was recorded, such as right after start; the
                // exception is printed and release still follows.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        releaseRecord();
        freeCameraResource();
    }

    private void releaseRecord() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void freeCameraResource() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.lock();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        L.e("MovieRecorderView", "recorder error " + what + "/" + extra);
        stop();
    }

    public int getTimeCount() {
        return timeCount;
    }

    public File getRecordFile() {
        return recordFile;
    }
}
