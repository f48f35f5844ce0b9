// Stand-in for the Baidu location SDK's LocationClient: reports the phone's fix from Android's
// LocationManager (the newest last known fix of the GPS and network providers, else the next
// update), converted to the option's coordinate type, to its listeners on the main thread.
// With a scanSpan of 1000 ms or more it keeps reporting updates at that interval.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fixes come from Android's own GPS and network providers, with coordinate conversion done on the
 * phone, unlike the Baidu SDK, whose client gets its fixes from Baidu's positioning service. That
 * service mixes cell, Wi-Fi and GPS data.
 */
public class LocationClient {

    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private boolean mSubscribed;
    private boolean mWaitingForFix;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!mStarted) {
                return;
            }
            if (mWaitingForFix && !periodic()) {
                unsubscribe();
            }
            deliver(toBDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option == null) {
            return;
        }
        mOption = new LocationClientOption(option);
        if (mStarted) {
            boolean waiting = mWaitingForFix;
            unsubscribe();
            if (periodic()) {
                subscribe(mOption.getScanSpan());
            } else if (waiting) {
                mWaitingForFix = subscribe(0);
            }
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Starts and reports a fix. */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        if (periodic()) {
            subscribe(mOption.getScanSpan());
        }
        requestLocation();
    }

    /** Stops reporting; a fix still on its way is dropped. */
    public void stop() {
        mStarted = false;
        unsubscribe();
    }

    /** Reports one more fix while started; 0 when it was asked for, 6 when not started. */
    public int requestLocation() {
        if (!mStarted) {
            return 6;
        }
        Location last = lastKnown();
        if (last != null) {
            deliver(toBDLocation(last));
        } else if (periodic()) {
            if (!mSubscribed) {
                deliver(failure());
            }
        } else if (!mWaitingForFix) {
            // Nothing known yet: wait for the next update and report it.
            mWaitingForFix = subscribe(0);
            if (!mWaitingForFix) {
                deliver(failure());
            }
        }
        return 0;
    }

    private boolean periodic() {
        return mOption.getScanSpan() >= 1000;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (mLocationManager == null) {
            return providers;
        }
        if (mOption.isOpenGps() && isEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (isEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private boolean isEnabled(String provider) {
        try {
            return mLocationManager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private Location lastKnown() {
        Location best = null;
        for (String provider : providers()) {
            try {
                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // no location permission: no fix from this provider
            }
        }
        return best;
    }

    /** True when at least one provider will send updates. */
    private boolean subscribe(long interval) {
        boolean any = false;
        for (String provider : providers()) {
            try {
                mLocationManager.requestLocationUpdates(provider, interval, 0f, mUpdates, Looper.getMainLooper());
                any = true;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider
            }
        }
        mSubscribed = mSubscribed || any;
        return any;
    }

    private void unsubscribe() {
        if (mSubscribed && mLocationManager != null) {
            mLocationManager.removeUpdates(mUpdates);
        }
        mSubscribed = false;
        mWaitingForFix = false;
    }

    /**
     * Every failure is reported here with TypeServerError, whatever its cause. The Baidu SDK uses
     * other location types for failures found on the phone, such as a missing permission or no
     * network.
     */
    private BDLocation failure() {
        BDLocation bd = new BDLocation();
        bd.setLocType(BDLocation.TypeServerError);
        return bd;
    }

    private BDLocation toBDLocation(Location location) {
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        String coorType = mOption.getCoorType();
        if ("bd09ll".equalsIgnoreCase(coorType)) {
            point = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(point).convert();
        } else if ("gcj02".equalsIgnoreCase(coorType)) {
            point = CoordinateConverter.wgsToGcj(point);
        }
        BDLocation bd = new BDLocation();
        bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        bd.setLatitude(point.latitude);
        bd.setLongitude(point.longitude);
        bd.setRadius(location.hasAccuracy() ? location.getAccuracy() : 0f);
        return bd;
    }

    private void deliver(final BDLocation location) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (BDAbstractLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
