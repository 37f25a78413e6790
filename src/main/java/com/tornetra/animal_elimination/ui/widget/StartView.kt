/*
 * Runs the splash screen: showStartAd loads an ad into the banner container, and the view reports
 * finishStartView through its callback once the ad closes or fails, or a wait runs out. One
 * Handler carries both timers, a 5 s fallback started in showAd and a 2 s close delay from
 * scheduleTimeout, and each new post clears what was pending. Finishing needs canFinish; until
 * updatePermissionStatus allows it, endings only set dismissed. onTimeout is the one place the
 * callback runs, and it runs only while the host activity is alive and the view visible.
 */
package com.tornetra.animal_elimination.ui.widget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.net.core.Logger
import com.obraren.sceneadsdk.ad.listener.SimpleAdListener
import com.obraren.sceneadsdk.core.AdWorker
import com.obraren.sceneadsdk.core.AdWorkerParams
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.common.EventTracker

/**
 * desc   : 应用启动页控件
 */
class StartView : FrameLayout {

    private var startButton: ImageView? = null
    private var backgroundImage: ImageView? = null
    private var logoContainer: FrameLayout? = null
    private var adContainer: FrameLayout? = null
    private var adWorker: AdWorker? = null
    /**
     * Receives finishStartView; while it is null, onTimeout still clears its flags but notifies
     * nobody.
     */
    private var finishCallback: FinishStartViewCallback? = null

    /**
     * Host activity stored by showStartAd; onTimeout will not finish while it is null, destroyed
     * or finishing.
     */
    private var activity: Activity? = null
    private var canFinish = false // 是否允许结束启动页
    private var timedOut = false // 开屏页是否已结束
    private var resumed = false //启动页未挂起
    /**
     * Set by an ad click, so the next onResume while the view is visible finishes it through
     * onReadyToFinish.
     */
    private var resumeArmed = false // 启动页是否可恢复挂起
    private var adClicked = false //是否点击了广告
    private var adLoaded = false // 广告是否已加载
    private var dismissed = false // 广告已关闭，等待结束启动页

    /**
     * Fallback wait in showAd before scheduleTimeout runs; onAdShowed cancels it.
     */
    private val startDelayMs = 5000L
    /**
     * Delay between scheduleTimeout and onTimeout when finishing is allowed.
     */
    private val closeDelayMs = 2000L
    /**
     * Handler() binds to the looper of the thread that builds the view, and this one instance
     * holds every pending timer, so removeCallbacksAndMessages(null) clears them all together.
     */
    private val handler = Handler()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the ad worker created in showAd once the view leaves the window.
        adWorker?.destroy()
    }


    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_start, this, true)
        backgroundImage = findViewById(R.id.iv_start_bg)
        startButton = findViewById(R.id.iv_start_btn)
        adContainer = findViewById(R.id.fl_ad_container)
        logoContainer = findViewById(R.id.fl_start_logo)
    }

    /**
     * Must be called while the view is visible; otherwise showAd returns at once, leaving no timer
     * and no ad.
     */
    fun showStartAd(activity: Activity, isStoreCheckHide: Boolean = false, isExitGame: Boolean = false) {
        this.activity = activity
        showAd(activity, isStoreCheckHide, isExitGame)
    }

    fun setFinishStartViewCallback(callback: FinishStartViewCallback) {
        this.finishCallback = callback
    }

    fun updatePermissionStatus(canFinish: Boolean) {
        this.canFinish = canFinish
        // The ad, or the wait for it, may have ended while finishing was not yet allowed.
        if (canFinish && dismissed) onTimeout()
    }

    fun onPause() {
        this.resumed = false
    }

    /**
     * Finishes only when an ad click has set resumeArmed, so coming back from the ad closes the
     * splash; resumed is set after that check.
     */
    fun onResume() {
        // 恢复广告
        if (resumeArmed && visibility == View.VISIBLE) {
            onReadyToFinish()
        }
        this.resumed = true
    }

    /**
     * True after the ad, or the wait for it, ended while canFinish was false. Cleared when the
     * finish callback runs.
     */
    fun isDismissed(): Boolean {
        return dismissed
    }

    private fun showAd(activity: Activity, isStoreCheckHide: Boolean, isExitGame: Boolean) {
        // 检查启动页是否显示
        if (visibility != View.VISIBLE) {
            Logger.log("*** 启动页已隐藏，无法展示广告")
            return
        }
        // 开启定时器
        handler.removeCallbacksAndMessages(null)
        // Fallback: if no ad has shown within 5 s, move to the close path, or just mark dismissed
        // when finishing is not allowed.
        handler.postDelayed(object : Runnable {
            override fun run() {
                scheduleTimeout()
            }
        }, startDelayMs)
        //是否在市场审核期间
        if (isStoreCheckHide) {
            // With ads hidden, the close path starts at once; when canFinish is true this also
            // cancels the 5 s fallback, otherwise that fallback later marks dismissed again.
            Logger.log("*** 市场审核屏蔽中，不展示广告")
            scheduleTimeout()
            return
        }
        // Clears ad views left by an earlier showAd before the new worker attaches its banner.
        adContainer?.removeAllViews()
        // The slot id is chosen by isExitGame and is also passed to every tracking call below.
        val adId = if (isExitGame) "708" else "20"
        val adWorkerParams = AdWorkerParams()
        adWorkerParams.setBannerContainer(adContainer)
        adWorker = AdWorker(
            activity,
            adId, adWorkerParams, object : SimpleAdListener() {
                override fun onAdLoaded() {
                    Logger.log("*** onAdLoaded")
                    adLoaded = true
                    // show() is requested as soon as loading succeeds; onAdShowed then stops the
                    // fallback timer.
                    adWorker?.show()
                    // On leaving the game the logo stays hidden while the ad shows.
                    logoContainer?.visibility = if (isExitGame) GONE else VISIBLE
                }

                override fun onAdFailed(msg: String?) {
                    Logger.log("*** onAdFailed = $msg")
                    logoContainer?.visibility = VISIBLE
                    // A failed ad goes straight to the close path instead of waiting out the 5 s
                    // fallback.
                    scheduleTimeout()
                    EventTracker.Companion.trackAdResult(1,
                        "启动页",
                        adId,
                        0)
                }

                override fun onAdClicked() {
                    Logger.log("*** onAdClicked")
                    adClicked = true
                    // Coming back from the ad (onResume) finishes the start view.
                    resumeArmed = true
                    EventTracker.Companion.trackAdClick(
                        "启动页开屏广告",
                        "",
                        5,
                        adId,
                        1)
                }

                override fun onAdShowed() {
                    Logger.log("*** onAdShowed")
                    adLoaded = true
                    startButton?.visibility = GONE
                    // Once the ad is on screen the fallback is cancelled; from here the view
                    // finishes through onAdClosed, onVideoFinish, or a click followed by onResume.
                    handler.removeCallbacksAndMessages(null)
                    EventTracker.Companion.trackAdShow(
                        "启动页开屏广告",
                        "",
                        5,
                        adId,
                        1)
                    EventTracker.Companion.trackAdResult(1,
                        "启动页",
                        adId,
                        1)
                }

                override fun onAdClosed() {
                    Logger.log("*** onAdClosed")
                    timedOut = true
                    // Closing ends the splash at once, with no 2 s delay; if finishing is not yet
                    // allowed, dismissed lets updatePermissionStatus finish it later.
                    if (canFinish) {
                        onTimeout()
                    } else {
                        dismissed = true
                    }
                }

                override fun onVideoFinish() {
                    Logger.log("*** onVideoFinish")
                    // Handled the same way as onAdClosed.
                    timedOut = true
                    if (canFinish) {
                        onTimeout()
                    } else {
                        dismissed = true
                    }
                }
            })
        adWorker?.load()
        // The start button shows while the ad loads, and onAdShowed hides it again.
        startButton?.visibility = VISIBLE
    }

    private fun onReadyToFinish() {
        // Its one caller, onResume, reaches it only with resumeArmed already true, so in practice
        // this calls onTimeout.
        if (resumeArmed) {
            onTimeout()
        } else {
            resumeArmed = true
        }
    }


    /**
     * Unless canFinish is set, this only records that the view may close (dismissed), and any
     * pending timer is kept. Otherwise it replaces the pending timer, so the view closes 2 s after
     * the last call.
     */
    private fun scheduleTimeout() {
        if (canFinish) {
            timedOut = false
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(object : Runnable {
                override fun run() {
                    this@StartView.onTimeout()
                }
            }, closeDelayMs)
        } else {
            dismissed = true
        }
    }

    private fun onTimeout() {
        val hostActivity = activity
        // The callback is skipped when the activity is gone or the view is hidden; dismissed then
        // stays set, so a later updatePermissionStatus(true) tries again.
        if (hostActivity != null && !hostActivity.isDestroyed && !hostActivity.isFinishing) {
            if (visibility == VISIBLE) {
                // Clearing both flags makes isDismissed false afterwards and stops a later
                // onResume from finishing again.
                dismissed = false
                resumeArmed = false
                finishCallback?.finishStartView()
            }
        }
    }

    interface FinishStartViewCallback {
        fun finishStartView()
    }

}
