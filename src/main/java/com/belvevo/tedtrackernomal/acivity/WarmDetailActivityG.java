/*
 * Shows one alarm on a Google map. loadXml inflates the layout and asks the map fragment for its
 * map asynchronously. initData reads the device id, message, time and coordinates from the Intent
 * and starts a background reverse geocode that fills the place text. When onMapReady delivers the
 * map, it enables zoom, registers this activity as marker-click listener and info-window adapter,
 * and, if a position was read, adds a marker, opens its window and moves the camera there. The
 * button handlers toggle map type and traffic and recentre on the alarm, all through the map that
 * onMapReady stores.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseMapActivity;
import com.belvevo.tedtrackernomal.utils.DateTransformer;

import java.io.IOException;
import java.util.List;

public class WarmDetailActivityG extends BaseMapActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.InfoWindowAdapter {

    @InjectView(R.id.warm_detail_back)
    ImageView mBack;
    @InjectView(R.id.warm_detail_chage)
    ImageView mChange;
    @InjectView(R.id.warm_detail_traffic)
    RadioButton mTraffic;
    @InjectView(R.id.warm_detail_location)
    ImageView mMashionLocation;
    @InjectView(R.id.warm_detail_place)
    TextView mPlace;

    private boolean isMode = true;
    private boolean isTraffic = true;

    private LatLng mWarm;
    private String mMessage;
    private String mTime;
    private String mImei;

    /**
     * Null until onMapReady runs; the button listeners act on it.
     */
    private GoogleMap mMapView;

    private UiSettings mMapUi;

    @Override
    protected void loadXml() {
        setContentView(R.layout.warm_detailg);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.warm_detail_map);
        // The map arrives later through onMapReady, which may run after initData has set mWarm.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mImei = intent.getStringExtra("imei");

        mMessage = intent.getStringExtra("message");

        long time = intent.getLongExtra("time", 0);
        // Treats the extra as seconds, e.g. 1500000000 becomes 1500000000000 ms before conversion.
        // A missing extra gives 0.
        mTime = DateTransformer.utc2Local(time * 1000);
        double la = intent.getDoubleExtra("la", 0.0);
        double lo = intent.getDoubleExtra("l0", 0.0);
        // A zero in either coordinate counts as absent. mWarm then stays null, no geocode runs,
        // and onMapReady adds no marker.
        if (la != 0.0 && lo != 0.0) {
            mWarm = new LatLng(la, lo);
            new GeocodeAddress().execute(new LatLng(mWarm.latitude, mWarm.longitude));
        }
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isMode starts true, so the first click selects MAP_TYPE_NORMAL and the second
                // MAP_TYPE_SATELLITE.
                if (isMode == false) {
                    mChange.setImageResource(R.mipmap.ic_xs_w);
                    mMapView.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    isMode = true;
                } else {
                    mChange.setImageResource(R.mipmap.ic_xs_y);
                    mMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    isMode = false;
                }
            }
        });
        mTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current flag is applied before it is flipped, so the first click turns
                // traffic on and the second turns it off.
                mMapView.setTrafficEnabled(isTraffic);
                if (isTraffic) {
                    isTraffic = false;
                } else {
                    isTraffic = true;
                }
            }
        });
        mMashionLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWarm != null) {
                    mMapView.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mWarm, 16, 0, 0)));
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMapView = googleMap;
        mMapUi = mMapView.getUiSettings();
        mMapUi.setZoomControlsEnabled(true);
        mMapUi.setZoomGesturesEnabled(true);
        mMapView.setOnMarkerClickListener(this);
        mMapView.setInfoWindowAdapter(this);

        // No alarm position was passed, so there is nothing to mark
        if (mWarm == null) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(mWarm);
        // Decodes the ic_warm bitmap on each call to build the marker icon.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_warm)));
        markerOptions.title("");
        markerOptions.draggable(true);
        Marker m = mMapView.addMarker(markerOptions);
        // Opens the window at once; getInfoWindow supplies its contents.
        m.showInfoWindow();
        mMapView.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mWarm, 16, 0, 0)));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        // Returning true stops Google Maps running its default marker-click behaviour.
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Replaces the whole window with a warm_item view filled from the stored alarm fields,
        // whichever marker asked. Because this returns a view, getInfoContents is not consulted.
        View view = getLayoutInflater().inflate(R.layout.warm_item, null);
        TextView imei = (TextView) view.findViewById(R.id.warm_item_imei);
        TextView message = (TextView) view.findViewById(R.id.warm_item_warm);
        TextView time = (TextView) view.findViewById(R.id.warm_item_time);
        imei.setText(mImei);
        message.setText(mMessage);
        time.setText(mTime);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public class GeocodeAddress extends AsyncTask<LatLng, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread because Geocoder.getFromLocation can block on a network lookup.
         * It asks for at most one result and returns that result's first address line.
         */
        @Override
        protected String doInBackground(LatLng... params) {
            if (params[0] != null) {
                Geocoder geocoder = new Geocoder(WarmDetailActivityG.this);
                List<Address> address = null;
                try {
                    address = geocoder.getFromLocation(params[0].latitude, params[0].longitude, 1);
                    if (address.size() > 0) {
                        return address.get(0).getAddressLine(0);
                    }
                } catch (IOException e) {
                    // After an I/O failure the task falls through to return null, leaving the
                    // place text unchanged.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so mPlace can be updated here. A null value means no
            // address was found.
            if (s != null) {
                mPlace.setText(s);
            }
        }
    }
}
