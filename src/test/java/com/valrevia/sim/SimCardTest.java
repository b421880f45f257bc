/*
 * Exercises the BLE SIM card features against BleSimCard; as the tests show, its away() ends the
 * connection and near() lets it connect again. The tests cover connection state broadcasts and the
 * title icon, pairing through the call-out dialog, refusal of a card whose key does not match, the
 * APDU broadcast bridge, SEBusiness, and the SDK's initialize with an IMSI input. Each test runs
 * StandIns.up() and settles first, usually starts the app with Ui.startApp() and waits on
 * MyApplication.isBleConnected with Ui.await. The app's SEBusiness is shut down after every test.
 */
package com.valrevia.sim;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.valrevia.sim.activity.MainActivity2;
import com.valrevia.sim.activity.MyActivity;
import com.valrevia.sim.aidl.ResultService;
import com.valrevia.sim.sdk.ValreviaSim;
import com.valrevia.sim.sdk.ValreviaSimCallback;
import com.valrevia.sim.sms.SEBusiness;
import com.valrevia.sim.util.BleInitUtil;
import com.valrevia.sim.util.BleUtil;
import com.valrevia.sim.util.GlobalUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.BleSimCard;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The BLE SIM card jobs: connection state, pairing, a card whose key does not match, the APDU bridge, SEBusiness, the SDK's setup. */
@RunWith(RobolectricTestRunner.class)
public class SimCardTest {
    /**
     * The test application. Its shadow records the broadcasts sent and takes the service binding
     * and permissions the tests set.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void up() throws Exception {
        StandIns.up();
        Ui.settle();
    }

    @After
    public void down() {
        // Runs after every test, also after a failed one, including tests that never connected.
        MyApplication.seBusiness.shutDown();
    }


    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Scans from the newest broadcast backwards, so the latest one with the action wins. With
        // none, an empty Intent makes callers fall back to their defaults, which is -1 for
        // state().
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return new Intent();
    }

    private int state() {
        return lastBroadcast("btsim_state").getIntExtra("sim_state", -1);
    }

    private static int icon(MainActivity2 main) {
        // The resource id the image's drawable was created from, compared with bt_on and bt_off.
        return shadowOf(((ImageView) main.findViewById(R.id.common_main_title_right_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void connectsWithThePhonesImsiAndShowsTheState() throws Exception {
        Ui.startApp();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        Ui.await(() -> MyApplication.isBleConnected);
        // The test expects state 16 while connected and 18 once the card has gone, with the icon
        // following.
        assertEquals(16, state());
        assertEquals(R.drawable.bt_on, icon(main));
        BleSimCard.get().away();
        Ui.await(() -> !MyApplication.isBleConnected);
        assertEquals(18, state());
        assertEquals(R.drawable.bt_off, icon(main));
    }

    @Test
    public void pairingCallsOutSavesTheCodesAndReconnectsWithThem() throws Exception {
        Ui.startApp();
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.my_fragment_simcard_manager).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        BleSimCard.get().away();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.common_main_title_right).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = d.findViewById(R.id.sim_mana_popwindows_broadcast);
        EditText code = d.findViewById(R.id.sim_mana_popwindows_verification_code);
        // The dialog prefills both fields with six digits from 1 to 9.
        assertTrue(name.getText().toString().matches("[1-9]{6}"));
        assertTrue(code.getText().toString().matches("[1-9]{6}"));
        // A five-digit code is refused with the sim_hint toast.
        code.setText("65432");
        d.findViewById(R.id.sim_mana_popwindows_callout).performClick();
        assertEquals(app.getString(R.string.sim_hint), Ui.toast());
        name.setText("123456");
        code.setText("654321");
        d.findViewById(R.id.sim_mana_popwindows_callout).performClick();
        // A valid pair dials a tel: number that carries 123456 and 654321, and saves both in the
        // simCardMana preferences.
        assertEquals("tel:011012345606543210", Ui.nextActivity().getData().toString());
        assertEquals("123456", app.getSharedPreferences("simCardMana", 0).getString("broadcastNameInt", null));
        assertEquals("654321", app.getSharedPreferences("simCardMana", 0).getString("verifyCodeInt", null));
        BleSimCard.get().near();
        Ui.await(() -> MyApplication.isBleConnected);
        // The card is then found under BLESIM followed by the name digits.
        assertEquals("BLESIM123456", BleUtil.getmSimName());
        assertEquals(R.drawable.bt_on, icon(main));
        // started again, the app connects with the saved codes
        Ui.startApp();
        Ui.await(() -> MyApplication.isBleConnected);
        assertTrue(MyApplication.isBleConnected);
        assertEquals("BLESIM123456", BleUtil.getmSimName());
    }

    @Test
    public void aCardWhoseKeyDoesNotMatchIsRefused() throws Exception {
        // the same name digits (2-9) as the card's IMSI, other key digits
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460029198000000");
        Ui.startApp();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Waits for state 20, the only state checked here. The card stays unconnected and the icon
        // off.
        Ui.await(() -> state() == 20);
        assertEquals(20, state());
        assertFalse(MyApplication.isBleConnected);
        assertEquals(R.drawable.bt_off, icon(main));
    }

    @Test
    public void aCardClientAppsApduRunsOnTheCardAndItsAnswerComesBack() throws Exception {
        Ui.startApp();
        ResultService service = Robolectric.setupService(ResultService.class);
        // Any bindService call for ResultService gets this instance's binder, so the bridge
        // reaches the service created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ResultService.class), service.onBind(null));
        Robolectric.buildActivity(MainActivity2.class).setup();
        Ui.await(() -> MyApplication.isBleConnected);
        shadowOf(app).grantPermissions("com.valrevia.sim.permission.EXEC_APDU"); // a card client app of the same maker holds it
        // The command goes out as a com.service broadcast with the hex APDU in data. The answer
        // comes back in the result extra of a com.setresult broadcast and ends with the ISO 7816
        // success status 9000.
        app.sendBroadcast(new Intent("com.service").putExtra("data", "80CA004500"));
        Ui.settle();
        assertEquals("7F450C450A" + BleSimCard.get().seid() + "9000", lastBroadcast("com.setresult").getStringExtra("result"));
    }

    @Test
    public void seBusinessRunsApdusOnTheCardAndReadsItsSeid() throws Exception {
        Ui.startApp();
        Ui.await(() -> MyApplication.isBleConnected);
        SEBusiness se = MyApplication.seBusiness;
        // Both are SELECT by name. Status 9000 is ISO 7816 success and 6A82 is file not found.
        assertEquals("9000", se.executeApdu("00A4040008A000000151000000"));
        assertEquals("6A82", se.executeApdu("00A4040005A000000999"));
        assertEquals(BleSimCard.get().seid(), se.getSEID());
        // shut down, it has no reply to give, not even the last command's
        se.shutDown();
        assertEquals("", se.executeApdu("00A4040008A000000151000000"));
        // setValreviaSim connects again, and once the card goes away the reply is empty as well.
        se.setValreviaSim();
        Ui.await(() -> MyApplication.isBleConnected);
        BleSimCard.get().away();
        Ui.await(() -> !MyApplication.isBleConnected);
        assertEquals("", se.executeApdu("00A4040008A000000151000000"));
    }

    @Test
    public void openBleAsksTheUserToSwitchBluetoothOn() {
        // With Bluetooth off, OpenBle starts the system's request to enable it.
        BluetoothAdapter.getDefaultAdapter().disable();
        new BleInitUtil(app).OpenBle();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, Ui.nextActivity().getAction());
    }

    @Test
    public void anImsiInputOfTwelveDigitsScansForTheCardWithoutCrashing() throws Exception {
        // Twelve digits instead of a full IMSI. The flags are static, so finally puts them back
        // for the other tests.
        GlobalUtil.useImsiInput = true;
        GlobalUtil.useImsiAuthentication = false;
        try {
            ValreviaSim sim = ValreviaSim.initialize(app, new ValreviaSimCallback(), "460029198079", null, null);
            Ui.settle(); // the card's adverts reach the scan callback on the main looper
            // Closing ends the SDK's work. The test passes if nothing threw.
            sim.close();
        } finally {
            GlobalUtil.useImsiInput = false;
            GlobalUtil.useImsiAuthentication = true;
        }
    }
}
