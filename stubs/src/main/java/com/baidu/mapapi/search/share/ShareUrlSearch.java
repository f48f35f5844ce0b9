// Stand-in for the Baidu search SDK's ShareUrlSearch (a cloud service): answers on the main thread
// with a geo: link (RFC 5870) made from the point and its name.
package com.baidu.mapapi.search.share;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class ShareUrlSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetShareUrlResultListener mListener;
    private boolean mDestroyed;

    private ShareUrlSearch() {
    }

    public static ShareUrlSearch newInstance() {
        return new ShareUrlSearch();
    }

    public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
        mListener = listener;
    }

    public boolean requestLocationShareUrl(LocationShareURLOption option) {
        if (mDestroyed || mListener == null || option == null) {
            return false;
        }
        final ShareUrlResult result = new ShareUrlResult();
        if (option.mLocation == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            String point = String.format(Locale.US, "%.6f,%.6f",
                    option.mLocation.latitude, option.mLocation.longitude);
            String label = option.mName == null ? "" : "(" + Uri.encode(option.mName) + ")";
            // The real service answers with a web link; here a geo: link is built on the device
            // instead, and the name is percent-encoded as its label.
            result.mUrl = "geo:" + point + "?q=" + point + label;
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetShareUrlResultListener listener = mListener;
                if (!mDestroyed && listener != null) {
                    listener.onGetLocationShareUrlResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
