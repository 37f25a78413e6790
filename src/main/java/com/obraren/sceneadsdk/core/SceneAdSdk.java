/*
 * Static facade over the SDK's process-wide state. init records the application and params,
 * registers the install receiver when the application changes, seeds the activity channel and
 * registers the ad sources through SourceManager, then sets the volatile init flag. Before init
 * the accessors fall back to null, false or 0. Request headers, the device id and request signing
 * are delegated to CommonParams, Machine and SignUtils.
 */
package com.obraren.sceneadsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.net.core.SignUtils;
import com.obraren.sceneadsdk.logout.LogoutPage;
import com.obraren.sceneadsdk.net.CommonParams;
import com.obraren.sceneadsdk.sign_fuli.SceneSdkSignFuliActivity;
import com.obraren.sceneadsdk.sign_fuli.fragment.SceneSdkSignFragment;
import com.obraren.sceneadsdk.util.device.Machine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry point and global state: the host application, its params, the channels and the
 * device identifiers. Call {@link #init} once from Application.onCreate before any ad loads.
 */
public final class SceneAdSdk {

    private static Application application;

    private static SceneAdParams params;

    /**
     * Volatile, so a thread polling hasSdkInit sees true once init has finished, including
     * SourceManager.init.
     */
    private static volatile boolean sdkInit;

    /**
     * Set only by the first init; a later init keeps the channel set earlier, whether by init or
     * by updateActivityChannel.
     */
    private static String activityChannel;

    /**
     * No device-id provider is in this build, so both identifiers are empty.
     */
    private static final MdidInfo mdidInfo = new MdidInfo("", "");

    private SceneAdSdk() {
    }

    /**
     * Stores the application and params, then registers the ad sources; the SDK counts as
     * initialised only after both.
     */
    public static void init(Application app, SceneAdParams sceneAdParams) {
        // Registering only when the application object changes keeps a repeated init with the same
        // application from registering the receiver twice.
        if (application != app) AppInstallReceiver.register(app);
        application = app;
        params = sceneAdParams;
        if (activityChannel == null) {
            activityChannel = sceneAdParams.getChannel();
        }
        // sdkInit is set after this call, so a failing SourceManager.init leaves the SDK counted
        // as uninitialised.
        SourceManager.init(sceneAdParams);
        sdkInit = true;
    }

    public static boolean hasSdkInit() {
        return sdkInit;
    }

    public static Application getApplication() {
        return application;
    }

    public static SceneAdParams getParams() {
        return params;
    }

    /**
     * Never null.
     */
    public static MdidInfo getMdidInfo() {
        return mdidInfo;
    }

    public static String getPrdid() {
        return params != null ? params.getPrdid() : null;
    }

    /**
     * The channel the user was acquired through; the install channel until updateActivityChannel.
     */
    public static String getActivityChannel() {
        return activityChannel;
    }

    public static String getCurChannel() {
        return params != null ? params.getChannel() : null;
    }

    public static void updateActivityChannel(String channel) {
        activityChannel = channel;
    }

    public static String getStartFrom() {
        return params != null ? params.getStartFrom() : null;
    }

    /**
     * 0 test server (also before init), 2 pre-release, anything else production.
     */
    public static int netMode() {
        return params != null ? params.getNetMode() : 0;
    }

    public static boolean isDebug() {
        return params != null && params.isDebug();
    }

    /**
     * Also true before init, because netMode then reports 0.
     */
    public static boolean isTest() {
        return netMode() == 0;
    }

    /**
     * The phead of the SDK's requests; an empty object before init.
     */
    public static JSONObject getRequestHeader() {
        return CommonParams.buildCommonParams(application);
    }

    public static String createRequestHeaderStr(Context context) {
        return CommonParams.buildCommonParams(context).toString();
    }

    public static String getDeviceId(Context context) {
        String deviceId = mdidInfo.getDeviceid();
        // A non-empty provider id wins; otherwise, as with the identifiers held here, the Android
        // ID from Machine is returned.
        return TextUtils.isEmpty(deviceId) ? Machine.getAndroidId(context) : deviceId;
    }

    public static String signRequestBody(String body) {
        return SignUtils.getInstance().sign(body);
    }

    /** Opens the SDK's account-cancellation page over the activity. */
    public static void openLogoutPage(Activity activity) {
        LogoutPage.show(activity);
    }

    /**
     * Opens the SDK page the JSON names. The one page here is the sign-in welfare page; the JSON's
     * "start_from" is its entrance source.
     */
    public static void launch(Activity activity, String json) {
        try {
            // optString with a null fallback puts a null extra when the JSON has no start_from;
            // invalid JSON is only logged and opens nothing.
            String startFrom = new JSONObject(json).optString(SceneSdkSignFragment.KEY_START_FROM, null);
            Intent intent = new Intent(activity, SceneSdkSignFuliActivity.class);
            intent.putExtra(SceneSdkSignFragment.KEY_START_FROM, startFrom);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
