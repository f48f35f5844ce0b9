/*
 * Gives each Robolectric test a fresh local TrackerServer and points the app's static URL fields
 * at it, after clearing static app state left by earlier tests in the same sandbox. Every screen
 * started through launch is recorded so that stopServer can destroy it before the server stops.
 * Tests sign in over HTTP, and the token is stored in the shared preferences file and key that the
 * app reads. They then drive the main looper in a polling loop until a condition, toast or next
 * activity appears. call and callAsUser reach the server directly with Basic authorization.
 */
package com.belvevo.tedtrackernomal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.fragment.HomeFragment;
import com.belvevo.tedtrackernomal.url.TableUrl;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.trackerserver.TrackerServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Starts the tracker server stand-in on a free port for each test and points the app's settings at
 * it; helpers to sign in, start screens and wait for their answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * The test account: signIn sends it with the MD5 hex of PASSWORD, and IMEI names the device
     * the upgrade tests work on.
     */
    public static final String USER = "+86_13800000001";
    public static final String PASSWORD = "123456";
    public static final String IMEI = "865000000000001";

    /**
     * A subclass may replace this mid-test; stopServer stops whichever instance is held here at
     * the end.
     */
    protected TrackerServer server;
    /**
     * Every controller returned by launch, in start order, kept for teardown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Static state lives on between tests in one sandbox; start each as a fresh process does.
        forgetTheHomeTab();
        MyApplication2.mSelfLocation = null;
        MyApplication2.mMashions = null;
        // Port 0 is passed, and the address read back on the next line carries the port that was
        // actually used.
        server = TrackerServer.start(0, null);
        TedTrackURL.SERVER_ADRESS = server.getServerAddress();
        // Both the record host and the geocode host point at the same server's record host.
        TableUrl.RECORD_HOST = server.getRecordHost();
        TableUrl.GEOCODE_HOST = server.getRecordHost();
    }

    @After
    public void stopServer() {
        // Screens whose timers outlive the test would poll the next test's server.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        server.stop();
    }

    /** HomeFragment keeps its one instance in a static field, made for one main screen a process. */
    protected void forgetTheHomeTab() throws Exception {
        // The field is reached by reflection by its name, so renaming it makes getDeclaredField
        // throw and every test fail in setup; set(null, null) clears a static field.
        Field home = HomeFragment.class.getDeclaredField("instance");
        home.setAccessible(true);
        home.set(null, null);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; fails after twenty seconds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // A wall-clock deadline is used because answers arrive from server and network threads,
        // not only from looper tasks.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs every task queued on the main thread, including callbacks posted back from
            // network threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a pass that succeeds at the last
            // moment still counts; fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Gives the server threads a turn between passes instead of spinning.
            Thread.yield();
        }
    }

    protected void waitForToast(String text) {
        // Only the most recent toast is compared, so a matching toast that a later one replaced
        // never satisfies the wait.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity the given one started last, created and resumed. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so the following call sees the
        // activity started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent also fails here, with a message ending in "got null".
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return start(type, intent);
    }

    protected <T extends Activity> T waitForNext(Activity from, Class<T> type) {
        // peek leaves the intent in the queue so that next can still consume and check it.
        waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return launch(type, intent).get();
    }

    /** Creates and resumes the screen; it is destroyed after the test. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible before returning.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller;
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            fail("no view " + id);
        }
        view.performClick();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs the test user in on the server and stores the token as the login screen does. */
    protected String signIn() throws Exception {
        // The Basic credentials are "user:md5hex"; a reply without a "token" field makes getString
        // throw JSONException.
        String token = call("POST", "api/v1/login", USER + ":" + md5(PASSWORD), null).getString("token");
        // The values go into the same preference files and keys the app reads; commit writes
        // synchronously, so a screen started right afterwards sees them.
        context().getSharedPreferences("token", Context.MODE_PRIVATE).edit()
                .putString("token", token).putString("user", "13800000001").commit();
        context().getSharedPreferences("firstIn", Context.MODE_PRIVATE).edit()
                .putBoolean("firstIn", false).commit();
        return token;
    }

    /** Calls the server stand-in directly, as a second client would. */
    protected JSONObject call(String method, String path, String basicCredentials, JSONObject body) throws Exception {
        // The path is appended with no separator, so the paths used here carry no leading slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(TedTrackURL.SERVER_ADRESS + path).openConnection();
        connection.setRequestMethod(method);
        if (basicCredentials != null) {
            // NO_WRAP keeps the encoded value on one line, since the default flags end it with a
            // newline that a header value cannot hold.
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString(basicCredentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        if (body != null) {
            // Output has to be enabled before getOutputStream is called, and only requests with a
            // body do so.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws IOException when the status is an HTTP error, so error replies
        // surface as exceptions; the "\\A" delimiter reads the whole body as one token, and an
        // empty body makes next() throw.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    protected JSONObject callAsUser(String method, String path, JSONObject body) throws Exception {
        // If signIn never ran, token is null and the credentials become "null:".
        String token = context().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null);
        // The token goes in as the user name with an empty password.
        return call(method, path, token + ":", body);
    }

    protected static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x pads each byte to two digits, and a negative byte such as -1 prints as "ff", so
            // the digest always yields 32 hex characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
