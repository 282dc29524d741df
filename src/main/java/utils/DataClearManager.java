package utils;

import java.io.File;

/**
 * Deletes cached and recorded files.
 */
public class DataClearManager {

    /**
     * Deletes everything inside the folder at filePath; the folder itself stays.
     */
    public static void cleanCustomCache(String filePath) {
        File[] files = new File(filePath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                cleanCustomCache(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * Deletes a recorded video and its thumbnail (the same path ending in .jpg).
     */
    public static void deleteVideo(String videoPath) {
        new File(videoPath).delete();
        new File(videoPath.replace(".mp4", ".jpg")).delete();
    }
}
