package utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves cropped images for upload in EchengConstant.UPLOADIMAGEPATH and deletes them once uploaded.
 */
public class BitmapUtil {
    private static final String CROP_PREFIX = "crop_";

    /**
     * Writes bitmap as a JPEG and returns the file's path.
     */
    public static String saveBitmapFile(Bitmap bitmap) throws IOException {
        File dir = new File(EchengConstant.UPLOADIMAGEPATH);
        dir.mkdirs();
        File file = new File(dir, CROP_PREFIX + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Deletes every image saved by saveBitmapFile; other files of the folder stay.
     */
    public static void DeleteImgFile() {
        File[] files = new File(EchengConstant.UPLOADIMAGEPATH).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(CROP_PREFIX)) {
                file.delete();
            }
        }
    }
}
