/*
 * Template for the app's activities. onCreate runs the beforeContentView hook, sets the layout
 * from getLayoutId and hands over to init, and onDestroy removes any EventBus registration the
 * subclass made. It also offers toasts, a fragment lookup through nested fragment managers, and a
 * shortcut to this app's system settings page.
 */
package com.tornetra.animal_elimination.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.greenrobot.eventbus.EventBus

/**
 * Base of the app's activities: beforeContentView, then the layout of getLayoutId, then init.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the content view is set (window flags, event registration).
        beforeContentView()
        // init runs after setContentView, so subclasses can find their views there;
        // savedInstanceState is passed on unchanged and is null on a fresh start.
        setContentView(getLayoutId())
        init(savedInstanceState)
    }

    override fun onDestroy() {
        // Subscribers registered in beforeContentView must not outlive the activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    open fun beforeContentView() {}

    abstract fun getLayoutId(): Int

    abstract fun init(savedInstanceState: Bundle?)

    fun toast(text: String?) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    fun toast(@StringRes resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Finds the first fragment of the class among the activity's fragments and, depth first,
     * their child fragments (the navigation hosts keep their destinations there); none once the
     * activity is finishing or destroyed.
     */
    fun <T : Fragment> getFragment(activity: FragmentActivity, clazz: Class<T>): T? {
        if (activity.isFinishing || activity.isDestroyed) return null
        return findFragment(activity.supportFragmentManager, clazz)
    }

    private fun <T : Fragment> findFragment(manager: FragmentManager, clazz: Class<T>): T? {
        for (fragment in manager.fragments) {
            // isInstance also matches subclasses of clazz, and a match is returned before that
            // fragment's own children are searched.
            if (clazz.isInstance(fragment)) {
                return clazz.cast(fragment)
            }
            // Depth first: a fragment's children are searched before its later siblings, and an
            // empty manager gives null.
            val child = findFragment(fragment.childFragmentManager, clazz)
            if (child != null) {
                return child
            }
        }
        return null
    }

    /**
     * Opens the system page of this app's details, where its permissions are granted.
     */
    fun startAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: data names the app whose details page opens; here that is always this app.
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
    }
}
