/*
 * Reads device identifiers and the network state from Android system services and returns each as
 * a plain string. A missing value comes back as an empty string rather than null, so callers can
 * put the result straight into headers or JSON. getIMEI chooses its API by platform level and can
 * still throw when the permission is denied. buildNetworkState turns the active network into a
 * small JSON text.
 */
package com.obraren.sceneadsdk.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts for the request header and the game.
 */
public class Machine {

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure returns null when the value is absent; the empty string keeps callers
        // free of null checks.
        return androidId == null ? "" : androidId;
    }

    /**
     * Needs READ_PHONE_STATE; from Android 10 the system refers it to privileged apps and throws a
     * SecurityException, which callers catch.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null when the service is not available, and the result is
        // then an empty id rather than an exception.
        if (tm == null) {
            return "";
        }
        // getImei exists only from Android 8 and replaces the deprecated getDeviceId there; older
        // platforms have only getDeviceId.
        String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        return imei == null ? "" : imei;
    }

    /**
     * The active network as JSON text: {"isConnected": bool, "networkType": "wifi" | "mobile" |
     * "ethernet" | "other" | "none"}.
     */
    public static String buildNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected still reports its type, so a disconnected
        // Wi-Fi gives {"isConnected": false, "networkType": "wifi"}; "none" means there was no
        // active network at all.
        boolean connected = info != null && info.isConnected();
        String type = "none";
        if (info != null) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    type = "wifi";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    type = "mobile";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    type = "ethernet";
                    break;
                default:
                    // Any other transport, such as Bluetooth or VPN, reports "other".
                    type = "other";
            }
        }
        JSONObject state = new JSONObject();
        try {
            state.put("isConnected", connected);
            state.put("networkType", type);
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, and these constant keys,
            // booleans and strings are neither.
            e.printStackTrace();
        }
        return state.toString();
    }
}
