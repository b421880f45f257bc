// Stand-in for the Baidu location SDK (com.baidu.location), which needs a device and Baidu's
// location server that cannot be had here. Only what MainActivity2.initLocation uses.
// After start() it hands each registered listener, on the main thread, the location given by
// the system properties location.city and location.cityCode; with location.city unset nothing
// is delivered. stop() stops further delivery.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            String city = System.getProperty("location.city");
            if (city == null) {
                return;
            }
            BDLocation location = new BDLocation(city, System.getProperty("location.cityCode"));
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                if (!started) {
                    return;
                }
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    /**
     * The option is stored but never read, so GPS, scan span and coordinate settings change
     * nothing here, while the Baidu SDK applies them to its location requests.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }
}
