/*
 * Robolectric tests that drive the app's device screens and then read the server back through
 * callAsUser to confirm what each screen sent. Every test calls signIn first and starts from the
 * same seeded device set: the list and the picker each show five devices before any change. A test
 * opens a screen, types or clicks on its views, and waits on a condition or toast when the result
 * depends on a server reply. It then checks the intents the screen queued, the text it shows, or
 * the device data the server returns. The helpers at the end find list rows, pop started intents
 * in order, simulate a finger drag, and paint QR codes into bitmaps.
 */
package com.belvevo.tedtrackernomal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.belvevo.tedtrackernomal.acivity.AddMahsionActivity;
import com.belvevo.tedtrackernomal.acivity.ChooseActivity;
import com.belvevo.tedtrackernomal.acivity.FindActivity;
import com.belvevo.tedtrackernomal.acivity.FindActivityG;
import com.belvevo.tedtrackernomal.acivity.FollowMashionActivity;
import com.belvevo.tedtrackernomal.acivity.FollowMashionActivityG;
import com.belvevo.tedtrackernomal.acivity.MainActivity;
import com.belvevo.tedtrackernomal.acivity.MashionDeatilMap;
import com.belvevo.tedtrackernomal.acivity.MashionDeatilMapG;
import com.belvevo.tedtrackernomal.acivity.MashionDetail;
import com.belvevo.tedtrackernomal.acivity.MashionEditorActivity;
import com.belvevo.tedtrackernomal.acivity.MoreActivity;
import com.belvevo.tedtrackernomal.acivity.OrderActivity;
import com.belvevo.tedtrackernomal.acivity.PermissionsActivity;
import com.belvevo.tedtrackernomal.acivity.RecodActivity;
import com.belvevo.tedtrackernomal.acivity.RoutActivity;
import com.belvevo.tedtrackernomal.acivity.RoutActivityG;
import com.belvevo.tedtrackernomal.acivity.Sao1SaoActivity;
import com.belvevo.tedtrackernomal.acivity.TrackActivity;
import com.belvevo.tedtrackernomal.acivity.TripActivity;
import com.belvevo.tedtrackernomal.acivity.WarmAcivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18-24: the device list, binding, editing, details, the more menu and the alarm switches. */
public class DevicesTest extends ServerTestBase {

    /**
     * GT_809 device: online, charging, located by wifi, with an empty driver; item 1 in the alarm
     * picker.
     */
    private static final String IMEI2 = "865000000000002";
    /**
     * Device shown as sleeping in the unactive tab and with no SIM card in its details; unbound in
     * the refresh test.
     */
    private static final String IMEI4 = "865000000000004";
    /**
     * The server refuses to bind this IMEI with the s10007 message, and its details and unbind
     * give not-found errors.
     */
    private static final String DEMO_IMEI = "865000000000005";
    /**
     * Not in the user's list at the start, so binding it succeeds; it shows up online once bound.
     */
    private static final String FREE_IMEI = "865000000000006";
    /**
     * Alarm picker item 4; its details show only the product and no SIM card, and sending alarm
     * switches to it fails.
     */
    private static final String SILENT_IMEI = "865000000000007";

    // ---- job 18 ----

    @Test
    public void deviceListShowsTabsWithCountsRowsSearchAndRowButtons() throws Exception {
        // Each test signs in first, so the screens and the callAsUser reads act as the same user.
        signIn();
        MainActivity main = openListTab();
        // Tab labels are a string plus the count in brackets, built by label(), so the seeded set
        // splits into 2 online, 1 offline and 1 unactive.
        assertEquals(label(R.string.on, 2), text(main, R.id.list_on));
        assertEquals(label(R.string.off, 1), text(main, R.id.list_off));
        assertEquals(label(R.string.unactive, 1), text(main, R.id.list_unactive));

        // row() waits until the total list has laid out the row whose name field holds IMEI.
        View first = row(main, R.id.total_lv, IMEI);
        assertEquals("张伟", rowText(first, R.id.mashion_list_item_device));
        assertEquals(main.getString(R.string.moving), rowText(first, R.id.mashion_list_item_state));
        assertEquals(main.getString(R.string.star_location), rowText(first, R.id.mashion_list_item_way));
        // Battery is shown as a percentage text, not as a bar level.
        assertEquals("80%", rowText(first, R.id.mashion_list_item_elect2));

        // Tapping the on tab pages the ViewPager to index 1, so the pages go total, on, and so on.
        click(main, R.id.list_on);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.list_vp)).getCurrentItem());
        View van = row(main, R.id.on_lv, IMEI2);
        assertEquals(2, ((ListView) main.findViewById(R.id.on_lv)).getAdapter().getCount());
        assertEquals(main.getString(R.string.wifi_location), rowText(van, R.id.mashion_list_item_way));
        // The charging icon is shown only on rows of charging devices, such as this one.
        assertEquals(View.VISIBLE, van.findViewById(R.id.mashion_list_item_charging).getVisibility());
        // An offline row's state begins with the moved text; only that prefix is checked, since
        // more text can follow.
        assertTrue(rowText(row(main, R.id.off_lv, "865000000000003"), R.id.mashion_list_item_state)
                .startsWith(main.getString(R.string.moved)));
        assertEquals(main.getString(R.string.sleep),
                rowText(row(main, R.id.unactive_lv, IMEI4), R.id.mashion_list_item_state));

        ((EditText) main.findViewById(R.id.lsit_ed)).setText("Bike");
        // Setting text in the search box filters every tab at once. With "Bike", one device
        // matches and it is offline, so total 1, on 0, off 1.
        assertEquals(label(R.string.total, 1), text(main, R.id.list_total));
        assertEquals(label(R.string.on, 0), text(main, R.id.list_on));
        assertEquals(label(R.string.off, 1), text(main, R.id.list_off));
        // This button clears the search, and all five devices come back.
        click(main, R.id.warm_cancel);
        assertEquals(label(R.string.total, 5), text(main, R.id.list_total));

        // Queued intents are dropped so that each started() below pops the intent from the
        // matching row button, in click order.
        shadowOf(main).clearNextStartedActivities();
        // The row is looked up again after the search changed the list, rather than reusing the
        // view found earlier.
        first = row(main, R.id.total_lv, IMEI);
        first.findViewById(R.id.list_follow).performClick();
        // Each row button starts its own screen and passes the device IMEI; route also passes the
        // name, and order and more pass the product.
        assertEquals(IMEI, started(main, FollowMashionActivity.class).getStringExtra("imei"));
        first.findViewById(R.id.list_route).performClick();
        Intent route = started(main, RoutActivity.class);
        assertEquals(IMEI, route.getStringExtra("imei"));
        assertEquals("粤B·A1234", route.getStringExtra("name"));
        first.findViewById(R.id.list_order).performClick();
        Intent order = started(main, OrderActivity.class);
        assertEquals(IMEI, order.getStringExtra("imei"));
        assertEquals("GT_801", order.getStringExtra("product"));
        first.findViewById(R.id.list_more).performClick();
        assertEquals("GT_801", started(main, MoreActivity.class).getStringExtra("product"));
        // Tapping the row body itself, not one of its buttons, opens the map detail screen.
        first.findViewById(R.id.mashion_list_item_item).performClick();
        assertEquals(IMEI, started(main, MashionDeatilMap.class).getStringExtra("imei"));
    }

    // ---- job 19 ----

    @Test
    public void bindByTypedImeiOpensTheEditor() throws Exception {
        signIn();
        AddMahsionActivity add = startAdd();
        ((EditText) add.findViewById(R.id.add_number)).setText(FREE_IMEI);
        // Binding a free IMEI moves on to the editor for that device and shows the bind_success
        // toast.
        click(add, R.id.add_ensure);
        MashionEditorActivity editor = waitForNext(add, MashionEditorActivity.class);
        assertTrue(ShadowToast.showedToast(add.getString(R.string.bind_success)));
        assertEquals(FREE_IMEI, editor.getIntent().getStringExtra("imei"));
        // The editor loads the device on its own, so the test waits until the IMEI field is
        // filled.
        waitFor("editor filled", () -> FREE_IMEI.equals(text(editor, R.id.mashion_editor_imei)));
        // The server list confirms that the bind was stored, not only shown on screen.
        assertTrue(deviceCodes().contains(FREE_IMEI));
    }

    // ---- job 20 ----

    @Test
    public void bindByQrCodeAsksForTheCameraThenFillsTheImei() throws Exception {
        signIn();
        AddMahsionActivity add = startAdd();
        // The photo button first starts PermissionsActivity for a result instead of opening the
        // camera directly.
        click(add, R.id.add_photo);
        ShadowActivity.IntentForResult ask = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
        PermissionsActivity permissions = launch(PermissionsActivity.class, ask.intent).get();
        // The camera is the first permission requested, checked through what the shadow recorded.
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // The permission is granted in the shadow application before the result callback runs, so
        // any check made after it sees camera access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant result makes PermissionsActivity finish with RESULT_OK, which is then handed
        // back to the bind screen by hand.
        permissions.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permissions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());
        shadowOf(add).receiveResult(ask.intent, Activity.RESULT_OK, null);

        // On RESULT_OK the bind screen opens the scanner, and the scanner asks for
        // ACTION_IMAGE_CAPTURE.
        Sao1SaoActivity scan = next(add, Sao1SaoActivity.class);
        ShadowActivity.IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera reply carries the picture as a Bitmap under the "data" extra, here a QR code
        // of FREE_IMEI.
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", qr(FREE_IMEI)));
        // The scanner decodes the picture and starts the bind screen again with the text in
        // "resultString". The bind screen puts it in the IMEI field, and the scanner finishes.
        AddMahsionActivity filled = next(scan, AddMahsionActivity.class);
        assertEquals(FREE_IMEI, filled.getIntent().getStringExtra("resultString"));
        assertEquals(FREE_IMEI, text(filled, R.id.add_number));
        assertTrue(scan.isFinishing());
    }

    // ---- job 21 ----

    @Test
    public void editDeviceDetailsIsSavedAndReadBack() throws Exception {
        signIn();
        MashionEditorActivity editor = start(MashionEditorActivity.class,
                new Intent(context(), MashionEditorActivity.class).putExtra("imei", IMEI));
        // The editor's fields come from the server, so the test waits until the name arrives
        // before reading the other fields.
        waitFor("device loaded", () -> "粤B·A1234".equals(text(editor, R.id.edit_name)));
        assertEquals("张伟", text(editor, R.id.edit_driver));
        // Before any change, the type label shows the car_type1 text for this device.
        assertEquals(editor.getString(R.string.car_type1), text(editor, R.id.mashion_editor_type_tv));
        type(editor, R.id.edit_name, "Car One");
        type(editor, R.id.edit_driver, "王芳");
        type(editor, R.id.edit_car, "粤B 99999");
        type(editor, R.id.edit_driver_phone1, "13900000001");
        type(editor, R.id.edit_driver_phone2, "13900000002");
        type(editor, R.id.edit_car_type, "SUV");
        type(editor, R.id.edit_car_imei, "LVIN0000000000009");
        type(editor, R.id.edit_car_comp, "Acme");
        type(editor, R.id.edit_car_note, "night shift");

        // The type button opens a PopupWindow with a wheel; the latest popup of the application is
        // taken as that picker.
        click(editor, R.id.mashion_editor_type);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        View wheel = picker.getContentView().findViewById(R.id.type_loopview);
        // A drag of -10000 pixels is far beyond the wheel's height, so the wheel stops at its last
        // row.
        drag(wheel, -10000);   // to the last row, "other"
        picker.getContentView().findViewById(R.id.type_ensure).performClick();
        // Confirming the popup copies the chosen row's text into the type label.
        assertEquals(editor.getString(R.string.other), text(editor, R.id.mashion_editor_type_tv));

        // Saving shows send_order_success and closes the editor. Every typed field is then read
        // back from the server under its JSON name.
        click(editor, R.id.edit_ensure);
        waitForToast(editor.getString(R.string.send_order_success));
        assertTrue(editor.isFinishing());
        JSONObject d = callAsUser("GET", "api/v1/devices/" + IMEI, null);
        assertEquals("Car One", d.getString("device_name"));
        assertEquals("王芳", d.getString("driver_name"));
        assertEquals("粤B 99999", d.getString("plate_number"));
        assertEquals("13900000001", d.getString("phone1"));
        assertEquals("13900000002", d.getString("phone2"));
        assertEquals("SUV", d.getString("vehicle_model"));
        assertEquals("LVIN0000000000009", d.getString("vehicleNumber"));
        assertEquals("Acme", d.getString("companyName"));
        assertEquals("night shift", d.getString("note"));
        // The last wheel row, other, is stored as deviceType 0.
        assertEquals(0, d.getInt("deviceType"));
    }

    // ---- job 22 ----

    @Test
    public void deviceDetailsShowFieldsAddressAndSimCard() throws Exception {
        signIn();
        MashionDetail detail = start(MashionDetail.class,
                new Intent(context(), MashionDetail.class).putExtra("imei", IMEI));
        // The SIM card data arrives on its own, so the wait is on its activation date before the
        // other fields are read.
        waitFor("card data", () -> "2023-03-01".equals(text(detail, R.id.mashion_detail_jh)));
        assertEquals(IMEI, text(detail, R.id.mashion_detail_imei));
        assertEquals("粤B·A1234", text(detail, R.id.mashion_detail_name));
        assertEquals("张伟", text(detail, R.id.mashion_detail_diver1));
        assertEquals("粤B A1234", text(detail, R.id.mashion_detail_car));
        // The type text is the product followed by the three_type string. This device is online,
        // so the state shows the on text.
        assertEquals("GT_801" + detail.getString(R.string.three_type), text(detail, R.id.mashion_detail_type));
        assertEquals(detail.getString(R.string.on), text(detail, R.id.mashion_detail_state));
        assertEquals("45", text(detail, R.id.mashion_detail_version));
        assertEquals("SN801000001", text(detail, R.id.mashion_detail_sn));
        assertEquals(detail.getString(R.string.o46000), text(detail, R.id.mashion_detail_yuny));
        assertEquals("36km/h", text(detail, R.id.mashion_detail_speed));
        assertEquals("Sedan", text(detail, R.id.mashion_detail_carType));
        assertEquals("13800000011", text(detail, R.id.mashion_detail_phone2));
        assertEquals("460001357924601", text(detail, R.id.mashion_detail_imesi));
        // Traffic remaining 412.5M and used 87.5M add up to the 500M card size shown below.
        assertEquals("412.5M", text(detail, R.id.mashion_detail_sy));
        assertEquals("87.5M", text(detail, R.id.mashion_detail_ysy));
        assertEquals("2027-02-28", text(detail, R.id.mashion_detail_xf));
        assertEquals("500M", text(detail, R.id.mashion_detail_size));
        // The address arrives on its own, and its text depends on the service, so only non-empty
        // is checked.
        waitFor("address", () -> text(detail, R.id.mashion_detail_place).length() > 0);
    }

    // ---- job 23 ----

    @Test
    public void moreMenuRowsOpenTheirScreensAndUnbindRemovesTheDevice() throws Exception {
        signIn();
        MoreActivity more = start(MoreActivity.class, new Intent(context(), MoreActivity.class)
                .putExtra("imei", IMEI).putExtra("product", "GT_801"));
        shadowOf(more).clearNextStartedActivities();
        // Rows and screens are parallel arrays of ten: clicking rows[i] must start screens[i] with
        // the IMEI extra.
        int[] rows = {R.id.more_record, R.id.more_follow, R.id.more_route, R.id.more_order, R.id.more_track,
                R.id.more_find, R.id.more_detail, R.id.more_warm, R.id.more_trip, R.id.more_editor};
        Class<?>[] screens = {RecodActivity.class, FollowMashionActivity.class, RoutActivity.class,
                OrderActivity.class, TrackActivity.class, FindActivity.class, MashionDetail.class,
                WarmAcivity.class, TripActivity.class, MashionEditorActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(more, rows[i]);
            assertEquals(IMEI, started(more, screens[i]).getStringExtra("imei"));
        }

        // Unbind asks for confirmation in an AlertDialog with the unbind2 message. Only the
        // positive button sends the request.
        click(more, R.id.more_unBind);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(more.getString(R.string.unbind2), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(more.getString(R.string.unBind_sucess));
        assertTrue(more.isFinishing());
        // After the success toast the screen finishes, and the server list no longer has IMEI.
        assertFalse(deviceCodes().contains(IMEI));
    }

    // ---- job 24 ----

    @Test
    public void alarmSwitchesArePostedToThePickedDevice() throws Exception {
        signIn();
        ChooseActivity choose = start(ChooseActivity.class, null);
        // The picker lists the five seeded devices, and the switches apply only after a device is
        // chosen.
        AlertDialog picker = waitForPicker();
        assertEquals(5, picker.getListView().getAdapter().getCount());
        // Item 1 is IMEI2, whose params are read back below. The picker is then closed through its
        // negative button.
        shadowOf(picker).clickOnItem(1);
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(choose, R.id.choose_sos);
        click(choose, R.id.choose_shake);
        // The confirm label counts ticked boxes: with sos and shake ticked it reads button_ok plus
        // "(2)".
        assertEquals(choose.getString(R.string.button_ok) + "(2)", text(choose, R.id.choose_ensure));
        click(choose, R.id.choose_ensure);
        waitForToast(choose.getString(R.string.send_order_success));
        assertTrue(choose.isFinishing());
        JSONObject p = callAsUser("GET", "api/v1/devices/" + IMEI2 + "/param", null).getJSONObject("params");
        // Ticking sos is stored as alarm_remove 1, and shake as alarm_shake 1. The unticked low
        // battery stays 0, and the fence flag is a boolean false.
        assertEquals(1, p.getInt("alarm_remove"));
        assertEquals(1, p.getInt("alarm_shake"));
        assertEquals(0, p.getInt("alarm_low_batt"));
        assertFalse(p.getBoolean("alarm_out_of_fence"));
    }

    // ---- rules and error paths ----

    @Test
    public void bindRefusesAnEmptyFieldAnAlreadyBoundAndAnUnknownImei() throws Exception {
        signIn();
        AddMahsionActivity add = startAdd();
        EditText number = (EditText) add.findViewById(R.id.add_number);
        click(add, R.id.add_ensure);
        // An empty field sets an error on the EditText instead of calling the server.
        assertEquals(add.getString(R.string.number_no), number.getError().toString());

        number.setText(DEMO_IMEI);
        click(add, R.id.add_ensure);
        // An IMEI bound elsewhere gives the s10007 toast, and an unknown IMEI gives bind_faild.
        waitForToast(add.getString(R.string.s10007));

        number.setText("865000000000099");
        click(add, R.id.add_ensure);
        waitForToast(add.getString(R.string.bind_faild));
        // A failed bind starts no screen and adds neither IMEI to the server list.
        assertTrue(shadowOf(add).peekNextStartedActivity() == null);
        assertFalse(deviceCodes().contains(DEMO_IMEI));
        assertFalse(deviceCodes().contains("865000000000099"));
    }

    @Test
    public void listCountsFollowTheDevicesStateAndSearchWithoutMatchShowsTheEmptyHint() throws Exception {
        signIn();
        // launch() is used instead of start() so the controller is kept for the pause and resume
        // below.
        ActivityController<MainActivity> controller = launch(MainActivity.class, null);
        MainActivity main = controller.get();
        openListTab(main);
        assertEquals(label(R.string.total, 5), text(main, R.id.list_total));

        // A device bound meanwhile (GT_809, online) and one unbound show after coming back.
        callAsUser("POST", "api/v1/devices/" + FREE_IMEI + "/1", null);
        // Binding FREE_IMEI and unbinding IMEI4 keep the total at 5. The new device is online, so
        // on goes from 2 to 3.
        callAsUser("POST", "api/v1/devices/" + IMEI4 + "/unbind", null);
        // Pausing and resuming makes the list load again; the wait is until both counts match the
        // new state.
        controller.pause().resume();
        waitFor("refreshed counts", () -> label(R.string.total, 5).equals(text(main, R.id.list_total))
                && label(R.string.on, 3).equals(text(main, R.id.list_on)));
        // With IMEI4 gone the unactive tab is empty, and its empty hint is shown instead of the
        // list.
        assertEquals(label(R.string.unactive, 0), text(main, R.id.list_unactive));
        assertEquals(View.VISIBLE, main.findViewById(R.id.unactive_none).getVisibility());

        // A search that matches nothing empties every page.
        ((EditText) main.findViewById(R.id.lsit_ed)).setText("no such device");
        // A search with no match sets total to 0, hides the total list and shows its empty hint.
        assertEquals(label(R.string.total, 0), text(main, R.id.list_total));
        assertEquals(View.VISIBLE, main.findViewById(R.id.total_none).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.total_lv).getVisibility());
    }

    @Test
    public void editorRefusesAnEmptyDriverAndTrimsALongName() throws Exception {
        signIn();
        MashionEditorActivity editor = start(MashionEditorActivity.class,
                new Intent(context(), MashionEditorActivity.class).putExtra("imei", IMEI2));
        // IMEI2 loads with an empty driver field, which must stay empty for the check below.
        waitFor("device loaded", () -> "Van B".equals(text(editor, R.id.edit_name)));
        assertEquals("", text(editor, R.id.edit_driver));
        type(editor, R.id.edit_name, "Renamed");
        click(editor, R.id.edit_ensure);
        // Saving with no driver shows driver_hint2, keeps the editor open and leaves the server
        // name unchanged.
        waitForToast(editor.getString(R.string.driver_hint2));
        assertFalse(editor.isFinishing());
        assertEquals("Van B", callAsUser("GET", "api/v1/devices/" + IMEI2, null).getString("device_name"));

        // The name field keeps only 10 characters: twelve are typed, the last two are dropped, and
        // out_counts is toasted.
        type(editor, R.id.edit_name, "一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", text(editor, R.id.edit_name));
        waitForToast(editor.getString(R.string.out_counts));
    }

    @Test
    public void detailsShowSleepOfflineAndHideAMissingSimCard() throws Exception {
        signIn();
        MashionDetail sleeping = start(MashionDetail.class,
                new Intent(context(), MashionDetail.class).putExtra("imei", IMEI4));
        // A sleeping device shows the sleep state, and with no SIM card the card section is
        // hidden.
        waitFor("sleeping state", () -> sleeping.getString(R.string.sleep).equals(text(sleeping, R.id.mashion_detail_state)));
        waitFor("card hidden", () -> sleeping.findViewById(R.id.mashion_detail_card).getVisibility() == View.GONE);
        // an offline GT_801 whose workState is 0 shows offline
        MashionDetail parked = start(MashionDetail.class,
                new Intent(context(), MashionDetail.class).putExtra("imei", "865000000000003"));
        waitFor("bike loaded", () -> "865000000000003".equals(text(parked, R.id.mashion_detail_imei)));
        // This GT_801 is offline with workState 0, so it shows the off state.
        assertEquals(parked.getString(R.string.off), text(parked, R.id.mashion_detail_state));
        // Toasts are cleared so the found_error awaited below can only come from the screen opened
        // after this.
        ShadowToast.reset();

        MashionDetail silent = start(MashionDetail.class,
                new Intent(context(), MashionDetail.class).putExtra("imei", SILENT_IMEI));
        waitFor("offline state", () -> silent.getString(R.string.off).equals(text(silent, R.id.mashion_detail_state)));
        // With no product suffix data the type shows only the product, and the card section is
        // hidden.
        assertEquals("tracker", text(silent, R.id.mashion_detail_type));
        waitFor("card hidden", () -> silent.findViewById(R.id.mashion_detail_card).getVisibility() == View.GONE);
        waitForToast(silent.getString(R.string.found_error));
    }

    @Test
    public void detailsOfAnUnknownDeviceCloseTheLoadingDialog() throws Exception {
        signIn();
        MashionDetail detail = start(MashionDetail.class,
                new Intent(context(), MashionDetail.class).putExtra("imei", DEMO_IMEI));
        // After the not-found toast the loading dialog must no longer be showing.
        waitForToast(detail.getString(R.string.found_error));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void moreMenuHidesPlaybackForGt809AndReportsAnUnknownDevice() throws Exception {
        signIn();
        MoreActivity van = start(MoreActivity.class, new Intent(context(), MoreActivity.class)
                .putExtra("imei", IMEI2).putExtra("product", "GT_809"));
        // A GT_809 hides the playback row; any other product, such as "tracker", keeps it.
        assertEquals(View.GONE, van.findViewById(R.id.more_record).getVisibility());

        MoreActivity other = start(MoreActivity.class, new Intent(context(), MoreActivity.class)
                .putExtra("imei", DEMO_IMEI).putExtra("product", "tracker"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.more_record).getVisibility());
        click(other, R.id.more_unBind);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unbinding an IMEI the server does not know toasts device_not_find and keeps the screen
        // open.
        waitForToast(other.getString(R.string.device_not_find));
        assertFalse(other.isFinishing());
    }

    @Test
    public void googleMapChoiceSendsListAndMoreButtonsToTheGoogleScreens() throws Exception {
        signIn();
        // mapType 1 selects the Google screens. commit() writes at once, so the screens started
        // next read the new value.
        context().getSharedPreferences("mapType", 0).edit().putInt("mapType", 1).commit();
        MainActivity main = openListTab();
        shadowOf(main).clearNextStartedActivities();
        // Row buttons and the row body now start the G variants, and so do the more menu's follow,
        // route and find rows.
        View first = row(main, R.id.total_lv, IMEI);
        first.findViewById(R.id.list_follow).performClick();
        started(main, FollowMashionActivityG.class);
        first.findViewById(R.id.list_route).performClick();
        started(main, RoutActivityG.class);
        first.findViewById(R.id.mashion_list_item_item).performClick();
        started(main, MashionDeatilMapG.class);

        MoreActivity more = start(MoreActivity.class, new Intent(context(), MoreActivity.class)
                .putExtra("imei", IMEI).putExtra("product", "GT_801"));
        click(more, R.id.more_follow);
        started(more, FollowMashionActivityG.class);
        click(more, R.id.more_route);
        started(more, RoutActivityG.class);
        click(more, R.id.more_find);
        started(more, FindActivityG.class);
    }

    @Test
    public void alarmSwitchesSelectAllAndADeviceThatNeverReportedFails() throws Exception {
        signIn();
        ChooseActivity choose = start(ChooseActivity.class, null);
        AlertDialog picker = waitForPicker();
        shadowOf(picker).clickOnItem(4);
        // Item 4 is SILENT_IMEI, checked by the adapter text after the click.
        assertEquals(SILENT_IMEI, picker.getListView().getAdapter().getItem(4).toString());
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Select all ticks all four boxes and turns the button into cancel_choose. A second click
        // unticks them all, and the label shows "(0)".
        click(choose, R.id.choose_all);
        assertTrue(((CheckBox) choose.findViewById(R.id.choose_low)).isChecked());
        assertEquals(choose.getString(R.string.cancel_choose), text(choose, R.id.choose_all));
        assertEquals(choose.getString(R.string.button_ok) + "(4)", text(choose, R.id.choose_ensure));
        click(choose, R.id.choose_all);
        assertFalse(((CheckBox) choose.findViewById(R.id.choose_sos)).isChecked());
        assertEquals(choose.getString(R.string.button_ok) + "(0)", text(choose, R.id.choose_ensure));

        click(choose, R.id.choose_low);
        click(choose, R.id.choose_ensure);
        // Switches for a device that never reported fail with send_order_faild, the screen stays
        // open, and no fence flag is written.
        waitForToast(choose.getString(R.string.send_order_faild));
        assertFalse(choose.isFinishing());
        JSONObject p = callAsUser("GET", "api/v1/devices/" + SILENT_IMEI + "/param", null).getJSONObject("params");
        assertFalse(p.has("alarm_out_of_fence"));
    }

    // ---- helpers ----

    /**
     * The bind screen as the list's add button opens it. On a phone the window gives the IMEI field
     * its first focus (targetSdk 23); Robolectric's getCurrentFocus only reports a focus set on it.
     */
    private AddMahsionActivity startAdd() {
        AddMahsionActivity add = start(AddMahsionActivity.class, null);
        View number = add.findViewById(R.id.add_number);
        // requestFocus must succeed, so the field is focusable; the shadow then reports it as the
        // current focus.
        assertTrue(number.requestFocus());
        shadowOf(add).setCurrentFocus(number);
        return add;
    }

    private MainActivity openListTab() {
        // Starts the main screen and switches it to the device list tab.
        MainActivity main = start(MainActivity.class, null);
        openListTab(main);
        return main;
    }

    private void openListTab(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.rg)).getChildAt(1).performClick();
        // The second radio button opens the list. The wait holds until the total label exists and
        // shows the seeded five devices, which every list test starts from.
        waitFor("device list", () -> main.findViewById(R.id.list_total) != null
                && label(R.string.total, 5).equals(text(main, R.id.list_total)));
    }

    private String label(int name, int count) {
        // Builds a tab label as the string plus the count in brackets; label(R.string.total, 5)
        // gives the total text followed by "(5)".
        return context().getString(name) + "(" + count + ")";
    }

    /** The shown row of the list with the given id that holds the device. */
    private View row(Activity activity, int list, String imei) {
        ListView listView = (ListView) activity.findViewById(list);
        // Only rows laid out as children of the ListView are searched, so a device scrolled out of
        // view is never found.
        waitFor("row " + imei, () -> {
            for (int i = 0; i < listView.getChildCount(); i++) {
                if (imei.equals(rowText(listView.getChildAt(i), R.id.mashion_list_item_name))) {
                    return true;
                }
            }
            return false;
        });
        // The wait above has already seen the row, so this loop has no bound and returns the first
        // child whose name matches.
        for (int i = 0; ; i++) {
            if (imei.equals(rowText(listView.getChildAt(i), R.id.mashion_list_item_name))) {
                return listView.getChildAt(i);
            }
        }
    }

    private static String rowText(View row, int id) {
        // Every id read here must be a TextView inside the row.
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private Intent started(Activity from, Class<?> type) {
        // Pops the next queued intent, so calls must follow click order, and checks that it
        // targets the expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private AlertDialog waitForPicker() {
        // Requires the latest dialog to be showing and to have a list view, so a plain alert is
        // not taken for the picker.
        waitFor("device picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private java.util.List<String> deviceCodes() throws Exception {
        // The IMEI codes of all devices the server lists for the user, read from device_code.
        JSONArray devices = callAsUser("GET", "api/v1/devices", null).getJSONArray("devices");
        java.util.List<String> codes = new java.util.ArrayList<>();
        for (int i = 0; i < devices.length(); i++) {
            codes.add(devices.getJSONObject(i).getString("device_code"));
        }
        return codes;
    }

    /** Drags the view vertically by dy pixels, as a finger does. */
    private static void drag(View view, float dy) {
        // All three events share the down time t and are 10 ms apart. Starting at x at mid width,
        // y 10, a negative dy moves the finger up.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A camera picture holding a QR code of the text. */
    private static Bitmap qr(String text) throws Exception {
        // Encodes the text as a 240 by 240 QR matrix, then copies each module into the bitmap as a
        // black or white pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
