/*
 * Sizes come from the system resources, not from any activity's own.
 */
package com.tornetra.animal_elimination.utils

import android.content.res.Resources

/**
 * Screen sizes and dp conversion from the system display metrics.
 */
object DensityUtils {

    @JvmStatic
    fun dp2px(dp: Float): Int {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving 28 px.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    @JvmStatic
    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns zero when the platform has no such dimension.
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
