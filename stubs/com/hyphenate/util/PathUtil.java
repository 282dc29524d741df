// Stand-in for the HuanXin chat SDK: folders where the chat keeps its files on this device.
package com.hyphenate.util;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();
    private File imagePath;

    public static PathUtil getInstance() {
        return instance;
    }

    /** Called by EMClient.init with the app's files folder. */
    public void initDirs(File baseDir) {
        imagePath = new File(baseDir, "image");
        imagePath.mkdirs();
    }

    public File getImagePath() {
        return imagePath;
    }
}
