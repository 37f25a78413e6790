/*
 * Loads and shows rewarded video ads for each ad position and reports every ad event back as a
 * JSON string through an IFeedAdCallBack. loadAdSdk creates or reuses one AdWorker per position in
 * mAdWorkers and starts it loading. That worker's listener records readiness in mAdLoaded and
 * sends {"position":..., "status":n} for each event. showAd plays a worker only once its position
 * is marked loaded, so a load must finish before a show. A failed load, a shown ad or a failed
 * show drops the worker, so the next loadAdSdk for that position builds a fresh one.
 */
package org.cocos2dx.feed_display_support;

import android.app.Activity;

import com.net.core.MainThread;
import com.obraren.sceneadsdk.core.AdWorker;
import com.obraren.sceneadsdk.core.IAdListener;
import com.obraren.sceneadsdk.log.LogUtils;

import java.util.HashMap;

import org.cocos2dx.event.CocosEvent;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdSupport {

    private static final String TAG = "VideoAdSupport";

    private Activity mContext;

    /**
     * Workers keyed by position string; an entry lives from its first load request until the ad
     * fails to load, is shown or fails to show.
     */
    HashMap<String, AdWorker> mAdWorkers = new HashMap<>();

    /**
     * Readiness per position. It is reset to false on each load request and on terminal events,
     * set true only by onAdLoaded, and read by showAd.
     */
    HashMap<String, Boolean> mAdLoaded = new HashMap<>();

    public VideoAdSupport(Activity activity) {
        mContext = activity;
    }

    /**
     * 加载激活视频
     *
     * @param data
     * position : String 广告位
     */
    public void loadAdSdk(final JSONObject data, final IFeedAdCallBack callBack) throws JSONException {
        // A null data object is a silent no-op. A missing "position" gives an empty-string key,
        // which is still used as a map key like any other.
        if (data == null || mAdWorkers == null) {
            return;
        }
        String position = data.optString("position");
        // The listener captures result and mutates it in every callback, so each report carries
        // the position plus the latest status. When a worker already exists for this position, its
        // listener keeps the result and callBack from the call that created it, and this call's
        // callBack receives nothing.
        final JSONObject result = new JSONObject();
        result.put("position", position);
        AdWorker stimulateAdWorker = mAdWorkers.get(position);
        // Cleared before loading so showAd cannot play this position between a reload request and
        // its onAdLoaded.
        mAdLoaded.put(position, Boolean.FALSE);
        if (stimulateAdWorker == null) {
            stimulateAdWorker = new AdWorker(mContext, position, null, new IAdListener() {
                @Override
                public void onAdLoaded() {
                    // Status 1 marks a finished load; this is the only place readiness becomes
                    // true.
                    mAdLoaded.put(position, Boolean.TRUE);
                    LogUtils.logi(TAG, "onAdLoaded");
                    try {
                        result.put("status", 1);
                        callBack.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(String msg) {
                    LogUtils.logi(TAG, "onAdFailed " + msg);
                    try {
                        result.put("status", 2);
                        callBack.call(result.toString());
                        mAdLoaded.put(position, Boolean.FALSE);
                        // Removing the worker makes the next loadAdSdk for this position create a
                        // new AdWorker instead of reloading this one.
                        mAdWorkers.remove(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked() {
                    LogUtils.logi(TAG, "onAdClicked");
                    // Besides the status 3 report, a click is also broadcast on the default
                    // EventBus as CocosEvent(10).
                    EventBus.getDefault().post(new CocosEvent(10));
                    try {
                        result.put("status", 3);
                        callBack.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowed() {
                    LogUtils.logi(TAG, "onAdShowed");
                    try {
                        result.put("status", 4);
                        callBack.call(result.toString());
                        // A shown ad is consumed: readiness and the worker are both dropped, so
                        // showing again needs another load.
                        mAdLoaded.put(position, Boolean.FALSE);
                        mAdWorkers.remove(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShowFailed() {
                    LogUtils.logi(TAG, "onAdShowFailed");
                    try {
                        result.put("status", 5);
                        callBack.call(result.toString());
                        mAdLoaded.put(position, Boolean.FALSE);
                        mAdWorkers.remove(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSkippedVideo() {

                }

                @Override
                public void onAdClosed() {
                    LogUtils.logi(TAG, "onAdClosed");
                    try {
                        result.put("status", 6);
                        callBack.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoFinish() {
                    LogUtils.logi(TAG, "onVideoFinish");
                    try {
                        result.put("status", 7);
                        callBack.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStimulateSuccess() {
                    LogUtils.logi(TAG, "onStimulateSuccess");
                    try {
                        result.put("status", 8);
                        callBack.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onRewardFinish() {
                    LogUtils.logi(TAG, "onRewardFinish");
                    try {
                        result.put("status", 9);
                        callBack.call(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Cached only when created; an existing worker is reloaded in place below.
            mAdWorkers.put(position, stimulateAdWorker);
        }
        stimulateAdWorker.load();
    }

    /**
     * 激活视频展示
     */
    public void showAd(final JSONObject data) throws JSONException {
        if (mAdWorkers == null) {
            return;
        }
        String position = data.optString("position");
        final AdWorker stimulateAdWorker = mAdWorkers.get(position);
        // A worker can exist while its load is still pending, so both checks are needed.
        // Short-circuiting limits the mAdLoaded lookup to positions that have a worker, and each
        // of those got an entry when its load was requested.
        if (stimulateAdWorker != null && mAdLoaded.get(position).booleanValue()) {
            // The show is posted to the main thread; if destroy() runs before the task does, the
            // task returns without showing.
            MainThread.post(() -> {
                if (isDestroyed) {
                    return;
                }
                stimulateAdWorker.show();
            }, false);
        }
    }

    /**
     * Set once by destroy() and never cleared; only posted show tasks read it.
     */
    private boolean isDestroyed;

    /**摧毁*/
    public void destroy() {
        isDestroyed = true;
    }
}
