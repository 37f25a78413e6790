/*
 * The Application starts the analytics SDK and the ad SDK in onCreate, then asks the server for a
 * device token. It also counts activity starts and stops to tell when the whole app has left and
 * come back. instance is set first so the rest of the app can reach it, and canShowStart and the
 * store filter flag are written from other screens. When the app returns from the background, the
 * launcher activity is started again with an extra that asks it to show only the start page.
 */
package com.tornetra.animal_elimination

import android.app.Activity
import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Bundle
import com.net.core.Logger
import com.obraren.sceneadsdk.core.SceneAdParams
import com.obraren.sceneadsdk.core.SceneAdSdk
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tornetra.animal_elimination.common.Consts
import com.tornetra.animal_elimination.common.GlobalConsts
import com.tornetra.animal_elimination.common.ServerUrls
import com.tornetra.animal_elimination.http.RetrofitHelper
import com.tornetra.animal_elimination.http.bean.AuthResponse
import com.tornetra.animal_elimination.http.bean.HttpResult
import com.tornetra.animal_elimination.http.header.BaseRequestData
import com.tornetra.animal_elimination.rx.GsonConsumer
import com.tornetra.animal_elimination.utils.ChannelUtils
import com.tornetra.animal_elimination.utils.EnvironmentSwitch
import com.tornetra.animal_elimination.utils.SpUtils
import io.reactivex.functions.Consumer
import org.cocos2dx.event.CocosEvent
import org.greenrobot.eventbus.EventBus

/**
 * The application: starts the analytics SDK and the ad SDK, signs the device in, and shows the
 * start page again when the app comes back to the foreground.
 */
class AppContext : Application() {

    /**
     * Whether returning to the foreground shows the start page; a rewarded-video click turns it
     * off until the game screen resumes.
     */
    var canShowStart = true

    /**
     * The store review filter as last set through setStoreCheckHide; false until then.
     */
    private var storeCheckHide = false
    /**
     * Number of activities between onStart and onStop; 0 means none is visible.
     */
    private var startedActivities = 0
    /**
     * Set when the last started activity stops for real rather than for a configuration change,
     * and cleared by the next start.
     */
    private var wentToBackground = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The debuggable flag turns on the analytics log and the ad SDK's debug mode.
        val debug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        SensorsDataAPI.startWithConfigOptions(this, SAConfigOptions(ServerUrls.analyticsUrl).enableLog(debug))

        SceneAdSdk.init(this, SceneAdParams.builder()
                .prdid(GlobalConsts.PRDID)
                .channel(ChannelUtils.getChannelId())
                .netMode(if (EnvironmentSwitch.isTestEnvironment()) 0 else 1)
                .isDebug(debug)
                .gdtAppId(GlobalConsts.GDT_APPID)
                .csjAppId(GlobalConsts.CSJ_APPID_RELEASE)
                .build())

        // Registered in onCreate so the counter sees every activity from the first one.
        registerActivityLifecycleCallbacks(ForegroundWatcher())
        // The first sign-in is not a retry, so the game gets no CocosEvent for it.
        requestAuth(false)
    }

    /**
     * Keeps the store review filter of the server (common_filter).
     */
    fun setStoreCheckHide(hide: Boolean) {
        storeCheckHide = hide
    }

    /**
     * Asks the server for the access token of this device and keeps it. A retry (the game asked
     * for it) tells the game the result: CocosEvent 4 when a token came, 5 when none did.
     */
    fun requestAuth(retry: Boolean) {
        RetrofitHelper.request(ServerUrls.authPath, BaseRequestData(), object : GsonConsumer<HttpResult<AuthResponse>>() {
            override fun onSuccess(t: HttpResult<AuthResponse>) {
                // A missing data object or an empty token counts as refused, the same as a
                // non-zero code.
                val token = t.data?.accessToken
                if (t.code == 0 && !token.isNullOrEmpty()) {
                    SpUtils.writeString(Consts.KEY_TOKEN, token)
                    if (retry) EventBus.getDefault().post(CocosEvent(4))
                } else {
                    Logger.log("auth refused: ${t.code} ${t.message}")
                    if (retry) EventBus.getDefault().post(CocosEvent(5))
                }
            }
        }, Consumer {
            // Network, HTTP and parsing errors end here, and a retry then gets the same event 5 as
            // a refusal, so the game sees one failure signal.
            Logger.log("auth failed: $it")
            if (retry) EventBus.getDefault().post(CocosEvent(5))
        })
    }

    /**
     * Counts started activities; when the first one starts again after all had stopped and it is
     * the launcher screen, that screen gets an intent that shows the start page only.
     */
    private inner class ForegroundWatcher : ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // The post-increment compares the count from before this start, so only the change
            // from 0 to 1 is checked; if screens A and B start in turn, the counts go 0→1
            // (checked) and 1→2 (not).
            if (startedActivities++ == 0 && wentToBackground) {
                wentToBackground = false
                val launcher = packageManager.getLaunchIntentForPackage(packageName)
                // When canShowStart is false, wentToBackground is still cleared, so that return
                // never shows the start page later. Returning to any screen other than the
                // launcher activity shows that screen as it was.
                if (canShowStart && launcher != null && launcher.component == activity.componentName) {
                    launcher.putExtra(Consts.KEY_JUST_SHOW_START, true)
                    activity.startActivity(launcher)
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // isChangingConfigurations keeps a rotation, which stops and then restarts the
            // activity, from counting as a trip to the background.
            if (--startedActivities == 0 && !activity.isChangingConfigurations) {
                wentToBackground = true
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        /**
         * Set at the start of onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AppContext
            private set
    }
}
