/*
 * Records every uncaught exception before the app dies. A singleton keeps the Context and the
 * earlier default handler, both captured by init. uncaughtException writes a report of time,
 * thread name, device, Android version and stack trace to logcat and to a file under files/crash,
 * then passes the same thread and throwable to that earlier handler. init has to run before any
 * crash arrives, because saving the report reads mContext.
 */
package com.valrevia.sim;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写到 files/crash/ 下，再交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Created on the first getInstance call; the synchronized method stops two threads that call
     * it together from building two instances.
     */
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复init时不能把自己当作原处理器
        if (current != this) {
            mDefaultHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        // When init found no earlier handler, nothing runs after the report is saved.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        // One Date feeds both the report line and the file name, so the two always name the same
        // second.
        Date now = new Date();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
        pw.println("thread: " + thread.getName());
        pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL);
        pw.println("android: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")");
        ex.printStackTrace(pw);
        pw.flush();
        String info = sw.toString();
        Log.e(TAG, info);

        File dir = new File(mContext.getFilesDir(), "crash");
        dir.mkdirs();
        File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now) + ".log");
        // try-with-resources closes the writer even when write fails. The IOException is only
        // logged, so uncaughtException still goes on to call the earlier handler.
        try (FileWriter fw = new FileWriter(file)) {
            fw.write(info);
        } catch (IOException e) {
            Log.e(TAG, "write crash log failed", e);
        }
    }
}
