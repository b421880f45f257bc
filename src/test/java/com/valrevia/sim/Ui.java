/*
 * Shared helpers for the Robolectric tests: settle and await drive the main looper while the app's
 * threads post to it, toast and nextActivity read what the shadows recorded, and startApp repeats
 * the app's start.
 */
package com.valrevia.sim;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import com.valrevia.sim.sms.SEBusiness;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: letting the app's background threads and the main looper finish, and what they left. */
public class Ui {
    /** Runs the main looper until nothing has been posted to it for half a second (at most 15 s). */
    public static void settle() {
        // quiet is the last time the looper had work; the loop ends after 500 ms without any, or
        // at the 15 s deadline.
        long end = System.currentTimeMillis() + 15000, quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 500) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = System.currentTimeMillis();
            }
            try {
                // The pause leaves time for the app's background threads to post the work that the
                // next check picks up.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Settles until done holds (at most 20 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // done is checked before each round, so a condition that already holds costs only the
        // final settle.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            settle();
            Thread.sleep(100);
        }
        settle();
    }

    /** MyApplication as the process starts (SEBusiness is a process-wide singleton kept from an earlier test). */
    public static void startApp() throws Exception {
        // Reflection nulls the singleton and isBleConnected is cleared, so onCreate starts from a
        // new process's values.
        Field f = SEBusiness.class.getDeclaredField("seBusiness");
        f.setAccessible(true);
        f.set(null, null);
        MyApplication.isBleConnected = false;
        RuntimeEnvironment.getApplication().onCreate();
    }
}
