/*
 * Robolectric tests for the Google-map screens, run with mapType 1 committed and the
 * MyApplication2 fields mSelfLocation and mMashions set to null before each test. They cover the
 * home map and its device panel, the single-device map, follow mode, the alarm map, find, route
 * history with pickers, playback and seeking, a trip opening route playback, and error paths such
 * as a rejected session. Each test gets the GoogleMap by waiting on getMapAsync, then asserts on
 * markers picked out by title or by the resource their icon was made from. Values such as
 * 粤B·A1234, 80% and 36km/h are what the server data is expected to report for the test device.
 */
package com.belvevo.tedtrackernomal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.acivity.FindActivityG;
import com.belvevo.tedtrackernomal.acivity.FollowMashionActivityG;
import com.belvevo.tedtrackernomal.acivity.MainActivity;
import com.belvevo.tedtrackernomal.acivity.MashionDeatilMapG;
import com.belvevo.tedtrackernomal.acivity.MashionDetail;
import com.belvevo.tedtrackernomal.acivity.OrderActivity;
import com.belvevo.tedtrackernomal.acivity.RecodActivity;
import com.belvevo.tedtrackernomal.acivity.RoutActivityG;
import com.belvevo.tedtrackernomal.acivity.TrackActivityG;
import com.belvevo.tedtrackernomal.acivity.TripActivity;
import com.belvevo.tedtrackernomal.acivity.WarmAcivity;
import com.belvevo.tedtrackernomal.acivity.WarmDetailActivityG;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Jobs 25-29 on the Google map twins (mapType 1). */
public class MapsGTest extends MapTestBase {

    @Before
    public void prepare() throws Exception {
        // Committed synchronously so each screen opened below reads the Google choice.
        context().getSharedPreferences("mapType", Context.MODE_PRIVATE).edit().putInt("mapType", 1).commit();
        // Static fields outlive activities, so both are cleared for no value from an earlier test
        // to be read.
        MyApplication2.mSelfLocation = null;
        MyApplication2.mMashions = null;
    }

    // ---- job 25: home map ----

    @Test
    public void homeMapShowsEveryDeviceAndATappedDevicesPanel() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(context(), MainActivity.class));
        GoogleMap map = mapOf((MapView) main.findViewById(R.id.home_map));
        String unit = main.getString(R.string.refash);
        // The countdown must read digits followed by the refash unit; the markers come with the
        // first refresh, hence waitLong.
        waitFor("countdown", () -> text(main, R.id.home_refash2).matches("\\d+" + unit));
        // the first refresh comes when the countdown runs out
        waitLong("device markers", () -> deviceMarkers(map).size() == 5);
        // The car marker must sit exactly on the listed position; the test device and
        // 865000000000003 are expected with different icons.
        Marker car = titled(map, IMEI);
        JSONObject device = listedDevice(IMEI);
        assertEquals(device.getDouble("latitude"), car.getPosition().latitude, 1e-9);
        assertEquals(device.getDouble("longitude"), car.getPosition().longitude, 1e-9);
        assertEquals(R.mipmap.ic_car_wz, icon(car));
        assertEquals(R.mipmap.ic_car_wz2, icon(titled(map, "865000000000003")));

        // A marker tap must open the bottom panel with the device's fields and make the car the
        // info-window marker.
        map.performMarkerClick(car);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_bar).getVisibility());
        assertEquals("粤B·A1234", text(main, R.id.home_window_name));
        assertEquals(main.getString(R.string.moving), text(main, R.id.home_window_state));
        assertEquals("80%", text(main, R.id.home_window_battery2));
        assertEquals("36km/h", text(main, R.id.home_bottom_speed));
        assertEquals(main.getString(R.string.star_location) + ":9", text(main, R.id.home_bottom_way));
        assertEquals(car, map.getInfoWindowMarker());

        int[] buttons = {R.id.home_botom_follow, R.id.home_botom_find, R.id.home_botom_track, R.id.home_botom_trip,
                R.id.home_botom_rail, R.id.home_botom_detail, R.id.home_botom_wram, R.id.home_botom_record,
                R.id.home_botom_order};
        Class<?>[] screens = {FollowMashionActivityG.class, FindActivityG.class, RoutActivityG.class, TripActivity.class,
                TrackActivityG.class, MashionDetail.class, WarmAcivity.class, RecodActivity.class, OrderActivity.class};
        // The empty-bodied loop drops every queued start, so each button's start is the next one
        // read below.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        // buttons[i] must start screens[i], each with the device's imei as extra.
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(IMEI, intent.getStringExtra("imei"));
        }
    }

    @Test
    public void homeDeviceListSatelliteAndTraffic() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(context(), MainActivity.class));
        GoogleMap map = mapOf((MapView) main.findViewById(R.id.home_map));
        waitLong("device markers", () -> deviceMarkers(map).size() == 5);

        // home_location opens a popup listing five devices; row 2 is 865000000000003, Bike C, and
        // tapping it closes the popup, fills the panel and centres the camera on that marker.
        click(main, R.id.home_location);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.home_list_lv);
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Bike C", ((TextView) row.findViewById(R.id.home_mashion_item_name)).getText().toString());
        assertEquals("IMEI:865000000000003", ((TextView) row.findViewById(R.id.home_mashion_item_imei)).getText().toString());
        list.performItemClick(row, 2, 2);
        assertFalse(popup.isShowing());
        assertEquals("Bike C", text(main, R.id.home_window_name));
        assertTrue(text(main, R.id.home_window_state).startsWith(main.getString(R.string.moved)));
        assertEquals(titled(map, "865000000000003").getPosition().latitude, map.getCameraPosition().target.latitude, 1e-9);
        // Next and Previous step through the listed devices
        click(main, R.id.home_window_next);
        assertEquals("Trailer D", text(main, R.id.home_window_name));
        assertEquals(titled(map, "865000000000004"), map.getInfoWindowMarker());
        assertEquals(titled(map, "865000000000004").getPosition().latitude, map.getCameraPosition().target.latitude, 1e-9);
        // Next went from row 2 to row 3, Trailer D; two Previous presses go back to row 1, Van B.
        click(main, R.id.home_window_pre);
        click(main, R.id.home_window_pre);
        assertEquals("Van B", text(main, R.id.home_window_name));

        // Each press switches the map type: normal is expected after the first press and satellite
        // after the second; traffic toggles the same way.
        click(main, R.id.home_chage);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        click(main, R.id.home_chage);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        click(main, R.id.home_traffic);
        assertTrue(map.isTrafficEnabled());
        click(main, R.id.home_traffic);
        assertFalse(map.isTrafficEnabled());
    }

    // ---- job 26: device map ----

    @Test
    public void deviceMapShowsOneDevicePolledWithPanel() throws Exception {
        // as ListInfoAdapter opens it with mapType 1
        MashionDeatilMapG screen = open(MashionDeatilMapG.class,
                new Intent(context(), MashionDeatilMapG.class).putExtra("imei", IMEI));
        // The map lives in a SupportMapFragment; the countdown text must change between two reads,
        // proving it ticks.
        GoogleMap map = mapOf(screen, R.id.mashion_detailg_map);
        String unit = screen.getString(R.string.refash);
        waitFor("countdown", () -> text(screen, R.id.home_refashg).matches("\\d+" + unit));
        String shown = text(screen, R.id.home_refashg);
        waitFor("countdown tick", () -> !shown.equals(text(screen, R.id.home_refashg)));

        // waitLong because the marker comes with the polled refresh; the panel must then already
        // be open for the one device, with no tap.
        waitLong("device marker", () -> titled(map, IMEI) != null);
        Marker car = titled(map, IMEI);
        JSONObject device = listedDevice(IMEI);
        assertEquals(device.getDouble("latitude"), car.getPosition().latitude, 1e-9);
        assertEquals(R.mipmap.ic_car_wz, icon(car));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.home_bar).getVisibility());
        assertEquals("粤B·A1234", text(screen, R.id.home_window_name));
        assertEquals(screen.getString(R.string.moving), text(screen, R.id.home_window_state));
        assertEquals("80%", text(screen, R.id.home_window_battery2));
        assertEquals("36km/h", text(screen, R.id.home_bottom_speed));

        // home_botom_destory hides the panel and a marker tap shows it again.
        click(screen, R.id.home_botom_destory);
        assertEquals(View.GONE, screen.findViewById(R.id.home_bar).getVisibility());
        map.performMarkerClick(car);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.home_bar).getVisibility());
        // the next poll leaves one marker for the device
        waitLong("next poll", () -> allTitled(map, IMEI).stream().anyMatch(m -> m != car));
        // Each poll replaces the marker: a new one differing from car appears, and exactly one
        // IMEI-titled marker remains.
        assertEquals(1, allTitled(map, IMEI).size());

        int[] buttons = {R.id.home_botom_follow, R.id.home_botom_find, R.id.home_botom_track,
                R.id.home_botom_detail, R.id.home_botom_record, R.id.home_botom_order};
        Class<?>[] screens = {FollowMashionActivityG.class, FindActivityG.class, RoutActivityG.class,
                MashionDetail.class, RecodActivity.class, OrderActivity.class};
        // Six of the home screen's buttons, each starting its screen with the imei extra.
        for (int i = 0; i < buttons.length; i++) {
            click(screen, buttons[i]);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(IMEI, intent.getStringExtra("imei"));
        }
    }

    // ---- job 27: follow ----

    @Test
    public void followShowsLivePositionTrailAndState() throws Exception {
        FollowMashionActivityG follow = open(FollowMashionActivityG.class,
                new Intent(context(), FollowMashionActivityG.class).putExtra("imei", IMEI));
        GoogleMap map = mapOf(follow, R.id.follow_map);
        // Two IMEI-titled markers are expected, the start marker first in the map's list and the
        // car second; the camera starts on the car's first position.
        waitFor("start and car markers", () -> allTitled(map, IMEI).size() == 2);
        Marker start = allTitled(map, IMEI).get(0), car = allTitled(map, IMEI).get(1);
        LatLng first = car.getPosition();
        assertEquals(R.mipmap.ic_qi_wz, icon(start));
        assertEquals(IMEI, text(follow, R.id.follow_name));
        assertEquals(follow.getString(R.string.moving), text(follow, R.id.follow_state));
        assertEquals("36km/h", text(follow, R.id.follow_speed));
        assertEquals(follow.getString(R.string.star_location) + ":9", text(follow, R.id.follow_way));
        assertEquals(first.latitude, map.getCameraPosition().target.latitude, 1e-9);

        click(follow, R.id.follow_traffic);
        assertTrue(map.isTrafficEnabled());
        click(follow, R.id.follow_chage);
        click(follow, R.id.follow_chage);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // the ten-second poll brings the next fix: the trail grows to it and the car walks along
        waitLong("next fix", () -> map.getPolylines().size() == 2);
        // Polyline 1 is taken as the trail: its first point is the first position and its second
        // the newly listed one. The car must be within 3e-4 degrees of it, the start marker must
        // stay put, and the camera centres on the new point exactly.
        Polyline trail = map.getPolylines().get(1);
        LatLng second = trail.getPoints().get(1);
        assertTrue(sameSpot(first, trail.getPoints().get(0)));
        assertFalse(sameSpot(first, second));
        assertEquals(listedDevice(IMEI).getDouble("latitude"), second.latitude, 1e-9);
        assertEquals(second.latitude, car.getPosition().latitude, 3e-4);
        assertEquals(second.longitude, car.getPosition().longitude, 3e-4);
        assertTrue(sameSpot(first, start.getPosition()));
        assertEquals(second.latitude, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void alarmMapSatelliteAndTraffic() throws Exception {
        // as WarnFragment opens it with mapType 1
        WarmDetailActivityG warm = open(WarmDetailActivityG.class, new Intent(context(), WarmDetailActivityG.class)
                .putExtra("imei", IMEI).putExtra("la", 22.54).putExtra("l0", 114.05));
        GoogleMap map = mapOf(warm, R.id.warm_detail_map);
        // Opened with the la and l0 extras; two presses on the type button give satellite and one
        // on traffic turns traffic on.
        click(warm, R.id.warm_detail_chage);
        click(warm, R.id.warm_detail_chage);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        click(warm, R.id.warm_detail_traffic);
        assertTrue(map.isTrafficEnabled());
    }

    // ---- job 28: find ----

    @Test
    public void findShowsBothPlacesAddressDistanceAndNavigates() throws Exception {
        // The phone's GPS position is set before the screen opens; its marker is the one with no
        // title, and positions are checked within 0.02 degrees.
        phoneAt(PHONE_LAT, PHONE_LNG);
        // as HomeFragmentG opens it
        FindActivityG find = open(FindActivityG.class, new Intent(context(), FindActivityG.class).putExtra("imei", IMEI));
        GoogleMap map = mapOf(find, R.id.find_map);
        waitFor("device and phone markers", () -> map.getMarkers().size() == 2 && titled(map, IMEI) != null);
        LatLng device = titled(map, IMEI).getPosition();
        LatLng phone = null;
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle() == null) {
                phone = marker.getPosition();
            }
        }
        assertNotNull(phone);
        assertEquals(PHONE_LAT, phone.latitude, 0.02);
        assertEquals(PHONE_LNG, phone.longitude, 0.02);
        JSONObject listed = listedDevice(IMEI);
        assertEquals(listed.getDouble("latitude"), device.latitude, 0.02);
        // distanceBetween gives metres; divided by 1000 it must match the shown kilometres within
        // 0.05 km.
        float[] metres = new float[1];
        Location.distanceBetween(PHONE_LAT, PHONE_LNG, listed.getDouble("latitude"), listed.getDouble("longitude"), metres);
        assertEquals(metres[0] / 1000, km(find, R.id.find_distance), 0.05);
        // the geocoder has no address here, so the place shows the coordinates
        waitFor("place", () -> (device.latitude + ", " + device.longitude).equals(text(find, R.id.find_place)));

        // Navigation must be an ACTION_VIEW of google.navigation:q=lat,lng with the device
        // marker's coordinates.
        click(find, R.id.find_navigation);
        Intent navigation = shadowOf(find).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("google.navigation:q=" + device.latitude + "," + device.longitude, navigation.getDataString());
    }

    // ---- job 29: route history ----

    @Test
    public void routeHistoryPresetsPickersQueryAndPlayback() throws Exception {
        // withTrack puts the five points at yesterday 11:30, 11:31, 11:32, 11:42 and 11:43.
        long start = yesterdayAt(11, 30);
        withTrack(start);
        // as ListInfoAdapter opens it with mapType 1
        RoutActivityG route = open(RoutActivityG.class, new Intent(context(), RoutActivityG.class)
                .putExtra("imei", IMEI).putExtra("name", "粤B·A1234"));
        GoogleMap map = mapOf(route, R.id.route_map);
        assertEquals(IMEI, text(route, R.id.routeg_imei));

        click(route, R.id.route_startTime_choose);
        // The month goes in as on the wheel, 6 for June, and shows as 2020-06-01 08:30; the
        // yesterday button then sets 00:00 to 23:59 of the points' day.
        pick(2020, 6, 1, 8, 30);
        assertEquals("2020-06-01 08:30", text(route, R.id.route_startTime));
        click(route, R.id.route_yesterday);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(start * 1000);
        assertEquals(yesterday + " 00:00", text(route, R.id.route_startTime));
        assertEquals(yesterday + " 23:59", text(route, R.id.route_endTime));

        // The query must draw five markers titled 1 to 5 whose icons follow WAYS 1, 1, 2, 4, 1,
        // each near latitude 22.54 + 0.001 * i.
        click(route, R.id.route_ensure);
        waitFor("track", () -> fixMarkers(map).size() == 5);
        int[] icons = {R.mipmap.ic_wx_ckgj, R.mipmap.ic_wx_ckgj, R.mipmap.ic_jz_ckgj, R.mipmap.ic_wifi_ckgj, R.mipmap.ic_wx_ckgj};
        for (int i = 0; i < 5; i++) {
            assertEquals(String.valueOf(i + 1), fixMarkers(map).get(i).getTitle());
            assertEquals(icons[i], icon(fixMarkers(map).get(i)));
            assertEquals(22.54 + 0.001 * i, fixMarkers(map).get(i).getPosition().latitude, 0.01);
        }
        assertEquals("1", text(route, R.id.route_number));
        assertEquals(View.VISIBLE, route.findViewById(R.id.route_control1).getVisibility());

        ImageView play = (ImageView) route.findViewById(R.id.route_play);
        // Play clears the point markers and redraws them as the counter advances; pausing must
        // show the ic_bf_ckgj icon with one marker per point counted so far.
        click(route, R.id.route_play);
        assertEquals(0, fixMarkers(map).size());
        waitFor("second fix", () -> Integer.parseInt(text(route, R.id.route_number)) >= 2);
        click(route, R.id.route_play);
        assertEquals(R.mipmap.ic_bf_ckgj, icon(play));
        assertEquals(Integer.parseInt(text(route, R.id.route_number)), fixMarkers(map).size());
        // The speed button changes the label to route_speed2; playing on ends with the play icon
        // back and all five markers drawn.
        click(route, R.id.route_speed);
        assertEquals(route.getString(R.string.route_speed2), text(route, R.id.route_speed_text));
        click(route, R.id.route_play);
        waitFor("end of playback", () -> icon(play) == R.mipmap.ic_bf_ckgj);
        assertEquals(5, fixMarkers(map).size());

        // track mode: one line through every fix and the car; again plays it from the start
        click(route, R.id.route_state);
        assertEquals(0, fixMarkers(map).size());
        assertEquals(1, map.getPolylines().size());
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        assertEquals(1, iconMarkers(map, R.mipmap.ic_car).size());
        click(route, R.id.route_again);
        assertEquals(R.mipmap.ic_zt_ckgj, icon(play));
        waitFor("end of track playback", () -> icon(play) == R.mipmap.ic_bf_ckgj);
        // After the replay the test expects four polylines, as many as the gaps between five
        // points.
        assertEquals(4, map.getPolylines().size());

        // seek: the bar puts the car on the chosen fix and shows that fix
        SeekBar bar = (SeekBar) route.findViewById(R.id.route_progress);
        // Progress is zero-based: 4 selects point 5, shown as 5, and puts the car on 22.54 + 0.004
        // = 22.544, 113.94 + 0.008 = 113.948.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 4, true);
        assertEquals("5", text(route, R.id.route_number));
        assertTrue(sameSpot(new LatLng(22.54 + 0.001 * 4, 113.94 + 0.002 * 4), iconMarkers(map, R.mipmap.ic_car).get(0).getPosition()));
        // The fifth point's time text is kept to compare with the second window.
        String fifth = text(route, R.id.route_location_time);
        click(route, R.id.route_state);
        assertEquals(5, fixMarkers(map).size());

        // a second window on the same screen, picked from yesterday 11:33 up to now, draws only its own fixes
        click(route, R.id.route_change_time);
        // Today sets the end to now; the start is picked on the points' day at 11:33, with MONTH
        // plus one since Calendar months start at 0.
        click(route, R.id.route_today);
        click(route, R.id.route_startTime_choose);
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(start * 1000);
        pick(from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH), 11, 33);
        assertEquals(yesterday + " 11:33", text(route, R.id.route_startTime));
        click(route, R.id.route_ensure);
        // From 11:33 only the points at 11:42 and 11:43 remain, so two markers, the first with way
        // 4's wifi icon; seeking to 1 shows the second of them, the same point as the fifth above.
        waitFor("second window", () -> fixMarkers(map).size() == 2);
        assertEquals(R.mipmap.ic_wifi_ckgj, icon(fixMarkers(map).get(0)));
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1, true);
        assertEquals("2", text(route, R.id.route_number));
        assertEquals(fifth, text(route, R.id.route_location_time));
    }

    // ---- error answers ----

    // ---- job 30: trips, played back on the Google map ----

    @Test
    public void aTappedTripPlaysBackOnTheGoogleRouteScreen() throws Exception {
        // The trip list must hold three trips; tapping the first starts RoutActivityG, which the
        // test then opens with that intent.
        TripActivity trips = open(TripActivity.class, new Intent(context(), TripActivity.class).putExtra("imei", IMEI));
        ListView list = (ListView) trips.findViewById(R.id.trip_lv);
        waitFor("trips", () -> list.getAdapter().getCount() == 3);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(trips).getNextStartedActivity();
        assertEquals(RoutActivityG.class.getName(), intent.getComponent().getClassName());
        RoutActivityG route = open(RoutActivityG.class, intent);
        GoogleMap map = mapOf(route, R.id.route_map);
        // The server's point count for the first trip's window must exceed 2 and equal the markers
        // drawn.
        JSONObject trip = callAsUser("GET", "api/v1/devices/" + IMEI + "/routes", null).getJSONArray("routes").getJSONObject(0);
        int count = callAsUser("GET", "api/v1/devices/" + IMEI + "/track?start_time=" + trip.getLong("start_time")
                + "&&end_time=" + trip.getLong("end_time"), null).getInt("count");
        assertTrue(count > 2);
        waitFor("trip track", () -> fixMarkers(map).size() == count);
    }

    @Test
    public void googleScreensRules() throws Exception {
        // a start after the end is refused; a window without fixes says so
        RoutActivityG route = open(RoutActivityG.class, new Intent(context(), RoutActivityG.class)
                .putExtra("imei", IMEI).putExtra("name", "粤B·A1234"));
        GoogleMap map = mapOf(route, R.id.route_map);
        // A start of 2 June after an end of 1 June must toast time_choose_error at once; a valid
        // window from 2 to 3 June 2020 with no points toasts none_local, draws no markers and
        // shows route_control2.
        click(route, R.id.route_startTime_choose);
        pick(2020, 6, 2, 0, 0);
        click(route, R.id.route_endTime_choose);
        pick(2020, 6, 1, 0, 0);
        click(route, R.id.route_ensure);
        assertEquals(route.getString(R.string.time_choose_error), ShadowToast.getTextOfLatestToast());
        click(route, R.id.route_endTime_choose);
        pick(2020, 6, 3, 0, 0);
        click(route, R.id.route_ensure);
        waitForToast(route.getString(R.string.none_local));
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(View.VISIBLE, route.findViewById(R.id.route_control2).getVisibility());

        // an unknown device is reported
        ShadowToast.reset();
        // An unknown IMEI must toast found_error and add no marker for it; toasts were cleared
        // just before, so only this screen's toast counts.
        FindActivityG find = open(FindActivityG.class,
                new Intent(context(), FindActivityG.class).putExtra("imei", "865000000000099"));
        waitForToast(find.getString(R.string.found_error));
        assertNull(titled(mapOf(find, R.id.find_map), "865000000000099"));

        // the follow panel opens before any fix is known
        FollowMashionActivityG unknown = open(FollowMashionActivityG.class,
                new Intent(context(), FollowMashionActivityG.class).putExtra("imei", "865000000000099"));
        // The follow detail panel must open even for a device with no known position.
        click(unknown, R.id.follow_detail);
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.follow_detail2).getVisibility());

        // a rejected session sends the polling screens to login, and they close
        callAsUser("POST", "api/v1/logout", null);
        // With the session ended on the server, both polling screens must finish within the long
        // wait.
        FollowMashionActivityG follow = open(FollowMashionActivityG.class,
                new Intent(context(), FollowMashionActivityG.class).putExtra("imei", IMEI));
        MashionDeatilMapG device = open(MashionDeatilMapG.class,
                new Intent(context(), MashionDeatilMapG.class).putExtra("imei", IMEI));
        waitLong("login", () -> follow.isFinishing() && device.isFinishing());
    }

    // ---- helpers ----

    private GoogleMap mapOf(MapView view) {
        // getMapAsync hands the map to a callback; a one-element array holds it for the lambda and
        // waitFor idles until it arrives.
        GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(googleMap -> map[0] = googleMap);
        waitFor("map", () -> map[0] != null);
        return map[0];
    }

    private GoogleMap mapOf(FragmentActivity activity, int fragmentId) {
        // The fragment's view is cast to MapView, so the id must name a SupportMapFragment whose
        // view is one.
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId);
        return mapOf((MapView) fragment.getView());
    }

    /** The first marker with this title, or null. */
    private static Marker titled(GoogleMap map, String title) {
        List<Marker> all = allTitled(map, title);
        return all.isEmpty() ? null : all.get(0);
    }

    private static List<Marker> allTitled(GoogleMap map, String title) {
        // Calling equals on title accepts markers whose title is null.
        return markers(map, marker -> title.equals(marker.getTitle()));
    }

    private static List<Marker> deviceMarkers(GoogleMap map) {
        // Markers titled with a device code, every one of which starts with 865 here.
        return markers(map, marker -> marker.getTitle() != null && marker.getTitle().startsWith("865"));
    }

    /** RoutActivityG's markers of single fixes, drawn with their locate_way's icon. */
    private static List<Marker> fixMarkers(GoogleMap map) {
        // The car icon is left out, so only single-point markers count.
        return markers(map, marker -> icon(marker) == R.mipmap.ic_wx_ckgj || icon(marker) == R.mipmap.ic_jz_ckgj
                || icon(marker) == R.mipmap.ic_wifi_ckgj);
    }

    private static List<Marker> iconMarkers(GoogleMap map, int icon) {
        return markers(map, marker -> icon(marker) == icon);
    }

    private static List<Marker> markers(GoogleMap map, Predicate<Marker> which) {
        // Keeps the map's own marker order, which the follow test relies on.
        return map.getMarkers().stream().filter(which).collect(Collectors.toList());
    }

    /** The resource a marker's icon was made from. */
    private static int icon(Marker marker) {
        // A descriptor made from a resource carries its id; otherwise the bitmap's creating
        // resource is read through its shadow.
        if (marker.getIcon().getResourceId() != 0) {
            return marker.getIcon().getResourceId();
        }
        return shadowOf(marker.getIcon().getBitmap()).getCreatedFromResId();
    }

    private static boolean sameSpot(LatLng a, LatLng b) {
        // Equal within 1e-9 degrees on both axes.
        return Math.abs(a.latitude - b.latitude) < 1e-9 && Math.abs(a.longitude - b.longitude) < 1e-9;
    }
}
