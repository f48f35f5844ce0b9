package com.belvevo.tedtrackernomal.utils;

import android.content.Context;

import java.io.File;

/**
 * 存储目录
 */
public class SDCardUtils {
    /**
     * The app's folder for downloaded files (recordings), created if missing: the app's external
     * files folder, or its internal files folder when no external storage is mounted.
     */
    public static String getRootString() {
        Context context = MyApplication2.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
