/*
 * Drives the app on Robolectric as one scripted session: run binds the manifest's services, opens
 * the launcher activity, then for each step acts, settles and prints the current screen. The
 * screens deque is the state the methods share: open pushes each activity it builds, settle opens
 * the app's own activities it finds started, and current pops finished ones, so every step acts on
 * the top. settle also owns the counters toasts and broadcasts, which mark how far the printed log
 * has got through Robolectric's recorded lists. Views are found by resource id, in a showing
 * dialog first, else on the screen.
 */
package com.valrevia.sim;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import standin.BleSimCard;
import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on Robolectric's host: brings up the stand-ins, lets the host create
 * MyApplication, opens the manifest's launcher activity as Android does and prints what each
 * screen shows. The steps in -Dsteps (separated by ';') are a user's input:
 * type ID TEXT (or ${PROPERTY}), click ID, longclick ID, item ID POSITION, longitem ID POSITION,
 * gesture DIGITS (drawn on the gesture view), button TEXT (in the open dialog, else on the screen), wait SECONDS,
 * back, show; and a developer's shortcuts: open ACTIVITY (the app's activity of that simple name), net on|off (the
 * device's network, announced as the system does), crash (an uncaught exception on a new thread), card away|near (the
 * BLE SIM card leaves or comes back into range), broadcast ACTION [KEY=VALUE] (another app's broadcast, sent as a card
 * client app of the same maker, which holds the app's signature permission), install
 * PACKAGE VERSIONCODE (the user installs an app, as with the installer).
 * It also prints the broadcasts sent and the drawable of each image (a bitmap by its size).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The top is the screen that steps act on; current never pops the bottom one, so there is
     * always a screen to print.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * How many of the recorded toasts and sent broadcasts have been printed already; only settle
     * advances them and nothing resets them.
     */
    private int toasts, broadcasts;

    @Test
    public void run() throws Exception {
        StandIns.up();
        bindServices(RuntimeEnvironment.getApplication());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch);
        settle();
        print(current());
        // With no steps property the split gives one empty string, which the skip below ignores,
        // so only the first screen is printed.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            step(step);
            settle();
            print(current());
        }
    }

    private void step(String step) throws Exception {
        // Split into at most three parts, so the last argument keeps its spaces: "type id some
        // text" types "some text".
        String[] w = step.split(" ", 3);
        // Taken once before the step acts, so open, back and broadcast all use the screen the step
        // began on.
        Activity a = current();
        switch (w[0]) {
            // With no text an empty string is typed; the text goes through text(), so ${NAME}
            // reads a system property.
            case "type": ((EditText) find(w[1])).setText(w.length > 2 ? text(w[2]) : ""); break;
            case "click": find(w[1]).performClick(); break;
            case "longclick": find(w[1]).performLongClick(); break;
            case "item": clickItem((AdapterView<?>) find(w[1]), Integer.parseInt(w[2]), false); break;
            case "longitem": clickItem((AdapterView<?>) find(w[1]), Integer.parseInt(w[2]), true); break;
            // The gesture view is always looked up by the id locusPassWordView, in the showing
            // dialog or on the screen.
            case "gesture": draw(find("locusPassWordView"), w[1]); break;
            case "button": clickButton(a, w[1]); break;
            // Only this thread sleeps; work posted to the looper meanwhile runs in the settle that
            // follows the step.
            case "wait": Thread.sleep(Long.parseLong(w[1]) * 1000); break;
            case "back": a.onBackPressed(); break;
            case "show": break;
            // The class is built as package + ".activity." + the simple name, so only activities
            // of that subpackage open this way; any other name ends in IllegalStateException from
            // open.
            case "open": open(new Intent().setClassName(a, a.getPackageName() + ".activity." + w[1])); break;
            case "net": net(a, w[1].equals("on")); break;
            case "crash": crash(a); break;
            case "card": if (w[1].equals("away")) BleSimCard.get().away(); else BleSimCard.get().near(); break;
            case "broadcast":
                shadowOf(a.getApplication()).grantPermissions(a.getPackageName() + ".permission.EXEC_APDU");
                // The third word is split at its first '=' only, so the value may itself contain
                // '='.
                a.sendBroadcast(extra(new Intent(w[1]), w.length > 2 ? w[2].split("=", 2) : null));
                break;
            case "install": install(w[1], Integer.parseInt(w[2])); break;
            // Any other verb stops the run with IllegalArgumentException, failing the test.
            default: throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private static Intent extra(Intent i, String[] keyValue) {
        return keyValue == null ? i : i.putExtra(keyValue[0], keyValue[1]);
    }

    /** As the host does when the app binds one of its services: the manifest's services, each created, answer with their binder. */
    private static void bindServices(Application app) throws Exception {
        // services is null when the manifest declares none, hence the empty array below.
        ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo s : services == null ? new ServiceInfo[0] : services) {
            // Each service is created through onCreate, and the binder that onBind gives for an
            // empty intent answers every later bind of that component.
            Service service = Robolectric.buildService(Class.forName(s.name).asSubclass(Service.class)).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, s.name), service.onBind(new Intent()));
        }
    }

    /** As the user does with the installer: the package, of that version code, is installed on the phone. */
    private static void install(String packageName, int versionCode) {
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        p.setLongVersionCode(versionCode);
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = packageName;
        // From here on the package manager reports the package, with this version code, to the
        // app's queries.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        System.out.println("[installed " + packageName + " versionCode " + versionCode + "]");
    }

    /** TEXT as typed, or ${NAME}: the system property NAME (e.g. sms.MOBILE, the SMS code a stand-in sent). */
    private static String text(String t) {
        // Only a whole ${...} with at least one character inside matches; substring drops "${" and
        // "}", so ${sms.MOBILE} reads sms.MOBILE, and an unset property types an empty string.
        return t.matches("\\$\\{.+}") ? System.getProperty(t.substring(2, t.length() - 1), "") : t;
    }

    private Activity current() {
        // Pops finished or destroyed screens until a live one is on top, but never the last, which
        // stays even when finished.
        while (screens.size() > 1 && (screens.peek().isFinishing() || screens.peek().isDestroyed())) {
            screens.pop();
        }
        return screens.peek();
    }

    private void open(Intent intent) {
        try {
            // The intent must name a component; setup() takes the activity through create, start,
            // resume and visible before it becomes the new top.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(c, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private View find(String idName) {
        Activity a = current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog is searched first only while it shows, so a dismissed one never hides a screen
        // view of the same id.
        View v = d != null && d.isShowing() ? d.findViewById(id) : null;
        if (v == null) v = a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    private static void clickItem(AdapterView<?> list, int position, boolean longClick) {
        // A fresh row from the adapter, built with no convertView, stands in for the row on
        // screen.
        View row = list.getAdapter().getView(position, null, list);
        if (longClick) {
            // The list must have a long-click listener; position is passed as the item id as well.
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        } else if (row.hasOnClickListeners()) {
            row.performClick(); // a row that takes its own taps, as on a device
        } else {
            // Otherwise the list's own item click runs, again with position as the id.
            list.performItemClick(row, position, position);
        }
    }

    /** Draws a pattern on the gesture view as a finger does: down on the first point, moves over the others, up. */
    public static void draw(View view, String digits) {
        // Before layout the view measures 0, so a 900 by 900 area is assumed.
        float w = view.getWidth() > 0 ? view.getWidth() : 900, h = view.getHeight() > 0 ? view.getHeight() : 900;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < digits.length(); i++) {
            int p = digits.charAt(i) - '0';
            // Digits 0 to 8 form a 3 by 3 grid around the centre, column p % 3 and row p / 3, a
            // third of the shorter side apart: on 900 by 900, 0 is at (150, 150), 4 at (450, 450)
            // and 8 at (750, 750).
            float x = w / 2 + (p % 3 - 1) * Math.min(w, h) / 3, y = h / 2 + (p / 3 - 1) * Math.min(w, h) / 3;
            // Event times step by 1 ms from one down time, so the view sees a single continuous
            // stroke; an empty DIGITS sends nothing.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == digits.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Clicks the view showing TEXT in the open dialog, else on the screen (tests use it too). */
    static void clickButton(Activity a, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The text must match whole; findText returns the first match in a depth-first walk.
        View b = findText((d != null && d.isShowing() ? d.getWindow() : a.getWindow()).getDecorView(), text);
        if (b == null) throw new IllegalArgumentException("no button " + text);
        b.performClick();
    }

    /** Switches the device's network on or off, then announces the change as the system does. */
    private static void net(Activity a, boolean on) {
        // on gives a connected Wi-Fi network; off sets the active network to null.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling at once runs the receiver before the flag is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[network] MyApplication.isNetworkAvailable=" + MyApplication.isNetworkAvailable);
    }

    /** Lets a new thread die of an uncaught exception, then prints the crash logs that the app keeps. */
    private static void crash(Activity a) throws Exception {
        // The exception goes to whatever default uncaught-exception handler is installed; join
        // returns only after it has run, so its logs can be listed.
        Thread t = new Thread(() -> { throw new IllegalStateException("crash step"); }, "crash-step");
        t.start();
        t.join();
        // files/crash must exist, since listFiles returns null for a missing directory.
        for (File f : new File(a.getFilesDir(), "crash").listFiles()) {
            System.out.println("[crash log " + f + "]\n" + new String(Files.readAllBytes(f.toPath())));
        }
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Runs the main looper until the app's background work has posted all it will, following started screens. */
    public void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000, quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 800) {
            // busy is read before idle, since idle runs everything queued and leaves isIdle true.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            // Each started intent is taken off Robolectric's list; one of the app's own package
            // becomes the new top screen, so a screen that starts another is followed.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (; next != null; next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                busy = true;
                ComponentName c = next.getComponent();
                if (c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    System.out.println("[opens " + c.getShortClassName() + "]");
                    open(next);
                } else {
                    // Intents of other apps, or with no component, are only printed, with their
                    // data when they have any.
                    System.out.println("[starts " + next + (next.getData() != null ? " " + next.getDataString() : "") + "]");
                }
            }
            // Only the latest toast's text can be read, so several toasts in one round all print
            // that same text.
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                busy = true;
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // broadcasts indexes the whole sent list, which only grows, so each broadcast prints
            // once.
            for (; broadcasts < sent.size(); broadcasts++) {
                busy = true;
                System.out.println("[broadcast " + sent.get(broadcasts).getAction() + " " + sent.get(broadcasts).getExtras() + "]");
            }
            // Any output in this round restarts the 800 ms quiet window.
            if (busy) quiet = System.currentTimeMillis();
            Thread.sleep(50);
        }
    }

    /** Prints the screen: its class, then the text and hint of each visible view, and the open dialog. */
    public static void print(Activity a) {
        System.out.println("=== " + a.getClass().getSimpleName());
        printViews(a.getWindow().getDecorView(), "  ");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("  [dialog]");
            printViews(d.getWindow().getDecorView(), "    ");
        }
    }

    private static void printViews(View v, String indent) {
        // A view that is not visible is skipped together with its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only ids of package 0x7f, the app's own resources, are named; framework and generated
        // ids print empty.
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0 || t.getHint() != null) {
                System.out.println(indent + v.getClass().getSimpleName() + " " + id + ": " + t.getText()
                        + (t.getHint() != null ? " (hint: " + t.getHint() + ")" : ""));
            }
        } else if (v instanceof ImageView && !id.isEmpty()) {
            ImageView image = (ImageView) v;
            // The resource a drawable came from, or 0; with no resource a BitmapDrawable shows its
            // size instead.
            int res = image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
            String bitmap = image.getDrawable() instanceof BitmapDrawable ? " (bitmap " + image.getDrawable().getIntrinsicWidth()
                    + "x" + image.getDrawable().getIntrinsicHeight() + ")" : "";
            System.out.println(indent + "ImageView " + id + (res > 0 ? " (" + v.getResources().getResourceEntryName(res) + ")" : bitmap));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children keep the parent's indent, so the listing is flat rather than a tree.
                printViews(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
