/*
 * Reports whether any of a set of runtime permissions is currently denied to the app.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * 动态权限
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Holding the application context keeps the checker from retaining an activity.
        mContext = context.getApplicationContext(); // 使用Application 的 context
    }

    //判断是否缺少权限
    public boolean lacksPermissions(String... permissions) {
        boolean lacks = false;
        // Stops at the first denied permission and logs its name; an empty list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                lacks =true;
                Log.i("permission",permission);
                break;
            }
        }
        return lacks;
    }

    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
