/*
 * Thin helpers over Context resources. One returns the string for an id; the other looks up a
 * string resource id by name and gives 0 when none matches.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;

/**
 * 常用方法
 */

public class UsualUtils {
    public static String getString(Context context,int id){
        return context.getString(id);
    }
    public static int getResource(Context context,String imageName) {
        int resId = context.getResources().getIdentifier(imageName, "string", context.getPackageName());
        return resId;
    }
}
