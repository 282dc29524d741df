package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads image files scaled down to a size and writes bitmaps as JPEG files.
 */
public class SaveBitmapUtil {

    /**
     * Decodes path, halving its size while it stays at least maxWidth by maxHeight. Returns null
     * when the file is not an image.
     */
    public static Bitmap getBitmapFromFile(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= Math.max(maxWidth, 1)
                && options.outHeight / (sample * 2) >= Math.max(maxHeight, 1)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes bitmap to path as a JPEG of quality 80, creating the folder if needed.
     */
    public static void compressBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            L.e("compressBitmap " + path + " failed: " + e);
        }
    }
}
