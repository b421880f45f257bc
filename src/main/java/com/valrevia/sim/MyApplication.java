/*
 * Application subclass that sets up process-wide state at start and exposes it through public
 * static fields that any class can read or overwrite. onCreate sets the IMSI input to its default,
 * gets the shared SEBusiness, stores the application context and installs the crash handler as the
 * default uncaught-exception handler; onTerminate shuts SEBusiness down. A static activity list,
 * created on the first add, lets callers finish every registered activity at once or drop one from
 * tracking.
 */
package com.valrevia.sim;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.valrevia.sim.bean.CityAndCode;
import com.valrevia.sim.bean.appplatform.SubApp;
import com.valrevia.sim.bean.tsm.AppInfo;
import com.valrevia.sim.sms.SEBusiness;
import com.valrevia.sim.util.AppUtils;
import com.valrevia.sim.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    private static List<Activity> activityList ;
    public static boolean isBleConnected = false;
    public static SEBusiness seBusiness;
    public static Context appContext;//application context
    public static String SEID ;
    public static boolean isNetworkAvailable;
    public static List<AppInfo> appInfoList;
    public static CityAndCode cityAndCode;
    public static List<SubApp> subAppList;
    public static List<SubApp> topSubAppList;
    public static List<SubApp> bottomSubAppList;
    public static AppInfo appInfoFromMainToNext;//跳转到其他activity时传递的应用信息

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG,"onCreate");
        // Resets the shared IMSI input to the default on each process start.
        GlobalUtil.IMSI_INPUT = AppUtils.IMSI_DEFAULT;

        // Built from the application context rather than an activity, so the shared object is not
        // tied to any one screen.
        seBusiness = SEBusiness.getInstance(getApplicationContext());

        appContext = getApplicationContext();
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        // init runs before the handler is installed, so any crash after this line reaches a
        // handler that already has its context.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    @Override
    public void onTerminate() {
        Log.e(TAG,"onTerminate");
        // Android calls onTerminate only in emulated processes, so on a device this shutdown is
        // not reached.
        seBusiness.shutDown();
        super.onTerminate();
    }

    /**
     * 添加活动到任务列表
     * @param activity 要添加的活动
     */
    public static void addActivityToTask(Activity activity) {
        if (activityList == null) {
            activityList = new ArrayList<>();
        }
        activityList.add(activity);
    }

    /**
     * 销毁所有活动
     */
    public static void finishAllActivity() {
        if (activityList != null && activityList.size() >= 1) {
            // Calls finish on each tracked activity in list order but leaves the entries in the
            // list; finishOneActivity is what removes one.
            for (int j = 0; j < activityList.size(); j++) {
                Activity activity = activityList.get(j);
                activity.finish();
            }
        }
    }
    /**
     * 从任务列表移除某个活动
     */
    public static void finishOneActivity(Activity activity) {
        // Removes the entry from tracking without finishing it; a null activity, or one that was
        // never added, is ignored.
        if (activityList != null && activityList.size() >= 1 && activity != null && activityList.contains(activity)) {
            activityList.remove(activity);
        }
    }
}
