/*
 * Fills the about screen with the installed version name and makes the title bar's back button
 * close it.
 */
package com.tornetra.animal_elimination.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.base.BaseActivity
import com.tornetra.animal_elimination.ui.widget.TitleBar

/**
 * About page: the app's name and version under the title bar.
 */
class AboutUsActivity : BaseActivity(), TitleBar.BackClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun init(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.tb_title).setOnBackClickListener(this)
        // Read from the package manager when the page opens, so it always matches the installed
        // build.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tv_about_version).text = getString(R.string.mine_about_version, versionName)
    }

    override fun onBackClick() {
        finish()
    }
}
