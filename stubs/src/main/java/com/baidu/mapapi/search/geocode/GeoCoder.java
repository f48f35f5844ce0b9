// Stand-in for the Baidu search SDK's GeoCoder (a cloud service): a reverse lookup answers on the
// main thread with an address text made from the coordinates ("lat, lng").
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** False when no listener is set or the coder was destroyed; otherwise the answer is posted. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (mDestroyed || mListener == null || option == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        LatLng location = option.mLocation;
        if (location == null || Double.isNaN(location.latitude) || Double.isNaN(location.longitude)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.mLocation = location;
            result.mAddress = formatAddress(location);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener listener = mListener;
                if (!mDestroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** The address text given for a point, e.g. "22.543096, 114.057865". */
    public static String formatAddress(LatLng location) {
        return String.format(Locale.US, "%.6f, %.6f", location.latitude, location.longitude);
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
