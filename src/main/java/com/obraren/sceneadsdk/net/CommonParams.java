/*
 * Builds the common header object of device, channel, SDK and app fields, picks server addresses
 * from SceneAdSdk.netMode() or a system-property override, and assembles request URLs and bodies.
 * buildUrl appends a millisecond rd parameter, attachPhead adds the header object under phead, and
 * wrapData nests the result under data. A device id looked up by reflection is cached in static
 * fields shared by all callers.
 */
package com.obraren.sceneadsdk.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.net.core.AppUtils;
import com.net.core.SignUtils;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.global.IConstants;
import com.obraren.sceneadsdk.util.device.Machine;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParams {

    /**
     * Mode value that selects the test address in the three URL getters.
     */
    static final int MODE_TEST = 0;

    public static JSONObject buildCommonParams(Context context) {
        JSONObject phead = new JSONObject();

        // With a null context the object comes back empty; a JSONException or encoding failure
        // stops the remaining puts and returns a partly filled object.
        if (context != null) {
            try {
                String deviceId = SceneAdSdk.getMdidInfo().getDeviceid();
                phead.put("deviceId", TextUtils.isEmpty(deviceId) ? Machine.getAndroidId(context) : deviceId);
                //签名过的IMEI
                try {
                    String imei = Machine.getIMEI(context);
                    phead.put("signatureI", SignUtils.getInstance().sign(imei));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                phead.put("sta_device_id", Machine.getAndroidId(context));
                phead.put("platform", "android");
                phead.put("prdId", SceneAdSdk.getPrdid());
                phead.put("activityChannel", SceneAdSdk.getActivityChannel());
                phead.put("currentChannel", SceneAdSdk.getCurChannel());
                phead.put("version", IConstants.VERSION);
                phead.put("versionCode", IConstants.VERSION_CODE);
                phead.put("appVersion", AppUtils.getVersionName(context, context.getPackageName()));
                phead.put("appVersionCode", AppUtils.getVersionCode(context, context.getPackageName()));
                phead.put("qaid", SceneAdSdk.getMdidInfo().getOaid());

                String startFrom = SceneAdSdk.getStartFrom();
                // A null or empty value becomes an empty string; otherwise it is URL-encoded as
                // UTF-8, so a space becomes "+".
                phead.put("startFrom", TextUtils.isEmpty(startFrom) ? "" : URLEncoder.encode(startFrom, "UTF-8"));

                String shumeiDeviceId = getShumeiDeviceId();
                phead.put("shumeiDeviceId", TextUtils.isEmpty(shumeiDeviceId) ? "" : shumeiDeviceId);

                phead.put("phone", Build.BRAND);
                phead.put("manufacturer", Build.MANUFACTURER);
                phead.put("sysVersion", Build.VERSION.RELEASE);
                if(SceneAdSdk.getApplication() != null) {
                    phead.put("pkgName", SceneAdSdk.getApplication().getPackageName());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return phead;
    }

    /**
     * Holds the first non-empty id found; a null or empty result is not cached, so the lookup is
     * retried on the next call.
     */
    private static String shumeiDeviceId;

    // 如果检测到数美sdk不可用则以后不再检测
    private static boolean shumeiUnavailable;

    /**
     * Calls a no-argument static getDeviceId on an optional class by reflection; any failure
     * (class absent, method missing, invoke error) sets shumeiUnavailable, and later calls return
     * the cached value, which may be null, without retrying.
     */
    private static String getShumeiDeviceId() {
        String shumeiDeviceIdCache = shumeiDeviceId;
        if (TextUtils.isEmpty(shumeiDeviceIdCache) && !shumeiUnavailable) {
            try {
                Class<?> antiFraudClass = Class.forName("com.ishumei.smantifraud.SmAntiFraud");
                Method getDeviceIdMethod = antiFraudClass.getMethod("getDeviceId");
                shumeiDeviceIdCache = (String) getDeviceIdMethod.invoke(null);
                shumeiDeviceId = shumeiDeviceIdCache;
            } catch (Exception e) {
                shumeiUnavailable = true;
                e.printStackTrace();
            }
        }
        return shumeiDeviceIdCache;
    }

    /**
     * Every mode other than MODE_TEST yields the same production address. A property value of "X"
     * yields "X/", so it should be set without a trailing slash.
     */
    public static String getBaseUrl() {
        // The lucky_zoo.server setting, when set, replaces the addresses of every mode.
        if (!TextUtils.isEmpty(System.getProperty("lucky_zoo.server"))) return System.getProperty("lucky_zoo.server") + "/";
        if(SceneAdSdk.netMode() == MODE_TEST) {
            return "http://test.adserver.example/";
        }

        if (SceneAdSdk.netMode() == 2) {
            return "https://adserver.example/";
        }

        return "https://adserver.example/";

    }

    /**
     * Test mode shares the test address with getBaseUrl; other modes use the commerce host.
     */
    public static String getCommerceUrl() {
        if (!TextUtils.isEmpty(System.getProperty("lucky_zoo.server"))) return System.getProperty("lucky_zoo.server") + "/";
        if(SceneAdSdk.netMode() == MODE_TEST) {
            return "http://test.adserver.example/";
        }

        if (SceneAdSdk.netMode() == 2) {
            return "https://commerce.adserver.example/";
        }

        return "https://commerce.adserver.example/";

    }

    /**
     * Unlike the other getters, mode 2 selects a separate pre host here.
     */
    public static String getApiUrl() {
        if (!TextUtils.isEmpty(System.getProperty("lucky_zoo.server"))) return System.getProperty("lucky_zoo.server") + "/";
        if(SceneAdSdk.netMode() == MODE_TEST) {
            return "http://test.adserver.example/";
        }

        if (SceneAdSdk.netMode() == 2) {
            return "https://pre.adserver.example/";
        }

        return "https://adserver.example/";
    }

    public static String getUrl(String pathAndQuery) {
        return getApiUrl() + pathAndQuery;
    }

    public static String buildUrl(String baseUrl, String serviceUrl, String pathAndQuery) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append(serviceUrl);
        sb.append(pathAndQuery);
        if(sb.indexOf("?") == -1) {
            sb.append("?");
        } else {
            sb.append("&");
        }

        // The current time makes every URL distinct, so a cache keyed on the URL will not match an
        // earlier response.
        sb.append("rd=").append(System.currentTimeMillis());

        return sb.toString();
    }

    /**
     * 将参数包装到data字段中
     */
    public static JSONObject wrapData(JSONObject args) {
        JSONObject data = new JSONObject();
        try {
            data.put("data", args);
            return data;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return args;
    }

    /**
     * 添加公共参数phead后包装到data字段中
     */
    static JSONObject attachPhead(JSONObject args, Context context) {
        // args is changed in place and must not be null; the result looks like {"data": {...,
        // "phead": {...}}}.
        try {
            args.put("phead", buildCommonParams(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wrapData(args);
    }

}
