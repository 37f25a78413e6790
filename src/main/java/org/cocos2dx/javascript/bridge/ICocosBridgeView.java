/*
 * Everything the bridge needs from the game page: sending JS, reporting ad status, posting UI
 * work, switching event forwarding on and off, and reaching the ad container and activity.
 */
package org.cocos2dx.javascript.bridge;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The page that hosts the game: the bridge reaches JS and the page's views through it.
 */
public interface ICocosBridgeView {

    /** Evaluates a piece of JS in the game, on the GL thread. */
    void queueEvent(String jsCode);

    /** Reports a feed-ad status JSON to the game. */
    void callLoadAdView(String json);

    /** Reports a rewarded-video status JSON to the game. */
    void callLoadSdkAd(String json);

    void runOnUiThread(Runnable runnable);

    /**
     * In the shown page, passing false stops onResume and onPause from being forwarded to the
     * game.
     */
    void enableOnResumeOnPause(boolean enable);

    void enableOnBackPressed(boolean enable);

    /** The container over the game in which feed ads are shown. */
    ViewGroup getFeedAdContainer();

    /** The activity the page is in, or null when it is not attached. */
    Activity getActivity();
}
