/*
 * Exposes native device, ad, analytics and app functions to the Cocos script side. Its methods use
 * the two shapes CocosBridgeHandle looks up: (JSONObject) and (JSONObject,
 * CocosCompletionHandler). Plain getters answer synchronously, and their return values become the
 * string result; ReqUserInfo answers later through its handler. Feed ads go through one lazily
 * built FeedAdDisplaySupport and rewarded video through one lazily built VideoAdSupport, and both
 * forward their callback JSON to the bridge page. Many actions are not done here but posted to the
 * default EventBus as numbered CocosEvents, and destroy tears down both ad helpers after the base
 * class.
 */
package org.cocos2dx.javascript.bridge_interface;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.net.core.Logger;
import com.net.core.MainThread;
import com.net.core.StatsTracker;
import com.net.core.ToastUtils;
import com.net.core.UserInfoManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.sceneadsdk.coin.data.UserInfoBean;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.net.CommonParams;
import com.obraren.sceneadsdk.net.ResultCallback;
import com.obraren.sceneadsdk.util.device.Machine;
import com.obraren.sceneadsdk.util.device.NotificationUtil;
import com.tornetra.base.widget.AdTipsView;

import org.cocos2dx.event.CocosEvent;
import org.cocos2dx.feed_display_support.FeedAdDisplaySupport;
import org.cocos2dx.feed_display_support.IFeedAdCallBack;
import org.cocos2dx.feed_display_support.VideoAdSupport;
import org.cocos2dx.javascript.bridge.CocosCompletionHandler;
import org.cocos2dx.javascript.bridge.ICocosBridgeView;
import org.cocos2dx.javascript.utils.LogRecordUtils;
import org.cocos2dx.javascript.utils.NotchUtil;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CocosInterfaceImpl extends BaseCocosInterface {

    /**
     * Created by the first loadAdView; showAdView and hideAdView do nothing before that.
     */
    private FeedAdDisplaySupport mFeedAdDisplaySupport;
    /**
     * Created by the first loadAdSdk with the activity current at that moment, then reused for
     * every position and later call.
     */
    private VideoAdSupport mVideoAdSupport;

    public CocosInterfaceImpl(ICocosBridgeView cocosBridgeView) {
        super(cocosBridgeView);
    }

    /**
     * The JSONObject argument is unused here but needed for the reflective lookup to match this
     * method.
     */
    public String getPrdid(JSONObject obj) {
        return SceneAdSdk.getPrdid();
    }

    public String getDeviceid(JSONObject obj) {
        return SceneAdSdk.getDeviceId(getApplication());
    }

    public String createRequestHeaderStr(JSONObject obj) {
        return SceneAdSdk.createRequestHeaderStr(getApplication());
    }

    public String getPhead(JSONObject obj) {
        return SceneAdSdk.getRequestHeader().toString();
    }

    public String getAdheadString(JSONObject obj) {
        return CommonParams.buildCommonParams(getApplication()).toString();
    }

    /**
     * Signs the string stored under "data"; a missing key passes an empty string to the SDK.
     */
    public String signRequestBody(JSONObject obj) {
        if (obj == null) {
            return "";
        }
        return SceneAdSdk.signRequestBody(obj.optString("data"));
    }

    public void loadAdView(JSONObject data) {
        // Both data and the bridge page are required, because the feed helper is built from the
        // page's feed ad container.
        if (data == null || getBridgePage() == null) {
            return;
        }
        if (mFeedAdDisplaySupport == null) {
            mFeedAdDisplaySupport = new FeedAdDisplaySupport(getBridgePage().getFeedAdContainer(), getActivity());
        }
        try {
            // Each feed ad event's JSON goes to the page's callLoadAdView. The page is looked up
            // at callback time, so a page that is gone by then is skipped.
            mFeedAdDisplaySupport.loadAdView(data, new IFeedAdCallBack() {
                @Override
                public void call(String returnJson) {
                    if (SceneAdSdk.isDebug()) {
                        Log.i("CocosBridgeHandle", "loadAdView " + returnJson);
                    }
                    ICocosBridgeView bridgeView = getBridgePage();
                    if (bridgeView != null) {
                        bridgeView.callLoadAdView(returnJson);
                    }
                    SensorsDataAutoTrackHelper.trackTabHost(returnJson);
                }
            });
        } catch (JSONException e) {

        }
    }

    public void showAdView(JSONObject data) {
        if (mFeedAdDisplaySupport == null || data == null) {
            return;
        }
        try {
            mFeedAdDisplaySupport.showAdView(data);
        } catch (JSONException e) {

        }
    }

    public void hideAdView(JSONObject data) {
        if (mFeedAdDisplaySupport == null || data == null) {
            return;
        }
        try {
            mFeedAdDisplaySupport.hideAdView(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadAdSdk(JSONObject data) {
        if (getActivity() == null || data == null) {
            return;
        }
        if (mVideoAdSupport == null) {
            mVideoAdSupport = new VideoAdSupport(getActivity());
        }
        try {
            // Status reports from VideoAdSupport reach the script side through callLoadSdkAd;
            // their status numbers are set in VideoAdSupport's listener.
            mVideoAdSupport.loadAdSdk(data, new IFeedAdCallBack() {
                @Override
                public void call(String returnJson) {
                    if (SceneAdSdk.isDebug()) {
                        Log.i("CocosBridgeHandle", "loadAdSdk " + returnJson);
                    }
                    ICocosBridgeView bridgeView = getBridgePage();
                    if (bridgeView != null) {
                        bridgeView.callLoadSdkAd(returnJson);
                    }
                    SensorsDataAutoTrackHelper.trackTabHost(returnJson);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showAd(JSONObject data) {
        if (mVideoAdSupport == null || data == null) {
            return;
        }
        try {
            // The show request is made first and independently of the tips. The tips check below
            // reads only the caller's flags, not the ad's actual state.
            mVideoAdSupport.showAd(data);
            boolean showAdTips = data.optBoolean("showAdTips", false);
            int status = data.optInt("status", 0);
            String adTips = data.optString("adTips", "观看完整视频领取奖励");

            // Tips need showAdTips true, non-empty text and a caller-sent status of 4, which
            // matches VideoAdSupport's shown status. For example, {"showAdTips":true,"status":4}
            // shows the default text after one second.
            if (showAdTips && !TextUtils.isEmpty(adTips) && status == 4) {
                //开启 展示广告的tips,status = 4 代表广告已经展示
                MainThread.postDelayed(() -> {
                    // This runs 1000 ms later on the main thread, so the top activity is looked up
                    // at that point rather than captured now.
                    Activity topActivity = ActivityUtils.getTopActivity();
                    // With no usable top activity the view is not added, but the tips text is
                    // still passed to trackTabHost.
                    if (topActivity == null || topActivity.getWindow() == null || topActivity.isDestroyed() || topActivity.isFinishing()) {
                        SensorsDataAutoTrackHelper.trackTabHost(adTips);
                        return;
                    }
                    ViewGroup vGroup = ActivityUtils.getTopActivity().getWindow().findViewById(android.R.id.content);
                    AdTipsView adTipsView = new AdTipsView(ActivityUtils.getTopActivity().getApplicationContext());
                    adTipsView.setContent(adTips);
                    // The tips view is layered into the activity's content frame at its
                    // wrap-content size.
                    vGroup.addView(adTipsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    SensorsDataAPI.sharedInstance().track("ad_tips_show", new JSONObject());
                    SensorsDataAutoTrackHelper.trackTabHost(adTips);
                }, 1000);
            }
        } catch (JSONException e) {

        }
    }

    public void retryToken(JSONObject obj) {
        // Connectivity decides which event goes out: 3 when connected, 5 otherwise.
        if (NetworkUtils.isConnected()) {
            EventBus.getDefault().post(new CocosEvent(3, "retryToken"));
        } else {
            EventBus.getDefault().post(new CocosEvent(5, "retryTokenFaild"));
        }
    }

    public void setVibrator(JSONObject data) {
        Activity activity = getActivity();
        if (data == null || activity == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern {0, time} starts at once and vibrates for time milliseconds, and repeat
        // index -1 plays it only once. A missing time gives 0.
        vibrator.vibrate(new long[]{0, data.optInt("time")}, -1);
    }

    public boolean isTestServer(JSONObject obj) {
        return SceneAdSdk.isTest();
    }

    public void doStatistics(JSONObject obj) {
        if (obj == null) {
            return;
        }
        // A missing eventName tracks an empty name; missing or non-object content passes null.
        StatsTracker.getInstance(getApplication()).track(obj.optString("eventName"), obj.optJSONObject("content"));
    }

    public int getLiuHaiHeight(JSONObject data) {
        return NotchUtil.getNotchHeight(getActivity());
    }

    public String getNetworkState(JSONObject obj) {
        return Machine.buildNetworkState(getApplication());
    }

    public void launchSceneSdkPage(JSONObject obj) {
        Activity activity = getActivity();
        if (activity != null) {
            SceneAdSdk.launch(activity, obj.toString());
        }
    }

    public void authWechat(JSONObject obj) {
        EventBus.getDefault().post(new CocosEvent(6, "authWechat"));
    }

    public void toast(JSONObject data) {
        if (data == null) {
            return;
        }
        ICocosBridgeView bridgeView = getBridgePage();
        if (bridgeView != null) {
            // The toast is shown on the UI thread through the bridge page; without a page, no
            // toast appears.
            bridgeView.runOnUiThread(() -> {
                try {
                    ToastUtils.makeText(getApplication(), data.optString("text"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public void recordLog(JSONObject data) {
        if (data == null) {
            return;
        }
        // Log recording is posted to the main thread rather than run on the caller's thread.
        MainThread.post(() -> {
            LogRecordUtils.record(getApplication(), data.optString("tag"), data.optString("content"));
        });
    }

    public boolean isDebug(JSONObject data) {
        return SceneAdSdk.isDebug();
    }

    public void updateHealthValue(JSONObject energyJSON) {

    }

    public void enableOnResumeOnPause(JSONObject obj) {
        if (obj == null || getBridgePage() == null) {
            return;
        }
        // Defaults to false when "enable" is absent, so a call without that key disables the
        // hooks.
        boolean enable = obj.optBoolean("enable", false);
        getBridgePage().enableOnResumeOnPause(enable);
    }

    public void finishCocosLaunch(JSONObject data) {
        EventBus.getDefault().post(new CocosEvent(1, "finish"));
    }

    public void toNewIdiomAnswer(JSONObject data) {
        EventBus.getDefault().post(new CocosEvent(9));
    }

    public void exitGame(JSONObject data) {
        EventBus.getDefault().post(new CocosEvent(2));
    }

    public void notifyConfig(JSONObject data) {
        Logger.debug("*** notifyConfig = " + data.toString());
        EventBus.getDefault().post(new CocosEvent(8, data));
    }

    public void showCustomerService(JSONObject data) {
        EventBus.getDefault().post(new CocosEvent(11));
    }

    public boolean isNotificationEnabled(JSONObject data) {
        Activity activity = getActivity();
        if (activity != null) {
            return NotificationUtil.isNotificationEnabled(activity.getApplicationContext());
        }
        return false;
    }

    public void startNotificationSetting(JSONObject data) {
        Activity activity = getActivity();
        if (activity != null) {
            NotificationUtil.openNotificationSetting(activity);
        }
    }

    public boolean isNetworkConnected(JSONObject data) {
        ConnectivityManager cm =
                (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as disconnected; otherwise the active network's availability
        // decides.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            return netInfo.isAvailable();
        }
        return false;
    }

    /**
     * The only method here that takes a handler, so CocosBridgeHandle returns empty at once and
     * the real answer arrives asynchronously.
     */
    public void ReqUserInfo(JSONObject data, final CocosCompletionHandler handler) {
        UserInfoManager.getInstance(getApplication()).getUserInfo(new ResultCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                // The user bean is serialized with fastjson and sent as the callback value.
                handler.complete(JSON.toJSONString(data));
            }

            @Override
            public void onFail(String msg) {
                // Failure completes with no value, which the bridge turns into an empty string.
                handler.complete();
            }
        });
    }


    public void track(JSONObject data) {
        // Both keys are needed. A props value that is not a JSON object throws, and the event is
        // dropped.
        if (data.has("eventName") && data.has("props")) {
            try {
                SensorsDataAPI.sharedInstance().track(data.getString("eventName"), data.getJSONObject("props"));
            } catch (JSONException e) {
            }
        }
    }

    public void trackUserProperties(JSONObject data) {
        if (data != null) {
            // The whole object is sent as profile properties, one per key.
            SensorsDataAPI.sharedInstance().profileSet(data);
        }
    }

    public void enableOnBackpressed(JSONObject data) {
        boolean enable = data.optBoolean("enable", false);
        if (getBridgePage() != null) {
            getBridgePage().enableOnBackPressed(enable);
        }
    }

    public void downloadNewVersionApk(JSONObject data) {
        EventBus.getDefault().post(new CocosEvent(12, data));
    }

    public String getNewVersionName(JSONObject data) {
        return SPUtils.getInstance().getString("newVersionName");
    }

    /**
     * After this, getNewVersionName returns an empty string and hasNewVersionReward returns false.
     */
    public void resetNewVersionReward(JSONObject data) {
        SPUtils.getInstance().put("hasNewVersionReward", false);
        SPUtils.getInstance().put("newVersionName", "");
    }

    public void requestAlipayAuth(JSONObject data) {
        EventBus.getDefault().post(new CocosEvent(15));
    }


    public boolean hasNewVersionReward(JSONObject data) {
        // An absent key reads as false.
        return SPUtils.getInstance().getBoolean("hasNewVersionReward");
    }


    public void cancelAccount(JSONObject data) {
        EventBus.getDefault().post(new CocosEvent(17));
    }

    @Override
    public void destroy() {
        // Base teardown runs first. VideoAdSupport.destroy only stops show tasks that were posted
        // but have not yet run.
        super.destroy();
        if (mFeedAdDisplaySupport != null) {
            mFeedAdDisplaySupport.destroy();
        }
        if (mVideoAdSupport != null) {
            mVideoAdSupport.destroy();
        }
    }
}
