/*
 * Callbacks that an AdWorker's caller implements to follow one ad from load through show, click,
 * video events and close; the stimulate and reward pair applies to rewarded videos.
 */
package com.obraren.sceneadsdk.core;

/**
 * What happens to an ad of an AdWorker; called on the main thread.
 */
public interface IAdListener {
    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdClicked();

    void onAdShowed();

    void onAdShowFailed();

    /**
     * The user skipped a video before its end.
     */
    void onSkippedVideo();

    void onAdClosed();

    void onVideoFinish();

    /**
     * A rewarded video was watched far enough to earn its reward.
     */
    void onStimulateSuccess();

    /**
     * The rewarded video's reward flow is over.
     */
    void onRewardFinish();
}
