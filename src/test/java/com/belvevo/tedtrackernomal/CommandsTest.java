/*
 * Drives the app's command screen and command-records screen under Robolectric against the server
 * that ServerTestBase runs, then reads device parameters and command logs back from that server to
 * check what each tap changed. The screen helpers open OrderActivity with device extras, find a
 * row in the left list by its name, tap it and wait until a new right-hand fragment shows the
 * expected panel. The send helper waits for a toast after a command goes out, while the refused
 * helper idles the main looper and reads the toast straight away, for checks that end before any
 * request. The record helpers read device codes out of list adapters, skipping header and footer
 * items, and fake the pull gesture and scroll-listener calls that page the lists. The static
 * MyApplication2.mMashions list and the "isadmin" preference are shared across tests, so both are
 * reset around each one.
 */
package com.belvevo.tedtrackernomal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.acivity.CommandActivity;
import com.belvevo.tedtrackernomal.acivity.LoginActivity;
import com.belvevo.tedtrackernomal.acivity.OrderActivity;
import com.belvevo.tedtrackernomal.bean.CommandBean;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.utils.MyApplication2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** Jobs 34 (command screen) and 35 (command records). */
public class CommandsTest extends ServerTestBase {

    /**
     * Device codes the server's seeded data describes; IMEI, from the base class, is opened as a
     * GT_801 throughout.
     */
    private static final String VAN = "865000000000002";      // GT_809 online
    private static final String BIKE = "865000000000003";     // GT_801 offline, firmware 52
    private static final String TRAILER = "865000000000004";  // GT_801 in silent mode, firmware 36
    private static final String UNIT = "865000000000007";     // tracker that never reported

    /**
     * Clears the static device list so an earlier test's customer-2 device cannot add server rows,
     * and starts every test as a non-admin; tests that need admin rows call admin(true) after
     * signIn.
     */
    @Before
    public void noDeviceListYet() {
        MyApplication2.mMashions = null;
        admin(false);
    }

    /**
     * The static list outlives this test instance, so it is cleared again on the way out.
     */
    @After
    public void forgetTheDeviceList() {
        MyApplication2.mMashions = null;
    }

    /**
     * Walks every row an admin sees for IMEI, sends each panel's command, then checks the stored
     * params and the newest 13 command log entries.
     */
    @Test
    public void commandScreenOpensEveryRowsPanelAndSendsItsCommand() throws Exception {
        signIn();
        admin(true);
        // The home screen keeps the device list; a customer-2 device adds the server and ID rows.
        MashionInfo own = new MashionInfo();
        own.setDevice_code(Long.parseLong(IMEI));
        own.setCustomerPro(2);
        MyApplication2.mMashions = new ArrayList<>(Arrays.asList(own));
        // openOrders only returns once the row list has an adapter and the right-hand fragment
        // exists.
        OrderActivity a = openOrders(IMEI, "GT_801", "粤B·A1234");
        assertEquals(IMEI, text(a, R.id.order_imei));
        waitFor("driver name", () -> text(a, R.id.order_name).equals("张伟"));
        // Twelve rows: the nine a non-admin GT_801 gets, plus firmware for an admin and the two
        // server rows for a customer-2 device.
        assertEquals(Arrays.asList("SOS numbers", "Vibration alarm", "Removal alarm", "Low battery alarm",
                "Charger alarm", "Overspeed alarm", "Remote control", "Locate now", "Working mode",
                "Firmware upgrade", "Server settings", "Device ID"), rowNames(a));

        View p = openRow(a, "SOS numbers", R.id.layout_sos1);
        waitFor("sos numbers", () -> edit(p, R.id.sos1_number1).equals("13800000011"));
        assertEquals("13800000012", edit(p, R.id.sos1_number2));
        type(p, R.id.sos1_number3, "13800000013");
        // send clears old toasts first, so only this send's success toast can satisfy the wait.
        send(p, R.id.sos1_send, R.string.send_order_success);

        // The prefill shows the alarm off; the taps turn it on and pick the choices that the
        // read-back below expects as alarm_shake 2 and shake_sensitivity_level 3.
        step(a, "Vibration alarm", R.id.shake_layout, v -> checked(v, R.id.shake1_delete),
                new int[]{R.id.shake1_set, R.id.shake1_send_type2, R.id.shake2_send_type3}, R.id.shake1_send);
        step(a, "Removal alarm", R.id.disassemble_layout, v -> checked(v, R.id.disassemble_delete),
                new int[]{R.id.disassemble_set}, R.id.disassemble_send);
        step(a, "Low battery alarm", R.id.low_layout, v -> checked(v, R.id.low_set),
                new int[]{R.id.low_delete}, R.id.low_send);
        // Done without step because this panel's success toast is send_success, not the
        // send_order_success that step waits for.
        View plug = openRow(a, "Charger alarm", R.id.layout_charger_plug);
        waitFor("charger alarm off", () -> checked(plug, R.id.plug_delete));
        plug.findViewById(R.id.plug_set).performClick();
        send(plug, R.id.plug_send, R.string.send_success);
        step(a, "Overspeed alarm", R.id.speed_order, v -> checked(v, R.id.speed_delete),
                new int[]{R.id.speed_set}, R.id.speed_send);
        // Panels with nothing to prefill pass a predicate that is always true, so step only waits
        // for the panel to show.
        step(a, "Remote control", R.id.long_layout, v -> true, new int[]{R.id.long_restart}, R.id.long_send);
        step(a, "Locate now", R.id.location_now, v -> true, new int[0], R.id.location_send);
        // an admin's GT_801 gets the three-mode panel
        step(a, "Working mode", R.id.work_mode1, v -> checked(v, R.id.work_mode1_type1),
                new int[]{R.id.work_mode1_type2}, R.id.work_mode1_send);

        View fw = openRow(a, "Firmware upgrade", R.id.firware_lin);
        // The hint names firmware 52 and the send button is visible before the upgrade can be
        // started.
        waitFor("newest firmware", () -> ((TextView) fw.findViewById(R.id.firware_hint)).getText().toString()
                .contains("52") && fw.findViewById(R.id.firware_send).isShown());
        fw.findViewById(R.id.firware_send).performClick();
        // After the tap the progress bar appears and the hint switches to the isUpdating text.
        waitFor("upgrade progress", () -> fw.findViewById(R.id.firware_progress).isShown());
        assertEquals(a.getString(R.string.isUpdating), ((TextView) fw.findViewById(R.id.firware_hint)).getText().toString());

        View ip = openRow(a, "Server settings", R.id.ip_layout);
        // The address and port come prefilled from the device; only the address is retyped, so
        // ip_port is read back with the new address and the old port.
        waitFor("server address", () -> edit(ip, R.id.ip_ip).equals("203.0.113.20"));
        assertEquals("7700", edit(ip, R.id.ip_ip2));
        type(ip, R.id.ip_ip, "198.51.100.7");
        type(ip, R.id.ip_psd, "8888");
        send(ip, R.id.ip_send, R.string.send_order_success);
        View id = openRow(a, "Device ID", R.id.id_layout);
        // The ID field is prefilled with the device's own code before it is replaced.
        waitFor("device id", () -> edit(id, R.id.id_id).equals(IMEI));
        type(id, R.id.id_id, "865000000000099");
        type(id, R.id.id_psd, "8888");
        send(id, R.id.id_send, R.string.send_order_success);

        // No row of any product's list reports 11 (two-mode panel, non-admin GT_801) or 13 (report
        // mode), so these two panels are opened through the callback the rows use.
        admin(false);
        // openByCallback calls OrderActivity.getData directly, with the row count as the position,
        // in place of a row tap.
        View report = openByCallback(a, 13, R.id.location_mode_ln);
        waitFor("time report", () -> edit(report, R.id.location_mode_ed2).equals("60"));
        assertTrue(checked(report, R.id.location_mode_delete));
        type(report, R.id.location_mode_ed2, "120");
        send(report, R.id.location_mode_send, R.string.send_order_success);
        // The two-mode panel names the device's modes. Its send puts the mode name (正常/静默) raw
        // in the URL path; the JVM's HttpURLConnection sends it unencoded (Android's encodes it)
        // and the stand-in's HttpServer refuses such a request line, so the send is not made here.
        View modes = openByCallback(a, 11, R.id.work_mode);
        waitFor("mode names", () -> ((TextView) modes.findViewById(R.id.work_mode_delete)).getText().toString().equals("静默"));
        assertEquals("正常", ((TextView) modes.findViewById(R.id.work_mode_set)).getText().toString());

        // Read back from the server, so every value below proves a command reached it, not just
        // that the panel changed.
        JSONObject params = params(IMEI);
        assertEquals("13800000013", params.getJSONArray("sos_numbers").getString(2));
        assertEquals(2, params.getInt("alarm_shake"));
        assertEquals(3, params.getInt("shake_sensitivity_level"));
        assertTrue(params.getBoolean("guard"));
        assertEquals(1, params.getInt("alarm_remove"));
        assertEquals(0, params.getInt("alarm_low_batt"));
        assertTrue(params.getBoolean("chargingInsertion"));
        assertTrue(params.getBoolean("moveSwitch"));
        assertEquals(1, params.getInt("workState"));
        assertEquals("198.51.100.7:7700", params.getString("ip_port"));
        assertEquals("865000000000099", params.getString("device_id"));
        assertEquals(1, params.getInt("report_type"));
        assertEquals(120, params.getInt("time_report"));
        // Newest first, the 13 entries are: report mode, device ID, server, upgrade, working mode,
        // locate, restart, overspeed, charger, low battery, removal, vibration, SOS; the two-mode
        // panel sent nothing and so has no entry.
        assertEquals(Arrays.asList("param", "param", "param", "upgrade", "param", "locate", "restart",
                "param", "chargingInsertion", "param", "param", "param", "param"), commandTypes(IMEI, 13));

        // GT_809 rows of their own: ACC, remote lock
        OrderActivity van = openOrders(VAN, "GT_809", "Van B");
        // A GT_809 prefills ACC off; turning it on is read back below as accSwitch true.
        step(van, "ACC alarm", R.id.acc_order, v -> checked(v, R.id.acc_delete), new int[]{R.id.acc_set}, R.id.acc_send);
        View lock = openRow(van, "Remote lock", R.id.lock_layout);
        // lock_hint2 is the label shown while unlocked; after lock_on it must read lock_hint1 and
        // the server must hold locked true.
        waitFor("unlocked", () -> ((TextView) lock.findViewById(R.id.lock_explore)).getText().toString()
                .equals(van.getString(R.string.lock_hint2)));
        send(lock, R.id.lock_on, R.string.send_order_success);
        assertEquals(van.getString(R.string.lock_hint1), ((TextView) lock.findViewById(R.id.lock_explore)).getText().toString());
        assertTrue(params(VAN).getBoolean("locked"));
        assertTrue(params(VAN).getBoolean("accSwitch"));

        // a tracker's SOS alarm (the demo user's device)
        String demo = call("POST", "api/v1/login", "+86_12345:" + md5(PASSWORD), null).getString("token");
        // commit, not apply, so the token is written before the next screen reads it.
        context().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", demo).commit();
        OrderActivity tracker = openOrders("865000000000005", "tracker", "Demo tracker");
        step(tracker, "SOS alarm", R.id.sos_layout2, v -> checked(v, R.id.sos2_set), new int[]{R.id.sos2_up_type2}, R.id.sos2_send);
        assertEquals(2, params("865000000000005").getInt("alarm_sos"));
    }

    /**
     * Reads the three record lists, pages the succeeded list, searches it, and refreshes it.
     */
    @Test
    public void commandRecordsListSucceededFailedAndOfflineCommandsPageBySearch() throws Exception {
        signIn();
        CommandActivity records = start(CommandActivity.class, null);
        // The list fills asynchronously; codes returns an empty list until the list is shown with
        // an adapter, so the size check simply keeps polling.
        waitFor("succeeded", () -> codes(records, R.id.command_success_lv).size() == 3);
        ListView ok = (ListView) records.findViewById(R.id.command_success_lv);
        assertEquals(Arrays.asList(VAN, IMEI, BIKE), codes(records, R.id.command_success_lv));
        // Row 0 is VAN's lock command, the first device code in the list above.
        assertEquals("lock", rowText(ok, 0, R.id.order_item_type));
        assertEquals(records.getString(R.string.send_success), rowText(ok, 0, R.id.order_item_result));
        assertEquals(records.getString(R.string.on_send), rowText(ok, 0, R.id.order_item_send));

        // The failed radio button swaps in the failed list, where only the never-reporting UNIT
        // appears.
        click(records, R.id.left_fail_rb);
        waitFor("failed", () -> codes(records, R.id.command_faild_lv).size() == 1);
        assertEquals(UNIT, codes(records, R.id.command_faild_lv).get(0));
        assertEquals(records.getString(R.string.send_faild),
                rowText((ListView) records.findViewById(R.id.command_faild_lv), 0, R.id.order_item_result));

        // tab2 shows commands sent while the device was offline: BIKE and UNIT.
        click(records, R.id.tab2);
        waitFor("offline", () -> codes(records, R.id.command_off_lv).size() == 2);
        assertEquals(Arrays.asList(BIKE, UNIT), codes(records, R.id.command_off_lv));
        assertEquals(records.getString(R.string.off_send),
                rowText((ListView) records.findViewById(R.id.command_off_lv), 0, R.id.order_item_send));

        // paging: 21 more commands make two pages of 20; pull to refresh, then scroll to the end
        for (int i = 0; i < 21; i++) {
            // Sent straight through the API, skipping the UI; with the three seeded successes that
            // makes 24 succeeded records.
            callAsUser("POST", "api/v1/devices/" + IMEI + "/param", new JSONObject().put("alarm_low_batt", 1));
        }
        click(records, R.id.tab1);
        click(records, R.id.left_success_rb);
        // The pull reloads page one, which holds 20 records.
        pull(ok);
        waitFor("first page", () -> codes(records, R.id.command_success_lv).size() == 20);
        scrollToEnd(ok);
        // Page two adds the remaining 4 records: 24 in all.
        waitFor("second page", () -> codes(records, R.id.command_success_lv).size() == 24);
        // Positions 20 to 23 hold the oldest of the 21 new IMEI commands, then the three seeded
        // records in their first-page order.
        assertEquals(Arrays.asList(IMEI, VAN, IMEI, BIKE), codes(records, R.id.command_success_lv).subList(20, 24));

        // search by device code
        ((EditText) records.findViewById(R.id.command_search)).setText(BIKE);
        // The assertion follows the click with no wait, so the shown list has to narrow during the
        // click itself.
        click(records, R.id.command_search_iv);
        assertEquals(Arrays.asList(BIKE), codes(records, R.id.command_success_lv));
        // a refresh shows the whole, fresh list again
        callAsUser("POST", "api/v1/devices/" + VAN + "/param", new JSONObject().put("alarm_low_batt", 1));
        pull(ok);
        // Back to a full first page of 20 out of 25 records, so the search no longer filters it.
        waitFor("refreshed", () -> codes(records, R.id.command_success_lv).size() == 20);
        assertEquals(VAN, codes(records, R.id.command_success_lv).get(0));
    }

    /**
     * Checks which rows each product gets, and which extra rows depend on admin rights or the
     * device list.
     */
    @Test
    public void theProductAndTheUsersRightsDecideTheRows() throws Exception {
        signIn();
        // A non-admin with no device list gets the nine base rows of a GT_801.
        assertEquals(Arrays.asList("SOS numbers", "Vibration alarm", "Removal alarm", "Low battery alarm",
                "Charger alarm", "Overspeed alarm", "Remote control", "Locate now", "Working mode"),
                rowNames(openOrders(IMEI, "GT_801", "粤B·A1234")));

        OrderActivity van = openOrders(VAN, "GT_809", "Van B");
        assertEquals(Arrays.asList("SOS numbers", "Vibration alarm", "Low battery alarm", "Power cut alarm",
                "Overspeed alarm", "Remote control", "ACC alarm", "Locate now", "Remote lock"), rowNames(van));
        // the power cut alarm uses the charger panel under its own name; a GT_809 can only restart
        View cut = openRow(van, "Power cut alarm", R.id.layout_charger_plug);
        assertEquals(van.getString(R.string.cut_warm), ((TextView) cut.findViewById(R.id.plug_set)).getText().toString());
        View remote = openRow(van, "Remote control", R.id.long_layout);
        // The power-off button is hidden, leaving restart as the only remote command.
        assertFalse(remote.findViewById(R.id.long_off).isShown());

        OrderActivity unit = openOrders(UNIT, "tracker", "New unit");
        assertEquals(Arrays.asList("SOS numbers", "SOS alarm", "Vibration alarm", "Low battery alarm",
                "Charger alarm", "Overspeed alarm", "Remote control", "Locate now"), rowNames(unit));
        // openRow fails unless each of these rows brings up its own panel.
        openRow(unit, "Overspeed alarm", R.id.speed_order);
        openRow(unit, "Remote control", R.id.long_layout);
        openRow(unit, "Locate now", R.id.location_now);

        // an admin gets the firmware row; the server rows also need a customer-2 device
        admin(true);
        // The device list is null at this point, so admin rights alone add only the firmware row,
        // placed last.
        List<String> adminRows = rowNames(openOrders(IMEI, "GT_801", "粤B·A1234"));
        assertEquals("Firmware upgrade", adminRows.get(adminRows.size() - 1));
        admin(false);
        MashionInfo own = new MashionInfo();
        own.setDevice_code(Long.parseLong(IMEI));
        own.setCustomerPro(2);
        MyApplication2.mMashions = new ArrayList<>(Arrays.asList(own));
        // A customer-2 device without admin rights still gets no server rows; both are needed.
        assertFalse(rowNames(openOrders(IMEI, "GT_801", "粤B·A1234")).contains("Server settings"));
    }

    /**
     * Commands that local checks refuse must leave no log entry, and a command the server rejects
     * must be logged with its error code.
     */
    @Test
    public void refusedCommandsSendNothingAndAFailedOneIsReported() throws Exception {
        signIn();
        admin(true);
        MashionInfo own = new MashionInfo();
        own.setDevice_code(Long.parseLong(IMEI));
        own.setCustomerPro(2);
        MyApplication2.mMashions = new ArrayList<>(Arrays.asList(own));
        // The total log count before, compared below to show that none of the refused sends
        // reached the server.
        int before = logCount();
        OrderActivity a = openOrders(IMEI, "GT_801", "粤B·A1234");
        View sos = openRow(a, "SOS numbers", R.id.layout_sos1);
        waitFor("sos numbers", () -> edit(sos, R.id.sos1_number1).equals("13800000011"));
        // An 18-digit number is refused with the long_phone toast.
        type(sos, R.id.sos1_number1, "123456789012345678");
        refused(sos, R.id.sos1_send, R.string.long_phone);
        View mode = openRow(a, "Working mode", R.id.work_mode1);
        waitFor("normal mode", () -> checked(mode, R.id.work_mode1_type1));
        // Picking the third mode with an interval of 0 is refused with out_number2.
        mode.findViewById(R.id.work_mode1_type3).performClick();
        type(mode, R.id.work_mode1_time, "0");
        refused(mode, R.id.work_mode1_send, R.string.out_number2);
        View ip = openRow(a, "Server settings", R.id.ip_layout);
        waitFor("server address", () -> edit(ip, R.id.ip_ip).equals("203.0.113.20"));
        // Sending the prefilled fields untouched is refused with ip_hint4; an empty address is
        // refused with ip_hint3.
        refused(ip, R.id.ip_send, R.string.ip_hint4);
        type(ip, R.id.ip_ip, "");
        refused(ip, R.id.ip_send, R.string.ip_hint3);

        // a device in silent mode takes no commands
        OrderActivity trailer = openOrders(TRAILER, "GT_801", "Trailer D");
        View low = openRow(trailer, "Low battery alarm", R.id.low_layout);
        waitFor("low battery on", () -> checked(low, R.id.low_set));
        // TRAILER is in silent mode, so even a prefilled command is refused with slicence_mode.
        refused(low, R.id.low_send, R.string.slicence_mode);
        // Four refused sends and the log count has not moved.
        assertEquals(before, logCount());

        // a device that never reported: the command fails with 10006 and changes nothing
        OrderActivity unit = openOrders(UNIT, "tracker", "New unit");
        View alarm = openRow(unit, "SOS alarm", R.id.sos_layout2);
        waitFor("sos alarm on (type 1)", () -> checked(alarm, R.id.sos2_set));
        // The tap is made while the SOS alarm already shows as on; the server then answers with
        // error 10006, which the app shows as the s10006 toast.
        alarm.findViewById(R.id.sos2_set).performClick();
        send(alarm, R.id.sos2_send, R.string.s10006);
        // The stored value stays at 1, and the newest log entry records the failure for UNIT.
        assertEquals(1, params(UNIT).getInt("alarm_sos"));
        JSONObject last = callAsUser("GET", "api/v1/command_logs?page=1", null).getJSONArray("command_logs").getJSONObject(0);
        assertEquals(UNIT, last.getString("device_code"));
        assertEquals(10006, last.getInt("command_result"));
    }

    /**
     * Same as the vibration step above, but picking send type 3, which is read back as alarm_shake
     * 3.
     */
    @Test
    public void theThirdVibrationAlarmTypeIsSent() throws Exception {
        signIn();
        step(openOrders(IMEI, "GT_801", "粤B·A1234"), "Vibration alarm", R.id.shake_layout,
                v -> checked(v, R.id.shake1_delete), new int[]{R.id.shake1_set, R.id.shake1_send_type3}, R.id.shake1_send);
        assertEquals(3, params(IMEI).getInt("alarm_shake"));
    }

    /**
     * BIKE, on firmware 52, gets the up-to-date hint and no send button; TRAILER, on 36, gets
     * less_version and keeps the button.
     */
    @Test
    public void theFirmwarePanelFollowsTheDevicesVersion() throws Exception {
        signIn();
        admin(true);
        // version 52 is the newest
        View latest = openRow(openOrders(BIKE, "GT_801", "Bike C"), "Firmware upgrade", R.id.firware_lin);
        waitFor("up to date", () -> ((TextView) latest.findViewById(R.id.firware_hint)).getText().toString()
                .equals(context().getString(R.string.requeet_version2)));
        assertFalse(latest.findViewById(R.id.firware_send).isShown());
        // version 36 is below what an online upgrade takes
        View old = openRow(openOrders(TRAILER, "GT_801", "Trailer D"), "Firmware upgrade", R.id.firware_lin);
        waitFor("too old", () -> ((TextView) old.findViewById(R.id.firware_hint)).getText().toString()
                .equals(context().getString(R.string.less_version)));
        assertTrue(old.findViewById(R.id.firware_send).isShown());
    }

    /**
     * A command to the offline BIKE still toasts success, and it then leads the offline list as a
     * third entry; afterwards a stale token makes the records screen open LoginActivity.
     */
    @Test
    public void anOfflineDevicesCommandIsListedOfflineAndAStaleTokenReturnsToLogin() throws Exception {
        signIn();
        View locate = openRow(openOrders(BIKE, "GT_801", "Bike C"), "Locate now", R.id.location_now);
        send(locate, R.id.location_send, R.string.send_order_success);
        CommandActivity records = start(CommandActivity.class, null);
        click(records, R.id.tab2);
        waitFor("offline", () -> codes(records, R.id.command_off_lv).size() == 3);
        ListView off = (ListView) records.findViewById(R.id.command_off_lv);
        assertEquals(BIKE, codes(records, R.id.command_off_lv).get(0));
        assertEquals("locate", rowText(off, 0, R.id.order_item_type));
        assertEquals(records.getString(R.string.send_success), rowText(off, 0, R.id.order_item_result));

        // Overwrites the real token, so the records screen's server call is refused.
        context().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        CommandActivity again = start(CommandActivity.class, null);
        // Waits until the activity has started another one, then checks that it is the login
        // screen.
        waitFor("login", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- command screen helpers ----

    /** Opens the command screen with the extras ListInfoAdapter puts in its intent. */
    private OrderActivity openOrders(String imei, String product, String name) {
        Intent intent = new Intent(context(), OrderActivity.class);
        intent.putExtra("imei", imei);
        intent.putExtra("product", product);
        intent.putExtra("name", name);
        OrderActivity a = start(OrderActivity.class, intent);
        // Rows and the right-hand fragment appear asynchronously; the list is looked up again on
        // every poll because rows(a) is null until the layout is in place.
        waitFor("command rows", () -> rows(a) != null && rows(a).getAdapter() != null && right(a) != null);
        return a;
    }

    private ListView rows(OrderActivity a) {
        return (ListView) a.findViewById(R.id.order_left_lv);
    }

    private Fragment right(OrderActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.lay2);
    }

    /**
     * The adapter's items are the row names themselves, so positions here match the positions
     * openRow clicks.
     */
    private List<String> rowNames(OrderActivity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(a).getAdapter().getCount(); i++) {
            names.add((String) rows(a).getAdapter().getItem(i));
        }
        return names;
    }

    /** Taps the row and returns the new right-hand fragment's view once its panel shows. */
    private View openRow(OrderActivity a, String row, int panel) {
        // indexOf gives -1 for a missing row, which fails the assertion with the row's name.
        int position = rowNames(a).indexOf(row);
        assertTrue("no row " + row, position >= 0);
        // The current fragment is kept so panelOf can insist on a replacement; otherwise an
        // earlier panel with the same id could pass the wait.
        Fragment old = right(a);
        ListView list = rows(a);
        // performItemClick needs a row view, so one is built from the adapter with no view to
        // reuse; the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return panelOf(a, old, row, panel);
    }

    private View openByCallback(OrderActivity a, int type, int panel) {
        Fragment old = right(a);
        // The position passed is the row count, one past the last row.
        a.getData(type, rows(a).getAdapter().getCount());
        return panelOf(a, old, "type " + type, panel);
    }

    private View panelOf(OrderActivity a, Fragment old, String what, int panel) {
        // Waits for a different fragment whose view exists and shows the wanted panel.
        waitFor(what + " panel", () -> right(a) != old && right(a).getView() != null
                && right(a).getView().findViewById(panel).isShown());
        return right(a).getView();
    }

    /** Opens a row, waits for its prefill, taps the choices and sends; the server answers "Done.". */
    private void step(OrderActivity a, String row, int panel, Predicate<View> prefilled, int[] taps, int sendButton) {
        View v = openRow(a, row, panel);
        waitFor(row + " prefill", () -> prefilled.test(v));
        for (int tap : taps) {
            v.findViewById(tap).performClick();
        }
        send(v, sendButton, R.string.send_order_success);
    }

    private void send(View panel, int button, int toast) {
        // Clears the toast record, so neither the count nor the latest text can come from an
        // earlier step.
        ShadowToast.reset();
        panel.findViewById(button).performClick();
        try {
            waitForToast(context().getString(toast));
        } catch (AssertionError e) {
            // The failure message adds the toast count and the last toast's text, which shows what
            // the app said in place of the expected text.
            throw new AssertionError(e.getMessage() + "; toasts shown: " + ShadowToast.shownToastCount()
                    + ", last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void refused(View panel, int button, int toast) {
        ShadowToast.reset();
        panel.findViewById(button).performClick();
        // Runs the work already posted to the main looper, then reads the toast at once, with no
        // wait for a server reply.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(context().getString(toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The cast to CompoundButton covers check boxes, radio buttons and switches alike.
     */
    private static boolean checked(View root, int id) {
        return ((CompoundButton) root.findViewById(id)).isChecked();
    }

    private static String edit(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private void admin(boolean admin) {
        // commit makes the flag readable before the next screen opens.
        context().getSharedPreferences("isadmin", Context.MODE_PRIVATE).edit().putBoolean("isadmin", admin).commit();
    }

    // ---- server read-back ----

    private JSONObject params(String imei) throws Exception {
        // The server's current params object for one device.
        return callAsUser("GET", "api/v1/devices/" + imei + "/param", null).getJSONObject("params");
    }

    private int logCount() throws Exception {
        // The count field of page one, taken as the total number of logged commands.
        return callAsUser("GET", "api/v1/command_logs?page=1", null).getInt("count");
    }

    /** The newest n command types of one device, newest first. */
    private List<String> commandTypes(String imei, int n) throws Exception {
        // Only page one is scanned, so if the device has fewer than n entries there, fewer are
        // returned.
        JSONArray logs = callAsUser("GET", "api/v1/command_logs?page=1", null).getJSONArray("command_logs");
        List<String> types = new ArrayList<>();
        for (int i = 0; i < logs.length() && types.size() < n; i++) {
            if (logs.getJSONObject(i).getString("device_code").equals(imei)) {
                types.add(logs.getJSONObject(i).getString("command_type"));
            }
        }
        return types;
    }

    // ---- command records helpers ----

    /** Device codes of the records a list shows (header and footer rows left out). */
    private List<String> codes(CommandActivity records, int listId) {
        List<String> codes = new ArrayList<>();
        ListView list = (ListView) records.findViewById(listId);
        // A missing, hidden or adapter-less list counts as empty, which lets waitFor poll through
        // tab switches and loading.
        if (list == null || !list.isShown() || list.getAdapter() == null) {
            return codes;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Header and footer items are not CommandBean, so they are skipped.
            if (item instanceof CommandBean) {
                codes.add(((CommandBean) item).getDevice_code());
            }
        }
        return codes;
    }

    private String rowText(ListView list, int index, int id) {
        // Indexes the wrapped adapter, so index 0 is the first record and not the pull header.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return ((TextView) adapter.getView(index, null, list).findViewById(id)).getText().toString();
    }

    /** Drags the list's header down and lets go, as a pull to refresh. */
    private void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // All four events share the same down time; the finger moves from y 10 to 200 to 400 and
        // lifts at 400.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Reports to the list's scroll listener that scrolling stopped with the last record in view. */
    private void scrollToEnd(ListView list) throws Exception {
        // The listener is held in a private AbsListView field, so it is read by reflection.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int total = list.getAdapter().getCount();
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The first visible row is total minus 11, with 10 visible: with 22 items, positions 11 to
        // 20 show and only position 21 lies below.
        listener.onScroll(list, total - 11, 10, total);
    }
}
