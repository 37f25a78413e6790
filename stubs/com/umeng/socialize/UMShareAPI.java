// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize), the sign-in through WeChat. No
// WeChat app exists on this host, so WeChat counts as not installed unless a caller provides a
// signed-in account with setAccount (a test's own call); getPlatformInfo then reports that
// account's profile the way the real SDK does after the user authorised the app in WeChat.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UMShareAPI {

    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    private static final Map<Context, UMShareAPI> instances = new WeakHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Per platform: the profile of the account signed in on this device's app. */
    private final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    /** One instance per application. */
    public static synchronized UMShareAPI get(Context context) {
        Context app = context.getApplicationContext();
        UMShareAPI api = instances.get(app);
        if (api == null) {
            api = new UMShareAPI();
            instances.put(app, api);
        }
        return api;
    }

    /** Installs the platform's app signed in with this profile; null uninstalls it. */
    public void setAccount(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            accounts.remove(platform);
        } else {
            accounts.put(platform, new HashMap<>(profile));
        }
    }

    /**
     * Ignores activity; the real SDK asks the device whether the platform's app is installed.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return accounts.containsKey(platform);
    }

    /** Authorises the app with the platform's account and reports its profile, on the main thread. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> profile = accounts.get(platform);
        handler.post(() -> {
            if (profile == null) {
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " is not installed"));
            } else {
                listener.onComplete(platform, ACTION_GET_PROFILE, Collections.unmodifiableMap(profile));
            }
        });
    }

    /** Withdraws the app's authorisation (nothing is kept here); listener may be null. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            handler.post(() -> listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap()));
        }
    }

    /** The platform app's answer comes back through the activity; nothing is pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
