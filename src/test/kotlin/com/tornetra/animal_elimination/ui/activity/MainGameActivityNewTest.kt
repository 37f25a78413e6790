/*
 * Starts MainGameActivityNew against StubServer and follows its paths for start-up, permissions,
 * review mode, update, sign-in, WeChat binding, customer service, back and return to the
 * foreground. Before each test there is a fresh ANDROID_ID, the first-launch flag is cleared,
 * channel 1220013 is written into the package's CHANNEL metadata and both permissions are granted;
 * single tests then change these. Started controllers are kept and destroyed after each test. The
 * game calls the app through CocosBridgeHandle.call. The app's calls into the game are read from
 * the scripts Cocos2dxJavascriptJavaBridge records: mark takes the count so far, and heard looks
 * only at scripts after it.
 */
package com.tornetra.animal_elimination.ui.activity

import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.tornetra.animal_elimination.AppContext
import com.tornetra.animal_elimination.AppTestRunner
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.common.Consts
import com.tornetra.animal_elimination.service.UpdateApkService
import com.tornetra.animal_elimination.ui.fragment.AuditFragment
import com.obraren.sceneadsdk.ad.component.csj.StandInAdLoader
import com.obraren.sceneadsdk.core.SceneAdSdk
import com.tornetra.animal_elimination.utils.EnvironmentSwitch
import com.tornetra.animal_elimination.utils.FileUtils
import com.tornetra.animal_elimination.utils.SpUtils
import com.tornetra.animal_elimination.waitFor
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.cocos2dx.event.CocosEvent
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.bridge.CocosBridgeHandle
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.time.Duration

/** The app's start and server jobs through its launcher screen, against the server stand-in. */
@RunWith(AppTestRunner::class)
class MainGameActivityNewTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            StubServer.start()
        }
    }

    private val app get() = AppContext.instance
    /**
     * nanoTime gives each test an ANDROID_ID that no earlier test used.
     */
    private val device = "device-" + System.nanoTime()

    @Before
    fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, device)
        SpUtils.writeBoolean("isFirstInto", false)
        channel("1220013")
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun channel(id: String) {
        // Writes straight into the package info Robolectric keeps, so the app sees the new channel
        // the next time it reads its metadata.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.putString("CHANNEL", id)
    }

    private val started = mutableListOf<ActivityController<*>>()

    /** Activities left alive would go on hearing the game's events of later tests. */
    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
    }

    /**
     * Every controller is recorded so that tearDown can destroy it.
     */
    private fun start(): ActivityController<MainGameActivityNew> =
            Robolectric.buildActivity(MainGameActivityNew::class.java).setup().also { started += it }

    /**
     * Moves the main looper's clock on by the given time and runs whatever falls due.
     */
    private fun later(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The game calls the app through its JS bridge. */
    private fun js(method: String) {
        // Calls the bridge with empty JSON arguments and an empty callback, then runs what it
        // posted.
        CocosBridgeHandle.call(method, "{}", "")
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Whether the game heard the call since the mark (the engine stand-in keeps every script). */
    private fun heard(mark: Int, call: String) = Cocos2dxJavascriptJavaBridge.evaluated().drop(mark).any { it.contains(call) }

    private fun mark() = Cocos2dxJavascriptJavaBridge.evaluated().size

    /** The game reported it has loaded, and the update dialog that follows is up. */
    private fun loaded(): Dialog {
        js("finishCocosLaunch")
        // Polled, because the update check is answered on a real thread.
        waitFor("update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Waits for the splash ad of the start page, then lets its 3 s countdown run out. */
    private fun splashEnds(activity: MainGameActivityNew) {
        // The start page hides its start button once the ad shows.
        waitFor("splash ad shown") { activity.findViewById<View>(R.id.iv_start_btn).visibility == View.GONE }
        // 3.5 s of looper time covers the 3 s countdown with a margin.
        later(3500)
    }

    @Test
    fun firstLaunchOfChannel1220007AsksPrivacyFirst() {
        channel("1220007")
        SpUtils.writeBoolean("isFirstInto", true)
        val activity = start().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // For channel 1220007 on first launch, the privacy dialog comes first. Disagreeing only
        // toasts and keeps the dialog up, and the first-launch flag stays set until agreeing
        // clears it.
        dialog.findViewById<View>(R.id.tv_privacy_disagree).performClick()
        assertEquals("请您同意授权，否则将无法使用幸运动物园", toast())
        assertTrue(dialog.isShowing)
        assertTrue("start page not set up yet", SpUtils.readBoolean("isFirstInto", false))
        dialog.findViewById<View>(R.id.tv_privacy_agree).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(SpUtils.readBoolean("isFirstInto", true))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_main_progress).visibility)
    }

    @Test
    fun startPageShowsSplashLoadsAndAsks() {
        // With both permissions denied, the start page asks for them.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        SpUtils.writeBoolean("isFirstInto", true)
        val activity = start().get()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channel "1000" is created while starting.
        assertNotNull(notifications.getNotificationChannel("1000"))
        assertFalse(SpUtils.readBoolean("isFirstInto", true))
        waitFor("original channel kept") { SpUtils.getKeyOriginalChannel() == "1220013" }

        val bar = activity.findViewById<ProgressBar>(R.id.pb_progress)
        // The bar starts at 20 and reads 60 two seconds later.
        assertEquals(20, bar.progress)
        later(2000)
        assertEquals(60, bar.progress)
        val tips = activity.resources.getStringArray(R.array.start_tips)
        assertTrue(activity.findViewById<TextView>(R.id.tv_bottom_tips_1).text.toString() in tips)

        // The splash ad of position 20 ends, but the start page waits for the permission answer.
        val startPage = activity.findViewById<View>(R.id.sv_main_start)
        splashEnds(activity)
        // With the permission request still unanswered, the start page stays up after the ad.
        assertEquals(View.VISIBLE, startPage.visibility)
        // Granting both permissions then takes the start page away.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(View.GONE, startPage.visibility)
    }

    @Test
    fun permissionsDeniedForGoodOpenSettingsAndStillStart() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = start().get()
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // Denial toasts, opens the app's details settings, and still lets the start page go once
        // the splash ad ends.
        assertEquals("缺少必要权限，请在设置中允许", toast())
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        splashEnds(activity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sv_main_start).visibility)
    }

    @Test
    fun reviewFilterRoutesByChannel() {
        // Channel 1220011 ends in review mode: AuditFragment is added and the start page is
        // hidden.
        channel("1220011")
        val controller = start()
        val review = controller.get()
        waitFor("review mode") { review.getFragment(review, AuditFragment::class.java)?.isAdded == true }
        val startPage = review.findViewById<View>(R.id.sv_main_start)
        assertEquals(View.GONE, startPage.visibility)
        // Back from the background: the start page, then the review page again.
        controller.pause().stop().start()
        controller.newIntent(shadowOf(review).nextStartedActivity).resume()
        assertEquals(View.VISIBLE, startPage.visibility)
        // Each poll moves looper time on by 1 s, so the start page's timed return can happen.
        waitFor("review page again") { later(1000); startPage.visibility == View.GONE }
        assertTrue(review.getFragment(review, AuditFragment::class.java)!!.isAdded)
        // Back on the review page finishes.
        review.onBackPressed()
        assertTrue(review.isFinishing)

        // Channels above 1220013 never ask, so the server's filter for this one does not apply.
        channel("1220315")
        val game = start().get()
        // Real time for the server's answer, then looper time to apply it.
        Thread.sleep(500)
        later(100)
        assertNull(game.getFragment(game, AuditFragment::class.java))
        // The game fragment, AppActivity, is added instead of the review one.
        assertNotNull(game.getFragment(game, AppActivity::class.java))
    }

    @Test
    fun gameLoadedCompletesBarAndDownloadsUpdate() {
        val activity = start().get()
        val mark = mark()
        val dialog = loaded()
        // Once the game reports it has loaded, the bar is full.
        assertEquals(100, activity.findViewById<ProgressBar>(R.id.pb_progress).progress)
        // the end marker shows at its full size
        assertTrue(activity.findViewById<ImageView>(R.id.iv_progress_end).drawable.intrinsicWidth > 1)
        // 500 ms later the progress area is hidden.
        later(500)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_main_progress).visibility)
        waitFor("music resumed") { heard(mark, "replayGameMusic") }
        // the plugin published for this host version is downloaded and loaded
        waitFor("plugin loaded") { ShadowLog.getLogsForTag("PluginAPI").any { it.msg.startsWith("plugin loaded: ") } }
        // The plugin is saved as adsources_v1.apk in the app's private plugins directory.
        assertTrue(File(app.getDir("plugins", Context.MODE_PRIVATE), "adsources_v1.apk").exists())

        assertEquals("最新版本：1.0.1", dialog.findViewById<TextView>(R.id.tv_update_version).text.toString())
        // Update now closes the dialog and starts UpdateApkService with the download path for
        // version 1.0.1.
        dialog.findViewById<View>(R.id.tv_update_now).performClick()
        assertFalse(dialog.isShowing)
        val service = shadowOf(activity).nextStartedService
        val path = FileUtils.getDownloadFileNamePath("1.0.1")
        assertEquals(path, service.getStringExtra(Consts.KEY_DOWNLOAD_FILE_PATH))
        // Robolectric only records started services, so the service is created and started here by
        // hand.
        Robolectric.buildService(UpdateApkService::class.java, service).create().startCommand(0, 1)
        waitFor("installer opened") { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // The downloaded file starts with the zip signature PK, as an APK does.
        assertEquals("PK", File(path).readBytes().copyOf(2).toString(Charsets.US_ASCII))
    }

    @Test
    fun retryTokenAsksTheServerAndTellsTheGame() {
        start()
        val mark = mark()
        // retryToken gets a token from the server, stores it and reports retryTokenSuccess to the
        // game.
        js("retryToken")
        waitFor("game told") { heard(mark, "retryTokenSuccess") }
        assertTrue(SpUtils.readString(Consts.KEY_TOKEN, "").isNotEmpty())
    }

    @Test
    fun wechatBindingReportsToTheGame() {
        val activity = start().get()
        js("authWechat")
        // With no WeChat account set, authWechat only shows the toast_platform_not_install text.
        assertEquals(activity.getString(R.string.toast_platform_not_install), toast())

        // requestAuth(false) signs in for the current ANDROID_ID; polling until a token is stored.
        app.requestAuth(false)
        waitFor("signed in") { SpUtils.readString(Consts.KEY_TOKEN, "").isNotEmpty() }
        val account = mapOf("uid" to "u-$device", "openid" to "o-$device", "name" to "小明", "gender" to "男", "iconurl" to "http://img.example/1.png")
        // Registers a WeChat account with UMShareAPI, so the next authWechat call has one to bind.
        UMShareAPI.get(activity).setAccount(SHARE_MEDIA.WEIXIN, account)
        var mark = mark()
        js("authWechat")
        waitFor("bound") { heard(mark, "bindWechatSuccess") }

        // The same WeChat account cannot be bound by another device's user.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "$device-b")
        val token = SpUtils.readString(Consts.KEY_TOKEN, "")
        app.requestAuth(false)
        // The stored token changing marks the second sign-in as done.
        waitFor("other user") { SpUtils.readString(Consts.KEY_TOKEN, "") != token }
        mark = mark()
        js("authWechat")
        waitFor("refused") { heard(mark, "bindWechatFailed") }
        assertEquals("该微信已绑定其他账号", toast())
    }

    @Test
    fun customerServiceChecksBothFieldsThenPosts() {
        val main = start().get()
        js("showCustomerService")
        val intent = shadowOf(main).nextStartedActivity
        // The customer-service screen is built from the intent the main screen started.
        val activity = Robolectric.buildActivity(CustomerServiceActivity::class.java, intent).setup().also { started += it }.get()
        val commit = activity.findViewById<View>(R.id.tv_commit)
        // The content is checked first and the contact second; only with both filled does it post,
        // and it closes once the post has succeeded.
        commit.performClick()
        assertEquals("请输入您的问题或建议", toast())
        activity.findViewById<EditText>(R.id.et_content).setText("第三关过不去")
        commit.performClick()
        assertEquals("请输入您的联系方式", toast())
        assertFalse(activity.isFinishing)
        activity.findViewById<EditText>(R.id.et_contact).setText("13800000000")
        commit.performClick()
        waitFor("sent and closed") { activity.isFinishing }
        assertEquals("提交成功", toast())
    }

    @Test
    fun backGoesToTheGameOnceLoaded() {
        val activity = start().get()
        loaded().dismiss()
        val mark = mark()
        // Once the game has loaded, back goes to the game as onGameBackPressed and the activity
        // stays open.
        activity.onBackPressed()
        waitFor("game heard back") { heard(mark, "onGameBackPressed") }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun debugLabelSwitchesEnvironmentOnceLoaded() {
        val activity = start().get()
        val label = activity.findViewById<View>(R.id.tv_debug_mode)
        // Before the game has loaded, the long press is not handled.
        assertFalse(label.performLongClick())
        loaded().dismiss()
        assertTrue(label.performLongClick())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(SceneAdSdk.isTest())
        // Confirming switches to the test environment, the ad SDK follows, and the label is then
        // disabled.
        dialog.findViewById<View>(R.id.tv_dm_confirm).performClick()
        assertTrue(EnvironmentSwitch.isTestEnvironment())
        // the ad SDK follows the same switch
        assertTrue(SceneAdSdk.isTest())
        assertFalse(label.isEnabled)
    }

    @Test
    fun comingBackFromTheSplashAdFinishesTheStartPage() {
        val controller = start()
        val activity = controller.get()
        waitFor("splash ad shown") { activity.findViewById<View>(R.id.iv_start_btn).visibility == View.GONE }
        val startPage = activity.findViewById<View>(R.id.sv_main_start)
        // Clicks the splash ad, found by its tag, as a user would.
        startPage.findViewWithTag<View>(StandInAdLoader.TAG_AD).performClick()
        // later(0) runs what is due now without moving the clock.
        later(0)
        // Coming back from the ad hides the start page.
        controller.pause().resume()
        assertEquals(View.GONE, startPage.visibility)
        // The next start page waits for its own ad.
        controller.pause().stop().start()
        controller.newIntent(shadowOf(activity).nextStartedActivity).resume()
        assertEquals(View.VISIBLE, startPage.visibility)
    }

    @Test
    fun returningToForegroundShowsStartPageUnlessRewardClicked() {
        val controller = start()
        val activity = controller.get()
        loaded().dismiss()
        splashEnds(activity)
        val startPage = activity.findViewById<View>(R.id.sv_main_start)
        assertEquals(View.GONE, startPage.visibility)

        controller.pause().stop().start()
        val intent = shadowOf(activity).nextStartedActivity
        // The relaunch intent carries KEY_JUST_SHOW_START set to true.
        assertTrue(intent.getBooleanExtra(Consts.KEY_JUST_SHOW_START, false))
        controller.newIntent(intent).resume()
        assertEquals(View.VISIBLE, startPage.visibility)

        // A rewarded-video click (VideoAdSupport posts event 10) keeps the start page away on the
        // next return.
        EventBus.getDefault().post(CocosEvent(10))
        controller.pause().stop().start()
        // No relaunch intent was started this time.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}

