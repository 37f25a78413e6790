/*
 * Immutable pair of device identifiers whose constructor turns null into an empty string. The
 * getters therefore never return null, and callers test for emptiness rather than null.
 */
package com.obraren.sceneadsdk.core;

/**
 * The device identifiers a device-id (MDID/OAID) provider gives. Empty strings when the device has
 * none; the request header then falls back to the Android ID.
 */
public class MdidInfo {

    private final String deviceid;

    private final String oaid;

    public MdidInfo(String deviceid, String oaid) {
        this.deviceid = deviceid == null ? "" : deviceid;
        this.oaid = oaid == null ? "" : oaid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getOaid() {
        return oaid;
    }
}
