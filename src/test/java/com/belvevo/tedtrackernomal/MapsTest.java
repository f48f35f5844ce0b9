/*
 * Drives the app's Baidu map screens under Robolectric and checks their markers, polylines,
 * panels, toasts and the screens that each button starts. Each test opens a screen with an Intent
 * that usually carries the device code in the "imei" extra. It waits with waitFor or waitLong for
 * the asynchronous loads, then reads the map's overlays through the private helpers at the bottom.
 * Those helpers tell markers apart only by title or icon resource id, so a screen that changes
 * either breaks the matching here. Started screens are read from the Robolectric shadow queue, so
 * each test must drain or consume intents in the order they were started.
 */
package com.belvevo.tedtrackernomal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.belvevo.tedtrackernomal.acivity.BaiduNativeAcitivity;
import com.belvevo.tedtrackernomal.acivity.FindActivity;
import com.belvevo.tedtrackernomal.acivity.FollowMashionActivity;
import com.belvevo.tedtrackernomal.acivity.LoginActivity;
import com.belvevo.tedtrackernomal.acivity.MainActivity;
import com.belvevo.tedtrackernomal.acivity.MashionDeatilMap;
import com.belvevo.tedtrackernomal.acivity.MashionDetail;
import com.belvevo.tedtrackernomal.acivity.MashionListActivity2;
import com.belvevo.tedtrackernomal.acivity.MoreActivity;
import com.belvevo.tedtrackernomal.acivity.OrderActivity;
import com.belvevo.tedtrackernomal.acivity.RecodActivity;
import com.belvevo.tedtrackernomal.acivity.RoutActivity;
import com.belvevo.tedtrackernomal.acivity.TrackActivity;
import com.belvevo.tedtrackernomal.acivity.TripActivity;
import com.belvevo.tedtrackernomal.acivity.WarmAcivity;
import com.belvevo.tedtrackernomal.fragment.HomeFragment;
import com.belvevo.tedtrackernomal.utils.MyApplication2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Jobs 25-30 on the Baidu map screens: home map, device map, follow, find, route history, trips. */
public class MapsTest extends MapTestBase {

    // ---- job 25: home map ----

    @Test
    public void homeMapShowsEveryDeviceAndATappedDevicesPanel() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(context(), MainActivity.class));
        BaiduMap map = baiduMap(main, R.id.home_map);
        // Nothing else is read until exactly five markers with device-code titles exist; calling
        // titled(...).get(0) earlier could find an empty list and throw.
        waitFor("device markers", () -> deviceMarkers(map).size() == 5);
        Marker car = titled(map, IMEI).get(0);
        JSONObject device = listedDevice(IMEI);
        // Positions may differ from the listed device values by up to 0.02 degrees on each axis,
        // so a converted or slightly moved fix still passes.
        assertEquals(device.getDouble("latitude"), car.getPosition().latitude, 0.02);
        assertEquals(device.getDouble("longitude"), car.getPosition().longitude, 0.02);
        // Icons are compared by resource id, so the device under test and device ...003 must be
        // drawn with these two different mipmaps.
        assertEquals(R.mipmap.ic_wz_car3, car.getIcon().getResourceId());
        assertEquals(R.mipmap.ic_car_wz2, titled(map, "865000000000003").get(0).getIcon().getResourceId());

        // the refresh countdown runs down second by second
        String unit = main.getString(R.string.refash);
        // Matches one or more digits followed directly by the unit string from resources; the wait
        // ends once the first countdown text is drawn.
        waitFor("countdown", () -> text(main, R.id.home_refash).matches("\\d+" + unit));
        // Capturing one reading and waiting for a different one proves that the countdown changes,
        // not only that it is shown.
        String first = text(main, R.id.home_refash);
        waitFor("countdown tick", () -> !first.equals(text(main, R.id.home_refash)));

        // Opens the device panel the same way a marker tap would.
        tap(map, car);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_bar).getVisibility());
        assertEquals("张伟", text(main, R.id.home_window_name));
        assertEquals(main.getString(R.string.moving), text(main, R.id.home_window_state));
        assertEquals("80%", text(main, R.id.home_window_battery2));
        assertEquals("36km/h", text(main, R.id.home_bottom_speed));
        assertEquals("粤B·A1234", infoTitle(map));
        // The address comes from the geocoder asynchronously, so it is waited for;
        // GeoCoder.formatAddress of the marker's own position gives the expected text.
        waitFor("address", () -> GeoCoder.formatAddress(car.getPosition()).equals(text(main, R.id.home_window_place)));

        // a device bound elsewhere shows up when the countdown runs out, and a GT_801 put in its
        // second work state leaves the moving icon (redrawn from a bitmap, which keeps no id)
        assertEquals(0, callAsUser("POST", "api/v1/devices/865000000000006/1", null).getInt("error"));
        assertEquals(0, callAsUser("POST", "api/v1/devices/" + IMEI + "/param", new JSONObject().put("workState", 2)).getInt("error"));
        // waitLong is used because the sixth marker appears only after the home countdown has run
        // out, which takes longer than an ordinary wait allows.
        waitLong("refresh", () -> deviceMarkers(map).size() == 6);
        // Only inequality can be checked, because the redrawn icon carries no resource id to
        // compare against.
        assertNotEquals(R.mipmap.ic_wz_car3, titled(map, IMEI).get(0).getIcon().getResourceId());
    }

    @Test
    public void homePanelStepsThroughDevicesAndOpensTheDeviceScreens() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(context(), MainActivity.class));
        BaiduMap map = baiduMap(main, R.id.home_map);
        waitFor("device markers", () -> deviceMarkers(map).size() == 5);
        // Selecting the device under test first gives the next and previous buttons a known
        // starting point.
        tap(map, titled(map, IMEI).get(0));

        // The panel steps through a fixed order: next from the start device gives Van B, previous
        // twice from there reaches New unit, and next returns to the start device.
        click(main, R.id.home_window_next);
        assertEquals("Van B", text(main, R.id.home_window_name));
        // The record button is hidden in Van B's panel, while the start device's panel keeps it.
        assertEquals(View.GONE, main.findViewById(R.id.home_botom_record).getVisibility());
        assertEquals("Van B", infoTitle(map));
        click(main, R.id.home_window_pre);
        assertEquals("张伟", text(main, R.id.home_window_name));
        click(main, R.id.home_window_pre);
        assertEquals("New unit", text(main, R.id.home_window_name));
        click(main, R.id.home_window_next);
        assertEquals("张伟", text(main, R.id.home_window_name));
        // After the stepping, the map is zoomed to level 20 on the selected device.
        assertEquals(20f, map.getMapStatus().zoom, 0);

        // The buttons and screens arrays are matched by index: buttons[i] must start screens[i],
        // so a new button needs its screen at the same position.
        int[] buttons = {R.id.home_botom_follow, R.id.home_botom_find, R.id.home_botom_track, R.id.home_botom_trip,
                R.id.home_botom_rail, R.id.home_botom_detail, R.id.home_botom_wram, R.id.home_botom_record,
                R.id.home_botom_order, R.id.home_botom_more};
        Class<?>[] screens = {FollowMashionActivity.class, FindActivity.class, RoutActivity.class, TripActivity.class,
                TrackActivity.class, MashionDetail.class, WarmAcivity.class, RecodActivity.class,
                OrderActivity.class, MoreActivity.class};
        // Empties the started-activity queue, so each getNextStartedActivity below returns the
        // intent of the click just made and not one started while the screen opened.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        // Each click must start exactly one screen that carries the device code; if a click
        // started none, the null intent makes the getComponent call throw.
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(IMEI, intent.getStringExtra("imei"));
        }
    }

    @Test
    public void homeDeviceSearchPicksADevice() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(context(), MainActivity.class));
        BaiduMap map = baiduMap(main, R.id.home_map);
        waitFor("device markers", () -> deviceMarkers(map).size() == 5);
        // The search button opens the device list screen, and openNext picks up the intent it
        // started.
        click(main, R.id.home_find);
        MashionListActivity2 search = openNext(main, MashionListActivity2.class);
        ListView list = (ListView) search.findViewById(R.id.mashion_list2_lv);
        assertEquals(5, list.getAdapter().getCount());

        ((EditText) search.findViewById(R.id.mashion_list2_ed)).setText("李");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bike C", ((TextView) row.findViewById(R.id.home_mashion_item_name)).getText().toString());
        assertEquals("IMEI:865000000000003", ((TextView) row.findViewById(R.id.home_mashion_item_imei)).getText().toString());

        // Choosing row 0 finishes the search screen, opens the home panel for that device and
        // centres the map on its marker to within 1e-6 degrees.
        list.performItemClick(row, 0, 0);
        assertTrue(search.isFinishing());
        assertEquals("李娜", text(main, R.id.home_window_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_bar).getVisibility());
        LatLng bike = titled(map, "865000000000003").get(0).getPosition();
        assertEquals(bike.latitude, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(bike.longitude, map.getMapStatus().target.longitude, 1e-6);
    }

    @Test
    public void homeSatelliteTrafficAndLocateMe() throws Exception {
        // The phone's position is set before the screen opens, so the home map can pick it up as
        // its own location.
        phoneAt(PHONE_LAT, PHONE_LNG);
        MainActivity main = open(MainActivity.class, new Intent(context(), MainActivity.class));
        BaiduMap map = baiduMap(main, R.id.home_map);
        // MyApplication2.mSelfLocation is a static field read directly, so the wait covers both
        // the markers and the phone fix.
        waitFor("device markers and own position", () -> deviceMarkers(map).size() == 5 && MyApplication2.mSelfLocation != null);
        LatLng self = MyApplication2.mSelfLocation;
        assertNotNull(map.getLocationData());
        assertEquals(PHONE_LAT, self.latitude, 0.02);
        assertEquals(PHONE_LNG, self.longitude, 0.02);

        // Repeated presses switch the map type: the first click must give normal, and the second
        // must give satellite.
        click(main, R.id.home_chage);
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
        click(main, R.id.home_chage);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        // The traffic button switches the traffic layer on with the first click and off with the
        // second.
        click(main, R.id.home_traffic);
        assertTrue(map.isTrafficEnabled());
        click(main, R.id.home_traffic);
        assertFalse(map.isTrafficEnabled());

        // The first locate press centres on the phone at zoom 20 to within 1e-9; a second press
        // must move the centre more than 1e-4 degrees of latitude away from it.
        click(main, R.id.home_location);
        assertEquals(self.latitude, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(self.longitude, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(20f, map.getMapStatus().zoom, 0);
        click(main, R.id.home_location);
        assertNotEquals(self.latitude, map.getMapStatus().target.latitude, 1e-4);
    }

    // ---- job 26: device map ----

    @Test
    public void deviceMapShowsOneDevicePolledWithPanelAndPanorama() throws Exception {
        // as ListInfoAdapter opens it
        MashionDeatilMap screen = open(MashionDeatilMap.class,
                new Intent(context(), MashionDeatilMap.class).putExtra("imei", IMEI));
        // The device screen reuses the home_map id and the home panel ids, so the same helpers
        // read it.
        BaiduMap map = baiduMap(screen, R.id.home_map);
        // Exactly one marker must carry the device code on this screen.
        waitFor("device marker", () -> titled(map, IMEI).size() == 1);
        Marker car = titled(map, IMEI).get(0);
        LatLng first = car.getPosition();
        assertEquals("张伟", text(screen, R.id.mashion_detail_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.home_bar).getVisibility());
        assertEquals(screen.getString(R.string.moving), text(screen, R.id.home_window_state));
        assertEquals("80%", text(screen, R.id.home_window_battery2));
        // The way text is the star_location string followed by the literal suffix that the device
        // data produces.
        assertEquals(screen.getString(R.string.star_location) + ":9db", text(screen, R.id.home_bottom_way));
        assertEquals("粤B·A1234", infoTitle(map));
        waitFor("address", () -> GeoCoder.formatAddress(first).equals(text(screen, R.id.home_window_place)));

        // The panorama is placed at the marker's first position to within 1e-9 degrees.
        PanoramaView panorama = (PanoramaView) screen.findViewById(R.id.panorama);
        assertEquals(first.latitude, panorama.getPanoramaLatitude(), 1e-9);
        assertEquals(first.longitude, panorama.getPanoramaLongitude(), 1e-9);
        // The panorama button switches visibility: the first click hides it and the second shows
        // it again.
        click(screen, R.id.home_contorl_panora);
        assertEquals(View.GONE, panorama.getVisibility());
        click(screen, R.id.home_contorl_panora);
        assertEquals(View.VISIBLE, panorama.getVisibility());

        // Only six of the home screen's ten buttons are checked here, matched by index as on the
        // home screen.
        int[] buttons = {R.id.home_botom_follow, R.id.home_botom_find, R.id.home_botom_track, R.id.home_botom_trip,
                R.id.home_botom_order, R.id.home_botom_more};
        Class<?>[] screens = {FollowMashionActivity.class, FindActivity.class, RoutActivity.class, TripActivity.class,
                OrderActivity.class, MoreActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(screen, buttons[i]);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(IMEI, intent.getStringExtra("imei"));
        }

        // the next poll (after the 10 s countdown) moves the marker to the device's new fix; a
        // panel closed before it opens again on a tap
        click(screen, R.id.home_botom_destory);
        // Because sameSpot uses a 1e-9 tolerance, any movement of the marker ends the long wait
        // for the next poll.
        waitLong("next poll", () -> !sameSpot(first, titled(map, IMEI).get(0).getPosition()));
        // A poll moves the single marker rather than adding a second one.
        assertEquals(1, titled(map, IMEI).size());
        // The panel was closed with home_botom_destory above, so this tap must show it again.
        tap(map, titled(map, IMEI).get(0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.home_bar).getVisibility());
        JSONObject device = listedDevice(IMEI);
        assertEquals(device.getDouble("latitude"), titled(map, IMEI).get(0).getPosition().latitude, 0.02);
    }

    // ---- job 27: follow ----

    @Test
    public void followShowsLivePositionTrailStateAndShareLink() throws Exception {
        FollowMashionActivity follow = open(FollowMashionActivity.class,
                new Intent(context(), FollowMashionActivity.class).putExtra("imei", IMEI));
        BaiduMap map = baiduMap(follow, R.id.follow_map);
        // The start marker and the car marker both carry the device code as their title; index 0
        // is the start and index 1 the car, which depends on the order getMarkers returns.
        waitFor("start and car markers", () -> titled(map, IMEI).size() == 2);
        Marker car = titled(map, IMEI).get(1);
        LatLng first = car.getPosition();
        assertEquals("张伟", text(follow, R.id.follow_name));
        assertEquals(follow.getString(R.string.diving), text(follow, R.id.follow_state));
        assertEquals("36km/h", text(follow, R.id.follow_speed));
        waitFor("address", () -> GeoCoder.formatAddress(first).equals(text(follow, R.id.follow_place)));

        // the locate button fetches the next fix at once: the trail grows to it and the car walks along
        click(follow, R.id.follow_location);
        // A second polyline appears once the next fix has arrived, and lastLine takes it as the
        // trail.
        waitFor("next fix", () -> lines(map).size() == 2);
        Polyline trail = lastLine(map);
        LatLng second = trail.getPoints().get(1);
        // The trail must run from the first fix to a different second fix, and the second fix must
        // lie near the listed device position.
        assertTrue(sameSpot(first, trail.getPoints().get(0)));
        assertFalse(sameSpot(first, second));
        assertEquals(listedDevice(IMEI).getDouble("latitude"), second.latitude, 0.02);
        // A tolerance of 3e-4 degrees allows for the car still being animated along the trail
        // rather than sitting exactly on the second point.
        assertEquals(second.latitude, car.getPosition().latitude, 3e-4);
        assertEquals(second.longitude, car.getPosition().longitude, 3e-4);
        // The start marker keeps the ic_qi_wz icon and stays on the first fix.
        assertEquals(R.mipmap.ic_qi_wz, titled(map, IMEI).get(0).getIcon().getResourceId());
        assertTrue(sameSpot(first, titled(map, IMEI).get(0).getPosition()));

        click(follow, R.id.follow_share);
        // The chooser is started asynchronously, so the test peeks until it is queued before
        // taking it.
        waitFor("share sheet", () -> shadowOf(follow).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(follow).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Locale.US keeps a dot as the decimal separator, so the expected text takes the form
        // geo:1.500000,2.250000 whatever the default locale is.
        assertTrue(shared, shared.contains(String.format(java.util.Locale.US, "geo:%.6f,%.6f", second.latitude, second.longitude)));
    }

    @Test
    public void followPanoramaCanBeHiddenAndShownBeforeAnyFix() {
        FollowMashionActivity follow = open(FollowMashionActivity.class,
                new Intent(context(), FollowMashionActivity.class).putExtra("imei", "865000000000099"));
        click(follow, R.id.follow_contorl_panora);
        click(follow, R.id.follow_contorl_panora);
        assertEquals(View.VISIBLE, follow.findViewById(R.id.follow_panorama).getVisibility());
    }

    // ---- job 28: find ----

    @Test
    public void findShowsAddressDistanceDrivingRouteAndNavigation() throws Exception {
        phoneAt(PHONE_LAT, PHONE_LNG);
        MainActivity main = open(MainActivity.class, new Intent(context(), MainActivity.class));
        BaiduMap home = baiduMap(main, R.id.home_map);
        // The test waits for the phone position as well as the markers before tapping, so the find
        // screen opens with both known.
        waitFor("device markers and own position", () -> deviceMarkers(home).size() == 5 && MyApplication2.mSelfLocation != null);
        tap(home, titled(home, IMEI).get(0));
        click(main, R.id.home_botom_find);
        // openNext checks that the click started FindActivity and opens that same intent, so its
        // extras are the ones the app set.
        FindActivity find = openNext(main, FindActivity.class);
        BaiduMap map = baiduMap(find, R.id.find_map);

        // The single polyline is the driving route, and its last point is taken as the device's
        // position.
        waitFor("driving route", () -> lines(map).size() == 1);
        List<LatLng> route = lines(map).get(0).getPoints();
        LatLng device = route.get(route.size() - 1);
        JSONObject listed = listedDevice(IMEI);
        assertEquals(listed.getDouble("latitude"), device.latitude, 0.02);
        waitFor("address", () -> GeoCoder.formatAddress(device).equals(text(find, R.id.find_place)));
        // km reads the distance text as kilometres, and the value must be above zero.
        assertTrue(km(find, R.id.find_distance) > 0);

        click(find, R.id.find_navigation);
        // The navigation screen opens from the find screen with its own map, and it draws one
        // route line and a positive distance.
        BaiduNativeAcitivity navigation = openNext(find, BaiduNativeAcitivity.class);
        BaiduMap navigationMap = baiduMap(navigation, R.id.baidu_native_map);
        waitFor("navigation route", () -> lines(navigationMap).size() == 1);
        assertTrue(km(navigation, R.id.baidu_native_distance) > 0);
    }

    // ---- job 29: route history ----

    @Test
    public void routeHistoryPresetsQueryTheTrackWithMarkersStopsAndAddresses() throws Exception {
        // yesterdayAt returns seconds, since the value is multiplied by 1000 below before
        // formatting; withTrack uses that time for the track the route screen loads.
        long start = yesterdayAt(11, 30);
        withTrack(start);
        // as ListInfoAdapter opens it
        RoutActivity route = open(RoutActivity.class, new Intent(context(), RoutActivity.class)
                .putExtra("imei", IMEI).putExtra("name", "粤B·A1234"));
        BaiduMap map = baiduMap(route, R.id.route_map);
        // The current-position marker is waited for before any preset is pressed, so the screen
        // has finished its first load.
        waitFor("current position", () -> titled(map, IMEI).size() == 1);
        assertEquals("张伟", text(route, R.id.route_name));

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // With no preset pressed, the start field shows today at 00:00.
        assertEquals(day.format(c.getTime()) + " 00:00", text(route, R.id.route_startTime));
        // Moves c back to Monday of this week: DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so
        // (d+5)%7 is 0 on Monday, 2 on Wednesday (4+5=9) and 6 on Sunday (1+5=6).
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        click(route, R.id.route_this_week);
        assertEquals(day.format(c.getTime()) + " 00:00", text(route, R.id.route_startTime));
        // Last week starts seven days before this Monday, and adding six gives its Sunday, which
        // is shown with 23:59 as the end.
        c.add(Calendar.DAY_OF_MONTH, -7);
        click(route, R.id.route_last_week);
        assertEquals(day.format(c.getTime()) + " 00:00", text(route, R.id.route_startTime));
        c.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(day.format(c.getTime()) + " 23:59", text(route, R.id.route_endTime));
        click(route, R.id.route_yesterday);
        // Formats the track start in milliseconds, so the yesterday preset has to cover the day on
        // which the track was placed.
        String yesterday = day.format(start * 1000);
        assertEquals(yesterday + " 00:00", text(route, R.id.route_startTime));
        assertEquals(yesterday + " 23:59", text(route, R.id.route_endTime));

        click(route, R.id.route_ensure);
        // The track has five fixes, each drawn as a marker titled with its 1-based number.
        waitFor("track", () -> fixMarkers(map).size() == 5);
        // The expected icon for each fix is listed in fix order and compared by resource id.
        int[] icons = {R.mipmap.ic_gjd_b, R.mipmap.ic_gjd_b, R.mipmap.ic_gjd_r, R.mipmap.ic_gjd_g, R.mipmap.ic_gjd_b};
        for (int i = 0; i < 5; i++) {
            Marker fix = fixMarkers(map).get(i);
            assertEquals(String.valueOf(i + 1), fix.getTitle());
            assertEquals(icons[i], fix.getIcon().getResourceId());
            // The fix latitudes step by 0.001 from 22.54, checked with a tolerance of 0.01.
            assertEquals(22.54 + 0.001 * i, fix.getPosition().latitude, 0.01);
        }
        // After the query the playback panel is shown, with its counter at the first fix.
        assertEquals(View.VISIBLE, route.findViewById(R.id.route_control1).getVisibility());
        assertEquals("1", text(route, R.id.route_number));
        LatLng first = fixMarkers(map).get(0).getPosition(), last = fixMarkers(map).get(4).getPosition();
        // The start and end addresses come from the first and last fixes, and both are waited for
        // together.
        waitFor("start and end addresses", () -> GeoCoder.formatAddress(first).equals(text(route, R.id.route_start_place))
                && GeoCoder.formatAddress(last).equals(text(route, R.id.route_end_place)));

        // the ten-minute stop after the third fix has its marker; a tap shows how long it lasted
        List<Marker> stops = titled(map, "slicence2");
        // Exactly one stop marker titled "slicence2" is drawn, using the ic_park icon.
        assertEquals(1, stops.size());
        assertEquals(R.mipmap.ic_park, stops.get(0).getIcon().getResourceId());
        tap(map, stops.get(0));
        // The info window is built after the tap, so it is waited for before its views are read.
        waitFor("stop details", () -> map.getInfoWindow() != null);
        View details = map.getInfoWindow().getView();
        // The stop length is shown after a full-width colon as hours:minutes:seconds without zero
        // padding, so ten minutes reads 0:10:0.
        assertEquals(route.getString(R.string.slicence_time) + "：0:10:0",
                ((TextView) details.findViewById(R.id.slicence_slicence_time)).getText().toString());
        assertEquals(GeoCoder.formatAddress(stops.get(0).getPosition()),
                ((TextView) details.findViewById(R.id.slicence_plcae)).getText().toString());

        // the address line shows where the shown fix is
        click(route, R.id.route_find_space);
        waitFor("current address", () -> GeoCoder.formatAddress(first).equals(text(route, R.id.route_find_space)));
    }

    @Test
    public void routePlaybackPlaysPausesRestartsSeeksAndSwitchesMode() throws Exception {
        // Uses the same track and the yesterday preset as the previous test, so five fixes load.
        withTrack(yesterdayAt(11, 30));
        RoutActivity route = open(RoutActivity.class, new Intent(context(), RoutActivity.class)
                .putExtra("imei", IMEI).putExtra("name", "粤B·A1234"));
        BaiduMap map = baiduMap(route, R.id.route_map);
        click(route, R.id.route_yesterday);
        click(route, R.id.route_ensure);
        waitFor("track", () -> fixMarkers(map).size() == 5);
        ImageView play = (ImageView) route.findViewById(R.id.route_play);
        LatLng firstFix = fixMarkers(map).get(0).getPosition(), fourthFix = fixMarkers(map).get(3).getPosition();

        // play: the map is redrawn fix by fix with the car on the track; pause holds it
        click(route, R.id.route_play);
        // While playback runs, the button shows ic_zt_ckgj; when paused or finished it shows
        // ic_bf_ckgj.
        assertEquals(R.mipmap.ic_zt_ckgj, icon(play));
        waitFor("third fix", () -> Integer.parseInt(text(route, R.id.route_number)) >= 3);
        click(route, R.id.route_play);
        assertEquals(R.mipmap.ic_bf_ckgj, icon(play));
        // After a pause, the counter equals the number of fix markers drawn so far, because the
        // map is redrawn one fix at a time.
        assertEquals(Integer.parseInt(text(route, R.id.route_number)), fixMarkers(map).size());
        click(route, R.id.route_play);
        // The end of playback is detected only by the button icon returning to ic_bf_ckgj.
        waitFor("end of playback", () -> icon(play) == R.mipmap.ic_bf_ckgj);
        assertEquals(5, fixMarkers(map).size());
        assertEquals(1, titled(map, "slicence2").size());
        // After a full playback, all five fixes, the stop marker and one ic_car marker are on the
        // map.
        assertEquals(1, iconMarkers(map, R.mipmap.ic_car).size());

        // Each press of the speed button moves its label on, from speed2 to speed3.
        click(route, R.id.route_speed);
        assertEquals(route.getString(R.string.route_speed2), text(route, R.id.route_speed_text));
        click(route, R.id.route_speed);
        assertEquals(route.getString(R.string.route_speed3), text(route, R.id.route_speed_text));

        // again: starts over from the first fix
        click(route, R.id.route_again);
        assertEquals(R.mipmap.ic_zt_ckgj, icon(play));
        // Starting again clears the fix markers and puts the car back on the first fix.
        assertEquals(0, fixMarkers(map).size());
        assertTrue(sameSpot(firstFix, iconMarkers(map, R.mipmap.ic_car).get(0).getPosition()));
        waitFor("end of second playback", () -> icon(play) == R.mipmap.ic_bf_ckgj);

        // seek: dragging the bar to the fourth fix shows it with the car on it
        SeekBar bar = (SeekBar) route.findViewById(R.id.route_progress);
        // Calls the seek listener as a user drag (fromUser true); progress 3 is zero-based, so the
        // counter reads 4.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
        assertEquals("4", text(route, R.id.route_number));
        assertTrue(sameSpot(fourthFix, iconMarkers(map, R.mipmap.ic_car).get(0).getPosition()));

        // track mode: one line through every fix with the car on it; point mode again: markers per fix
        click(route, R.id.route_state);
        // Track mode replaces the fix markers with lines; one of them, with five points and width
        // 20, is the track.
        List<Polyline> lines = lines(map);
        assertEquals(0, fixMarkers(map).size());
        assertTrue(lines.stream().anyMatch(l -> l.getPoints().size() == 5 && l.getWidth() == 20));
        assertEquals(1, iconMarkers(map, R.mipmap.ic_car).size());
        // Switching back to point mode removes every line and redraws all five fix markers.
        click(route, R.id.route_state);
        assertEquals(5, fixMarkers(map).size());
        assertEquals(0, lines(map).size());
    }

    @Test
    public void routeWindowRules() throws Exception {
        RoutActivity route = open(RoutActivity.class, new Intent(context(), RoutActivity.class)
                .putExtra("imei", IMEI).putExtra("name", "粤B·A1234"));
        BaiduMap map = baiduMap(route, R.id.route_map);
        waitFor("current position", () -> titled(map, IMEI).size() == 1);

        // the time pickers set the window; one without fixes says so and the playback panel has nothing to play
        click(route, R.id.route_startTime_choose);
        // pick takes a 1-based month, as the pick for today below passes Calendar.MONTH + 1;
        // (2020, 5, 1) shows as 2020-05-01.
        pick(2020, 5, 1, 8, 30);
        assertEquals("2020-05-01 08:30", text(route, R.id.route_startTime));
        click(route, R.id.route_endTime_choose);
        pick(2020, 5, 2, 18, 0);
        assertEquals("2020-05-02 18:00", text(route, R.id.route_endTime));
        click(route, R.id.route_ensure);
        // A window with no fixes raises the none_local toast and draws no fix markers.
        waitForToast(route.getString(R.string.none_local));
        assertEquals(0, fixMarkers(map).size());
        // Clears the toast record, so the next assertion can only be met by a toast raised by the
        // play click itself.
        ShadowToast.reset();
        click(route, R.id.route_play);
        assertEquals(route.getString(R.string.none_local), ShadowToast.getTextOfLatestToast());
        // With nothing loaded, the play button stays on its stopped icon.
        assertEquals(R.mipmap.ic_bf_ckgj, icon((ImageView) route.findViewById(R.id.route_play)));

        // the start picker reaches today; a start after the end is refused
        Calendar today = Calendar.getInstance();
        // The change-time button is pressed before the pickers are used again.
        click(route, R.id.route_change_time);
        click(route, R.id.route_startTime_choose);
        // A start of today at 00:00 is accepted and shown.
        pick(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 0, 0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()) + " 00:00", text(route, R.id.route_startTime));
        click(route, R.id.route_endTime_choose);
        // An end of 2020-06-01 falls before today's start, so the ensure click is refused with
        // time_choose_error.
        pick(2020, 6, 1, 0, 0);
        click(route, R.id.route_ensure);
        assertEquals(route.getString(R.string.time_choose_error), ShadowToast.getTextOfLatestToast());
    }

    // ---- job 30: trips ----

    @Test
    public void tripsListTheDevicesTripsAndATapShowsItsTrack() throws Exception {
        // as MoreActivity opens it
        TripActivity trips = open(TripActivity.class, new Intent(context(), TripActivity.class).putExtra("imei", IMEI));
        ListView list = (ListView) trips.findViewById(R.id.trip_lv);
        // Three trips must load for this device before any row is read.
        waitFor("trips", () -> list.getAdapter().getCount() == 3);
        // The same routes are fetched from the API so that the first row can be compared with
        // them.
        JSONArray expected = callAsUser("GET", "api/v1/devices/" + IMEI + "/routes", null).getJSONArray("routes");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("广东省深圳市罗湖区人民南路", ((TextView) row.findViewById(R.id.trip_item_place)).getText().toString());
        assertEquals("广东省深圳市福田区福华三路", ((TextView) row.findViewById(R.id.trip_end_place)).getText().toString());
        // The distance is formatted with one decimal in the default locale, as the row is expected
        // to be.
        assertEquals(String.format("%.1f", expected.getJSONObject(0).getDouble("distance")),
                ((TextView) row.findViewById(R.id.trip_item_distance)).getText().toString());
        // The empty-list notice stays hidden while there are trips.
        assertEquals(View.GONE, trips.findViewById(R.id.trip_none).getVisibility());

        // Tapping row 0 opens the route screen for that trip.
        list.performItemClick(row, 0, 0);
        RoutActivity route = openNext(trips, RoutActivity.class);
        // The trip's start_time and end_time define the window whose fix count is asked of the
        // track API.
        long from = expected.getJSONObject(0).getLong("start_time"), to = expected.getJSONObject(0).getLong("end_time");
        int count = callAsUser("GET", "api/v1/devices/" + IMEI + "/track?start_time=" + from + "&&end_time=" + to, null)
                .getInt("count");
        // Requiring more than two fixes makes the marker-count wait below check a real track.
        assertTrue(count > 2);
        BaiduMap map = baiduMap(route, R.id.route_map);
        // The route screen draws one fix marker for each fix that the API counts.
        waitFor("trip track", () -> fixMarkers(map).size() == count);
        assertEquals(View.VISIBLE, route.findViewById(R.id.route_control1).getVisibility());
        // Opening a trip shows playback panel control1 and hides control2.
        assertEquals(View.GONE, route.findViewById(R.id.route_control2).getVisibility());
    }

    // ---- error answers ----

    @Test
    public void mapScreensReportAnUnknownDevice() {
        // This code belongs to no device of the user, so every screen gets an error answer for it.
        String unknown = "865000000000099";
        open(MashionDeatilMap.class, new Intent(context(), MashionDeatilMap.class).putExtra("imei", unknown));
        // Each screen must toast found_error; the toast record is cleared between screens so each
        // wait can be met only by the screen just opened.
        waitForToast(context().getString(R.string.found_error));
        ShadowToast.reset();
        open(FindActivity.class, new Intent(context(), FindActivity.class).putExtra("imei", unknown));
        waitForToast(context().getString(R.string.found_error));
        ShadowToast.reset();
        RoutActivity route = open(RoutActivity.class, new Intent(context(), RoutActivity.class).putExtra("imei", unknown));
        waitForToast(context().getString(R.string.found_error));
        // The route screen draws no marker titled with the unknown code.
        assertTrue(titled(baiduMap(route, R.id.route_map), unknown).isEmpty());
    }

    @Test
    public void anExpiredTokenSendsMapScreensBackToLogin() throws Exception {
        // Logging out through the API makes the session the screens hold no longer accepted.
        callAsUser("POST", "api/v1/logout", null);
        // firstIn is set to true first, so the check below proves that the screen wrote false.
        context().getSharedPreferences("firstIn", Context.MODE_PRIVATE).edit().putBoolean("firstIn", true).commit();
        MashionDeatilMap device = open(MashionDeatilMap.class, new Intent(context(), MashionDeatilMap.class).putExtra("imei", IMEI));
        // The LoginActivity start is waited for, since it follows the failed request.
        waitFor("login", () -> shadowOf(device).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(device).getNextStartedActivity().getComponent().getClassName());
        assertFalse(context().getSharedPreferences("firstIn", Context.MODE_PRIVATE).getBoolean("firstIn", true));
        assertTrue(device.isFinishing());                  // its poll stops with it

        // The trips screen must send the user to login in the same way.
        TripActivity trips = open(TripActivity.class, new Intent(context(), TripActivity.class).putExtra("imei", IMEI));
        waitFor("login", () -> shadowOf(trips).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(trips).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeviceWithoutTripsSaysSo() {
        // Device ...002 has no trips, so the notice must show and the adapter must stay empty.
        TripActivity trips = open(TripActivity.class,
                new Intent(context(), TripActivity.class).putExtra("imei", "865000000000002"));
        waitFor("empty list", () -> trips.findViewById(R.id.trip_none).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) trips.findViewById(R.id.trip_lv)).getAdapter().getCount());
    }

    // ---- helpers ----

    /** The screen the given one started last, as the app opens it. */
    private <T extends Activity> T openNext(Activity from, Class<T> type) {
        // Consumes the next started intent, so a second call sees the screen started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing intent or a different class fails with the intent in the message, and a
        // missing intent shows as null.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // The screen is opened with the intent the app started, so the screen gets the extras the
        // app put in it.
        return open(type, intent);
    }

    private static BaiduMap baiduMap(Activity activity, int id) {
        // The view under id must be a MapView, or the cast throws.
        return ((MapView) activity.findViewById(id)).getMap();
    }

    /** A tap on a marker, as the map reports it. */
    private static void tap(BaiduMap map, Marker marker) {
        // Calls the screen's registered listener directly, so it throws NullPointerException if
        // the screen set none.
        map.getOnMarkerClickListener().onMarkerClick(marker);
    }

    private static List<Marker> titled(BaiduMap map, String title) {
        // Calling equals on title leaves out markers with a null title without throwing.
        return markers(map, marker -> title.equals(marker.getTitle()));
    }

    /** Markers titled with a device code. */
    private static List<Marker> deviceMarkers(BaiduMap map) {
        // The null check skips untitled markers, and only titles starting with 865 count as device
        // markers.
        return markers(map, marker -> marker.getTitle() != null && marker.getTitle().startsWith("865"));
    }

    /** The route screens' markers of single fixes, titled with their number. */
    private static List<Marker> fixMarkers(BaiduMap map) {
        // Fix markers are recognised only by these three icons, so start, stop, car and device
        // markers are left out.
        return markers(map, marker -> marker.getIcon().getResourceId() == R.mipmap.ic_gjd_b
                || marker.getIcon().getResourceId() == R.mipmap.ic_gjd_r || marker.getIcon().getResourceId() == R.mipmap.ic_gjd_g);
    }

    private static List<Marker> iconMarkers(BaiduMap map, int icon) {
        // Markers are matched on the exact resource id, which redrawn bitmaps may lack.
        return markers(map, marker -> marker.getIcon().getResourceId() == icon);
    }

    private static List<Marker> markers(BaiduMap map, Predicate<Marker> which) {
        // Returns a new list in the order getMarkers gives, which is the order the index-based
        // checks rely on.
        return map.getMarkers().stream().filter(which).collect(Collectors.toList());
    }

    private static List<Polyline> lines(BaiduMap map) {
        // Walks every overlay in map order and keeps only the polylines.
        List<Polyline> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                found.add((Polyline) overlay);
            }
        }
        return found;
    }

    private static Polyline lastLine(BaiduMap map) {
        List<Polyline> all = lines(map);
        // Throws IndexOutOfBoundsException when the map has no lines, so callers wait for a line
        // first.
        return all.get(all.size() - 1);
    }

    private static String infoTitle(BaiduMap map) {
        // Needs a shown info window containing a home_info_tv view; without one, the call chain
        // throws NullPointerException.
        return ((TextView) map.getInfoWindow().getView().findViewById(R.id.home_info_tv)).getText().toString();
    }

    private static boolean sameSpot(LatLng a, LatLng b) {
        // Treats points as the same only within 1e-9 degrees on each axis, so 22.54 and 22.541
        // count as different spots.
        return Math.abs(a.latitude - b.latitude) < 1e-9 && Math.abs(a.longitude - b.longitude) < 1e-9;
    }
}
