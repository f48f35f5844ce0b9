/*
 * Turns a numeric error code into a user-facing message by looking up a fixed string resource for
 * each known code through UsualUtils.getString.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;

import com.belvevo.tedtrackernomal.R;

/**
 * 网络请求错误类型
 */

public class ServiceErrorType {
    /**
     * Every case is an exact match on one value, with no ranges, so neighbours such as 402 or 4004
     * are not caught by nearby cases.
     */
    public static String getErrorType(Context context,int error) {
        String errorType = null;
        // Adding a code needs both a new case here and a matching string resource.
        switch (error) {
            case 400:
                errorType = UsualUtils.getString(context, R.string.s400);
                break;
            case 401:
                errorType = UsualUtils.getString(context, R.string.s401);
                break;
            case 403:
                errorType = UsualUtils.getString(context, R.string.s403);
                break;
            case 404:
                errorType = UsualUtils.getString(context, R.string.s404);
                break;
            case 500:
                errorType = UsualUtils.getString(context, R.string.s500);
                break;
            // Resource names for this group of codes start with "a" rather than "s".
            case 4001:
                errorType = UsualUtils.getString(context, R.string.a4001);
                break;
            case 4002:
                errorType = UsualUtils.getString(context, R.string.a4002);
                break;
            case 4003:
                errorType = UsualUtils.getString(context, R.string.a4003);
                break;
            case 7009:
                errorType = UsualUtils.getString(context, R.string.s7009);
                break;
            case 9000:
                errorType = UsualUtils.getString(context, R.string.s9000);
                break;
            case 9001:
                errorType = UsualUtils.getString(context, R.string.s9001);
                break;
            case 9002:
                errorType = UsualUtils.getString(context, R.string.s9002);
                break;
            case 9003:
                errorType = UsualUtils.getString(context, R.string.s9003);
                break;
            // Calls in this group have the same shape as those above and differ only in the
            // resource used.
            case 10001:
                errorType = UsualUtils.getString(context,R.string.s10001);
                break;
            case 10002:
                errorType = UsualUtils.getString(context,R.string.s10002);
                break;
            case 10003:
                errorType = UsualUtils.getString(context,R.string.s10003);
                break;
            case 10004:
                errorType = UsualUtils.getString(context,R.string.s10004);
                break;
            case 10005:
                errorType = UsualUtils.getString(context,R.string.s10005);
                break;
            case 10006:
                errorType = UsualUtils.getString(context,R.string.s10006);
                break;
            case 10007:
                errorType = UsualUtils.getString(context,R.string.s10007);
                break;
            case 11001:
                errorType = UsualUtils.getString(context,R.string.s11001);
                break;
            // This is the last known code before the fallback.
            case 30007:
                errorType = UsualUtils.getString(context,R.string.s30007);
                break;
            default:
                // Any other value, including 0 and negative codes, gets the unknown-error text, so
                // every input yields a lookup from one branch.
                errorType = UsualUtils.getString(context, R.string.unkow_error);
                break;
        }
        return errorType;
    }
}
