/*
 * Android UI tests for the fence list, the fence editor and the alarm detail screens, each in both
 * its Baidu-map and Google-map form, run under Robolectric against the API reached through
 * callAsUser. Each test signs in and drives a screen through clicks, dialogs and list rows. It
 * then reads the account's state back over the API to check what the screen sent. The account
 * starts with one fence, id 1 named "公司", holding IMEI and STILL_DEVICE, and the helpers' counts
 * rely on that. Google-form tests first store mapType 1, and the shadow geocoder below makes their
 * addresses predictable coordinate text.
 */
package com.belvevo.tedtrackernomal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.belvevo.tedtrackernomal.acivity.AddTrackActivity;
import com.belvevo.tedtrackernomal.acivity.AddTrackActivityG;
import com.belvevo.tedtrackernomal.acivity.LoginActivity;
import com.belvevo.tedtrackernomal.acivity.MashionListActivity;
import com.belvevo.tedtrackernomal.acivity.TrackActivity;
import com.belvevo.tedtrackernomal.acivity.TrackActivityG;
import com.belvevo.tedtrackernomal.acivity.WarmDetailActivity;
import com.belvevo.tedtrackernomal.acivity.WarmDetailActivityG;
import com.belvevo.tedtrackernomal.utils.GpsCorrect;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Jobs 31-33: fences (list, delete, add devices), creating and editing a fence, an alarm on a map. */
@Config(shadows = FencesTest.AddressingGeocoder.class)
public class FencesTest extends ServerTestBase {

    /**
     * Together with IMEI, this device is in fence 1 from the start, so every expected device list
     * for fence 1 includes it.
     */
    private static final String STILL_DEVICE = "865000000000002";
    private static final String FREE_DEVICE = "865000000000003";   // the user's, in no fence

    /**
     * The phone's own geocoder (used by the Google screens): under Robolectric it finds nothing, so
     * here it answers with the coordinates as text, as the Baidu search stand-in does.
     */
    @Implements(Geocoder.class)
    public static class AddressingGeocoder {
        /**
         * Reporting a geocoder as present lets screens that check Geocoder.isPresent go on to ask
         * for an address at all.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores maxResults and returns one address whose first line is place() of the asked
         * point. A test can therefore tell from the shown text exactly which coordinates the
         * screen looked up.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, place(latitude, longitude));
            return Collections.singletonList(address);
        }
    }

    /**
     * Locale.US keeps the decimal point a dot whatever the default locale. For example, 48.8584,
     * 2.2945 becomes "48.858400, 2.294500", the text the Paris fence's row must show.
     */
    private static String place(double latitude, double longitude) {
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }

    // ---- helpers ----

    private void googleMaps() {
        // Each test that calls this does so before signIn. commit writes synchronously, so the
        // preference is in place before any screen starts.
        context().getSharedPreferences("mapType", Context.MODE_PRIVATE).edit().putInt("mapType", 1).commit();
    }

    private JSONArray fences() throws Exception {
        // A non-zero error fails the test here, so callers either get the fence array or the test
        // stops.
        JSONObject answer = callAsUser("GET", "api/v1/user/fences", null);
        assertEquals(0, answer.getInt("error"));
        return answer.getJSONArray("fences");
    }

    private JSONObject fence(int id) throws Exception {
        // Reads the whole list from the server on every call. Returns null when no fence has that
        // id, which the Google deletion test asserts.
        JSONArray all = fences();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The fence added last. */
    private JSONObject newest() throws Exception {
        JSONArray all = fences();
        // Holds only when the account had just the seeded fence before the test added one. The
        // server is taken to append, so the new fence sits at index 1.
        assertEquals(2, all.length());
        return all.getJSONObject(1);
    }

    private static List<String> devices(JSONObject fence) throws Exception {
        List<String> list = new ArrayList<>();
        JSONArray array = fence.getJSONArray("devices");
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        // Sorting makes device lists compare equal whatever order the server returns them in. The
        // expected lists in the tests are written in ascending order to match.
        Collections.sort(list);
        return list;
    }

    private static JSONObject center(JSONObject fence) throws Exception {
        // getJSONObject throws for a fence whose data has no centre object, failing the test
        // rather than returning null.
        return fence.getJSONObject("data").getJSONObject("center");
    }

    /** A fence made by a second client, at a point outside China (the Google screens' own ground). */
    private int addFenceOutsideChina(String name) throws Exception {
        // The diameter of 600 is why the Google list row must show a radius of 300. The fence
        // holds only IMEI, and its id comes from newest(), so the account must hold exactly the
        // seeded fence beforehand.
        JSONObject center = new JSONObject().put("latitude", 48.8584).put("longitude", 2.2945);
        JSONObject body = new JSONObject().put("name", name).put("shape", 0).put("active", true)
                .put("alarm_in", true).put("alarm_out", true).put("devices", new JSONArray().put(IMEI))
                .put("data", new JSONObject().put("diameter", 600.0).put("center", center));
        assertEquals(0, callAsUser("POST", "api/v1/user/fences/", body).getInt("error"));
        return newest().getInt("id");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The laid-out row of the fence list whose name is given, once its address is shown. */
    private View row(ListView list, String name, String address) {
        // A one-element array carries the matched row out of the lambda. Only children currently
        // laid out are searched, not every adapter item. A null address matches on the name alone,
        // for tests that do not care whether the address has arrived.
        View[] found = new View[1];
        waitFor("row " + name + " at " + address, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (name.equals(text(row, R.id.track_name))
                        && (address == null || address.equals(text(row, R.id.track_place)))) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private AlertDialog latestDialog() {
        // Robolectric's most recently shown AlertDialog, or null if none was shown; tests waiting
        // for a dialog poll this.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types a name into the fence screen's name dialog and confirms it (the negative slot is "submit"). */
    private EditText rename(Activity screen, String name) {
        // Used on both AddTrackActivity and AddTrackActivityG, which share these view ids.
        click(screen, R.id.track_editor);
        AlertDialog dialog = latestDialog();
        EditText field = (EditText) dialog.findViewById(R.id.add_track_dialog_ed);
        field.setText(name);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();       // the dialog hands the click on through its handler
        // The field is returned so callers can check the error the screen put on it, as with an
        // empty name.
        return field;
    }

    private GoogleMap googleMap(FragmentActivity activity, int id) {
        // The map arrives through an asynchronous callback, so the one-element array is filled
        // later and waitFor polls until it is set.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id))
                .getMapAsync(googleMap -> map[0] = googleMap);
        waitFor("google map", () -> map[0] != null);
        return map[0];
    }

    private BaiduMap baiduMap(Activity activity, int id) {
        // Unlike googleMap, the Baidu map is read straight from the MapView with no callback or
        // wait.
        return ((MapView) activity.findViewById(id)).getMap();
    }

    private Circle circle(BaiduMap map) {
        // Returns the first Circle among the overlays, or null. Waits can thus poll until the
        // fence circle has been drawn.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Circle) {
                return (Circle) overlay;
            }
        }
        return null;
    }

    /** Ticks one device in the device picker (found by the search box) and confirms. */
    private void pickDevice(MashionListActivity picker, String imei) {
        ListView list = (ListView) picker.findViewById(R.id.mashion_lstview);
        // Waiting for more than one entry makes sure the full list has loaded before the search
        // box narrows it. The count of 1 below then proves the IMEI matched exactly one device, so
        // the click at position 0 ticks that device.
        waitFor("device list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        ((EditText) picker.findViewById(R.id.mashion_list_ed)).setText(imei);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        click(picker, R.id.mashion_list_ensure);
    }

    /** The extras WarmAcivity's and WarnFragment's lists put in for the newest alarm of the device. */
    private Intent newestAlarm() throws Exception {
        // Only the first page of alarm logs is considered.
        JSONArray alarms = callAsUser("GET", "api/v1/devices/" + IMEI + "/alarm_logs?page=1", null)
                .getJSONArray("alarms");
        JSONObject alarm = alarms.getJSONObject(0);
        // Keeps the largest timestamp, and the earliest index on ties; a missing timestamp reads
        // as 0. An empty page has already thrown at getJSONObject(0).
        for (int i = 1; i < alarms.length(); i++) {
            if (alarms.getJSONObject(i).optLong("timestamp") > alarm.optLong("timestamp")) {
                alarm = alarms.getJSONObject(i);
            }
        }
        // The extra keys are the ones the detail screens read, with "la" and "l0" carrying the
        // position.
        return new Intent()
                .putExtra("imei", IMEI)
                .putExtra("message", alarm.optString("message"))
                .putExtra("time", alarm.optLong("timestamp"))
                .putExtra("la", alarm.optDouble("latitude"))
                .putExtra("l0", alarm.optDouble("longitude"))
                .putExtra("name", alarm.optString("device_name"));
    }

    // ---- job 31: fences ----

    @Test
    public void fenceListShowsAddressesAndDeletesAFence() throws Exception {
        signIn();
        JSONObject stored = fences().getJSONObject(0);
        TrackActivity track = start(TrackActivity.class, new Intent().putExtra("imei", IMEI));
        ListView list = (ListView) track.findViewById(R.id.track_list);
        // The row must show the seeded centre passed through GeoCoder.formatAddress, and row()
        // polls until the lookup has filled it in.
        String address = GeoCoder.formatAddress(new LatLng(center(stored).getDouble("latitude"),
                center(stored).getDouble("longitude")));
        View row = row(list, stored.getString("name"), address);
        // The radius text is the radius label, the number and the metre label joined without
        // spaces. 500 is the seeded fence's radius.
        assertEquals(track.getString(R.string.radius) + 500 + track.getString(R.string.miter), text(row, R.id.track_radius));
        assertEquals(IMEI, text(row, R.id.track_imei));

        row.findViewById(R.id.track_item_delete).performClick();
        waitForToast(track.getString(R.string.deltet_success));
        // The server is checked first. The adapter is then polled, since the list refreshes only
        // after the reply.
        assertEquals(0, fences().length());
        waitFor("row gone", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void fenceListAddsADeviceToAFence() throws Exception {
        signIn();
        TrackActivity track = start(TrackActivity.class, new Intent().putExtra("imei", IMEI));
        // This is the seeded fence's row; its address is not needed here, so null.
        View row = row((ListView) track.findViewById(R.id.track_list), "公司", null);
        row.findViewById(R.id.track_item_add).performClick();
        MashionListActivity picker = next(track, MashionListActivity.class);

        pickDevice(picker, FREE_DEVICE);
        waitForToast(picker.getString(R.string.send_order_success));
        assertTrue(picker.isFinishing());
        // FREE_DEVICE joins the two devices already in fence 1, so the sorted list grows from two
        // entries to three.
        assertEquals(List.of(IMEI, STILL_DEVICE, FREE_DEVICE), devices(fence(1)));
    }

    @Test
    public void googleFenceListShowsAddressesAndDeletesAFence() throws Exception {
        googleMaps();
        signIn();
        int id = addFenceOutsideChina("Paris");
        // The Google list gets no imei extra and shows every fence of the account: the seeded one
        // plus Paris, as the count of 2 checks.
        TrackActivityG track = start(TrackActivityG.class, new Intent());
        ListView list = (ListView) track.findViewById(R.id.track_list);
        View row = row(list, "Paris", place(48.8584, 2.2945));
        assertEquals(track.getString(R.string.radius) + 300 + track.getString(R.string.miter), text(row, R.id.track_radius));
        assertEquals(2, list.getAdapter().getCount());

        row.findViewById(R.id.track_item_delete).performClick();
        waitForToast(track.getString(R.string.deltet_success));
        assertNull(fence(id));
        // Only the Paris fence is gone; the seeded one remains.
        assertEquals(1, fences().length());
    }

    @Test
    public void googleFenceListShowsTheAddressOfAFenceInChina() throws Exception {
        googleMaps();
        signIn();
        JSONObject stored = fences().getJSONObject(0);
        // The stored centre is a GPS point in China, and the Google screen is expected to shift it
        // with GpsCorrect.transform before asking the geocoder. Because the shadow geocoder echoes
        // its input, the row text shows whether that shift happened.
        double[] shifted = GpsCorrect.transform(center(stored).getDouble("latitude"), center(stored).getDouble("longitude"));
        TrackActivityG track = start(TrackActivityG.class, new Intent());
        row((ListView) track.findViewById(R.id.track_list), stored.getString("name"), place(shifted[0], shifted[1]));
    }

    @Test
    public void googleFenceListAddsADeviceToAFence() throws Exception {
        googleMaps();
        signIn();
        // The Paris fence only gives the list a second row; the device is still added to fence 1.
        addFenceOutsideChina("Paris");
        TrackActivityG track = start(TrackActivityG.class, new Intent());
        View row = row((ListView) track.findViewById(R.id.track_list), "公司", null);
        row.findViewById(R.id.track_item_add).performClick();
        MashionListActivity picker = next(track, MashionListActivity.class);

        pickDevice(picker, FREE_DEVICE);
        waitForToast(picker.getString(R.string.send_order_success));
        assertEquals(List.of(IMEI, STILL_DEVICE, FREE_DEVICE), devices(fence(1)));
    }

    // ---- job 32: create and edit a fence ----

    @Test
    public void createsAFenceAroundTheDevice() throws Exception {
        signIn();
        // The device's stored GPS position, used to check where the editor centres its map.
        JSONObject device = callAsUser("GET", "api/v1/devices/" + STILL_DEVICE, null);
        TrackActivity track = start(TrackActivity.class, new Intent().putExtra("imei", STILL_DEVICE));
        click(track, R.id.track_add);
        AddTrackActivity add = next(track, AddTrackActivity.class);
        BaiduMap map = baiduMap(add, R.id.add_track_map);
        // This is converted the same way the screen must convert it. The wait compares doubles
        // exactly, so a different conversion would never match and the wait would time out.
        LatLng onMap = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(device.getDouble("latitude"), device.getDouble("longitude"))).convert();
        waitFor("map on the device", () -> map.getMapStatus().target.latitude == onMap.latitude
                && map.getMapStatus().target.longitude == onMap.longitude && circle(map) != null);

        // Four clicks give radius 200, and the saved diameter below is twice that, 400.
        for (int i = 0; i < 4; i++) {
            click(add, R.id.add_track_add);
        }
        assertEquals(200, circle(map).getRadius());
        rename(add, "Home");
        assertEquals("Home", text(add, R.id.add_track_name));
        click(add, R.id.add_track_warm);           // entering no longer alarms
        // Saving needs a name and at least one device. STILL_DEVICE reached the editor through the
        // imei extra, and the saved fence holds only that device.
        click(add, R.id.track_ensure);
        waitForToast(add.getString(R.string.send_order_success));
        assertTrue(add.isFinishing());

        // newest() asserts exactly two fences: the seeded one and this one.
        JSONObject made = newest();
        assertEquals("Home", made.getString("name"));
        assertEquals(400.0, made.getJSONObject("data").getDouble("diameter"), 0);
        assertFalse(made.getBoolean("alarm_in"));
        assertTrue(made.getBoolean("alarm_out"));
        assertEquals(List.of(STILL_DEVICE), devices(made));
        // the map centre goes back to GPS through the screen's first-order inverse: within ~50 m
        assertEquals(device.getDouble("latitude"), center(made).getDouble("latitude"), 5e-4);
        assertEquals(device.getDouble("longitude"), center(made).getDouble("longitude"), 5e-4);
    }

    @Test
    public void editsAFenceFromTheList() throws Exception {
        signIn();
        TrackActivity track = start(TrackActivity.class, new Intent().putExtra("imei", IMEI));
        View row = row((ListView) track.findViewById(R.id.track_list), "公司", null);
        row.findViewById(R.id.track_item_editor).performClick();
        AddTrackActivity edit = next(track, AddTrackActivity.class);
        // The editor loads the fence from the server, so the name is polled rather than read at
        // once.
        waitFor("fence loaded", () -> "公司".equals(text(edit, R.id.add_track_name)));
        assertEquals(edit.getString(R.string.radius1) + 500 + edit.getString(R.string.radius2),
                text(edit, R.id.add_track_radius_text));

        rename(edit, "总部");
        // One click takes the loaded radius from 500 to 550, saved as a diameter of 1100.
        click(edit, R.id.add_track_add);
        click(edit, R.id.track_ensure);
        waitForToast(edit.getString(R.string.send_order_success));

        JSONObject saved = fence(1);
        assertEquals("总部", saved.getString("name"));
        assertEquals(1100.0, saved.getJSONObject("data").getDouble("diameter"), 0);
        // The centre was loaded, shown on the Baidu map and converted back on save, so it is
        // compared within 1e-4 rather than exactly.
        assertEquals(22.54, center(saved).getDouble("latitude"), 1e-4);
        assertEquals(114.055, center(saved).getDouble("longitude"), 1e-4);
        // Editing leaves the device list and both alarm flags as they were.
        assertEquals(List.of(IMEI, STILL_DEVICE), devices(saved));
        assertTrue(saved.getBoolean("alarm_in") && saved.getBoolean("alarm_out"));
    }

    @Test
    public void googleCreatesAFenceForAPickedDevice() throws Exception {
        googleMaps();
        signIn();
        JSONObject device = callAsUser("GET", "api/v1/devices/" + FREE_DEVICE, null);
        TrackActivityG track = start(TrackActivityG.class, new Intent());
        click(track, R.id.track_add);
        AddTrackActivityG add = next(track, AddTrackActivityG.class);
        GoogleMap map = googleMap(add, R.id.add_track_map);
        // Opened from the list here, the Google editor shows a device picker dialog on its own.
        // The wait needs that dialog's list to hold 5 entries.
        waitFor("device picker", () -> latestDialog() != null && latestDialog().getListView() != null
                && latestDialog().getListView().getCount() == 5);
        AlertDialog picker = latestDialog();
        int index = -1;
        // The loop keeps the last matching position; FREE_DEVICE is expected to be among the
        // entries.
        for (int i = 0; i < picker.getListView().getCount(); i++) {
            if (FREE_DEVICE.equals(picker.getListView().getItemAtPosition(i).toString())) {
                index = i;
            }
        }
        picker.getListView().performItemClick(null, index, index);
        // As in the name dialog, the negative button confirms.
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("fence circle on the device", () -> map.getCircles().size() == 1);
        // Compared within 1e-9 because the Google screen places the circle at the device's
        // coordinates unchanged, unlike the Baidu screen, which converts them.
        assertEquals(device.getDouble("latitude"), map.getCircles().get(0).getCenter().latitude, 1e-9);

        // Two clicks give radius 200 here, so the saved diameter is 400.
        click(add, R.id.add_track_add);
        click(add, R.id.add_track_add);
        assertEquals(200.0, map.getCircles().get(0).getRadius(), 0);
        // An empty name is refused, with the name_null error on the field, before a real name is
        // entered.
        assertEquals(add.getString(R.string.name_null), String.valueOf(rename(add, "").getError()));
        rename(add, "Garage");
        // Unlike on the Baidu screen, both alarm flags are still true after this click, as the
        // asserts below require.
        click(add, R.id.add_track_warm);
        click(add, R.id.track_ensure);
        waitForToast(add.getString(R.string.send_order_success));

        JSONObject made = newest();
        assertEquals("Garage", made.getString("name"));
        assertEquals(400.0, made.getJSONObject("data").getDouble("diameter"), 0);
        assertTrue(made.getBoolean("alarm_in") && made.getBoolean("alarm_out"));
        assertEquals(List.of(FREE_DEVICE), devices(made));
        assertEquals(device.getDouble("latitude"), center(made).getDouble("latitude"), 1e-9);
        assertEquals(device.getDouble("longitude"), center(made).getDouble("longitude"), 1e-9);
    }

    @Test
    public void googleEditsAFenceFromTheList() throws Exception {
        googleMaps();
        signIn();
        // a fence switched off stays off when saved with the box untouched
        assertEquals(0, callAsUser("PUT", "api/v1/user/fences/1", fence(1).put("active", false)).getInt("error"));
        TrackActivityG track = start(TrackActivityG.class, new Intent());
        View row = row((ListView) track.findViewById(R.id.track_list), "公司", null);
        row.findViewById(R.id.track_item_editor).performClick();
        AddTrackActivityG edit = next(track, AddTrackActivityG.class);
        GoogleMap map = googleMap(edit, R.id.add_track_map);
        waitFor("fence loaded", () -> "公司".equals(text(edit, R.id.add_track_name)) && map.getCircles().size() == 1);
        // The Google editor centres on the stored centre exactly, with no conversion.
        assertEquals(22.54, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(114.055, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(edit.getString(R.string.radius1) + 500 + edit.getString(R.string.radius2),
                text(edit, R.id.add_track_radius_text));

        // an address search centres the map, and with it the fence, on the place found
        ((EditText) edit.findViewById(R.id.add_track_ed)).setText("Sydney Opera House");
        click(edit, R.id.add_track_search);
        // The exact comparison needs the search to put the camera on the very latitude found. The
        // saved centre below is that same point, so the fence moved with the map.
        waitFor("map on the place", () -> map.getCameraPosition().target.latitude == -33.8568);
        rename(edit, "Office");
        // The asserted numbers show this click lowers the radius from 500 to 450, saved as a
        // diameter of 900.
        click(edit, R.id.add_track_plus);
        click(edit, R.id.track_ensure);
        waitForToast(edit.getString(R.string.send_order_success));

        JSONObject saved = fence(1);
        assertEquals("Office", saved.getString("name"));
        assertEquals(900.0, saved.getJSONObject("data").getDouble("diameter"), 0);
        assertEquals(-33.8568, center(saved).getDouble("latitude"), 1e-9);
        assertEquals(151.2153, center(saved).getDouble("longitude"), 1e-9);
        assertEquals(List.of(IMEI, STILL_DEVICE), devices(saved));
        assertTrue(saved.getBoolean("alarm_in") && saved.getBoolean("alarm_out"));
        // active was set to false over the API before the screen loaded, and saving without
        // touching that box keeps it false.
        assertFalse(saved.getBoolean("active"));
    }

    @Test
    public void googleFenceEditorKeepsTheScreenOnLocateAndOffersTheLoadedName() throws Exception {
        googleMaps();
        signIn();
        // Started directly with an imei and fence id 1, skipping the list.
        AddTrackActivityG edit = start(AddTrackActivityG.class, new Intent().putExtra("imei", IMEI).putExtra("id", 1));
        waitFor("fence loaded", () -> "公司".equals(text(edit, R.id.add_track_name)));
        // With no device position known, this click must leave the screen in place so the next
        // click still reaches its views.
        click(edit, R.id.add_track_mashion);          // no device position is known here
        click(edit, R.id.track_editor);
        // The name dialog opens already filled with the loaded name rather than empty.
        assertEquals("公司", ((EditText) latestDialog().findViewById(R.id.add_track_dialog_ed)).getText().toString());
    }

    // ---- job 33: an alarm on a map ----

    @Test
    public void alarmShowsOnTheMapWithItsAddress() throws Exception {
        signIn();
        // Built from the newest alarm with the same extras the alarm lists send.
        Intent intent = newestAlarm();
        WarmDetailActivity detail = start(WarmDetailActivity.class, intent);
        BaiduMap map = baiduMap(detail, R.id.warm_detail_map);
        double la = intent.getDoubleExtra("la", 0), lo = intent.getDoubleExtra("l0", 0);

        // The Baidu screen must convert the GPS alarm position before placing the marker, and the
        // map is then centred on that marker.
        LatLng onMap = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(la, lo)).convert();
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(onMap.latitude, marker.getPosition().latitude, 1e-9);
        assertEquals(onMap.longitude, marker.getPosition().longitude, 1e-9);
        assertEquals(marker.getPosition().latitude, map.getMapStatus().target.latitude, 1e-9);
        InfoWindow window = map.getInfoWindow();
        // assertSame requires the info window to be anchored on the very LatLng object the marker
        // holds.
        assertSame(marker.getPosition(), window.getPosition());
        assertEquals(IMEI, text(window.getView(), R.id.warm_item_imei));
        assertEquals(intent.getStringExtra("message"), text(window.getView(), R.id.warm_item_warm));
        assertEquals(intent.getStringExtra("name"), text(window.getView(), R.id.warm_item_name));
        // The address comes from an asynchronous lookup, so it is polled.
        waitFor("address", () -> GeoCoder.formatAddress(new LatLng(la, lo)).equals(text(detail, R.id.warm_detail_place)));
    }

    @Test
    public void googleAlarmShowsOnTheMapWithItsAddress() throws Exception {
        googleMaps();
        signIn();
        Intent intent = newestAlarm();
        WarmDetailActivityG detail = start(WarmDetailActivityG.class, intent);
        GoogleMap map = googleMap(detail, R.id.warm_detail_map);
        double la = intent.getDoubleExtra("la", 0), lo = intent.getDoubleExtra("l0", 0);

        // The marker appears only after the map callback, hence the wait. It sits at the raw GPS
        // position with no conversion.
        waitFor("marker", () -> map.getMarkers().size() == 1);
        com.google.android.gms.maps.model.Marker marker = map.getMarkers().get(0);
        assertEquals(la, marker.getPosition().latitude, 1e-9);
        assertEquals(lo, marker.getPosition().longitude, 1e-9);
        assertSame(marker, map.getInfoWindowMarker());
        assertEquals(IMEI, text(map.getInfoWindowView(), R.id.warm_item_imei));
        assertEquals(intent.getStringExtra("message"), text(map.getInfoWindowView(), R.id.warm_item_warm));
        // The shadow geocoder answers with place() of the point, so the shown address is the
        // alarm's coordinates as text.
        waitFor("address", () -> place(la, lo).equals(text(detail, R.id.warm_detail_place)));
    }

    // ---- rules and error paths ----

    @Test
    public void fenceFormRefusesAnEmptyNameAndAFenceWithoutDevices() throws Exception {
        signIn();
        // TrackActivity opened for the whole account hands "none" on: no device is preselected.
        AddTrackActivity add = start(AddTrackActivity.class, new Intent().putExtra("imei", "none"));
        // The name shown before any rename, kept to prove that a refused empty name leaves it
        // unchanged.
        String before = text(add, R.id.add_track_name);

        EditText field = rename(add, "");
        assertEquals(add.getString(R.string.name_null), field.getError().toString());
        assertEquals(before, text(add, R.id.add_track_name));

        rename(add, "Home");
        click(add, R.id.track_ensure);
        // No device is preselected and none was picked, so saving is refused with a toast. The
        // screen stays open and the server still holds only the seeded fence.
        waitForToast(add.getString(R.string.no_add_mashion));
        assertFalse(add.isFinishing());
        assertEquals(1, fences().length());
    }

    @Test
    public void deletingAFenceAlreadyGoneFailsAndKeepsTheRow() throws Exception {
        signIn();
        TrackActivity track = start(TrackActivity.class, new Intent().putExtra("imei", IMEI));
        ListView list = (ListView) track.findViewById(R.id.track_list);
        View row = row(list, "公司", null);
        // The fence is removed over the API after its row is already on screen, so the screen's
        // own delete targets a fence the server no longer has.
        assertEquals(0, callAsUser("DELETE", "api/v1/user/fences/1", null).getInt("error"));
        row.findViewById(R.id.track_item_delete).performClick();
        waitForToast(track.getString(R.string.deltet_faild));
        // A failed delete must leave the adapter's row in place.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void fenceScreensReturnToLoginWhenTheSessionIsRejected() throws Exception {
        signIn();
        // A token the server rejects sends each fence screen to login. commit makes it visible to
        // the screens started next.
        context().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();

        TrackActivity track = start(TrackActivity.class, new Intent().putExtra("imei", IMEI));
        waitForNext(track, LoginActivity.class);
        // Being sent to login also leaves firstIn false. It is read with a default of true, so a
        // missing value would fail.
        assertFalse(context().getSharedPreferences("firstIn", 0).getBoolean("firstIn", true));

        AddTrackActivity edit = start(AddTrackActivity.class, new Intent().putExtra("imei", IMEI).putExtra("id", 1));
        waitForNext(edit, LoginActivity.class);

        MashionListActivity picker = start(MashionListActivity.class, new Intent().putExtra("fenceId", -1));
        // The picker shows the tokenless toast and then starts LoginActivity, which is read from
        // the shadow's record of started activities.
        waitForToast(picker.getString(R.string.tokenless));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void devicePickerSelectAllWithoutADeviceList() throws Exception {
        signIn();
        context().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        MashionListActivity picker = start(MashionListActivity.class, new Intent().putExtra("fenceId", -1));
        waitForToast(picker.getString(R.string.tokenless));
        // Select-all must still flip its label to cancel_choose, even though the device list never
        // loaded because the token was rejected.
        click(picker, R.id.mashion_list_all);
        assertEquals(picker.getString(R.string.cancel_choose), text(picker, R.id.mashion_list_all));
    }

    @Test
    public void alarmWithoutAPositionPlacesNoMarker() throws Exception {
        signIn();
        // A position of 0, 0 in both extras is expected to count as no position.
        Intent intent = newestAlarm().putExtra("la", 0.0).putExtra("l0", 0.0);
        WarmDetailActivity detail = start(WarmDetailActivity.class, intent);
        BaiduMap map = baiduMap(detail, R.id.warm_detail_map);
        assertTrue(map.getMarkers().isEmpty());
        assertNull(map.getInfoWindow());

        // The same intent goes to the Google form without googleMaps() having been called. Neither
        // form may show a marker or an info window.
        WarmDetailActivityG google = start(WarmDetailActivityG.class, intent);
        GoogleMap googleMap = googleMap(google, R.id.warm_detail_map);
        assertTrue(googleMap.getMarkers().isEmpty());
        assertNull(googleMap.getInfoWindowMarker());
    }
}
