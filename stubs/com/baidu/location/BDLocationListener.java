// Stand-in for the Baidu location SDK (com.baidu.location), which needs a device and Baidu's
// location server that cannot be had here. Only what MainActivity2.initLocation uses.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
