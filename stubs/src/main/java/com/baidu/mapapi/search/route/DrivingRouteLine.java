// Stand-in for the Baidu search SDK's DrivingRouteLine: a driving route made of steps, each with
// its way points; the stand-in search gives one straight step from start to end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteLine {

    private final RouteNode mStarting;
    private final RouteNode mTerminal;
    private final List<DrivingStep> mSteps;
    private final int mDistance;

    DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps, int distance) {
        mStarting = starting;
        mTerminal = terminal;
        mSteps = steps;
        mDistance = distance;
    }

    public RouteNode getStarting() {
        return mStarting;
    }

    public RouteNode getTerminal() {
        return mTerminal;
    }

    public List<DrivingStep> getAllStep() {
        return new ArrayList<>(mSteps);
    }

    /** Length in metres. */
    public int getDistance() {
        return mDistance;
    }

    public static class DrivingStep {
        private final List<LatLng> mWayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            mWayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return new ArrayList<>(mWayPoints);
        }
    }
}
