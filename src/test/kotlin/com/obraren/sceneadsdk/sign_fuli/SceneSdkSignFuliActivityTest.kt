/*
 * Checks that SceneAdSdk.launch, given a JSON string, starts SceneSdkSignFuliActivity, and that
 * the page loads the sign-in URL with the start_from value as sign_in_entrance_source. The launch
 * helper makes the SDK call from a plain host activity and takes the intent Robolectric recorded.
 * It then builds the page from that intent and idles the main looper, so the WebView's load has
 * happened before the assertions read it. StubServer is started once for the class, before any
 * test. Back handling is checked both ways: stepping back in the WebView's history, and leaving
 * the page.
 */
package com.obraren.sceneadsdk.sign_fuli

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.obraren.sceneadsdk.R
import com.obraren.sceneadsdk.core.SceneAdSdk
import com.obraren.sceneadsdk.net.CommonParams
import com.obraren.sceneadsdk.web.SceneSdkWebView
import com.tornetra.animal_elimination.AppTestRunner
import com.tornetra.animal_elimination.common.GlobalConsts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Job 30: SceneAdSdk.launch opens the sign-in welfare page with its web page. */
@RunWith(AppTestRunner::class)
class SceneSdkSignFuliActivityTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            StubServer.start()
        }
    }

    /**
     * A bare activity serves only as the context SceneAdSdk.launch starts from; its shadow records
     * the intent it started.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Launches through the SDK and starts the page it asked for; returns the page and its WebView. */
    private fun launch(json: String): Pair<SceneSdkSignFuliActivity, WebView> {
        SceneAdSdk.launch(host, json)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(SceneSdkSignFuliActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(SceneSdkSignFuliActivity::class.java, intent).setup().get()
        // Idling runs the posted work, such as the WebView's load, before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle()
        // SceneSdkWebView holds the WebView as its first child, and that child's shadow records
        // the URL and headers.
        return page to page.findViewById<SceneSdkWebView>(R.id.sign_fuli_webview).getChildAt(0) as WebView
    }

    /**
     * Only the entrance source varies; it is put into the query as given, so callers pass it
     * already percent-encoded.
     */
    private fun signUrl(source: String) =
        CommonParams.getUrl("scenead_frontend_service/common?funid=2&appid=1&sign_in_entrance_source=$source")

    @Test
    fun launchOpensSignPageWithItsEntranceSourceAndBackLeaves() {
        val (page, web) = launch("""{"start_from":"游戏签到"}""")
        assertEquals("福利中心", page.findViewById<TextView>(R.id.sceneadsdk_actionbar_title).text.toString())
        // The start_from value shows up percent-encoded in the query.
        assertEquals(signUrl("%E6%B8%B8%E6%88%8F%E7%AD%BE%E5%88%B0"), shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).lastAdditionalHttpHeaders[SceneSdkWebView.HEADER_PHEAD]!!.contains(GlobalConsts.PRDID))
        assertTrue(web.settings.javaScriptEnabled)
        // With no history in the WebView, back finishes the page.
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun backGoesBackInThePageFirstAndNoSourceLeavesItEmpty() {
        val (page, web) = launch("{}")
        // With no start_from in the JSON, the source parameter is still present, just empty.
        assertEquals(signUrl(""), shadowOf(web).lastLoadedUrl)
        shadowOf(web).setCanGoBack(true)
        // Once the WebView reports history, back steps back in it once and keeps the page open.
        page.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(page.isFinishing)
        // the action bar's back button leaves at once
        page.findViewById<TextView>(R.id.sceneadsdk_actionbar_back).performClick()
        assertTrue(page.isFinishing)
    }
}
