/*
 * Turns the text of a Volley error, as given by its toString(), into a localized message chosen by
 * the error's class name.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;

import com.belvevo.tedtrackernomal.R;

/**
 * Volley 错误码
 */

public class VolleyErrorType {
    public static String getErrorType(Context context,String error){
        String errorType;
        // Null or empty input gives unkow_error.
        if(error!=null&&error.length()>0){
            // Throwable.toString() leaves out the colon when the message is null, so the whole
            // string is then taken as the class name.
            int i=error.indexOf(":");
            if(i<0) i=error.length();
            // A colon at index 0 leaves no class name and gives unkow_error below.
            if(i>0){
                // Example: com.android.volley.TimeoutError: msg is cut at the first colon to
                // com.android.volley.TimeoutError and maps to TimeoutError.
                error = error.substring(0,i);
                // Matching is exact on the full class name, so any other class, subclasses
                // included, falls through to unknow_net.
                if (error.equals("com.android.volley.NoConnectionError"))
                    errorType=context.getString(R.string.NoConnectionError);
                else if (error.equals("com.android.volley.AuthFailureError")){
                    errorType=context.getString(R.string.AuthFailureError);
                }else if (error.equals("com.android.volley.NetworkError")){
                    errorType=context.getString(R.string.NetworkError);
                }else if (error.equals("com.android.volley.ParseError")){
                    errorType=context.getString(R.string.ParseError);
                }else if (error.equals("com.android.volley.ServerError")){
                    errorType=context.getString(R.string.ServerError);
                }
                else  if (error.equals("com.android.volley.TimeoutError")){
                    errorType=context.getString(R.string.TimeoutError);
                }
                else{
                    errorType=context.getString(R.string.unknow_net);
                }

            }else{
                errorType = context.getString(R.string.unkow_error);
            }

        }else{
            errorType = context.getString(R.string.unkow_error);
        }
        return errorType;
    }
}
