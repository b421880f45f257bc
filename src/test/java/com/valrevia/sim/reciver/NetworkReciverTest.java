/*
 * Checks that the app's network flag follows the device: announce sets the shadow
 * ConnectivityManager's active network, sends the connectivity broadcast the system would, settles
 * so the receiver runs, and returns MyApplication.isNetworkAvailable.
 */
package com.valrevia.sim.reciver;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valrevia.sim.MyApplication;
import com.valrevia.sim.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkReciverTest {
    private static boolean announce(NetworkInfo active) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        cm.setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.settle();
        return MyApplication.isNetworkAvailable;
    }

    private static NetworkInfo wifi(NetworkInfo.State state) {
        // The arguments are detailed state (null here), type, subtype, availability and state;
        // only the state varies between calls.
        return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    @Test
    public void aConnectivityChangeSetsTheAppsNetworkStateFromTheDevice() {
        // A disconnected Wi-Fi network reads false just like no network at all, so the flag
        // follows the network's state, not only whether one exists.
        assertFalse(announce(null));
        assertTrue(announce(wifi(NetworkInfo.State.CONNECTED)));
        assertFalse(announce(wifi(NetworkInfo.State.DISCONNECTED)));
    }
}
