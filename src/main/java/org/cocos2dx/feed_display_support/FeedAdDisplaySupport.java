/*
 * Manages feed ads per position for the game bridge. loadAdView creates the position's worker and
 * holder. showAdView reveals a loaded ad and asks the worker to show only until it has shown.
 * hideAdView just hides the holder, and destroy tears everything down. Per position, mAdLoaded and
 * mAdShown gate showing: a load resets both, and listener events set them.
 */
package org.cocos2dx.feed_display_support;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.net.core.MainThread;
import com.obraren.sceneadsdk.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.core.AdWorker;
import com.obraren.sceneadsdk.core.AdWorkerParams;
import com.obraren.sceneadsdk.log.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed ads over the game: one AdWorker per ad position, whose ad is shown in a holder of its own
 * inside the feed-ad container. Every listener event is reported to the callback as JSON
 * {"position", "status"} with VideoAdSupport's codes: 1 loaded, 2 load failed, 3 clicked,
 * 4 showed, 5 show failed, 6 closed. Bridge calls come from the GL thread, so the view work is
 * posted to the main thread.
 */
public class FeedAdDisplaySupport {

    private static final String TAG = "FeedAdDisplaySupport";

    private final ViewGroup mContainer;

    private final Activity mActivity;

    private final HashMap<String, AdWorker> mAdWorkers = new HashMap<>();

    /**
     * One holder per position, created lazily and kept across reloads until destroy.
     */
    private final HashMap<String, FrameLayout> mAdHolders = new HashMap<>();

    /**
     * Whether the position's current ad is loaded and can be shown; cleared by a new load, a
     * failure or a close.
     */
    private final HashMap<String, Boolean> mAdLoaded = new HashMap<>();

    /**
     * Set by onAdShowed for the current ad; from then on showAdView only makes the holder visible
     * instead of showing again.
     */
    private final HashMap<String, Boolean> mAdShown = new HashMap<>();

    /**
     * Set at once by destroy, so load and show tasks that run afterwards return without touching
     * views.
     */
    private boolean isDestroyed;

    public FeedAdDisplaySupport(ViewGroup container, Activity activity) {
        mContainer = container;
        mActivity = activity;
    }

    /**
     * Loads the ad of data's "position"; a new load replaces the position's earlier ad.
     */
    public void loadAdView(JSONObject data, final IFeedAdCallBack callBack) throws JSONException {
        final String position = data.optString("position");
        // One result object per load is shared by all its listener events. report overwrites
        // status each time, so only the position and the latest status are sent.
        final JSONObject result = new JSONObject();
        result.put("position", position);
        MainThread.post(() -> {
            // A load that runs after destroy, or with no activity or container, is dropped.
            if (isDestroyed || mActivity == null || mContainer == null) {
                return;
            }
            // The earlier worker for the position is destroyed and the holder emptied before the
            // new one uses the same holder.
            AdWorker oldWorker = mAdWorkers.remove(position);
            if (oldWorker != null) {
                oldWorker.destroy();
            }
            final FrameLayout holder = getHolder(position);
            // The holder stays hidden until showAdView, and both flags are reset, so stale state
            // cannot show the new ad early.
            holder.setVisibility(View.GONE);
            holder.removeAllViews();
            mAdLoaded.put(position, Boolean.FALSE);
            mAdShown.put(position, Boolean.FALSE);

            AdWorkerParams params = new AdWorkerParams();
            params.setBannerContainer(holder);
            AdWorker adWorker = new AdWorker(mActivity, position, params, new SimpleAdListener() {
                @Override
                public void onAdLoaded() {
                    mAdLoaded.put(position, Boolean.TRUE);
                    report(callBack, result, 1);
                }

                @Override
                public void onAdFailed(String msg) {
                    LogUtils.logi(TAG, "onAdFailed " + msg);
                    mAdLoaded.put(position, Boolean.FALSE);
                    report(callBack, result, 2);
                }

                @Override
                public void onAdClicked() {
                    report(callBack, result, 3);
                }

                @Override
                public void onAdShowed() {
                    mAdShown.put(position, Boolean.TRUE);
                    report(callBack, result, 4);
                }

                @Override
                public void onAdShowFailed() {
                    // A failed show hides the holder but leaves mAdLoaded set and mAdShown unset,
                    // so showAdView may try again.
                    holder.setVisibility(View.GONE);
                    report(callBack, result, 5);
                }

                @Override
                public void onAdClosed() {
                    // A closed ad needs a new load before showAdView does anything again.
                    holder.setVisibility(View.GONE);
                    mAdLoaded.put(position, Boolean.FALSE);
                    report(callBack, result, 6);
                }
            });
            // Registered before load, so a show arriving meanwhile finds the worker but still
            // waits for the loaded flag.
            mAdWorkers.put(position, adWorker);
            adWorker.load();
        });
    }

    /**
     * Shows the loaded ad of data's "position" over the game; an ad hidden earlier comes back.
     */
    public void showAdView(JSONObject data) throws JSONException {
        final String position = data.optString("position");
        MainThread.post(() -> {
            AdWorker adWorker = mAdWorkers.get(position);
            if (isDestroyed || adWorker == null || !Boolean.TRUE.equals(mAdLoaded.get(position))) {
                return;
            }
            getHolder(position).setVisibility(View.VISIBLE);
            // show() runs only until onAdShowed fires; later calls just unhide the holder.
            if (!Boolean.TRUE.equals(mAdShown.get(position))) {
                adWorker.show();
            }
        });
    }

    /**
     * Hides the ad of data's "position"; it stays loaded for the next showAdView.
     */
    public void hideAdView(JSONObject data) throws JSONException {
        final String position = data.optString("position");
        MainThread.post(() -> {
            // Reads the holder map directly, so an unknown position creates no holder.
            FrameLayout holder = mAdHolders.get(position);
            if (holder != null) {
                holder.setVisibility(View.GONE);
            }
        });
    }

    public void destroy() {
        // Set immediately, so load and show tasks still queued return early when they run.
        isDestroyed = true;
        MainThread.post(() -> {
            for (AdWorker adWorker : mAdWorkers.values()) {
                adWorker.destroy();
            }
            mAdWorkers.clear();
            for (FrameLayout holder : mAdHolders.values()) {
                if (mContainer != null) {
                    mContainer.removeView(holder);
                }
            }
            mAdHolders.clear();
        });
    }

    /**
     * Creates the holder on first use: full width, bottom-aligned in the container and hidden
     * until shown.
     */
    private FrameLayout getHolder(String position) {
        FrameLayout holder = mAdHolders.get(position);
        if (holder == null) {
            holder = new FrameLayout(mActivity);
            holder.setVisibility(View.GONE);
            mContainer.addView(holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mAdHolders.put(position, holder);
        }
        return holder;
    }

    private void report(IFeedAdCallBack callBack, JSONObject result, int status) {
        // If building the JSON fails, the error is only printed and the callback is not called for
        // that event.
        try {
            result.put("status", status);
            callBack.call(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
