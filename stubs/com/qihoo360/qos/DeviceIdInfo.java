package com.qihoo360.qos;

/** Stand-in for QosSdk's result holder (see QosSdk). */
public class DeviceIdInfo {
    private final String oaid;

    DeviceIdInfo(String oaid) {
        this.oaid = oaid;
    }

    public String getOAID() {
        return oaid;
    }
}
