/*
 * Turns a request error into a short toast on the main thread and reports whether the error was a
 * Volley error; the text comes from the error's type, a caller-supplied tip, or a generic
 * network-error string.
 */
package com.obraren.sceneadsdk.net;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.net.core.MainThread;
import com.net.core.ToastUtils;
import com.obraren.sceneadsdk.R;

/**
 * 解析异常，给予toast提示
 * 
 */

public class NetErrorToast {

    /**
     * Anything that is not an Exception, such as a plain message string, is treated as null: the
     * generic text is shown and false is returned.
     */
    public static boolean showToastForError(Context context, Object error) {
        Exception e = null;
        if (error instanceof Exception) {
            e = (Exception) error;
        }

        return showErrorToast(context, e);
    }

    /**
     * @return 是否是有效的请求错误
     */
    public static boolean showErrorToast(Context context, Exception error) {
        return showErrorToastWithTips(context, error, null);
    }

    /**
     * Shows a toast whenever context is non-null; returns true only for a VolleyError. Any
     * VolleyError replaces overrideTips, which is used only for other or null errors.
     */
    public static boolean showErrorToastWithTips(final Context context, Exception error, String overrideTips) {
        boolean needTips = false;
        // A null context shows nothing and returns false, even for a Volley error.
        if (context == null) {
            return false;
        }

        if (error != null) {
            if (error instanceof VolleyError) {
                needTips = true;
                // Uses the server's own message text; a null or blank one falls back to the
                // generic string below.
                if (error instanceof StarbabaServerError) {
                    overrideTips = ((StarbabaServerError) error).getMessage();
                } else if (error instanceof TimeoutError) {
                    overrideTips = context.getString(R.string.sceneAdSdk_network_error_timeout_tips);
                } else if (error instanceof ServerError) {
                    overrideTips = context.getString(R.string.sceneAdSdk_network_error_server_error_tips);
                } else if (error instanceof ParseError) {
                    overrideTips = context.getString(R.string.sceneAdSdk_network_error_parse_error_tips);
                } else if (error instanceof NetworkError) {
                    // Network, auth-failure and unlisted Volley errors all share the generic
                    // network-error text.
                    overrideTips = context.getString(R.string.sceneAdSdk_net_work_error);
                } else if (error instanceof AuthFailureError) {
                    overrideTips = context.getString(R.string.sceneAdSdk_net_work_error);
                } else {
                    overrideTips = context.getString(R.string.sceneAdSdk_net_work_error);
                }
            }
        }

        if (overrideTips == null || TextUtils.isEmpty(overrideTips.trim())) {
            overrideTips = context.getString(R.string.sceneAdSdk_net_work_error);
        }

        final String text = overrideTips;
        // Shown directly on the main looper, otherwise posted to it, because a toast needs a
        // looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            MainThread.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The result does not say whether a toast appeared; one is shown for any non-null context.
        return needTips;
    }
}
