/*
 * Shows a web page in a WebView under a toolbar, taking the URL and the title from intent extras
 * that start puts in. init makes the toolbar the action bar with an up arrow, moves the toolbar
 * below the status bar, and loads the page with JavaScript off. Tapping the up arrow closes the
 * screen through onOptionsItemSelected.
 */
package com.tornetra.animal_elimination.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.base.BaseActivity
import com.tornetra.animal_elimination.utils.DensityUtils

class PrivacyAgreementActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_agreement
    }

    override fun init(savedInstanceState: Bundle?) {
        setSupportActionBar(findViewById(R.id.tb_webview))
        if(supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        title = intent?.getStringExtra(KEY_TITLE)
        val toolbarLayoutParams = findViewById<Toolbar>(R.id.tb_webview).layoutParams as LinearLayout.LayoutParams
        // A top margin equal to the status bar height keeps the toolbar from being drawn under the
        // status bar.
        toolbarLayoutParams.topMargin = DensityUtils.getStatusBarHeight()
        findViewById<Toolbar>(R.id.tb_webview).layoutParams = toolbarLayoutParams

        // The WebView uses a cached copy of the page when one exists, even if it has expired, and
        // only goes to the network otherwise.
        findViewById<WebView>(R.id.webview).settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = false
        findViewById<WebView>(R.id.webview).loadUrl(intent?.getStringExtra(KEY_URL))
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_URL = "url"
        /**
         * Entry point for opening this screen; it writes the same keys that init reads back for
         * the title and URL.
         */
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, PrivacyAgreementActivity::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_TITLE, title)
            context.startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> {
                finish()
            }
        }
        // Returning true for every item marks all menu selections as handled, not just the up
        // arrow.
        return true
    }
}
