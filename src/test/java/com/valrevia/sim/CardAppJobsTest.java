/*
 * Runs the main screen and the card-app screens end to end under Robolectric. Each test starts
 * from a fresh card SEID, runs StandIns.up, and waits for a filled main screen. It then taps views
 * and checks the toasts, dialogs, started intents and BleSimCard's installed applets that follow.
 * The helpers share one pattern: note the toast count, latest dialog or next started activity,
 * act, then Ui.await until something changes, because the app works on background threads. The
 * card and the location are set through the card.seid and location.cityCode system properties.
 */
package com.valrevia.sim;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevia.sim.activity.AllAppActivity;
import com.valrevia.sim.activity.CardAppDetailActivity;
import com.valrevia.sim.activity.CardAppDetailActivity2;
import com.valrevia.sim.activity.MainActivity2;
import com.valrevia.sim.bean.tsm.ClientInfo;
import com.valrevia.sim.business.AsyncTaskApdusRequest;
import com.valrevia.sim.sms.SEBusiness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.BleSimCard;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's sub-apps, and opening, downloading and deleting card apps, against the TSM, platform, card and location stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CardAppJobsTest {
    /**
     * Applet AIDs checked against BleSimCard's installed list. BJGJ belongs to the app in the left
     * top slot, and JYT to the second grid item, as the deletion test shows.
     */
    private static final String BJGJ = "A000000333010102006342474A01", JYT = "A00000033301010300444A595401";
    /**
     * The Robolectric application whose package manager and queue of started activities the tests
     * inspect and change.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity2 main;

    /** A new card (an SEID of its own, so the TSM knows nothing of it yet), the app started, the main screen filled. */
    @Before
    public void up() throws Exception {
        // The SEID is "86" followed by the nanosecond clock as 18 zero-padded uppercase hex
        // digits, 20 characters in all.
        System.setProperty("card.seid", String.format("86%018X", System.nanoTime()));
        // Runs after the property is set, so the card comes up with this SEID.
        // openingWithoutTheCardOrItsSeidFails uses the same order when it blanks the SEID and
        // calls it again.
        StandIns.up();
        startMain();
    }

    @After
    public void down() {
        // Clears the property and stops the current SEBusiness, so no card work from this test
        // keeps running into the next one.
        System.clearProperty("card.seid");
        MyApplication.seBusiness.shutDown();
    }

    private void startMain() throws Exception {
        Ui.settle(); // Bluetooth's switching on reaches the app's first SEBusiness before it is replaced
        // Ui.startApp brings up the app's own services before any screen exists; the screen below
        // depends on them.
        Ui.startApp();
        // setup() takes the screen through create, start and resume, as a launch would.
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The link to the card and the grid are both filled in asynchronously. Waiting for both
        // means every test starts with a connected card and a usable grid.
        Ui.await(() -> MyApplication.isBleConnected && grid().getAdapter().getCount() > 0);
    }


    /** Taps (or long-presses) a view or grid item, and waits for the screen, intent, toast or dialog it leads to. */
    private void tap(int id, int item, boolean longPress) throws InterruptedException {
        // Snapshots of the toast count and latest dialog taken before acting, so the wait below
        // can tell a fresh result from an old one.
        int toasts = ShadowToast.shownToastCount();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Grid items are reached through the adapter's listeners, with the item position also
        // passed as the row id. Other views get their own click or long-click handlers.
        if (id == R.id.new_main_gridview && longPress) {
            grid().getOnItemLongClickListener().onItemLongClick(grid(), null, item, item);
        } else if (id == R.id.new_main_gridview) {
            grid().performItemClick(null, item, item);
        } else if (longPress) {
            main.findViewById(id).performLongClick();
        } else {
            main.findViewById(id).performClick();
        }
        // Any one sign ends the wait: a new toast, a different latest dialog, or an activity
        // queued to start. The peek does not take that intent off the queue, so the test can still
        // read it afterwards.
        Ui.await(() -> ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog() != before
                || shadowOf(app).peekNextStartedActivity() != null);
    }

    private GridView grid() {
        return main.findViewById(R.id.new_main_gridview);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean bitmap(Activity a, int id) {
        return ((ImageView) a.findViewById(id)).getDrawable() instanceof BitmapDrawable;
    }

    /** A loaded image, not the layout's stub (a resource's drawable is a bitmap too). */
    private static boolean loaded(Activity a, int id) {
        // A drawable created from a resource records its id, so an id of 0 or less tells a loaded
        // image from the layout's placeholder.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() <= 0;
    }

    private void installClient(String packageName, int versionCode) {
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        p.setLongVersionCode(versionCode);
        // Registering the package with this version makes the app's package-manager lookups see
        // the client as installed at that version. Calling it again replaces the earlier version.
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    /** Presses the download button and waits until the screen's task has ended. */
    private static void download(Activity detail) throws InterruptedException {
        Start.clickButton(detail, "一键下载");
        // The latest dialog is taken as the task's own; once it stops showing, the task has ended
        // and its toast or intent is in place.
        Ui.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void yes() throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's outcome is always reported with a toast, so a new toast marks the
        // end of the work it started.
        Ui.await(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void mainScreenShowsTheCityAndItsSubApps() {
        assertEquals("北京市", text(main, R.id.tv_title));
        assertEquals("北京公交一卡通", text(main, R.id.main_fragment_rr_name));
        assertEquals("北京银行", text(main, R.id.main_fragment_rr_name2));
        assertTrue(bitmap(main, R.id.main_fragment_rr_icon) && bitmap(main, R.id.main_fragment_rr_icon2));
        // Two sub-apps plus the All apps cell, which is always last.
        assertEquals(3, grid().getAdapter().getCount());
        TextView first = grid().getAdapter().getView(0, null, grid()).findViewById(R.id.main_nav_item_text);
        TextView second = grid().getAdapter().getView(1, null, grid()).findViewById(R.id.main_nav_item_text);
        assertEquals("校园卡 京医通", first.getText() + " " + second.getText());
        android.view.View allCell = grid().getAdapter().getView(2, null, grid());
        ImageView all = allCell.findViewById(R.id.main_nav_item_image);
        // The All apps cell shows a fixed drawable from resources, not a loaded icon.
        assertEquals(R.drawable.homeicon_27, shadowOf(all.getDrawable()).getCreatedFromResId());
        // scrolled, the All apps cell's view is reused for an app
        TextView reused = grid().getAdapter().getView(0, allCell, grid()).findViewById(R.id.main_nav_item_text);
        assertEquals("校园卡", reused.getText().toString());
        // A reused view must show the app's label and be visible again, whatever the All apps cell
        // had set on it.
        assertEquals(android.view.View.VISIBLE, reused.getVisibility());
    }

    /** Main screens opened after the first one closed: Shanghai's loads its icons; in a city without sub-apps a long press on a top slot asks nothing. */
    @Test
    public void mainScreensOfOtherCitiesAfterOneClosed() throws Exception {
        // A first screen is built, filled and destroyed, so every screen after it opens after one
        // has closed.
        ActivityController<MainActivity2> first = Robolectric.buildActivity(MainActivity2.class).setup();
        Ui.await(() -> ((GridView) first.get().findViewById(R.id.new_main_gridview)).getAdapter().getCount() > 0);
        first.destroy();
        // The current city code is saved so that finally can restore it for later tests.
        String cityCode = System.getProperty("location.cityCode");
        try {
            System.setProperty("location.cityCode", "289");
            MainActivity2 sh = Robolectric.buildActivity(MainActivity2.class).setup().get();
            // Both top-slot icons load in the background, so the test waits for them before
            // asserting.
            Ui.await(() -> loaded(sh, R.id.main_fragment_rr_icon) && loaded(sh, R.id.main_fragment_rr_icon2));
            assertEquals("上海公共交通卡", text(sh, R.id.main_fragment_rr_name));
            assertTrue(loaded(sh, R.id.main_fragment_rr_icon) && loaded(sh, R.id.main_fragment_rr_icon2));
            System.setProperty("location.cityCode", "332");
            MainActivity2 none = Robolectric.buildActivity(MainActivity2.class).setup().get();
            // The shared sub-app list goes empty for this city, which shows that the new screen
            // has finished loading.
            Ui.await(() -> MyApplication.subAppList.isEmpty());
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            none.findViewById(R.id.new_main_app_left).performLongClick();
            // The latest dialog is the same object as before, so the long press on the empty slot
            // opened nothing.
            assertSame(before, ShadowDialog.getLatestDialog());
        } finally {
            System.setProperty("location.cityCode", cityCode);
        }
    }

    @Test
    public void openingASubApp() throws Exception {
        tap(R.id.new_main_app_left, 0, false);
        // The intent the tap queued names the detail screen, which is then built from that intent
        // as the app would build it.
        Intent toDetail = Ui.nextActivity();
        assertEquals(CardAppDetailActivity2.class.getName(), toDetail.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(CardAppDetailActivity2.class, toDetail).setup().get();
        // The pager's image loads in the background and is waited for before the texts are
        // checked.
        Ui.await(() -> bitmap(detail, R.id.card_app_detail_activity_viewpager));
        assertEquals("北京公交一卡通", text(detail, R.id.tv_card_app_name));
        assertEquals("新增地铁线路的刷卡记录", text(detail, R.id.tv_app_info));
        assertTrue(bitmap(detail, R.id.iv_card_app_detail));
        tap(R.id.new_main_app_right, 0, false);
        assertEquals("暂未开通", Ui.toast());
        tap(R.id.new_main_gridview, 0, false);
        assertEquals("暂未开通", Ui.toast());
        // Neither tap queued an activity, only the toast.
        assertNull(Ui.nextActivity());
    }

    @Test
    public void openingWithoutTheCardOrItsSeidFails() throws Exception {
        // Taking the card away drops the Bluetooth link. Waiting on isBleConnected ensures the
        // taps below see it down.
        BleSimCard.get().away();
        Ui.await(() -> !MyApplication.isBleConnected);
        tap(R.id.new_main_app_left, 0, false);
        assertEquals("蓝牙连接失败", Ui.toast());
        tap(R.id.new_main_gridview, 0, false);
        assertEquals("蓝牙连接失败", Ui.toast());
        // Restarts with a blank SEID: the old SEBusiness is stopped, the environment comes up
        // again from the empty property, and a new main screen starts. The link connects, but the
        // card has no SEID, which gives a different toast.
        MyApplication.seBusiness.shutDown();
        System.setProperty("card.seid", "");
        StandIns.up();
        startMain();
        tap(R.id.new_main_app_left, 0, false);
        assertEquals("未查询到蓝牙SIM卡", Ui.toast());
        assertNull(Ui.nextActivity());
    }

    @Test
    public void downloadThenOpenStartsTheClient() throws Exception {
        tap(R.id.new_main_app_left, 0, false);
        // The detail screen is built from the queued intent, and its download runs to the end.
        download(Robolectric.buildActivity(CardAppDetailActivity2.class, Ui.nextActivity()).setup().get());
        Intent installer = Ui.nextActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        // The apk is saved in a folder named com.valrevia.sim, under the file name the platform
        // gives it.
        assertEquals("com.valrevia.sim/BJGJ.apk", apk.getParentFile().getName() + "/" + apk.getName());
        assertTrue(apk.length() > 0);
        // The same download also installs the app's applet on the card.
        assertTrue(BleSimCard.get().installed().contains(BJGJ));
        // the TSM lists it as on the card: a client older than the platform's latest is offered anew, a current one starts
        installClient("com.valrevia.bjgj", 2);
        tap(R.id.new_main_app_left, 0, false);
        assertEquals(CardAppDetailActivity2.class.getName(), Ui.nextActivity().getComponent().getClassName());
        // The client is replaced by the same package at version 3.
        installClient("com.valrevia.bjgj", 3);
        tap(R.id.new_main_app_left, 0, false);
        assertEquals("com.valrevia.bjgj.MainActivity", Ui.nextActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedApduOrAFailedDownloadEndsInTheFailureMessage() throws Exception {
        // the card already carries the applet that the TSM does not know of: its INSTALL is refused (6A89)
        BleSimCard.get().installed().add(BJGJ);
        installClient("com.valrevia.bjgj", 3);
        tap(R.id.new_main_app_left, 0, false);
        download(Robolectric.buildActivity(CardAppDetailActivity2.class, Ui.nextActivity()).setup().get());
        // The card refuses the INSTALL, and the task ends in the failure toast without opening the
        // installer.
        assertEquals("指令执行失败", Ui.toast());
        assertNull(Ui.nextActivity());
        tap(R.id.new_main_app_left, 0, false);
        // The left slot still opens the detail screen rather than the client installed at version
        // 3, so the failed run did not leave the app listed as on the card.
        assertEquals(CardAppDetailActivity2.class.getName(), Ui.nextActivity().getComponent().getClassName());
        // 停车缴费's apk is not on the platform
        Activity all = Robolectric.buildActivity(AllAppActivity.class).setup().get();
        // The list is filled in the background, so the test waits before reaching into its rows.
        Ui.await(() -> ((ListView) all.findViewById(R.id.lv)).getAdapter().getCount() > 0);
        ListView lv = all.findViewById(R.id.lv);
        // Clicking row 1's view queues the detail intent for that app.
        lv.getAdapter().getView(1, null, lv).performClick();
        download(Robolectric.buildActivity(CardAppDetailActivity.class, Ui.nextActivity()).setup().get());
        assertEquals("apk下载失败", Ui.toast());
        assertNull(Ui.nextActivity());
        // an app whose client info gives no AID: its commands cannot run
        ClientInfo noAid = new ClientInfo();
        noAid.setClientName("小区门禁卡");
        // A hand-made intent carries the ClientInfo under intent_object, with intent_is_apk_finish
        // set to true. The same failure toast as the refused APDU is expected.
        download(Robolectric.buildActivity(CardAppDetailActivity.class, new Intent().putExtra("intent_object", noAid)
                .putExtra("intent_is_apk_finish", true)).setup().get());
        assertEquals("指令执行失败", Ui.toast());
    }

    @Test
    public void allAppsListsTheTsmsOtherAppsAndDownloadsOne() throws Exception {
        // Grid position 2 is the All apps cell.
        tap(R.id.new_main_gridview, 2, false);
        Activity all = Robolectric.buildActivity(AllAppActivity.class, Ui.nextActivity()).setup().get();
        ListView lv = all.findViewById(R.id.lv);
        Ui.await(() -> lv.getAdapter().getCount() > 0);
        assertEquals(2, lv.getAdapter().getCount());
        TextView name = lv.getAdapter().getView(0, null, lv).findViewById(R.id.all_app_item_name);
        assertEquals("小区门禁卡", name.getText().toString());
        ((android.view.View) name.getParent()).performClick();
        Activity detail = Robolectric.buildActivity(CardAppDetailActivity.class, Ui.nextActivity()).setup().get();
        assertEquals("小区门禁卡", text(detail, R.id.tv_card_app_name));
        download(detail);
        assertEquals("MJK.apk", new File(Ui.nextActivity().getData().getPath()).getName());
        // The download installed this app's applet on the card alongside the apk.
        assertTrue(BleSimCard.get().installed().contains("A000000333010105004D4A4B01"));
    }

    @Test
    public void longPressDeletesThePressedApp() throws Exception {
        for (String aid : new String[] {BJGJ, JYT}) {
            // Puts both applets on the card directly through AsyncTaskApdusRequest, without going
            // through the UI, and waits until each one shows up in BleSimCard's list.
            new AsyncTaskApdusRequest(main, "100101", aid, null, null, false, false, -1).execute();
            Ui.await(() -> BleSimCard.get().installed().contains(aid));
        }
        tap(R.id.new_main_gridview, 1, false); // opening fetches the TSM's list
        // Takes the opened screen's intent off the queue, so later checks only see what the
        // deletion starts.
        Ui.nextActivity();
        tap(R.id.new_main_gridview, 1, true);
        assertEquals("是否删除？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        yes();
        assertEquals("删除成功", Ui.toast());
        // Deleting the applet also asks for the client to be uninstalled, through an intent whose
        // data is the client's package URI.
        assertEquals("package:com.valrevia.jyt", Ui.nextActivity().getDataString());
        // Only the long-pressed app's applet has been removed; the other one stays on the card.
        assertEquals("[" + BJGJ + "]", BleSimCard.get().installed().toString());
        tap(R.id.new_main_app_left, 0, true);
        yes();
        // The left slot's app is removed the same way, leaving the card with no applets.
        assertEquals(Intent.ACTION_DELETE, Ui.nextActivity().getAction());
        assertTrue(BleSimCard.get().installed().isEmpty());
        BleSimCard.get().away();
        Ui.await(() -> !MyApplication.isBleConnected);
        tap(R.id.new_main_app_left, 0, true);
        // With the card away, the dialog says deletion cannot proceed, and neither the card nor
        // the package list is touched.
        assertEquals("蓝牙未连接,无法删除", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(Ui.nextActivity());
    }
}
