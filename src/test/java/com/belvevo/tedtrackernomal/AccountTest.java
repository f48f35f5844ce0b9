/*
 * Drives the login, demo login, country picker, registration, password reset and SMS login screens
 * under Robolectric, then checks each result on the server side. The stored token must fetch the
 * expected profile, and a new or reset password must log in through the raw API. Each test begins
 * with the firstIn flag set to false. Small helpers type into fields, read field errors and run
 * the CountryActivity round trip. The second half feeds empty, malformed or refused input and
 * asserts the message shown, that the screen stays open and that no token or next screen appears.
 */
package com.belvevo.tedtrackernomal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belvevo.tedtrackernomal.acivity.CountryActivity;
import com.belvevo.tedtrackernomal.acivity.FarstActivity;
import com.belvevo.tedtrackernomal.acivity.LoginActivity;
import com.belvevo.tedtrackernomal.acivity.MainActivity;
import com.belvevo.tedtrackernomal.acivity.ResginActivity;
import com.belvevo.tedtrackernomal.url.TedTrackURL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Jobs 2-7: password and demo login, country code, register, forgotten password, SMS login. */
public class AccountTest extends ServerTestBase {

    @Before
    public void notFirstRun() {
        // commit() writes synchronously, so the flag is stored before the test body starts any
        // activity.
        context().getSharedPreferences("firstIn", 0).edit().putBoolean("firstIn", false).commit();
    }

    private SharedPreferences tokenPrefs() {
        return context().getSharedPreferences("token", 0);
    }

    private void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /**
     * Waits for the tokenless message before returning, so the tests act on the screen only after
     * it has shown that message.
     */
    private LoginActivity login() {
        LoginActivity login = start(LoginActivity.class, null);
        waitForToast(login.getString(R.string.tokenless));
        return login;
    }

    /** The stored token is one the server accepts, for the given user. */
    private void assertSignedInAs(String user) throws Exception {
        // An error of 0 proves the stored token is accepted, and the phone field proves which
        // account it belongs to.
        JSONObject profile = callAsUser("GET", "api/v1/user/profile", null);
        assertEquals(0, profile.getInt("error"));
        assertEquals(user, profile.getString("phone"));
    }

    /** Opens CountryActivity from the caller's view, taps a row and hands the answer back as a singleTask screen gets it. */
    private void pickCountry(ActivityController<? extends Activity> caller, int viewId, int activityType, int row) {
        click(caller.get(), viewId);
        // The started intent must carry an activityType that tells CountryActivity who asked: 1
        // for login, 2 for register and 3 for SMS login, as the calls below pass.
        Intent open = shadowOf(caller.get()).getNextStartedActivity();
        assertEquals(activityType, open.getIntExtra("activityType", 0));
        CountryActivity country = launch(CountryActivity.class, open).get();
        ListView list = (ListView) country.findViewById(R.id.country_lv);
        // The view is null, and the position and id are both the row index.
        list.performItemClick(null, row, row);
        assertTrue(country.isFinishing());
        // CountryActivity answers by starting the caller again rather than returning a result, so
        // that intent is delivered to the caller through newIntent.
        Intent back = shadowOf(country).getNextStartedActivity();
        assertEquals(caller.get().getClass().getName(), back.getComponent().getClassName());
        caller.newIntent(back);
    }

    // ---- the jobs ----

    @Test
    public void passwordLoginStoresTheTokenAndOpensMain() throws Exception {
        LoginActivity login = login();
        // The number is typed with spaces; the token preference keeps it exactly as typed, while
        // the token belongs to USER.
        type(login, R.id.login_id, "138 0000 0001");
        type(login, R.id.login_psd, PASSWORD);
        click(login, R.id.login_login);
        waitForNext(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("138 0000 0001", tokenPrefs().getString("user", null));
        assertSignedInAs(USER);
    }

    @Test
    public void demoLoginSignsInTheDemoUser() throws Exception {
        LoginActivity login = login();
        click(login, R.id.login_try);
        waitForNext(login, MainActivity.class);
        // The preference keeps the bare number, while the server account is the country code and
        // number joined by an underscore.
        assertEquals("12345", tokenPrefs().getString("user", null));
        assertSignedInAs("+86_12345");
    }

    @Test
    public void countryCodeReturnsToLoginRegisterAndSmsLogin() {
        ActivityController<LoginActivity> login = launch(LoginActivity.class, null);
        pickCountry(login, R.id.login_contry_lin, 1, 4);
        assertEquals("Vietnam", text(login.get(), R.id.login_conty));
        assertEquals("+84", text(login.get(), R.id.login_code));
        // the chosen code makes the user name: +84_13800000001 is no user on the server
        type(login.get(), R.id.login_id, "13800000001");
        type(login.get(), R.id.login_psd, PASSWORD);
        click(login.get(), R.id.login_login);
        // s404 shows that the request used +84 rather than the default code.
        waitForToast(login.get().getString(R.string.s404));

        ActivityController<ResginActivity> register = launch(ResginActivity.class,
                new Intent(context(), ResginActivity.class).putExtra("new", true));
        pickCountry(register, R.id.resgin_country, 2, 1);
        // The register screen shows the code without a plus sign, in the same view that was
        // tapped.
        assertEquals("852", text(register.get(), R.id.resgin_country));

        ActivityController<FarstActivity> sms = launch(FarstActivity.class, null);
        pickCountry(sms, R.id.fast_contry, 3, 11);
        assertEquals("81", text(sms.get(), R.id.fast_contry));
    }

    @Test
    public void registerCreatesTheUserAndSignsIn() throws Exception {
        LoginActivity login = login();
        click(login, R.id.login_resgin);
        ResginActivity register = next(login, ResginActivity.class);
        type(register, R.id.resgin_number, "13900000009");
        click(register, R.id.resgin_get_code);
        type(register, R.id.resgin_code, "2468");
        click(register, R.id.resgin_next);
        // Step 2 appears only after an asynchronous round trip, so the test polls for it.
        waitFor("step 2", () -> register.findViewById(R.id.resgin_step2).getVisibility() == View.VISIBLE);
        assertEquals(register.getString(R.string.had_resgin), text(register, R.id.resgin_next));
        type(register, R.id.resgin_pwd1, "abc123");
        type(register, R.id.resgin_pwd2, "abc123");
        ((RadioButton) register.findViewById(R.id.resgin_femal)).setChecked(true);
        click(register, R.id.resgin_next);
        waitForNext(register, MainActivity.class);
        assertTrue(register.isFinishing());
        assertEquals("13900000009", tokenPrefs().getString("user", null));
        assertSignedInAs("+86_13900000009");
        // The gender stored on the server shows that the checked radio button was sent.
        assertEquals("female", callAsUser("GET", "api/v1/user/profile", null).getString("gender"));
        // Logs in through the raw API with the user name and the MD5 of the password joined by a
        // colon, which proves the new password was stored.
        assertEquals(0, call("POST", "api/v1/login", "+86_13900000009:" + md5("abc123"), null).getInt("error"));
    }

    @Test
    public void forgottenPasswordIsReplacedOnTheServer() throws Exception {
        LoginActivity login = login();
        click(login, R.id.login_forget);
        ResginActivity reset = next(login, ResginActivity.class);
        // Register and reset share ResginActivity; the title shows which mode it opened in.
        assertEquals(reset.getString(R.string.forget), text(reset, R.id.resgin_title));
        type(reset, R.id.resgin_number, "13800000001");
        click(reset, R.id.resgin_get_code);
        type(reset, R.id.resgin_code, "1357");
        click(reset, R.id.resgin_next);
        waitFor("step 2", () -> reset.findViewById(R.id.resgin_step2).getVisibility() == View.VISIBLE);
        type(reset, R.id.resgin_pwd1, "654321");
        type(reset, R.id.resgin_pwd2, "654321");
        click(reset, R.id.resgin_next);
        waitForToast(reset.getString(R.string.reset));
        assertTrue(reset.isFinishing());
        assertEquals(0, call("POST", "api/v1/login", USER + ":" + md5("654321"), null).getInt("error"));
        // The old password now gets 401, so it was replaced rather than joined by a second one.
        assertEquals(401, call("POST", "api/v1/login", USER + ":" + md5(PASSWORD), null).getInt("error"));
    }

    @Test
    public void smsLoginWithACodeOpensMain() throws Exception {
        LoginActivity login = login();
        click(login, R.id.login_fast);
        FarstActivity sms = next(login, FarstActivity.class);
        type(sms, R.id.fast_ed, "13800000001");
        click(sms, R.id.fast_ok);
        // Once the phone is sent, the same field and button serve the code step: the title
        // changes, the button changes and the field is emptied.
        assertEquals(sms.getString(R.string.validation), text(sms, R.id.fast_title));
        assertEquals(sms.getString(R.string.login), text(sms, R.id.fast_ok));
        assertEquals("", text(sms, R.id.fast_ed));
        type(sms, R.id.fast_ed, "8642");
        click(sms, R.id.fast_ok);
        waitForNext(sms, MainActivity.class);
        assertTrue(sms.isFinishing());
        assertEquals("13800000001", tokenPrefs().getString("user", null));
        assertSignedInAs(USER);
    }

    // ---- rules and error paths ----

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndNoServer() {
        LoginActivity login = login();
        // Fields are checked in order: the empty user field is reported first, then the empty
        // password once a user is typed.
        click(login, R.id.login_login);
        assertEquals(login.getString(R.string.user_null), String.valueOf(error(login, R.id.login_id)));
        type(login, R.id.login_id, "13800000001");
        click(login, R.id.login_login);
        assertEquals(login.getString(R.string.psd_null), String.valueOf(error(login, R.id.login_psd)));

        type(login, R.id.login_psd, "wrong");
        click(login, R.id.login_login);
        waitForToast(login.getString(R.string.s401));
        assertFalse(login.isFinishing());
        // A refused login must leave no token stored.
        assertEquals(null, tokenPrefs().getString("token", null));

        // Nothing answers at this address, so the request fails with a connection error, the
        // screen stays open and no activity is started.
        TedTrackURL.SERVER_ADRESS = "http://127.0.0.1:1/tracker/";
        type(login, R.id.login_psd, PASSWORD);
        click(login, R.id.login_login);
        waitForToast(login.getString(R.string.NoConnectionError));
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerRefusesBadInputAndAKnownPhone() {
        ResginActivity register = start(ResginActivity.class,
                new Intent(context(), ResginActivity.class).putExtra("new", true));
        click(register, R.id.resgin_get_code);
        assertEquals(register.getString(R.string.phone_null), String.valueOf(error(register, R.id.resgin_number)));
        // 18 digits is over the length limit; the get-code button reports it on the phone field.
        type(register, R.id.resgin_number, "123456789012345678");
        click(register, R.id.resgin_get_code);
        assertEquals(register.getString(R.string.long_phone), String.valueOf(error(register, R.id.resgin_number)));
        click(register, R.id.resgin_next);
        assertEquals(register.getString(R.string.code_null), String.valueOf(error(register, R.id.resgin_code)));

        // a phone that already has an account: the server's 403 is shown, the screen stays on step 1
        type(register, R.id.resgin_number, "13800000001");
        click(register, R.id.resgin_get_code);
        type(register, R.id.resgin_code, "2468");
        click(register, R.id.resgin_next);
        waitForToast(register.getString(R.string.s403));
        // After the server's refusal, step 1 is still on screen.
        assertEquals(View.VISIBLE, register.findViewById(R.id.resgin_step1).getVisibility());

        // a new phone reaches step 2, where the two passwords must match
        ResginActivity fresh = start(ResginActivity.class,
                new Intent(context(), ResginActivity.class).putExtra("new", true));
        type(fresh, R.id.resgin_number, "13900000010");
        click(fresh, R.id.resgin_get_code);
        type(fresh, R.id.resgin_code, "2468");
        click(fresh, R.id.resgin_next);
        waitFor("step 2", () -> fresh.findViewById(R.id.resgin_step2).getVisibility() == View.VISIBLE);
        type(fresh, R.id.resgin_pwd1, "abc123");
        type(fresh, R.id.resgin_pwd2, "abc124");
        click(fresh, R.id.resgin_next);
        waitForToast(fresh.getString(R.string.pwd_un));
        assertFalse(fresh.isFinishing());
    }

    @Test
    public void smsLoginRefusesEmptyInputAndUnknownPhone() {
        FarstActivity sms = start(FarstActivity.class, null);
        click(sms, R.id.fast_ok);
        waitForToast(sms.getString(R.string.number_null));
        // With no number entered, the button keeps its first label instead of moving to the code
        // step.
        assertEquals(sms.getString(R.string.resgin_next), text(sms, R.id.fast_ok));
        type(sms, R.id.fast_ed, "13900000012");
        click(sms, R.id.fast_ok);
        // The first click sends the number and moves to the code step; the second click, with the
        // field now empty, hits the code step's empty check.
        click(sms, R.id.fast_ok);
        waitForToast(sms.getString(R.string.code_null));
        type(sms, R.id.fast_ed, "8642");
        click(sms, R.id.fast_ok);
        // 8642 signs in a known phone in the tests above; for this unknown phone the server
        // answers 404.
        waitForToast(sms.getString(R.string.s404));
        assertFalse(sms.isFinishing());
        assertEquals(null, shadowOf(sms).getNextStartedActivity());
    }

    @Test
    public void aRefusedSmsLoginKeepsTheSession() throws Exception {
        // signIn returns the token it stored; the refused SMS login below must leave that token
        // unchanged.
        String token = signIn();
        FarstActivity sms = start(FarstActivity.class, null);
        type(sms, R.id.fast_ed, "13800000001");
        click(sms, R.id.fast_ok);
        // A two-digit code is refused with 400.
        type(sms, R.id.fast_ed, "12");
        click(sms, R.id.fast_ok);
        waitForToast(sms.getString(R.string.s400));
        assertEquals(token, tokenPrefs().getString("token", null));
    }
}
