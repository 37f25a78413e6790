/*
 * Robolectric tests that start MainGameActivityNew through the whole app, with a stub server for
 * its requests and GameJs acting as the game. setUp marks the app as not first launched and grants
 * phone state and storage permissions. It then builds the activity and waits for the start page's
 * ad, then for the splash time, so each test begins on the game page. Tests call bridge methods
 * and check what the activity does: started activities and services, dialogs, notifications,
 * toasts and the JS it hands back to the game.
 */
package org.cocos2dx.javascript

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.OpenAuthTask
import com.obraren.sceneadsdk.ad.component.csj.StandInAdLoader
import com.tornetra.animal_elimination.AppContext
import com.tornetra.animal_elimination.AppTestRunner
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.common.Consts
import com.tornetra.animal_elimination.common.GlobalConsts
import com.tornetra.animal_elimination.common.ServerUrls
import com.tornetra.animal_elimination.service.UpdateApkService
import com.tornetra.animal_elimination.ui.activity.MainGameActivityNew
import com.tornetra.animal_elimination.ui.activity.PrivacyAgreementActivity
import com.tornetra.animal_elimination.utils.FileUtils
import com.tornetra.animal_elimination.utils.SpUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.time.Duration

/**
 * The game page's jobs on the started app: JS calls through the bridge reach
 * MainGameActivityNew, and what it asks of the game reaches the game's JS.
 */
@RunWith(AppTestRunner::class)
class GamePageTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            StubServer.start()
        }
    }

    private lateinit var controller: ActivityController<MainGameActivityNew>
    private lateinit var activity: MainGameActivityNew
    private lateinit var game: GameJs

    @Before
    fun setUp() {
        // Written before the activity is built, so the value is in place when the activity starts.
        SpUtils.writeBoolean("isFirstInto", false)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        controller = Robolectric.buildActivity(MainGameActivityNew::class.java).setup()
        activity = controller.get()
        // Built after setup, so script evaluated during the activity's start is below its mark and
        // not seen by tests.
        game = GameJs()
        // the start page: its ad shows, closes, and the game page is left
        game.waitFor { activity.findViewById<View>(R.id.sv_main_start).findViewWithTag<View>(StandInAdLoader.TAG_AD) != null }
        // Advances past the splash time plus 500 ms, after which the start view must be gone.
        advance(StandInAdLoader.SPLASH_MILLIS + 500)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sv_main_start).visibility)
    }

    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Tells the activity the game has launched, then gives 600 ms of looper time for work it
     * delays.
     */
    private fun finishLaunch() {
        game.call("finishCocosLaunch")
        advance(600)
    }

    @Test
    fun exitGameShowsTheExitAdAndClosingItFinishes() {
        finishLaunch()
        game.call("exitGame")
        val startView = activity.findViewById<View>(R.id.sv_main_start)
        game.waitFor { startView.findViewWithTag<View>(StandInAdLoader.TAG_AD) != null }
        assertEquals(View.VISIBLE, startView.visibility)
        val ad = startView.findViewWithTag<View>(StandInAdLoader.TAG_AD) as android.view.ViewGroup
        // Looks through the ad view's direct children for a TextView whose text contains "708".
        assertTrue((0 until ad.childCount).map { ad.getChildAt(it) }.any { (it as? TextView)?.text?.contains("708") == true })
        startView.findViewWithTag<View>(StandInAdLoader.TAG_CLOSE).performClick()
        assertTrue(activity.isFinishing)
        // the music task posted 100 ms ahead runs after the activity is gone
        controller.pause().stop().destroy()
        advance(200)
    }

    @Test
    fun notifyConfigShowsANotificationWhoseTapReachesTheGame() {
        finishLaunch()
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Each pair gives a notification type, also used as its notify id, and the JS the tap must
        // send: type 3 gives showWithdraw(), type 5 gives showDailyTask().
        for ((type, js) in listOf(3 to "showWithdraw()", 5 to "showDailyTask()")) {
            game.call("notifyConfig", "{\"title\":\"金币到账\",\"content\":\"快来领取\",\"notificationType\":$type,\"notifyId\":$type}")
            advance(0)
            // Looked up by notify id, which here equals the type.
            val notification = manager.getNotification(type)
            assertEquals("1000", notification.channelId)
            val tap = shadowOf(notification.contentIntent).savedIntent
            assertEquals(MainGameActivityNew::class.java.name, tap.component?.className)
            // The tap's saved intent is delivered to the running activity as a new intent, then
            // 600 ms pass before its JS is checked.
            controller.newIntent(tap)
            advance(600)
            assertTrue(game.js().contains(js))
        }
    }

    @Test
    fun toNewIdiomAnswerOpensThePageAndComingBackTellsTheGame() {
        finishLaunch()
        game.call("toNewIdiomAnswer")
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(PrivacyAgreementActivity::class.java.name, page.component?.className)
        assertEquals(ServerUrls.frontendUrl, page.getStringExtra("url"))
        // Pausing and resuming stands for coming back from the opened page.
        controller.pause().resume()
        assertTrue(game.js().contains("backFromIdiomAnswer()"))
    }

    @Test
    fun cancelAccountOpensTheCancellationPage() {
        // Runs without finishLaunch; the confirmation dialog shows at once.
        game.call("cancelAccount")
        val page = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(page.isShowing)
        assertEquals(activity.getString(com.obraren.sceneadsdk.R.string.sceneadsdk_logout_confirm), shadowOf(page).message.toString())
    }

    @Test
    fun downloadNewVersionApkDownloadsTheNewerVersionAndItsRewardWaits() {
        finishLaunch()
        // the update check has named the newer version
        game.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        game.call("downloadNewVersionApk")
        val service = shadowOf(activity).nextStartedService
        // The expected path is built from the version name the stub server reports.
        val path = FileUtils.getDownloadFileNamePath("1.0.1")
        assertEquals(path, service.getStringExtra(Consts.KEY_DOWNLOAD_FILE_PATH))
        // The started intent is handed to a real UpdateApkService, which is created and given
        // start id 1, so the download actually runs.
        Robolectric.buildService(UpdateApkService::class.java, service).create().startCommand(0, 1)
        // Bridge answers are strings, so the reward flag is compared as "true" and "false".
        game.waitFor { game.call("hasNewVersionReward") == "true" }
        assertTrue(File(path).exists())
        assertEquals("1.0.1", game.call("getNewVersionName"))
        game.call("resetNewVersionReward")
        assertEquals("false", game.call("hasNewVersionReward"))
    }

    @Test
    fun requestAlipayAuthBindsTheSignedInAccount() {
        // The first request comes before any sign-in and must fail with a toast.
        game.call("requestAlipayAuth")
        game.waitFor { game.js().contains("bindAlipayFailed()") }
        assertEquals("支付宝授权失败", ShadowToast.getTextOfLatestToast())

        // A fresh ANDROID_ID per run makes requestAuth sign in as a new device; success shows up
        // as a token in SpUtils.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "device-" + System.nanoTime())
        AppContext.instance.requestAuth(false)
        game.waitFor { SpUtils.readString(Consts.KEY_TOKEN, "").isNotEmpty() }
        // The account id is unique per run, so this bind is not refused as a repeat.
        OpenAuthTask.setAccount(activity, "2088" + System.nanoTime())
        game.call("requestAlipayAuth")
        game.waitFor { game.js().contains("bindAlipaySuccess()") }
    }

    @Test
    fun getPrdidAnswersTheProductIdThatTheSdkSends() {
        // The product id must be the same whether asked for directly or read from the prdId field
        // of the phead JSON.
        assertEquals(GlobalConsts.PRDID, game.call("getPrdid"))
        assertEquals(GlobalConsts.PRDID, JSONObject(game.call("getPhead")).getString("prdId"))
    }
}
