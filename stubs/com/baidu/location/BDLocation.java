package com.baidu.location;

/** Stand-in for the Baidu Location SDK's BDLocation: a city and its Baidu city code. */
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
