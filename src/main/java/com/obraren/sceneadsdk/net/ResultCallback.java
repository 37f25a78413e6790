/*
 * Two-outcome result sink; CallbackUtils invokes either method on the UI thread.
 */
package com.obraren.sceneadsdk.net;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onFail(String msg);
}
