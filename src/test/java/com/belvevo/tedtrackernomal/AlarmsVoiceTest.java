/*
 * Exercises the alarm list of one device (WarmAcivity), the alarm tab of the main screen and the
 * voice recording screen (RecodActivity). Each action is checked both on screen and through the
 * server's API. Helpers count data rows without the header and footer, build a row from the
 * adapter or read the child actually laid out, and simulate finger drags with timed MotionEvents
 * followed by two seconds of idle main looper. withMoreAlarms rewrites the server's seed data and
 * restarts it. withRecordScreen ends the recording activity's lifecycle whether or not its body
 * fails.
 */
package com.belvevo.tedtrackernomal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.mapapi.map.MapView;
import com.belvevo.tedtrackernomal.acivity.LoginActivity;
import com.belvevo.tedtrackernomal.acivity.MainActivity;
import com.belvevo.tedtrackernomal.acivity.RecodActivity;
import com.belvevo.tedtrackernomal.acivity.WarmAcivity;
import com.belvevo.tedtrackernomal.acivity.WarmDetailActivity;
import com.belvevo.tedtrackernomal.fragment.WarnFragment;
import com.belvevo.tedtrackernomal.url.TableUrl;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.SDCardUtils;
import com.belvevo.trackerserver.TrackerServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 36-39: alarms of one device and of all devices, remote voice recording, voice records. */
public class AlarmsVoiceTest extends ServerTestBase {

    // ---- helpers ----

    /** Restarts the server with `extra` more alarms of the test device, all older than the data file's. */
    private void withMoreAlarms(int extra) throws Exception {
        JSONObject data;
        // The seed file is read from the classpath on each call, so the extras are always added to
        // the original data.
        try (InputStream in = TrackerServer.class.getResourceAsStream("/tracker-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray alarms = data.getJSONArray("alarms");
        for (int i = 0; i < extra; i++) {
            // Times start at -100000 and step back 60 per alarm. Newest first, the order is
            // therefore the seeded alarms, then old 0 and so on down to old 20.
            alarms.put(new JSONObject().put("device_code", IMEI).put("type", 3).put("t", -100000 - 60 * i)
                    .put("latitude", 22.5).put("longitude", 114.0).put("message", "old " + i));
        }
        File file = File.createTempFile("tracker-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the new server pick any free port, so both addresses the app uses are
        // refreshed from it.
        server.stop();
        server = TrackerServer.start(0, file.getPath());
        TedTrackURL.SERVER_ADRESS = server.getServerAddress();
        TableUrl.RECORD_HOST = server.getRecordHost();
    }

    private static int rows(ListView list) {
        // getCount includes header and footer views, so they are subtracted to leave the data
        // rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A view of the row showing item i (list position i + 1, after the header row). */
    private static View row(ListView list, int item) {
        // getView builds a fresh row, so this also works for items scrolled off screen.
        return list.getAdapter().getView(item + 1, null, list);
    }

    private static String rowText(ListView list, int item, int id) {
        return ((TextView) row(list, item).findViewById(id)).getText().toString();
    }

    /** The row of item i as laid out on screen. */
    private static View shownRow(ListView list, int item) {
        // Returns the child the ListView actually laid out, or null when that item is not on
        // screen.
        return list.getChildAt(item + 1 - list.getFirstVisiblePosition());
    }

    /** A finger drag on the list from one height to another; then the list is left to settle. */
    private void drag(ListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten evenly spaced moves, 20 ms apart, give the list intermediate positions to follow, as
        // a real drag would.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, toY, 0));
        // Two seconds of simulated time let posted work and animations on the main looper finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void pullToRefresh(ListView list) {
        // Drags from near the top down to near the bottom, pulling the list past its top.
        drag(list, 20, list.getHeight() - 20);
    }

    /** Swipes up until the list's last row (its footer) is on screen. */
    private void scrollToEnd(ListView list) {
        // At most ten swipes, so a list that never shows its last row cannot loop forever.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, list.getHeight() - 20, 20);
        }
    }

    /** Collects the URLs of the screen's requests whose answers have been handed to the screen. */
    private static List<String> answeredUrls(WarmAcivity warm) throws Exception {
        // The activity's private Volley queue is reached by reflection. The listener is registered
        // before any waiting, so every request that finishes afterwards is recorded.
        Field field = WarmAcivity.class.getDeclaredField("mQueue");
        field.setAccessible(true);
        List<String> urls = new ArrayList<>();
        ((RequestQueue) field.get(warm)).addRequestFinishedListener(request -> {
            if (request.getUrl() != null) {                     // the cache clearing requests have none
                urls.add(request.getUrl());
            }
        });
        return urls;
    }

    private WarmAcivity alarmsOf(String imei) {
        // as MoreActivity / HomeFragment open it
        return start(WarmAcivity.class, new Intent(context(), WarmAcivity.class).putExtra("imei", imei));
    }

    /** The main screen, opened as the login screen opens it with a stored token. */
    private MainActivity openMain() {
        return waitForNext(start(LoginActivity.class, null), MainActivity.class);
    }

    /** Taps the third tab of the main screen and gives its view. */
    private View alarmTab(MainActivity main) {
        click(main, R.id.main_tab_warn);
        // Idles the looper so the tab switch's fragment transaction has run before the fragments
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WarnFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no alarm tab");
    }

    /** Opens the type filter popup, taps the given chips and confirms. */
    private void filter(View tab, int... chips) {
        tab.findViewById(R.id.warm_choose).performClick();
        // The popup is not in the tab's view tree, so it is taken from Robolectric's record of the
        // latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        for (int chip : chips) {
            popup.getContentView().findViewById(chip).performClick();
        }
        popup.getContentView().findViewById(R.id.warm_choose_ensure).performClick();
    }

    private interface RecordScreen {
        void use(RecodActivity recod) throws Exception;
    }

    /** Runs a recording screen for the device, as MoreActivity / HomeFragment open it, and closes it after. */
    private void withRecordScreen(String imei, RecordScreen body) throws Exception {
        // setup() takes the activity through create, start and resume, so it starts loading just
        // as it would on screen.
        ActivityController<RecodActivity> c = Robolectric.buildActivity(RecodActivity.class,
                new Intent(context(), RecodActivity.class).putExtra("imei", imei)).setup();
        try {
            body.use(c.get());
        } finally {
            // The teardown runs in finally, so the activity ends in order even when an assertion
            // in the body fails.
            c.pause().stop().destroy();
        }
    }

    private JSONObject voiceRecords() throws Exception {
        // Only page 1 is read; its first entry is the clip the screen lists first, as job39
        // checks.
        return callAsUser("GET", "api/v1/devices/" + IMEI + "/voice_records?page=1", null);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    // ---- the jobs ----

    @Test
    public void job36_alarmsOfOneDevice_listRefreshPagingAndMap() throws Exception {
        withMoreAlarms(21);                                  // 25 alarms: two pages
        signIn();
        WarmAcivity warm = alarmsOf(IMEI);
        ListView list = (ListView) warm.findViewById(R.id.warm_lv);
        // A page holds 20 alarms, so the 25 arrive as 20 and then 5.
        waitFor("page 1", () -> rows(list) == 20);
        assertEquals("粤B·A1234", rowText(list, 0, R.id.warm_list_item_name));
        assertEquals("SOS报警", rowText(list, 0, R.id.warm_list_item_message));    // newest first

        // Renames the device on the server; the refresh must reload page 1 and show the new name.
        callAsUser("POST", "api/v1/device_info/" + IMEI, new JSONObject().put("device_name", "Car A"));
        pullToRefresh(list);
        waitFor("refreshed page 1", () -> rows(list) == 20 && "Car A".equals(rowText(list, 0, R.id.warm_list_item_name)));

        drag(list, list.getHeight() - 20, 20);                 // a first swipe, then on to the end
        scrollToEnd(list);
        waitFor("page 2", () -> rows(list) == 25);
        // The last row is old 20, the oldest extra alarm.
        assertEquals("old 20", rowText(list, 24, R.id.warm_list_item_message));

        // Position 1 is the first alarm after the header; its detail screen must show the alarm's
        // message and the device's new name in the map's info window.
        list.performItemClick(shownRow(list, 0), 1, 1);
        WarmDetailActivity map = next(warm, WarmDetailActivity.class);
        View window = ((MapView) map.findViewById(R.id.warm_detail_map)).getMap().getInfoWindow().getView();
        assertEquals("SOS报警", ((TextView) window.findViewById(R.id.warm_item_warm)).getText().toString());
        assertEquals("Car A", ((TextView) window.findViewById(R.id.warm_item_name)).getText().toString());
    }

    @Test
    public void job37_alarmsOfAllDevices_listFilterSearchAndMap() throws Exception {
        signIn();
        MainActivity main = openMain();
        View tab = alarmTab(main);
        ListView list = (ListView) tab.findViewById(R.id.warm_lv);
        waitFor("all alarms", () -> rows(list) == 7);          // the user's four devices; not the demo user's
        assertEquals("Van B", rowText(list, 0, R.id.warm_list_item_name));
        assertEquals(main.getString(R.string.a3), rowText(list, 0, R.id.warm_list_item_message));

        ((EditText) tab.findViewById(R.id.warm_ed)).setText("0000003");
        // The rows are asserted without waiting, so the search filters the alarms already loaded.
        tab.findViewById(R.id.warm_search).performClick();
        assertEquals(1, rows(list));
        assertEquals("Bike C", rowText(list, 0, R.id.warm_list_item_name));
        list.performItemClick(row(list, 0), 1, 1);             // the searched row's alarm, not the first loaded
        assertEquals("865000000000003", shadowOf(main).getNextStartedActivity().getStringExtra("imei"));

        filter(tab, R.id.warm_tv5, R.id.warm_tv3);              // SOS and low battery
        // Filtering reloads and so is polled; the earlier search no longer narrows the list, since
        // row 1 belongs to IMEI rather than device 3.
        waitFor("filtered alarms", () -> rows(list) == 2);
        assertEquals("Bike C", rowText(list, 0, R.id.warm_list_item_name));
        assertEquals(main.getString(R.string.a2), rowText(list, 0, R.id.warm_list_item_message));
        assertEquals(main.getString(R.string.a1), rowText(list, 1, R.id.warm_list_item_message));

        list.performItemClick(shownRow(list, 1), 2, 2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WarmDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(IMEI, open.getStringExtra("imei"));
        assertEquals(main.getString(R.string.a1), open.getStringExtra("message"));
        // The detail screen receives the alarm's device, message text and l0 value through extras.
        assertEquals(114.118, open.getDoubleExtra("l0", 0), 1e-9);
    }

    @Test
    public void job38_remoteRecordingSendsTheCommandAndFollowsItUntilTheClipArrives() throws Exception {
        signIn();
        withRecordScreen(IMEI, recod -> {
            ListView list = (ListView) recod.findViewById(R.id.recode_lv);
            TextView button = (TextView) recod.findViewById(R.id.record_text);
            View progress = recod.findViewById(R.id.record_bg);
            // This device starts with two clips.
            waitFor("the clips", () -> rows(list) == 2);
            button.performClick();
            waitForToast(recod.getString(R.string.send_order_success));
            // Both the button text and the bar's width are polled, since they change while the
            // command runs.
            waitFor("progress", () -> button.getText().toString().equals(recod.getString(R.string.recording))
                    && progress.getLayoutParams().width > 0);
            // The run ends when a third clip is listed and the button text returns to
            // order_record; the bar is then back to zero width.
            waitFor("the new clip", () -> rows(list) == 3
                    && button.getText().toString().equals(recod.getString(R.string.order_record)));
            assertEquals(0, progress.getLayoutParams().width);
            waitForToast(recod.getString(R.string.record_finish));
        });
        // Checked after the screen is closed, the server's count shows the clip was stored, not
        // just listed.
        assertEquals(3, voiceRecords().getInt("count"));
    }

    @Test
    public void job39_voiceRecordsPlayAndDelete() throws Exception {
        signIn();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created and gives every source a 4000 ms duration, so a player
        // can be prepared and started under Robolectric.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        JSONObject newest = voiceRecords().getJSONArray("voice_records").getJSONObject(0);
        withRecordScreen(IMEI, recod -> {
            ListView list = (ListView) recod.findViewById(R.id.recode_lv);
            waitFor("the clips", () -> rows(list) == 2);
            // The marker is visible on an unplayed clip; it is gone after playing, as checked
            // below.
            assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.record_item_record).getVisibility());

            list.performItemClick(shownRow(list, 0), 1, 1);
            waitFor("playing", () -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
            // Playing first downloads the clip into the SDCardUtils record folder. That folder
            // must hold exactly one file, the file the player plays, byte for byte the server's
            // clip.
            File[] files = new File(SDCardUtils.getRootString()).listFiles();
            assertEquals(1, files.length);
            ShadowMediaPlayer playing = players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).findFirst().get();
            assertEquals(DataSource.toDataSource(files[0].getPath()), playing.getDataSource());
            assertArrayEquals(fetch(TableUrl.RECORD_HOST + newest.getString("record_url")), Files.readAllBytes(files[0].toPath()));
            assertEquals(View.GONE, row(list, 0).findViewById(R.id.record_item_record).getVisibility());   // played

            // Enters delete mode, ticks only row 1 and deletes it.
            click(recod, R.id.record_delete);
            shadowOf(Looper.getMainLooper()).idle();
            shownRow(list, 1).findViewById(R.id.recor_item_delete).performClick();
            click(recod, R.id.recode_delte);
            waitForToast(recod.getString(R.string.deltet_success));
            waitFor("one clip left", () -> rows(list) == 1);
        });
        JSONObject left = voiceRecords();
        assertEquals(1, left.getInt("count"));
        // The clip that remains is the newest one, so the ticked row 1 was the one removed.
        assertEquals(newest.getInt("record_id"), left.getJSONArray("voice_records").getJSONObject(0).getInt("record_id"));
    }

    // ---- rules and error paths ----

    @Test
    public void voiceRecords_selectAllAndDeselectAllDecideWhatIsDeleted() throws Exception {
        signIn();
        withRecordScreen(IMEI, recod -> {
            ListView list = (ListView) recod.findViewById(R.id.recode_lv);
            waitFor("the clips", () -> rows(list) == 2);
            click(recod, R.id.record_delete);
            shadowOf(Looper.getMainLooper()).idle();
            shownRow(list, 1).findViewById(R.id.recor_item_delete).performClick();
            click(recod, R.id.recode_choose);                   // select all, then deselect all: none is left ticked
            click(recod, R.id.recode_choose);
            shadowOf(Looper.getMainLooper()).idle();
            // After deselect-all, only row 0 is ticked, so exactly one clip goes.
            shownRow(list, 0).findViewById(R.id.recor_item_delete).performClick();
            click(recod, R.id.recode_delte);
            waitFor("one clip left", () -> rows(list) == 1);

            click(recod, R.id.record_delete);
            shadowOf(Looper.getMainLooper()).idle();
            // Select all alone, then delete, empties the list and the server.
            click(recod, R.id.recode_choose);
            click(recod, R.id.recode_delte);
            waitFor("no clip left", () -> rows(list) == 0);
        });
        assertEquals(0, voiceRecords().getInt("count"));
    }

    @Test
    public void voiceRecords_deleteTappedAgainAfterAClipPlayedInDeleteModeWasDeleted() throws Exception {
        signIn();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        withRecordScreen(IMEI, recod -> {
            ListView list = (ListView) recod.findViewById(R.id.recode_lv);
            waitFor("the clips", () -> rows(list) == 2);
            click(recod, R.id.record_delete);
            shadowOf(Looper.getMainLooper()).idle();
            list.performItemClick(shownRow(list, 0), 1, 1);     // a tap on the row, beside its box, plays it
            waitFor("played", () -> row(list, 0).findViewById(R.id.record_item_record).getVisibility() == View.GONE);
            click(recod, R.id.recode_choose);
            click(recod, R.id.recode_delte);
            // The delete after select-all reports record_none.
            waitForToast(recod.getString(R.string.record_none));
            // Tapping the delete toggle again must leave delete mode and restore its delete_record
            // label, even though a clip was played in that mode.
            click(recod, R.id.record_delete);
            assertEquals(recod.getString(R.string.delete_record), text(recod, R.id.record_delete));
        });
    }

    @Test
    public void oneDeviceAlarms_pagingStopsAtTheEnd() throws Exception {
        withMoreAlarms(21);
        signIn();
        WarmAcivity warm = alarmsOf(IMEI);
        List<String> answered = answeredUrls(warm);
        ListView list = (ListView) warm.findViewById(R.id.warm_lv);
        waitFor("page 1", () -> rows(list) == 20);
        drag(list, list.getHeight() - 20, 20);
        scrollToEnd(list);
        waitFor("page 2", () -> rows(list) == 25);
        scrollToEnd(list);                                      // asks for page 3, past the end
        // Waits for the server's answer to page 3 itself, so the checks below see the list after
        // that answer was handled.
        waitFor("the answer to page 3", () -> answered.stream().anyMatch(u -> u.endsWith(IMEI + "/alarm_logs?page=3")));
        assertEquals(25, rows(list));
        Set<String> messages = new HashSet<>();
        for (int i = 0; i < rows(list); i++) {
            messages.add(rowText(list, i, R.id.warm_list_item_message));
        }
        // 25 distinct messages show that no page was appended twice.
        assertEquals(25, messages.size());
    }

    @Test
    public void oneDeviceAlarms_emptyUnknownDeviceAndExpiredLogin() throws Exception {
        signIn();
        WarmAcivity none = alarmsOf("865000000000007");        // never reported: no alarms
        waitForToast(none.getString(R.string.command_none));
        assertEquals(0, rows((ListView) none.findViewById(R.id.warm_lv)));

        WarmAcivity other = alarmsOf("865000000000005");       // the demo user's device
        // A device of another user gives found_error rather than an empty list.
        waitForToast(other.getString(R.string.found_error));

        // With a token the server does not accept, the screen must send the user back to the login
        // screen.
        context().getSharedPreferences("token", 0).edit().putString("token", "expired").commit();
        WarmAcivity expired = alarmsOf(IMEI);
        waitForNext(expired, LoginActivity.class);
    }

    @Test
    public void allAlarms_typeTextsFilterAndSearchRules() throws Exception {
        signIn();
        MainActivity main = openMain();
        View tab = alarmTab(main);
        ListView list = (ListView) tab.findViewById(R.id.warm_lv);
        waitFor("all alarms", () -> rows(list) == 7);

        filter(tab, R.id.warm_tv1, R.id.warm_tv6, R.id.warm_tv7);   // overspeed, fence in, fence out
        waitFor("filtered alarms", () -> rows(list) == 3);
        // The three types are listed newest first, not in the order the chips were tapped.
        assertEquals("Fence entry alarm", rowText(list, 0, R.id.warm_list_item_message));
        assertEquals("Overspeed alarm", rowText(list, 1, R.id.warm_list_item_message));
        assertEquals("Fence exit alarm", rowText(list, 2, R.id.warm_list_item_message));

        filter(tab, R.id.warm_tv1, R.id.warm_tv6, R.id.warm_tv7);   // the chips kept their state: now none
        waitFor("every alarm again", () -> rows(list) == 7);

        tab.findViewById(R.id.warm_search).performClick();
        // Searching with an empty field shows number_no2 instead of filtering.
        waitForToast(main.getString(R.string.number_no2));
        ((EditText) tab.findViewById(R.id.warm_ed)).setText("999");
        // Typing alone filters: 999 matches no device, so the list is empty without pressing
        // search.
        assertEquals(0, rows(list));
    }

    @Test
    public void allAlarms_clearingTheSearchShowsEveryAlarmAgain() throws Exception {
        signIn();
        View tab = alarmTab(openMain());
        ListView list = (ListView) tab.findViewById(R.id.warm_lv);
        waitFor("all alarms", () -> rows(list) == 7);
        EditText search = (EditText) tab.findViewById(R.id.warm_ed);
        search.setText("0000003");
        assertEquals(1, rows(list));
        // Clearing the text brings all seven rows back at once, with no wait.
        search.setText("");
        assertEquals(7, rows(list));
    }

    @Test
    public void recordingFailsOnAnOfflineDeviceAndOnOneThatNeverReported() throws Exception {
        signIn();
        withRecordScreen("865000000000003", recod -> {           // offline: the recording fails (flag 2)
            TextView button = (TextView) recod.findViewById(R.id.record_text);
            // This device has no clips, so the screen opens with record_none.
            waitForToast(recod.getString(R.string.record_none));
            button.performClick();
            waitForToast(recod.getString(R.string.send_order_success));
            // The command is accepted first; the failure then arrives as an alert dialog with the
            // record_faild2 message.
            waitFor("the failure notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && recod.getString(R.string.record_faild2).equals(
                            String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            // The button is back to order_record, so a new recording can be ordered.
            assertEquals(recod.getString(R.string.order_record), button.getText().toString());
        });
        withRecordScreen("865000000000007", recod -> {           // never reported: the command is refused
            waitForToast(recod.getString(R.string.record_none));
            recod.findViewById(R.id.record_text).performClick();
            // For a device that never reported, the command is refused and the screen shows
            // s10006.
            waitForToast(recod.getString(R.string.s10006));
        });
    }
}
