package com.baidu.location;

/** Stand-in for the Baidu Location SDK's LocationClientOption: holds the settings, which the stand-in client ignores. */
public class LocationClientOption {
    public enum LocationMode {
        Battery_Saving
    }

    LocationMode mode;
    int scanSpan;
    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
