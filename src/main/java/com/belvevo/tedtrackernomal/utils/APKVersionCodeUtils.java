package com.belvevo.tedtrackernomal.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本地版本号
 */
public class APKVersionCodeUtils {
    /**
     * The installed package's versionCode from the manifest; 0 if it cannot be read.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
