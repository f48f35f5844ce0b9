/*
 * Drives the settings-area screens under Robolectric against the local server. These are the
 * language dialog, the FAQ pages, the feedback, provider and command entries of the personal tab,
 * push details, and firmware upgrade progress with its failure paths. Tests that need the server
 * call signIn first. The upgrade tests count "upgrade" entries in the server's command log to see
 * how often the app sent the command. One test restarts the server from an edited copy of its
 * bundled data file so that devices are in the states its checks need.
 */
package com.belvevo.tedtrackernomal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.acivity.ChangeLanaugeActivity;
import com.belvevo.tedtrackernomal.acivity.CommandActivity;
import com.belvevo.tedtrackernomal.acivity.FAQActivity;
import com.belvevo.tedtrackernomal.acivity.FeedBackActivity;
import com.belvevo.tedtrackernomal.acivity.LoadingActivity;
import com.belvevo.tedtrackernomal.acivity.MainActivity;
import com.belvevo.tedtrackernomal.acivity.MyProvider;
import com.belvevo.tedtrackernomal.acivity.PushDetails;
import com.belvevo.tedtrackernomal.fragment.LeftFragment;
import com.belvevo.tedtrackernomal.url.TableUrl;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.trackerserver.TrackerServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/** Jobs 13 to 17: language, FAQ, feedback / provider / command entry, push details, firmware upgrade progress. */
public class SettingsScreensTest extends ServerTestBase {

    // ---- job 13 ----

    @Test
    public void languageChoiceIsSavedAndApplied() {
        // The dialog appears while the activity is set up, so it is already the latest dialog when
        // start returns.
        ChangeLanaugeActivity language = start(ChangeLanaugeActivity.class,
                new Intent(context(), ChangeLanaugeActivity.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // 中文 is shown checked, and OK without a tap keeps to it
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The default of -1 tells a missing key apart from a saved choice of 0.
        assertEquals(0, context().getSharedPreferences("languageType", Context.MODE_PRIVATE).getInt("languageType", -1));
        assertEquals(Locale.CHINESE, language.getResources().getConfiguration().locale);
        assertTrue(language.isFinishing());
    }

    // ---- job 14 ----

    @Test
    public void faqShowsEachPageFromTheAssets() throws Exception {
        FAQActivity faq = start(FAQActivity.class, null);
        WebView page = (WebView) faq.findViewById(R.id.faq_details);
        // Parallel arrays: tapping items[i] must load assets[i] from the app's asset folder.
        int[] items = {R.id.faq_item1, R.id.faq_item2, R.id.faq_item3, R.id.faq_item4};
        String[] assets = {"GT200.html", "gt809设备书名书.html", "APP操作说明.html", "gt801设备书名书.html"};
        // Each round opens one page, checks that the whole list is hidden while it shows, then
        // goes back and checks the screen stays open.
        for (int i = 0; i < items.length; i++) {
            assertEquals(View.VISIBLE, faq.findViewById(items[i]).getVisibility());
            click(faq, items[i]);
            assertEquals(View.VISIBLE, page.getVisibility());
            for (int item : items) {
                assertEquals(View.GONE, faq.findViewById(item).getVisibility());
            }
            assertEquals("file:///android_asset/" + assets[i], shadowOf(page).getLastLoadedUrl());
            // With a page shown, back closes the page instead of the activity.
            faq.onBackPressed();
            assertEquals(View.GONE, page.getVisibility());
            assertFalse(faq.isFinishing());
        }
        click(faq, R.id.faq_back);
        assertTrue(faq.isFinishing());
    }

    // ---- job 15 ----

    @Test
    public void personalTabOpensFeedbackProviderAndCommandList() throws Exception {
        signIn();
        // itemIndex 3 opens main on the tab that holds the personal_* views clicked below.
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("itemIndex", 3));
        // Consumed here so that next() sees the feedback screen's intent rather than the
        // permission screen's.
        shadowOf(main).getNextStartedActivity();        // the storage permission screen

        click(main, R.id.personal_feedback);
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        TextView option = (TextView) feedback.findViewById(R.id.feedback_tv3);
        // The first tap selects the option (orange background, white text) and the second tap
        // turns it back to the plain background.
        click(feedback, R.id.feedback_tv3);
        assertEquals(R.drawable.ic_yuanjiao_orange, shadowOf(option.getBackground()).getCreatedFromResId());
        assertEquals(feedback.getResources().getColor(R.color.white), option.getCurrentTextColor());
        click(feedback, R.id.feedback_tv3);
        assertEquals(R.drawable.ic_yijian_while, shadowOf(option.getBackground()).getCreatedFromResId());
        click(feedback, R.id.feedback_submit);
        // Submitting shows the success toast and closes the screen.
        assertEquals(feedback.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // A second feedback screen checks the back button when a text box holds focus.
        FeedBackActivity again = start(FeedBackActivity.class, null);
        // on a device the text box has the focus when the screen opens; Robolectric reports none unless told
        for (View v : again.getWindow().getDecorView().getFocusables(View.FOCUS_FORWARD)) {
            if (v instanceof EditText) shadowOf(again).setCurrentFocus(v);
        }
        // The back click runs with the EditText focused, as it would on a device.
        click(again, R.id.feedback_back);
        assertTrue(again.isFinishing());

        // The same main screen stays open, and each entry is checked through the activity it
        // starts.
        click(main, R.id.personal_provicer);
        MyProvider provider = next(main, MyProvider.class);
        click(provider, R.id.provider_back);
        assertTrue(provider.isFinishing());

        click(main, R.id.personal_commad);
        CommandActivity commands = next(main, CommandActivity.class);
        // Idling lets the pending fragment transaction commit before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) commands.findViewById(R.id.tab1)).isChecked());
        Fragment shown = commands.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertTrue(shown instanceof LeftFragment);
    }

    // ---- job 16 ----

    @Test
    public void pushDetailsShowTitleAndAlertAndGoBack() {
        // The extras use the keys under which the JPush SDK delivers a notification's title and
        // alert.
        Intent intent = new Intent(context(), PushDetails.class)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "Fence alarm")
                .putExtra("cn.jpush.android.ALERT", "GT_801 left the fence Home");
        PushDetails details = start(PushDetails.class, intent);
        // Child 0 of the title bar is the back control and child 1 holds the title text.
        ViewGroup title = (ViewGroup) details.findViewById(R.id.push_details_title);
        assertEquals("Fence alarm", ((TextView) title.getChildAt(1)).getText().toString());
        assertEquals("GT_801 left the fence Home", text(details, R.id.push_details_context));
        title.getChildAt(0).performClick();
        assertTrue(details.isFinishing());
    }

    // ---- job 17 ----

    @Test
    public void firmwareUpgradeRunsUntilTheDeviceReportsDone() throws Exception {
        signIn();
        LoadingActivity loading = start(LoadingActivity.class,
                new Intent(context(), LoadingActivity.class).putExtra("imei", IMEI));
        // Commands logged before this screen opened are subtracted so that only its own sends are
        // counted.
        int before = upgradeCommands(IMEI);
        // the device is polled every three seconds; while it upgrades the command is sent again
        waitFor("upgrade sent", () -> upgradeCommands(IMEI) > before + 2);
        loading.onBackPressed();                        // no leaving while it runs
        assertFalse(loading.isFinishing());
        // The screen finishes by itself once the server reports the upgrade as done.
        waitFor("upgrade done", loading::isFinishing);
        assertEquals(loading.getString(R.string.update_done), ShadowToast.getTextOfLatestToast());
        // The device record, read back with the user's token, shows the version the server set.
        assertEquals(52, callAsUser("GET", "api/v1/devices/" + IMEI, null).getInt("version"));
    }

    // ---- rules and error paths ----

    @Test
    public void upgradeEndsOnFailureOldFirmwareOrAForeignDevice() throws Exception {
        // a data file with an offline device that can take an upgrade and one with very old firmware
        JSONObject data;
        // Starts from the server's bundled data so that only the two version fields differ.
        try (InputStream in = TrackerServer.class.getResourceAsStream("/tracker-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray devices = data.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject d = devices.getJSONObject(i);
            if (d.getString("device_code").equals("865000000000003")) d.put("version", 45);
            if (d.getString("device_code").equals("865000000000002")) d.put("version", 30);
        }
        // The edited copy is written inside the app's files directory in the sandbox and passed to
        // the new server as a path.
        File file = new File(context().getFilesDir(), "tracker-data.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The first server is stopped before its replacement starts; the new address is then
        // written into the URL fields, and stopServer later stops the replacement because the
        // field is reassigned.
        server.stop();
        server = TrackerServer.start(0, file.getPath());
        TedTrackURL.SERVER_ADRESS = server.getServerAddress();
        TableUrl.RECORD_HOST = server.getRecordHost();
        // Signs in again because the new server holds its own token state.
        signIn();

        LoadingActivity offline = upgrade("865000000000003");
        waitFor("failed", offline::isFinishing);
        assertEquals(offline.getString(R.string.update_faild), ShadowToast.getTextOfLatestToast());

        LoadingActivity old = upgrade("865000000000002");
        waitFor("old version", old::isFinishing);
        assertEquals(old.getString(R.string.less_version), ShadowToast.getTextOfLatestToast());
        // No upgrade command was logged, so the version check rejects the device before anything
        // is sent.
        assertEquals(0, upgradeCommands("865000000000002"));

        // The third code ends with the s10001 error toast.
        LoadingActivity foreign = upgrade("865000000000006");
        waitFor("not found", foreign::isFinishing);
        assertEquals(foreign.getString(R.string.s10001), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheLanguageChoiceKeepsEverything() {
        ChangeLanaugeActivity language = start(ChangeLanaugeActivity.class,
                new Intent(context(), ChangeLanaugeActivity.class));
        // Kept so the locale can be compared after cancelling.
        Locale before = language.getResources().getConfiguration().locale;
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Cancelling saves nothing, so the preference key is never created.
        assertFalse(context().getSharedPreferences("languageType", Context.MODE_PRIVATE).contains("languageType"));
        assertEquals(before, language.getResources().getConfiguration().locale);
        // Unlike OK, cancelling leaves the screen open.
        assertFalse(language.isFinishing());
    }

    // ---- helpers ----

    private LoadingActivity upgrade(String imei) {
        // Each call starts and records a new LoadingActivity, which stays alive until teardown.
        return start(LoadingActivity.class, new Intent(context(), LoadingActivity.class).putExtra("imei", imei));
    }

    /** How many "upgrade" commands the server logged for the device. */
    private int upgradeCommands(String imei) {
        try {
            // Only the first page of the log is read, so the count covers only entries on that
            // page.
            JSONArray logs = callAsUser("GET", "api/v1/command_logs?page=1", null).getJSONArray("command_logs");
            int n = 0;
            for (int i = 0; i < logs.length(); i++) {
                JSONObject l = logs.getJSONObject(i);
                if (l.getString("device_code").equals(imei) && l.getString("command_type").equals("upgrade")) n++;
            }
            return n;
        } catch (Exception e) {
            // Wrapped as an unchecked error so it can be called from the BooleanSupplier lambdas
            // passed to waitFor, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the work posted by the click, such as the listener and dismissal, before the caller
        // checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
