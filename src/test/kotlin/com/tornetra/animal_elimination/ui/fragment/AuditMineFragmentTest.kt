/*
 * Robolectric tests for AuditMineFragment hosted in a bare AppCompatActivity, with a stub HTTP
 * server started once for the class. click() taps a row and returns the intent it started. That
 * intent is then given to Robolectric to build the real target page and read its web view, toolbar
 * title or version text. The cancellation test confirms the dialog, waits for the server's answer,
 * then repeats the cancellation to see a refusal toast. The second half depends on the first
 * having already cancelled the account.
 */
package com.tornetra.animal_elimination.ui.fragment

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.tornetra.animal_elimination.AppTestRunner
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.common.ServerUrls
import com.tornetra.animal_elimination.ui.activity.AboutUsActivity
import com.tornetra.animal_elimination.ui.activity.CustomerServiceActivity
import com.tornetra.animal_elimination.ui.activity.PrivacyAgreementActivity
import com.tornetra.animal_elimination.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Job 20: each row of the review mode's Mine page opens its page. */
@RunWith(AppTestRunner::class)
class AuditMineFragmentTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Started once per class, before any activity is built, so the fragment's requests
            // reach it.
            StubServer.start()
        }
    }

    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, AuditMineFragment()).commitNow()
    }

    /**
     * Returns null if the click started nothing. Reading nextStartedActivity also removes the
     * intent from the shadow's queue.
     */
    private fun click(id: Int): Intent? {
        host.findViewById<View>(id).performClick()
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun rowsOpenFeedbackWebPagesAndAbout() {
        assertEquals(CustomerServiceActivity::class.java.name, click(R.id.tv_mine_feedback)!!.component!!.className)
        for ((row, url, title) in listOf(Triple(R.id.tv_mine_privacy, ServerUrls.privacyPolicyUrl, "隐私政策"),
                Triple(R.id.tv_mine_user_protocol, ServerUrls.termServiceUrl, "用户协议"))) {
            // The row's own intent is passed to buildActivity, so the page reads exactly the
            // extras the fragment put in.
            val page = Robolectric.buildActivity(PrivacyAgreementActivity::class.java, click(row)).setup().get()
            assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
            assertEquals(title, page.findViewById<Toolbar>(R.id.tb_webview).title)
        }
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, click(R.id.tv_mine_aboutus)).setup().get()
        val withName = ArrayList<View>()
        // findViewsWithText fills withName with every view under the decor whose text contains the
        // app name; exactly one is expected.
        about.window.decorView.findViewsWithText(withName, about.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, withName.size)
        assertEquals("版本 1.0.0", about.findViewById<TextView>(R.id.tv_about_version).text.toString())
    }

    @Test
    fun cancellationConfirmsSendsAndShowsTheServersAnswer() {
        click(R.id.tv_mine_cancel_account)
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The request is answered by the stub server, so waitFor keeps running until a new dialog
        // replaces the confirmation, compared by identity.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() !== confirm }
        val answer = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(answer, answer.contains("已注销"))

        // The server refuses a second cancellation: its message is told.
        click(R.id.tv_mine_cancel_account)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // This time no new dialog is expected; the wait is on the latest toast's text instead.
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("请勿重复操作") == true }
    }
}
