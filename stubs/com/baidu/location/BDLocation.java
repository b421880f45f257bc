// Stand-in for the Baidu location SDK (com.baidu.location), which needs a device and Baidu's
// location server that cannot be had here. Only what MainActivity2.initLocation uses.
package com.baidu.location;

public class BDLocation {
    private final String city;
    private final String cityCode;

    public BDLocation(String city, String cityCode) {
        this.city = city;
        this.cityCode = cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
