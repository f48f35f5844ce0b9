/*
 * Shared base for the map-screen tests: before each test it signs in, grants location and storage
 * permissions and enables the GPS provider. Helpers move the phone by simulated GPS positions,
 * read a device as the device list returns it, and wait up to 30 seconds for what arrives with a
 * screen's periodic refresh. withTrack rebuilds the server data with a known five-point history
 * for the test device, restarts the server, points the app's URLs at it and signs in again. pick
 * drives the time-picker dialog's wheels and km parses a distance label.
 */
package com.belvevo.tedtrackernomal;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.url.TableUrl;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.trackerserver.TrackerServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the Baidu and Google map screens' tests share: location set-up, screens closed after each test, tracks, pickers. */
public abstract class MapTestBase extends ServerTestBase {

    /** Where the phone is (WGS-84), a few km from the test device. */
    protected static final double PHONE_LAT = 22.5330, PHONE_LNG = 114.0550;
    /** locate_way of the five fixes a track made by withTrack holds; the third is followed by a 10 min stop. */
    private static final int[] WAYS = {1, 1, 2, 4, 1};
    /**
     * Seconds after start for each point: 0, 60, 120, 720, 780; from 11:30 they fall at 11:30,
     * 11:31, 11:32, 11:42 and 11:43, and the 600 s between the third and fourth is the stop.
     */
    private static final int[] GAPS = {0, 60, 120, 720, 780};

    @Before
    public void signInWithLocation() throws Exception {
        // signIn runs first; the granted permissions and the enabled GPS provider then hold for
        // every screen the test opens.
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent);
    }

    /** Like waitFor, for what comes with the screens' ten-second refresh. */
    protected void waitLong(String what, BooleanSupplier condition) {
        // A 30 s deadline, three times the ten-second refresh; each pass idles the main looper and
        // yields so background work can post its results, and a condition already true returns at
        // once.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    protected LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The phone gets a GPS fix here. */
    protected void phoneAt(double latitude, double longitude) {
        // Accuracy 5 m and the current time make the position recent; simulateLocation hands it to
        // listeners registered on the shadowed manager.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
    }

    /** The test device as the device list shows it (reading the list does not move the device). */
    protected JSONObject listedDevice(String imei) throws Exception {
        // Linear scan by device_code; a device not listed fails the test.
        JSONArray devices = callAsUser("GET", "api/v1/devices", null).getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("device_code").equals(imei)) {
                return devices.getJSONObject(i);
            }
        }
        throw new AssertionError("no device " + imei);
    }

    /** Seconds of yesterday's given local time. */
    protected static long yesterdayAt(int hour, int minute) {
        // Goes one day back at the same time of day, then sets hour and minute with zero seconds
        // and milliseconds; yesterdayAt(11, 30) gives yesterday 11:30:00 local time as Unix
        // seconds.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** Restarts the server with the test device's history replaced by five fixes from `start` (Unix seconds) on. */
    protected void withTrack(long start) throws Exception {
        JSONObject data;
        try (InputStream in = TrackerServer.class.getResourceAsStream("/tracker-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray fixes = new JSONArray();
        // Each point is time, latitude, longitude, a fourth field that is 0 for way 2 and 20
        // otherwise, then the way; point 2 is start+120, 22.542, 113.944, 0, 2.
        for (int i = 0; i < WAYS.length; i++) {
            fixes.put(new JSONArray().put(start + GAPS[i]).put(22.54 + 0.001 * i).put(113.94 + 0.002 * i)
                    .put(WAYS[i] == 2 ? 0 : 20).put(WAYS[i]));
        }
        // Only the test device's positions are replaced; the rest of the bundled data stays as
        // loaded.
        data.getJSONObject("positions").put(IMEI, fixes);
        File file = File.createTempFile("tracker-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The new server reads the edited file; its addresses replace the static URLs the app
        // reads, and signIn runs again against it.
        server.stop();
        server = TrackerServer.start(0, file.getPath());
        TedTrackURL.SERVER_ADRESS = server.getServerAddress();
        TableUrl.RECORD_HOST = server.getRecordHost();
        signIn();
    }

    /** Turns the open time picker's wheels to the given time and presses OK. */
    protected static void pick(int year, int month, int day, int hour, int minute) {
        // The latest dialog must be showing; its NumberPickers are taken in view order as year,
        // month, day, hour, minute.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<NumberPicker> wheels = new ArrayList<>();
        collectWheels(dialog.getWindow().getDecorView(), wheels);
        int[] values = {year, month, day, hour, minute};
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            // setValue does not call the change listener, so the listener is called by hand with
            // old and new value for the screen to record the choice.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the OK click's work has run before the caller reads the times.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk in child order; a NumberPicker is collected without looking inside it.
     */
    private static void collectWheels(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    protected static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The kilometres in a "Distance: N km" text. */
    protected static double km(Activity activity, int id) {
        String shown = ((TextView) activity.findViewById(id)).getText().toString();
        String prefix = activity.getString(R.string.distance1), suffix = activity.getString(R.string.distance2);
        assertTrue(shown, shown.startsWith(prefix) && shown.endsWith(suffix));
        // The number between the distance1 prefix and the distance2 suffix is parsed; text lacking
        // either fails with the shown text as message.
        return Double.parseDouble(shown.substring(prefix.length(), shown.length() - suffix.length()));
    }
}
