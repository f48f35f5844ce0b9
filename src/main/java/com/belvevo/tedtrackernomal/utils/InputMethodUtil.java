/*
 * Hides the soft keyboard of an activity. It uses the focused view's window token and falls back
 * to the decor view when nothing has focus, so a token is always taken from some view of that
 * window.
 */
package com.belvevo.tedtrackernomal.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class InputMethodUtil {
    /**
     * Hides the soft keyboard of the activity's window, if it is open.
     */
    public static void closeInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
