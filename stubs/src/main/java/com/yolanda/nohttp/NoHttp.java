// Stand-in for the NoHttp HTTP client's entry point: keeps the app context (for the response cache)
// and makes queues and requests.
package com.yolanda.nohttp;

import android.content.Context;
import android.graphics.Bitmap;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.ImageRequest;
import com.yolanda.nohttp.rest.JsonObjectRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import org.json.JSONObject;

public class NoHttp {

    private static Context sContext;

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return sContext;
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(3);
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new JsonObjectRequest(url, method);
    }

    public static Request<Bitmap> createImageRequest(String url, RequestMethod method) {
        return new ImageRequest(url, method);
    }

    /**
     * @param isRange   resume a partly downloaded file with a Range request
     * @param deleteOld delete an existing file of that name first (otherwise it is reported as done)
     */
    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName,
                                                        boolean isRange, boolean deleteOld) {
        return new DownloadRequest(url, RequestMethod.GET, fileFolder, fileName, isRange, deleteOld);
    }
}
