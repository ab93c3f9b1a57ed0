package com.baidu.location;

/** Stand-in for the Baidu Location SDK's LocationClientOption: the settings are ignored. */
public class LocationClientOption {
    public enum LocationMode {
        Battery_Saving
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
