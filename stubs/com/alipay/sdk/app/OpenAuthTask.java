// Stand-in for Alipay's auth SDK (com.alipay.sdk.app.OpenAuthTask), the app authorisation through
// the Alipay app. No Alipay app exists on this host, so it counts as not installed unless a caller
// provides a signed-in account with setAccount (a test's own call); execute then authorises the app
// that the auth URL's app_id names and reports an auth code computed from that account and app_id.
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

public class OpenAuthTask {

    public static final int OK = 9000;
    public static final int NOT_INSTALLED = 4001;

    public enum BizType {AccountAuth}

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    /** Per application: the Alipay user id signed in on this device's Alipay app. */
    private static final Map<Context, String> accounts = new WeakHashMap<>();

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Installs the Alipay app signed in with this user id; null uninstalls it. */
    public static synchronized void setAccount(Context context, String userId) {
        accounts.put(context.getApplicationContext(), userId);
    }

    /** Authorises the app named by bizParams' "url" with the signed-in account; answers on the main thread. */
    public void execute(String scheme, BizType bizType, Map<String, String> bizParams, final Callback callback, boolean isShowLoading) {
        // This stub ignores scheme, bizType and isShowLoading and answers without leaving the app,
        // whereas the Alipay SDK opens the Alipay app and comes back to the caller through scheme.
        final String userId;
        synchronized (OpenAuthTask.class) {
            userId = accounts.get(activity.getApplicationContext());
        }
        final Uri url = Uri.parse(bizParams.get("url"));
        handler.post(() -> {
            if (userId == null) {
                callback.onResult(NOT_INSTALLED, "支付宝未安装", null);
                return;
            }
            String appId = url.getQueryParameter("app_id");
            Bundle bundle = new Bundle();
            bundle.putString("auth_code", Integer.toHexString((appId + "/" + userId).hashCode()));
            bundle.putString("app_id", appId);
            bundle.putString("scope", url.getQueryParameter("scope"));
            bundle.putString("state", url.getQueryParameter("state"));
            callback.onResult(OK, "处理成功", bundle);
        });
    }
}
