/*
 * Shows the given text as a toast, either for the platform's short duration or its long one.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast管理类
 */

public class ToastUtils {
    public static void shortToast(Context context,String content){
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
    public static void LongToast(Context context,String content){
        Toast.makeText(context,content,Toast.LENGTH_LONG).show();
    }
}
