// Stand-in for the Baidu search SDK's RoutePlanSearch (a cloud service): a driving search answers
// on the main thread with one straight line from start to end, its length the real distance.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;
    private boolean mDestroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (mDestroyed || mListener == null || option == null) {
            return false;
        }
        final DrivingRouteResult result = new DrivingRouteResult();
        LatLng start = option.mFrom == null ? null : option.mFrom.getLocation();
        LatLng end = option.mTo == null ? null : option.mTo.getLocation();
        if (start == null || end == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            List<LatLng> points = new ArrayList<>();
            points.add(start);
            points.add(end);
            List<DrivingRouteLine.DrivingStep> steps =
                    Collections.singletonList(new DrivingRouteLine.DrivingStep(points));
            // The length is the straight-line distance between the two points, where the real
            // search reports the distance along the road route.
            int distance = (int) Math.round(DistanceUtil.getDistance(start, end));
            result.mRouteLines.add(new DrivingRouteLine(new RouteNode(start), new RouteNode(end), steps, distance));
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetRoutePlanResultListener listener = mListener;
                if (!mDestroyed && listener != null) {
                    listener.onGetDrivingRouteResult(result);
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
