package utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of files and folders.
 */
public class FileSizeUtil {

    /**
     * Size of the file, or of everything in the folder, at filePath as text: "0B", "512B",
     * "1.50KB", "2.25MB" or "1.00GB".
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        long size = getSize(new File(filePath));
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    private static long getSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getSize(child);
        }
        return size;
    }
}
