/*
 * Checks that MyApplication's crash handler writes a log and then passes the exception on. HostApp
 * installs a recording default handler before calling super.onCreate, so the app finds a handler
 * already in place and must chain to it. The test throws on a new thread. It then expects a single
 * log named crash- plus 14 digits under files/crash that holds the thread name and the exception.
 * It also expects the same throwable to have reached the recording handler exactly once.
 */
package com.valrevia.sim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = CrashHandlerTest.HostApp.class)
public class CrashHandlerTest {
    /**
     * Static so the handler lambda in HostApp, which has no test instance, can record into it.
     */
    static final List<Throwable> handedOn = new ArrayList<>();

    /** The app as a host starts it: the host's own default handler is in place before MyApplication.onCreate. */
    public static class HostApp extends MyApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate, so this is the handler MyApplication finds and passes
            // exceptions on to.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
            super.onCreate();
        }
    }

    @Test
    public void anUncaughtExceptionIsLoggedUnderFilesCrashThenHandedOn() throws Exception {
        IllegalStateException boom = new IllegalStateException("boom");
        Thread t = new Thread(() -> { throw boom; }, "worker");
        t.start();
        // join returns only after the uncaught-exception handler has run on that thread, so the
        // log file and the list are ready to check.
        t.join();
        File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        // Fourteen digits is the width of a yyyyMMddHHmmss stamp.
        assertTrue(logs[0].getName().matches("crash-\\d{14}\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log, log.contains("thread: worker") && log.contains("java.lang.IllegalStateException: boom"));
        assertEquals(1, handedOn.size());
        assertSame(boom, handedOn.get(0));
    }
}
