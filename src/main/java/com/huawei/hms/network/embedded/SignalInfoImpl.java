/*
 * Mutable holder for Wi-Fi and mobile signal strengths plus a timestamp, exposed through the
 * SignalInfo getters and filled through plain setters with no validation or synchronization;
 * toString prints all three fields for logging.
 */
package com.huawei.hms.network.embedded;

public class SignalInfoImpl implements SignalInfo {
    public int wifiSignalStrength;

    public int mobileSignalStrength;

    public long signalTimeStamp;

    @Override
    public int getMobileSignalStrength() {
        return mobileSignalStrength;
    }

    public void setMobileSignalStrength(int mobileSignalStrength) {
        this.mobileSignalStrength = mobileSignalStrength;
    }

    public void setSignalTimeStamp(long signalTimeStamp) {
        this.signalTimeStamp = signalTimeStamp;
    }

    @Override
    public long getSignalTimeStamp() {
        return this.signalTimeStamp;
    }

    public void setWifiSignalStrength(int wifiSignalStrength) {
        this.wifiSignalStrength = wifiSignalStrength;
    }

    @Override
    public int getWifiSignalStrength() {
        return this.wifiSignalStrength;
    }

    @Override
    public String toString() {
        return "SignalInfoImpl{wifiSignalStrength=" + this.wifiSignalStrength + ", mobileSignalStrength=" + this.mobileSignalStrength + ", signalTimeStamp=" + this.signalTimeStamp + "}";
    }
}
