/*
 * Drives the gesture-lock screens through Robolectric. It draws digit sequences on the pattern
 * view with Start.draw, lets the main looper run, and then reads back the hint text, the toast,
 * the next started intent and the saved preferences. Rendering the view onto a bitmap canvas and
 * counting its circles and paths shows what the view currently has selected. Robolectric gives
 * each test a fresh application, so the tests that check an existing gesture first write
 * locusPassword and isSetLocusPassword themselves.
 */
package com.valrevia.sim;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valrevia.sim.activity.LocusPassWordActivity;
import com.valrevia.sim.activity.MainActivity2;
import com.valrevia.sim.activity.MyActivity;
import com.valrevia.sim.activity.ResetLocusPwdActivity;
import com.valrevia.sim.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture password: its view, setting it after login, checking it, and changing it from My. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    /**
     * Preferences of the test application. They are read to check what the screens saved and
     * written to set up a stored gesture.
     */
    private final SPUtils sp = new SPUtils(RuntimeEnvironment.getApplication());

    private static Activity open(Class<? extends Activity> c) {
        // setup() runs the lifecycle up to resumed and visible, so the layout is measured and the
        // pattern view has a size before anything is drawn on it.
        return Robolectric.buildActivity(c).setup().get();
    }

    private static String draw(Activity a, String digits) {
        // Idling the main looper runs whatever the screen posts after the gesture ends, so the
        // returned hint is the one shown once the gesture has been handled.
        Start.draw(a.findViewById(R.id.locusPassWordView), digits);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(R.id.tv_hint)).getText().toString().trim();
    }

    private static ShadowCanvas drawn(View v) {
        // A fresh bitmap the size of the view, so each call records only the circles and paths of
        // one draw pass instead of adding to the previous count.
        Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c);
    }

    @Test
    public void viewDrawsItsPointsAddsEachPassedPointOnceAndReportsTheSequenceOnLift() {
        Activity a = open(LocusPassWordActivity.class);
        View v = a.findViewById(R.id.locusPassWordView);
        assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
        // Nine circles, one per grid point, and no connecting path while nothing is selected.
        assertEquals(9, drawn(v).getCirclePaintHistoryCount());
        assertFalse(drawn(v).hasDrawnPath());

        long t = SystemClock.uptimeMillis();
        // A down followed by a move at the view's centre selects the middle point. The test
        // expects one extra circle and a path.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        assertEquals("the centre point, selected once", 10, drawn(v).getCirclePaintHistoryCount());
        assertTrue(drawn(v).hasDrawnPath());

        // a new gesture passing 1 and 0 twice: each point once, in order; the screen stores what the view reports
        assertEquals("请再次输入密码", draw(a, "01210"));
        assertEquals("012", sp.getStrValue("locusPassword", ""));
        // After the first entry, the screen asks for the gesture again and resets the view, so it
        // is back to nine circles with no path.
        assertEquals("cleared by the screen", 9, drawn(v).getCirclePaintHistoryCount());
        assertFalse(drawn(v).hasDrawnPath());
    }

    @Test
    public void settingAGestureNeedsTheSamePatternTwice() {
        Activity a = open(LocusPassWordActivity.class);
        assertEquals("请设置密码", ((TextView) a.findViewById(R.id.tv_hint)).getText().toString());
        // The first entry is held until a second one is drawn. A different second entry restarts
        // from the first step and starts no screen.
        draw(a, "0124");
        assertEquals("密码设置失败，请设置密码", draw(a, "0125"));
        assertNull(Ui.nextActivity());
        // Two equal entries finish the setup: the success toast, the main screen, this screen
        // finishing, and both preference keys written.
        draw(a, "048");
        draw(a, "048");
        assertEquals("密码设置成功", Ui.toast());
        assertEquals(MainActivity2.class.getName(), Ui.nextActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(sp.getBooleanValue("isSetLocusPassword", false));
        assertEquals("048", sp.getStrValue("locusPassword", ""));

        // not setting one: the main screen, and the gesture switched off for the next login
        sp.putBooleanValue("isSetLocusPassword", false);
        // With the flag cleared, the screen opens for setting a gesture, which is when the cancel
        // button can be pressed.
        a = open(LocusPassWordActivity.class);
        a.findViewById(R.id.btn_cancel_set_locus_pwd).performClick();
        assertEquals(MainActivity2.class.getName(), Ui.nextActivity().getComponent().getClassName());
        assertFalse(sp.getBooleanValue("isNeedLocusPassword", true));
        // The null default shows that an empty string was actually written, not just left absent.
        assertEquals("", sp.getStrValue("locusPassword", null));
    }

    @Test
    public void aSetGestureIsCheckedBeforeTheMainScreen() {
        sp.putStrValue("locusPassword", "048");
        sp.putBooleanValue("isSetLocusPassword", true);
        Activity a = open(LocusPassWordActivity.class);
        // With a gesture saved, the screen only checks it, so the cancel button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btn_cancel_set_locus_pwd).getVisibility());
        // A wrong entry shows the retry hint, clears the selection and starts no screen.
        assertEquals("密码输入错误，请重新输入", draw(a, "0125"));
        assertEquals(9, drawn(a.findViewById(R.id.locusPassWordView)).getCirclePaintHistoryCount());
        assertNull(Ui.nextActivity());
        draw(a, "048");
        assertEquals(MainActivity2.class.getName(), Ui.nextActivity().getComponent().getClassName());
    }

    @Test
    public void changingTheGestureFromMyNeedsTheOldOneThenANewOneTwice() {
        sp.putStrValue("locusPassword", "048");
        open(MyActivity.class).findViewById(R.id.my_fragment_locus_pwd_manager).performClick();
        // Built from the intent that My started, as the app would open the change screen.
        Activity a = Robolectric.buildActivity(ResetLocusPwdActivity.class, Ui.nextActivity()).setup().get();
        assertEquals("请输入旧密码", ((TextView) a.findViewById(R.id.tv_hint)).getText().toString());
        // The stored 048 has to come first. A wrong old gesture keeps the screen at this step.
        assertEquals("旧密码输入错误正确，请重新输入", draw(a, "012"));
        assertEquals("旧密码正确，请输入新密码", draw(a, "048"));
        // A new gesture equal to the old one is refused before the confirmation step.
        assertEquals("修改的密码不能与旧密码一样，请重新输入新密码", draw(a, "048"));
        assertEquals("请再次输入密码", draw(a, "246"));
        // A mismatched confirmation goes back to the first entry of the new gesture, not to the
        // old one. The stored value stays 048 until a matching pair is drawn.
        assertEquals("两次输入密码不一致，请重新输入", draw(a, "2468"));
        draw(a, "246");
        assertEquals("048", sp.getStrValue("locusPassword", ""));
        draw(a, "246");
        assertEquals("修改密码成功", Ui.toast());
        assertEquals("246", sp.getStrValue("locusPassword", ""));
        assertTrue(a.isFinishing());
    }
}
