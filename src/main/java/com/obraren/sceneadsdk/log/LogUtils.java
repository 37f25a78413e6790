/*
 * Thin wrappers over android.util.Log that check SceneAdSdk.isDebug on every call, so nothing is
 * logged before init or outside debug mode. String.valueOf turns a null message into the text
 * null.
 */
package com.obraren.sceneadsdk.log;

import android.util.Log;

import com.obraren.sceneadsdk.core.AdWorker;
import com.obraren.sceneadsdk.core.SceneAdSdk;

/**
 * The SDK's log, written only in debug mode; a null tag logs under AdWorker.TAG.
 */
public class LogUtils {

    /**
     * Log needs a tag, so a null tag falls back to the ad worker's tag.
     */
    private static String tag(String tag) {
        return tag == null ? AdWorker.TAG : tag;
    }

    public static void logd(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void loge(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.e(tag(tag), String.valueOf(msg));
        }
    }

    public static void logi(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void logv(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.v(tag(tag), String.valueOf(msg));
        }
    }

    public static void logw(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.w(tag(tag), String.valueOf(msg));
        }
    }
}
