/*
 * Sends info, debug and verbose messages to Log.i, but only when SceneAdSdk reports debug mode;
 * otherwise each call drops the message.
 */
package com.obraren.sceneadsdk.widget;

import android.util.Log;

import com.obraren.sceneadsdk.core.SceneAdSdk;

class WidgetLog {
    static void info(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.i(tag, msg);
        }
    }

    static void debug(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.i(tag, msg);
        }
    }

    static void verbose(String tag, String msg) {
        if (SceneAdSdk.isDebug()) {
            Log.i(tag, msg);
        }
    }
}
