/*
 * Maps a numeric code to a localized string resource: code n from 1 to 23 selects R.string.an from
 * the given context's resources.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;

import com.belvevo.tedtrackernomal.R;

public class WarmTypeUtils {

    /**
     * Example: 7 returns the text of R.string.a7. Zero and every value outside 1 to 23, negatives
     * included, return an empty string rather than null, because warmContent starts empty and
     * there is no default branch to change it.
     */
    public static String getWarmString(Context context,int warmNumber){
        String warmContent = "";
        switch (warmNumber){
            // Listed only to keep the empty result; it behaves like any unmatched code.
            case 0:
                break;
            case 1:
                warmContent = context.getString(R.string.a1);
                break;
            case 2:
                warmContent = context.getString(R.string.a2);
                break;
            case 3:
                warmContent = context.getString(R.string.a3);
                break;
            case 4:
                warmContent = context.getString(R.string.a4);
                break;
            case 5:
                warmContent = context.getString(R.string.a5);
                break;
            case 6:
                warmContent = context.getString(R.string.a6);
                break;
            case 7:
                warmContent = context.getString(R.string.a7);
                break;
            case 8:
                warmContent = context.getString(R.string.a8);
                break;
            case 9:
                warmContent = context.getString(R.string.a9);
                break;
            case 10:
                warmContent = context.getString(R.string.a10);
                break;
            case 11:
                warmContent = context.getString(R.string.a11);
                break;
            case 12:
                warmContent = context.getString(R.string.a12);
                break;
            case 13:
                warmContent = context.getString(R.string.a13);
                break;
            case 14:
                warmContent = context.getString(R.string.a14);
                break;
            case 15:
                warmContent = context.getString(R.string.a15);
                break;
            case 16:
                warmContent = context.getString(R.string.a16);
                break;
            case 17:
                warmContent = context.getString(R.string.a17);
                break;
            case 18:
                warmContent = context.getString(R.string.a18);
                break;
            case 19:
                warmContent = context.getString(R.string.a19);
                break;
            case 20:
                warmContent = context.getString(R.string.a20);
                break;
            case 21:
                warmContent = context.getString(R.string.a21);
                break;
            case 22:
                warmContent = context.getString(R.string.a22);
                break;
            case 23:
                warmContent = context.getString(R.string.a23);
                break;

        }
        return warmContent;
    }

}
