/*
 * Delivers ResultCallback outcomes on the UI thread through MainThread.runInUiThread; a null
 * callback is skipped, so callers may pass null when they want no notification.
 */
package com.obraren.sceneadsdk.net;

import com.net.core.MainThread;

public class CallbackUtils {

    public static <T> void notifySuccess(final ResultCallback<T> callback, final T result){
        if (callback != null) {
            MainThread.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    public static void notifyFail(final ResultCallback callback, final String msg) {
        if (callback != null) {
            MainThread.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(msg);
                }
            });
        }
    }

}
