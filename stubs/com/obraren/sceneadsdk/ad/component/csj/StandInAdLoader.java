/*
 * Stand-in for the "CSJ" ad network's loaders (splash, feed and rewarded video). See ComponentSource.
 */
package com.obraren.sceneadsdk.ad.component.csj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.loader.AdLoader;
import com.obraren.sceneadsdk.ad.source.AdSource;
import com.obraren.sceneadsdk.core.AdWorkerParams;
import com.obraren.sceneadsdk.core.IAdListener;

/**
 * Splash (type 1) and feed (type 2) ads fill the worker's banner container; a rewarded video
 * (type 3) plays in a page of its own, {@link RewardVideoActivity}. A tap on the ad is a click; the corner button skips
 * or closes it. A splash closes by itself after {@link #SPLASH_MILLIS}; a video earns its reward
 * after {@link #VIDEO_MILLIS}.
 */
public class StandInAdLoader extends AdLoader {

    public static final int TYPE_SPLASH = 1;
    public static final int TYPE_FEED = 2;
    public static final int TYPE_REWARD_VIDEO = 3;

    /** Tags of the ad view and of its skip/close button, to find them in a view tree. */
    public static final String TAG_AD = "stand_in_ad";
    public static final String TAG_CLOSE = "stand_in_ad_close";

    public static final long SPLASH_MILLIS = 3000;
    public static final long VIDEO_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private FrameLayout adView;

    private TextView closeButton;

    private long remainingMillis;

    private boolean videoEnded;

    /** The rewarded video whose page is starting or open; one at a time. */
    static StandInAdLoader playing;

    private Activity videoPage;

    StandInAdLoader(Activity activity, AdSource source, PositionConfigBean.PositionConfigItem config,
                    IAdListener listener, AdWorkerParams params, String position) {
        super(activity, source, config, listener, params, position);
    }

    @Override
    protected void loadAd() {
        final String failure;
        if (!source.isReady()) {
            failure = "CSJ: no app id";
        } else if (TextUtils.isEmpty(config.getAdId())) {
            failure = "CSJ: no ad id";
        } else if (config.getAdType() < TYPE_SPLASH || config.getAdType() > TYPE_REWARD_VIDEO) {
            failure = "CSJ: ad type " + config.getAdType() + " not served";
        } else {
            failure = null;
        }
        // The network answers asynchronously, like a real ad request.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                if (failure == null) {
                    loadSucceed();
                } else {
                    loadFailed(failure);
                }
            }
        });
    }

    @Override
    protected void doShow(int rewardScene) {
        Activity host = activity;
        boolean video = config.getAdType() == TYPE_REWARD_VIDEO;
        ViewGroup container = params != null ? params.getBannerContainer() : null;
        if (host == null || host.isFinishing() || host.isDestroyed() || (!video && container == null)
                || adView != null || (video && playing != null)) {
            showFailed();
            return;
        }
        if (video) {
            playing = this;
            host.startActivity(new Intent(host, RewardVideoActivity.class));
            return;
        }
        adView = buildAdView(host);
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                config.getAdType() == TYPE_FEED ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        started();
    }

    /** The video's page is up: the video plays in it. */
    void play(Activity page) {
        videoPage = page;
        adView = buildAdView(page);
        page.setContentView(adView);
        started();
    }

    /** The video's page went away without its close button. */
    void pageGone(Activity page) {
        if (videoPage == page && playing == this) {
            close();
        }
    }

    private void started() {
        showed();
        if (config.getAdType() == TYPE_SPLASH) {
            remainingMillis = SPLASH_MILLIS;
        } else if (config.getAdType() == TYPE_REWARD_VIDEO) {
            remainingMillis = VIDEO_MILLIS;
        }
        if (remainingMillis > 0) {
            updateCountdown();
            handler.postDelayed(tick, 1000);
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainingMillis -= 1000;
            if (remainingMillis > 0) {
                updateCountdown();
                handler.postDelayed(this, 1000);
            } else if (config.getAdType() == TYPE_SPLASH) {
                close();
            } else {
                videoEnded = true;
                updateCountdown();
                videoFinished();
                rewarded();
            }
        }
    };

    private FrameLayout buildAdView(Activity host) {
        boolean video = config.getAdType() == TYPE_REWARD_VIDEO;
        FrameLayout root = new FrameLayout(host);
        root.setTag(TAG_AD);
        root.setBackgroundColor(video ? Color.parseColor("#263238") : Color.parseColor("#FFE082"));
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked();
            }
        });

        TextView title = new TextView(host);
        title.setText((video ? "视频广告 " : "广告 ") + config.getAdId());
        title.setTextColor(video ? Color.WHITE : Color.parseColor("#212121"));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(24, 48, 24, 48);
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        closeButton = new TextView(host);
        closeButton.setTag(TAG_CLOSE);
        closeButton.setText(config.getAdType() == TYPE_SPLASH ? "跳过" : "关闭");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(Color.parseColor("#99000000"));
        closeButton.setPadding(20, 8, 20, 8);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.getAdType() == TYPE_REWARD_VIDEO && !videoEnded) {
                    videoSkipped();
                }
                close();
            }
        });
        root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    private void updateCountdown() {
        if (closeButton == null) {
            return;
        }
        String word = config.getAdType() == TYPE_SPLASH ? "跳过" : "关闭";
        closeButton.setText(videoEnded || remainingMillis <= 0 ? word : word + " " + (remainingMillis / 1000));
    }

    private void close() {
        handler.removeCallbacks(tick);
        removeAdView();
        endVideo();
        closed();
    }

    private void endVideo() {
        if (playing == this) {
            playing = null;
        }
        if (videoPage != null) {
            videoPage.finish();
            videoPage = null;
        }
    }

    private void removeAdView() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        removeAdView();
        endVideo();
        adView = null;
    }
}
