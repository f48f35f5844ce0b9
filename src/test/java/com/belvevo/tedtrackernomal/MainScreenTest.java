/*
 * Robolectric tests that drive the main screen, the personal tab, the profile, logout, settings
 * and notification settings against the server that ServerTestBase holds. A test signs in or
 * writes a token, starts an activity, clicks views or presses dialog buttons, then checks views,
 * the shared preferences the app writes (token, mapType, infoSetting, personalName) and, through
 * API calls, what the server stored. Work that finishes later, such as uploads, profile loads and
 * push registration, is awaited by polling. The helpers at the end idle the main looper before
 * reading state, so dialog listeners and fragment transactions have run, and Gallery answers the
 * media query behind the avatar pick.
 */
package com.belvevo.tedtrackernomal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.belvevo.tedtrackernomal.acivity.LoginActivity;
import com.belvevo.tedtrackernomal.acivity.MainActivity;
import com.belvevo.tedtrackernomal.acivity.PersonalActivity;
import com.belvevo.tedtrackernomal.acivity.SettingActivity;
import com.belvevo.tedtrackernomal.acivity.SettingNewsActivity;
import com.belvevo.tedtrackernomal.fragment.HomeFragment;
import com.belvevo.tedtrackernomal.fragment.HomeFragmentG;
import com.belvevo.tedtrackernomal.fragment.ListFragment;
import com.belvevo.tedtrackernomal.fragment.PersonalFragment;
import com.belvevo.tedtrackernomal.fragment.WarnFragment;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/** Jobs 8 to 12: the main screen, the personal tab and profile, logout, settings, notification settings. */
public class MainScreenTest extends ServerTestBase {

    // ---- job 8 ----

    @Test
    public void mainScreenSwitchesTabsShowsTheIntroAndRegistersForPush() throws Exception {
        // After signIn the login screen starts with no intent, and the test waits for it to open
        // MainActivity; the home tab must be the one shown first.
        signIn();
        MainActivity main = waitForNext(start(LoginActivity.class, null), MainActivity.class);
        assertTrue(visibleTab(main) instanceof HomeFragment);

        // first use: two intro pages, then never again
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_intro1).getVisibility());
        // The intro pages must come in order: Next hides the first and shows the second, Finish
        // hides the second.
        click(main, R.id.main_intro1_next);
        assertEquals(View.GONE, main.findViewById(R.id.main_intro1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_intro2).getVisibility());
        click(main, R.id.main_intro2_finish);
        assertEquals(View.GONE, main.findViewById(R.id.main_intro2).getVisibility());

        // By index the rg children are home 0, list 1, alarm 2 and personal 3, as expected pairs
        // them. Order 1, 2, 3, 0 visits each tab once and ends on home again, so expected[i] is
        // the tab that child order[i] must show.
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg);
        Class<?>[] expected = {ListFragment.class, WarnFragment.class, PersonalFragment.class, HomeFragment.class};
        int[] order = {1, 2, 3, 0};
        for (int i = 0; i < order.length; i++) {
            tabs.getChildAt(order[i]).performClick();
            assertEquals(expected[i], visibleTab(main).getClass());
        }

        // the push registration id reached the server under the signed-in user
        String id = JPushInterface.getRegistrationID(main);
        // Push registration reaches the server in the background, so the user record is polled
        // until push_info exists; its token must equal the local JPush registration id and its
        // platform must be android.
        waitFor("push_info", () -> server.user(USER).has("push_info"));
        JsonObject push = server.user(USER).getAsJsonObject("push_info");
        assertEquals(id, push.get("token").getAsString());
        assertEquals("android", push.get("platform").getAsString());

        forgetTheHomeTab();
        // A fresh MainActivity must keep both intro pages hidden, so finishing the intro once is
        // remembered beyond the first activity.
        MainActivity again = start(MainActivity.class, new Intent(context(), MainActivity.class));
        assertEquals(View.GONE, again.findViewById(R.id.main_intro1).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.main_intro2).getVisibility());
    }

    // ---- job 9 ----

    @Test
    public void personalTabShowsTheUserAndAvatarAndOpensTheProfile() throws Exception {
        signIn();
        // The itemIndex extra 3 selects the personal tab, index 3 in the tab order above.
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("itemIndex", 3));
        assertTrue(visibleTab(main) instanceof PersonalFragment);
        assertEquals("13800000001", text(main, R.id.personal_number));
        // The avatar loads in the background: the test waits for personal_header1 to show, then
        // requires the placeholder personal_header hidden and a drawable set.
        waitFor("avatar", () -> main.findViewById(R.id.personal_header1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.personal_header).getVisibility());
        assertNotNull(((ImageView) main.findViewById(R.id.personal_header1)).getDrawable());

        // Tapping the avatar opens PersonalActivity, whose fields fill only after its own profile
        // request, hence the wait on user_tel before the gender check.
        click(main, R.id.personal_header1);
        PersonalActivity profile = next(main, PersonalActivity.class);
        waitFor("profile", () -> text(profile, R.id.user_tel).equals("13800000001"));
        assertEquals(profile.getString(R.string.male), text(profile, R.id.user_gender2));
    }

    @Test
    public void profileShowsTheNumberAfterAThreeDigitDialingCode() throws Exception {
        // A new account is registered in two steps: the phone with its +852_ prefix and a verify
        // code yield a step token, then the md5 of the password sent to that step yields the
        // session token.
        String step = call("POST", "api/v1/register", null,
                new JSONObject().put("phone", "+852_61234567").put("verify_code", "2468")).getString("token");
        String token = call("POST", "api/v1/register/" + step, null,
                new JSONObject().put("password", md5(PASSWORD))).getString("token");
        // commit writes the token synchronously, so PersonalActivity finds it on start; the
        // profile must then show 61234567, the number without the three-digit code and underscore.
        context().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        PersonalActivity profile = start(PersonalActivity.class, null);
        waitFor("profile", () -> text(profile, R.id.user_tel).length() > 0);
        assertEquals("61234567", text(profile, R.id.user_tel));
    }

    @Test
    public void profileEditsNameAndGenderOnTheServer() throws Exception {
        signIn();
        PersonalActivity profile = start(PersonalActivity.class, null);

        // The name typed into the dialog must show in user_name1 after the success toast and must
        // also be the username the server returns.
        click(profile, R.id.user_name);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.user_name_ed)).setText("Li Na");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        waitForToast(profile.getString(R.string.send_order_success));
        assertEquals("Li Na", text(profile, R.id.user_name1));
        assertEquals("Li Na", callAsUser("GET", "api/v1/user/profile", null).getString("username"));

        click(profile, R.id.user_gender);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // List item 1 is female: after OK the label turns to the femal string and the server
        // stores female.
        shadowOf(dialog.getListView()).performItemClick(1);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor("gender", () -> text(profile, R.id.user_gender2).equals(profile.getString(R.string.femal)));
        assertEquals("female", callAsUser("GET", "api/v1/user/profile", null).getString("gender"));

        // reopened, the list shows male checked again, and OK without a tap stores that
        click(profile, R.id.user_gender);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor("gender", () -> text(profile, R.id.user_gender2).equals(profile.getString(R.string.male)));
        assertEquals("male", callAsUser("GET", "api/v1/user/profile", null).getString("gender"));
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        signIn();
        PersonalActivity profile = start(PersonalActivity.class, null);
        // The avatar tap must start an ACTION_PICK for result; the test keeps that intent to
        // answer it below.
        click(profile, R.id.user_header);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the gallery answers with a media uri whose DATA column names the picked file
        File picture = new File(context().getFilesDir(), "picked.png");
        // An 8x8 bitmap filled with one colour is saved as PNG; the server must end with exactly
        // these bytes, so the picked file is expected to be uploaded unchanged.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff8800);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42");
        // The Gallery provider is registered under MediaStore.AUTHORITY and given the file path,
        // so any query the app makes for the returned uri yields a row naming picture.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY).get().path = picture.getPath();
        // receiveResult delivers RESULT_OK with the uri to the profile's result handling.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        byte[] sent = Files.readAllBytes(picture.toPath());
        // The upload runs in the background, so the server's avatar is fetched on each pass until
        // it matches the file byte for byte.
        waitFor("avatar upload", () -> Arrays.equals(sent, avatarOnServer()));
    }

    // ---- job 10 ----

    @Test
    public void logoutClearsTheTokenAndReturnsToLogin() throws Exception {
        // Logout must open LoginActivity with isPersonal true, finish the profile, remove the
        // stored token and end the session on the server: the old token, sent with an empty
        // password, then gets error 401.
        String token = signIn();
        PersonalActivity profile = start(PersonalActivity.class, null);
        click(profile, R.id.user_out);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        LoginActivity login = waitForNext(profile, LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("isPersonal", false));
        assertTrue(profile.isFinishing());
        assertNull(context().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null));
        assertEquals(401, call("GET", "api/v1/devices", token + ":", null).getInt("error"));
    }

    // ---- job 11 ----

    @Test
    public void settingsClearTheCacheAndChooseTheGoogleMap() throws Exception {
        signIn();
        // A file of 3 * 1024 = 3072 bytes sits in the cache dir, so the confirm dialog must report
        // 3.00KB; after OK the whole cache dir must be empty, not only the file gone.
        File cached = new File(context().getCacheDir(), "tiles/a.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3 * 1024]);
        SettingActivity settings = start(SettingActivity.class, null);

        click(settings, R.id.setting_clean);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("3.00KB"));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(cached.exists());
        assertEquals(0, context().getCacheDir().listFiles().length);

        // Item 1 of the map list is Google: OK must commit mapType 1 (the -1 default proves it was
        // written), open MainActivity on the personal tab and finish settings, after which the
        // home tab is HomeFragmentG.
        click(settings, R.id.setting_map);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog.getListView()).performItemClick(1);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, context().getSharedPreferences("mapType", Context.MODE_PRIVATE).getInt("mapType", -1));
        MainActivity main = next(settings, MainActivity.class);
        assertTrue(settings.isFinishing());
        assertTrue(visibleTab(main) instanceof PersonalFragment);
        ((RadioGroup) main.findViewById(R.id.rg)).getChildAt(0).performClick();
        assertTrue(visibleTab(main) instanceof HomeFragmentG);
    }

    @Test
    public void profileChoosesTheBaiduMap() throws Exception {
        signIn();
        // mapType 1 is committed before the profile starts, so the label reads google_map; after
        // cancel and OK, 0 must be stored, the label reads mini_map and the home tab is
        // HomeFragment.
        context().getSharedPreferences("mapType", Context.MODE_PRIVATE).edit().putInt("mapType", 1).commit();
        PersonalActivity profile = start(PersonalActivity.class, null);
        assertEquals(profile.getString(R.string.google_map), text(profile, R.id.user_map_type2));

        // a tap on Google then Cancel is forgotten: reopened, the checked mini map is what OK stores
        click(profile, R.id.user_map_type);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog.getListView()).performItemClick(1);
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        click(profile, R.id.user_map_type);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, context().getSharedPreferences("mapType", Context.MODE_PRIVATE).getInt("mapType", -1));
        assertEquals(profile.getString(R.string.mini_map), text(profile, R.id.user_map_type2));
        MainActivity main = next(profile, MainActivity.class);
        assertTrue(visibleTab(main) instanceof PersonalFragment);
        ((RadioGroup) main.findViewById(R.id.rg)).getChildAt(0).performClick();
        assertTrue(visibleTab(main) instanceof HomeFragment);
    }

    @Test
    public void settingsForgetACancelledMapChoice() throws Exception {
        // Without a sign-in, a cancelled choice of item 1 is dropped and a plain OK on reopening
        // must store 0, the item checked by default.
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.setting_map);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog.getListView()).performItemClick(1);
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        click(settings, R.id.setting_map);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, context().getSharedPreferences("mapType", Context.MODE_PRIVATE).getInt("mapType", -1));
    }

    // ---- job 12 ----

    @Test
    public void notificationTogglesAreKept() throws Exception {
        // Both toggles start on; setting_get is turned off once and mTogBtn twice, so it ends
        // where it began. Each preference default read is the opposite of the value expected, so a
        // key never written fails the check.
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings, R.id.setting_news);
        SettingNewsActivity news = next(settings, SettingNewsActivity.class);
        assertEquals(R.mipmap.btn_on_sm, drawableRes(news.findViewById(R.id.setting_get)));

        click(news, R.id.setting_get);
        assertEquals(R.mipmap.btn_off_sm, drawableRes(news.findViewById(R.id.setting_get)));
        click(news, R.id.mTogBtn);
        click(news, R.id.mTogBtn);
        Context c = context();
        assertFalse(c.getSharedPreferences("infoSetting", Context.MODE_PRIVATE).getBoolean("isGet", true));
        assertTrue(c.getSharedPreferences("infoSetting", Context.MODE_PRIVATE).getBoolean("isBeen", false));

        // A new activity must read the stored state back: setting_get off, mTogBtn on.
        SettingNewsActivity reopened = start(SettingNewsActivity.class, null);
        assertEquals(R.mipmap.btn_off_sm, drawableRes(reopened.findViewById(R.id.setting_get)));
        assertEquals(R.mipmap.btn_on_sm, drawableRes(reopened.findViewById(R.id.mTogBtn)));
    }

    // ---- rules and error paths ----

    @Test
    public void revokedTokenOnTheAlarmTabReturnsToLogin() throws Exception {
        // The home tab must first show five device markers while the token is valid; only then is
        // the session ended on the server, so the 401 comes from the alarm tab's request.
        signIn();
        MainActivity main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        // the home tab loads the devices while the token is still good
        waitFor("the home tab's devices", () -> deviceMarkers(main) == 5);
        // The empty-bodied loop pops every activity already started, so only starts after the tab
        // switch remain queued.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission screens
        }
        // the token is revoked meanwhile: the alarm tab's own request meets the 401
        callAsUser("POST", "api/v1/logout", null);
        ((RadioGroup) main.findViewById(R.id.rg)).getChildAt(2).performClick();
        waitForNext(main, LoginActivity.class);
    }

    @Test
    public void profileRefusesAnEmptyNameAndLogoutFailsWithAStaleToken() throws Exception {
        signIn();
        PersonalActivity profile = start(PersonalActivity.class, null);
        // OK with the name field untouched must toast name_null and change nothing: the label
        // keeps its text, no personalName preference is written and the server still holds the
        // name it had.
        String shown = text(profile, R.id.user_name1);
        click(profile, R.id.user_name);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(profile.getString(R.string.name_null), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, text(profile, R.id.user_name1));
        assertFalse(context().getSharedPreferences("personalName", Context.MODE_PRIVATE).contains("personalName"));
        assertEquals("Zhang Wei", callAsUser("GET", "api/v1/user/profile", null).getString("username"));

        // the server no longer knows the token: logout fails and keeps it
        String token = context().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null);
        call("POST", "api/v1/logout", token + ":", null);
        click(profile, R.id.user_out);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        waitForToast(profile.getString(R.string.send_order_faild));
        assertEquals(token, context().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null));
        assertFalse(profile.isFinishing());
    }

    @Test
    public void pushMessageIntentSwitchesTheTabAndBackLeavesTheProfileForMe() throws Exception {
        signIn();
        // launch keeps the ActivityController, needed to deliver a new intent to the running
        // MainActivity; Infomation 2 must switch it to the alarm tab.
        ActivityController<MainActivity> controller =
                launch(MainActivity.class, new Intent(context(), MainActivity.class));
        MainActivity main = controller.get();
        controller.newIntent(new Intent(context(), MainActivity.class).putExtra("Infomation", 2));
        waitFor("warn tab", () -> visibleTab(main) instanceof WarnFragment);

        PersonalActivity profile = start(PersonalActivity.class, null);
        // Back from the profile must start MainActivity with itemIndex 3, the personal tab, and
        // finish the profile.
        click(profile, R.id.user_back);
        assertEquals(3, next(profile, MainActivity.class).getIntent().getIntExtra("itemIndex", 0));
        assertTrue(profile.isFinishing());
    }

    // ---- helpers ----

    /** The media store as the gallery leaves it: one picked image whose DATA column names a file. */
    public static class Gallery extends ContentProvider {
        /**
         * Path returned by every query; null until a test sets it.
         */
        String path;

        /**
         * The cursor's columns are the caller's projection and its one row holds path;
         * MatrixCursor rejects a row whose length differs from the column count, so only a
         * one-column projection works.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Presses a dialog button; the dialog hands the press to its listener through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper so pending fragment transactions have run, then returns the one added,
     * non-hidden fragment; null entries are skipped, and two visible tabs or none fail the test.
     */
    private static Fragment visibleTab(FragmentActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        assertNotNull(shown);
        return shown;
    }

    /**
     * Counts Baidu map markers whose title starts with 865, the prefix of the device codes these
     * tests use.
     */
    private static int deviceMarkers(MainActivity main) {
        int found = 0;
        for (Marker marker : ((MapView) main.findViewById(R.id.home_map)).getMap().getMarkers()) {
            if (marker.getTitle() != null && marker.getTitle().startsWith("865")) {
                found++;
            }
        }
        return found;
    }

    /**
     * Resource id the view's background drawable was created from, read through its Robolectric
     * shadow.
     */
    private static int drawableRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Downloads the avatar with Basic auth made of the stored token and an empty password and
     * returns the body bytes; checked exceptions become AssertionError so the method fits inside a
     * waitFor lambda.
     */
    private byte[] avatarOnServer() {
        try {
            String token = context().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null);
            HttpURLConnection c = (HttpURLConnection) new URL(TedTrackURL.SERVER_ADRESS + "api/v1/user/avatar/").openConnection();
            c.setRequestProperty("Authorization", "Basic " + android.util.Base64.encodeToString(
                    (token + ":").getBytes(), android.util.Base64.NO_WRAP));
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toByteArray();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
