/*
 * Robolectric tests that call the bridge by method name and check how each call answers. A call
 * can answer with the string it returns at once, or later through the arguments passed to a named
 * JS callback. Other checks cover per-position ad statuses, the JS lines run on the game, and
 * effects seen through shadows: intents, toasts, vibrator, log file and EventBus events. Each test
 * gets a new activity from setUp and tears it down afterwards, while the class collects every
 * CocosEvent posted while it is registered. Answers that come later, from web requests and ad
 * loads, are polled for with game.waitFor, and work posted to the main looper is run with idle()
 * or idleFor.
 */
package org.cocos2dx.javascript.bridge

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.SPUtils
import com.android.volley.RequestQueue
import com.net.core.SignUtils
import com.obraren.sceneadsdk.net.RequestQueueFactory
import com.obraren.sceneadsdk.ad.component.csj.RewardVideoActivity
import com.obraren.sceneadsdk.ad.component.csj.StandInAdLoader
import com.obraren.sceneadsdk.core.SceneAdSdk
import com.obraren.sceneadsdk.sign_fuli.SceneSdkSignFuliActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tornetra.animal_elimination.AppTestRunner
import com.tornetra.animal_elimination.ui.activity.MainGameActivityNew
import com.tornetra.animal_elimination.utils.SpUtils
import com.tornetra.base.widget.AdTipsView
import org.cocos2dx.event.CocosEvent
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.GameJs
import org.cocos2dx.javascript.utils.LogRecordUtils
import org.cocos2dx.lib.Cocos2dxHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.time.Duration

/**
 * The JS API of CocosInterfaceImpl, called through CocosBridgeHandle.call the way the engine
 * calls it, on the game page (AppActivity) that the launcher intent reaches.
 */
@RunWith(AppTestRunner::class)
class CocosBridgeTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Started once for the whole class, before any activity exists; the web-call and
            // callback tests below wait on answers to requests such as ReqUserInfo.
            StubServer.start()
        }
    }

    private lateinit var controller: ActivityController<MainGameActivityNew>
    private lateinit var activity: MainGameActivityNew
    private lateinit var page: AppActivity
    private lateinit var game: GameJs
    /**
     * Every CocosEvent posted while this test is registered, in posting order; JUnit builds a new
     * instance per test, so it starts empty each time, and the tests read it by index, by single()
     * and by last().
     */
    private val events = mutableListOf<CocosEvent>()

    @Subscribe
    fun onCocosEvent(event: CocosEvent) {
        events.add(event)
    }

    @Before
    fun setUp() {
        // Registered before the activity is built, so events posted while it sets up are recorded
        // too.
        EventBus.getDefault().register(this)
        SpUtils.writeBoolean("isFirstInto", false)
        // The shadow application grants these before launch, so permission checks the activity
        // makes while starting already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // setup() takes the activity through create, start and resume, so its game fragment is
        // attached and resumed by the next lines.
        controller = Robolectric.buildActivity(MainGameActivityNew::class.java).setup()
        activity = controller.get()
        // The !! fails the test at once if the activity holds no AppActivity fragment.
        page = activity.getFragment(activity, AppActivity::class.java)!!
        game = GameJs()
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // Runs the activity down through pause, stop and destroy in lifecycle order; the next
        // test's setUp builds a new one.
        controller.pause().stop().destroy()
    }

    /**
     * Gives the string the bridge returns at once; an answer that comes later goes to the JS
     * function named by callback, "cb" unless another is given.
     */
    private fun call(method: String, args: String = "{}", callback: String = "cb") = game.call(method, args, callback)

    /**
     * Runs the tasks queued on the main looper, for calls that post their work there, such as
     * toast, recordLog and hideAdView.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun infoCallsAnswerFromTheSdkAndTheDevice() {
        val app = RuntimeEnvironment.getApplication()
        // A known ANDROID_ID, so getDeviceid and the sta_device_id field of the three header
        // builders can be checked against it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        assertEquals(SceneAdSdk.getPrdid() ?: "", call("getPrdid"))
        assertEquals("a1b2c3d4", call("getDeviceid"))
        for (method in listOf("createRequestHeaderStr", "getPhead", "getAdheadString")) {
            assertEquals(method, "a1b2c3d4", JSONObject(call(method)).getString("sta_device_id"))
        }
        // The args' data field holds JSON as a string: it unescapes to {"a":1}, and the answer
        // must equal SignUtils' sign of that text, not of the whole args.
        val sign = call("signRequestBody", "{\"data\":\"{\\\"a\\\":1}\"}")
        assertTrue(sign.isNotEmpty() && sign == SignUtils.getInstance().sign("{\"a\":1}"))
        assertEquals(SceneAdSdk.isTest().toString(), call("isTestServer"))
        assertEquals(SceneAdSdk.isDebug().toString(), call("isDebug"))
        assertEquals("0", call("getLiuHaiHeight"))

        assertTrue(JSONObject(call("getNetworkState")).getBoolean("isConnected"))
        assertEquals("true", call("isNetworkConnected"))
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, both network calls turn false.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertEquals("false", call("isNetworkConnected"))
        assertFalse(JSONObject(call("getNetworkState")).getBoolean("isConnected"))

        assertEquals("true", call("isNotificationEnabled"))
        shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals("false", call("isNotificationEnabled"))

        // Seeds the two keys the version calls read; resetNewVersionReward returns "" and clears
        // both, so the name then reads "" and the flag "false".
        SPUtils.getInstance().put("newVersionName", "1.2.0")
        SPUtils.getInstance().put("hasNewVersionReward", true)
        assertEquals("1.2.0", call("getNewVersionName"))
        assertEquals("true", call("hasNewVersionReward"))
        assertEquals("", call("resetNewVersionReward"))
        assertEquals("", call("getNewVersionName"))
        assertEquals("false", call("hasNewVersionReward"))
    }

    @Test
    fun badCallsGiveAnEmptyString() {
        assertEquals("", call("noSuchMethod"))
        // Args that are not JSON, or JSON that is an array rather than an object, give "" just as
        // an unknown method does.
        assertEquals("", call("isNetworkConnected", "not json"))
        assertEquals("", call("isNetworkConnected", "[1]"))
        // the page unbinds the bridge with its view
        page.parentFragmentManager.beginTransaction().remove(page).commitNow()
        assertEquals("", call("isNetworkConnected"))
    }

    @Test
    fun reqUserInfoAnswersThroughTheCallback() {
        // ReqUserInfo returns "" at once; the user JSON arrives later as the argument of the JS
        // function onUserInfo, and single() requires that function to have been called exactly
        // once.
        assertEquals("", call("ReqUserInfo", "{}", "onUserInfo"))
        game.waitFor { game.args("onUserInfo").isNotEmpty() }
        val user = JSONObject(game.args("onUserInfo").single())
        assertTrue(user.getString("userId").startsWith("u"))
        assertEquals(0, user.getInt("coin"))
    }

    @Test
    fun webCallAnswersThroughItsHandlerOrRunsWithout() {
        val sent = mutableListOf<String>()
        // Records the URL of each request as Volley queues it on the default queue; the list is
        // locked because waitFor reads it while requests may be queued from other threads.
        RequestQueueFactory.getDefaultQueue(RuntimeEnvironment.getApplication()).addRequestEventListener { request, event ->
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) synchronized(sent) { sent.add(request.url) }
        }
        val answers = mutableListOf<String>()
        // With a handler, webCall still returns "" and hands the answer to the lambda instead of a
        // JS callback.
        assertEquals("", CocosBridgeHandle.webCall("ReqUserInfo", "{}") { answers.add(it) })
        game.waitFor { answers.isNotEmpty() }
        assertTrue(JSONObject(answers.single()).getString("userId").startsWith("u"))
        // no handler: the method still runs
        CocosBridgeHandle.webCall("ReqUserInfo", "{}", null)
        // Two user-info requests are expected: one from the call with a handler and one from this
        // handler-less call.
        game.waitFor { synchronized(sent) { sent.count { it.contains("/api/user/info?") } == 2 } }
        // the statistics call reaches the stats service
        call("doStatistics", "{\"eventName\":\"level_pass\",\"content\":{\"level\":3}}")
        game.waitFor { synchronized(sent) { sent.any { it.contains("/api/stats/track?") } } }
    }

    @Test
    fun actionsDoTheirJob() {
        val app = RuntimeEnvironment.getApplication()
        call("toast", "{\"text\":\"恭喜获得金币\"}")
        // Lets the main looper show the toast before its text is read.
        idle()
        assertEquals("恭喜获得金币", ShadowToast.getTextOfLatestToast())

        call("setVibrator", "{\"time\":300}")
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        // A time of 300 gives the pattern [0, 300]: no delay, then 300 ms of vibration.
        assertTrue(vibrator.pattern.contentEquals(longArrayOf(0, 300)))

        call("recordLog", "{\"tag\":\"level\",\"content\":\"passed 3\"}")
        idle()
        // recordLog writes tag and content as "tag: content", here "level: passed 3", into
        // LogRecordUtils.FILE_NAME under filesDir.
        assertTrue(File(app.filesDir, LogRecordUtils.FILE_NAME).readText().contains("level: passed 3"))

        // the analytics SDK logs each event it takes in
        SensorsDataAPI.sharedInstance().enableLog(true)
        call("track", "{\"eventName\":\"level_pass\",\"props\":{\"level\":3}}")
        call("trackUserProperties", "{\"coin\":120}")
        // Joins the SDK's log lines and drops all whitespace, so JSON it prints over several lines
        // or with spaces still matches compact text like "event":"level_pass".
        val saLog = { ShadowLog.getLogsForTag("SA.SensorsDataAPI").joinToString { it.msg }.replace(Regex("\\s"), "") }
        game.waitFor { saLog().contains("\"event\":\"level_pass\"") && saLog().contains("\"type\":\"profile_set\"") }
        assertTrue(saLog().contains("\"level\":3") && saLog().contains("\"coin\":120"))

        call("launchSceneSdkPage", "{\"start_from\":\"game\"}")
        // nextStartedActivity removes the intent it returns, so the next check sees the
        // notification-settings intent, not this one.
        assertEquals(SceneSdkSignFuliActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        call("startNotificationSetting")
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // back and pause reach the game until it turns them off
        Cocos2dxHelper.runOnGLThread { page.onGameBackPressed() }
        // Capping the fragment at STARTED pauses it, which sends onPause() to the game after the
        // back press above.
        page.parentFragmentManager.beginTransaction().setMaxLifecycle(page, androidx.lifecycle.Lifecycle.State.STARTED).commitNow()
        assertEquals(listOf("onGameBackPressed()", "onPause()"), game.js())
        call("enableOnBackpressed", "{\"enable\":false}")
        call("enableOnResumeOnPause", "{\"enable\":false}")
        page.parentFragmentManager.beginTransaction().setMaxLifecycle(page, androidx.lifecycle.Lifecycle.State.RESUMED).commitNow()
        Cocos2dxHelper.runOnGLThread { page.onGameBackPressed() }
        // Still two lines: with both switched off, neither the return to RESUMED nor the second
        // back press reaches the game.
        assertEquals(2, game.js().size)
    }

    @Test
    fun eventCallsPostTheirEvents() {
        val calls = listOf("finishCocosLaunch", "exitGame", "retryToken", "authWechat", "toNewIdiomAnswer",
            "showCustomerService", "downloadNewVersionApk", "requestAlipayAuth", "cancelAccount")
        for (method in calls) assertEquals("", call(method, "{\"k\":1}"))
        // Each call posts one event, in call order: finishCocosLaunch gives what 1, exitGame 2,
        // retryToken 3, and so on up to cancelAccount 17.
        assertEquals(listOf(1, 2, 3, 6, 9, 11, 12, 15, 17), events.map { it.what })
        assertEquals("finish", events[0].data)
        // events[6] belongs to downloadNewVersionApk, which carries the call's args as a
        // JSONObject, so k reads back 1.
        assertEquals(1, (events[6].data as JSONObject).getInt("k"))

        events.clear()
        call("notifyConfig", "{\"title\":\"提现\",\"notificationType\":3}")
        assertEquals(8, events.single().what)
        assertEquals(3, (events.single().data as JSONObject).getInt("notificationType"))

        events.clear()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        call("retryToken")
        // retryToken with no active network posts what 5 in place of the 3 it posted above.
        assertEquals(5, events.single().what)
    }

    @Test
    fun feedAdsShowAndHideOverTheGame() {
        call("loadAdView", "{\"position\":\"101\"}")
        // Waits for status 1 reported for position 101 through callLoadAdView; the show below must
        // then report 4.
        game.waitFor { game.statuses("callLoadAdView", "101").contains(1) }
        val container = page.feedAdContainer
        call("showAdView", "{\"position\":\"101\"}")
        game.waitFor { game.statuses("callLoadAdView", "101").contains(4) }
        // The container's first child holds the ad and carries the visibility that showAdView and
        // hideAdView set.
        val holder = container.getChildAt(0) as ViewGroup
        assertEquals(View.VISIBLE, holder.visibility)
        assertNotNull(holder.findViewWithTag<View>(StandInAdLoader.TAG_AD))
        call("hideAdView", "{\"position\":\"101\"}")
        idle()
        assertEquals(View.GONE, holder.visibility)

        // An unknown position reports status 2 and nothing else; the == requires the list to be
        // exactly [2].
        call("loadAdView", "{\"position\":\"no-such\"}")
        game.waitFor { game.statuses("callLoadAdView", "no-such") == listOf(2) }
    }

    @Test
    fun rewardedVideoReportsItsStatuses() {
        call("loadAdSdk", "{\"position\":\"100\"}")
        // The == listOf(1) requires exactly one status so far, so the statuses showAd adds can be
        // told apart afterwards.
        game.waitFor { game.statuses("callLoadSdkAd", "100") == listOf(1) }
        call("showAd", "{\"position\":\"100\",\"showAdTips\":true,\"status\":4,\"adTips\":\"看完视频领金币\"}")
        // the network plays the video in its own page, and the tips show over it
        var page: android.content.Intent? = null
        // This local page hides the field of the same name. Since nextStartedActivity removes each
        // intent it returns, the first one for RewardVideoActivity is kept once seen and other
        // started activities are passed over.
        game.waitFor { page = page ?: shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == RewardVideoActivity::class.java.name }; page != null }
        // Robolectric records started activities without creating them, so the video page is built
        // here from its intent.
        val video = Robolectric.buildActivity(RewardVideoActivity::class.java, page).setup()
        game.waitFor { game.statuses("callLoadSdkAd", "100") == listOf(1, 4) }
        val content = video.get().findViewById<ViewGroup>(android.R.id.content)
        // Moves the main looper clock 1000 ms ahead so work posted with a delay up to then runs;
        // after that, exactly one AdTipsView must sit in the video's content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val tips = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<AdTipsView>().single()
        assertEquals("看完视频领金币", tips.text.toString())

        // Clicking the ad posts event 10 at once, with no idling in between.
        content.findViewWithTag<View>(StandInAdLoader.TAG_AD).performClick()
        assertEquals(10, events.last().what)
        // Advances the clock by the video's full length before the close button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StandInAdLoader.VIDEO_MILLIS))
        content.findViewWithTag<View>(StandInAdLoader.TAG_CLOSE).performClick()
        // Every status position 100 reported, in order, from the load to the close.
        assertEquals(listOf(1, 4, 3, 7, 8, 9, 6), game.statuses("callLoadSdkAd", "100"))
        // the tips leave with the video's page; none is left over the game
        assertTrue(video.get().isFinishing)
        val gameContent = activity.findViewById<ViewGroup>(android.R.id.content)
        assertTrue((0 until gameContent.childCount).none { gameContent.getChildAt(it) is AdTipsView })
    }
}
