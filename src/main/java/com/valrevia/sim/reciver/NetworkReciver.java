/*
 * On every broadcast it receives, this receiver checks connectivity again through
 * AppUtils.isNetWorkAvailable and stores the result in the static MyApplication.isNetworkAvailable
 * flag for other code to read. The intent's contents are ignored.
 */
package com.valrevia.sim.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valrevia.sim.MyApplication;
import com.valrevia.sim.util.AppUtils;

public class NetworkReciver extends BroadcastReceiver {

    private static final String TAG = "NetworkReciver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "检查了网络的有效性");
        if (AppUtils.isNetWorkAvailable(context)) {
            MyApplication.isNetworkAvailable = true;
            Log.e(TAG + "联网", MyApplication.isNetworkAvailable + "");
        } else {
            MyApplication.isNetworkAvailable = false;
            Log.e(TAG + "断网", MyApplication.isNetworkAvailable + "");
        }
    }
}
