/*
 * Hides the system navigation for full-screen play.
 */
package com.tornetra.animal_elimination.utils

import android.app.Activity
import android.view.View

object DeviceUtils {

    /**
     * Hides the navigation bar; a swipe shows it for a moment (immersive sticky).
     */
    @Suppress("DEPRECATION")
    fun hideVirtualButton(activity: Activity) {
        // LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION lay content out as if the bar were hidden, so
        // the layout does not jump when it appears.
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
