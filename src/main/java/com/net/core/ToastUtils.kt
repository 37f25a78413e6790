/*
 * Builds a toast without showing it; the caller calls show on the result.
 */
package com.net.core

import android.content.Context
import android.widget.Toast

/**
 * Toasts on the application context, so a toast never holds an activity.
 */
object ToastUtils {

    @JvmStatic
    fun makeText(context: Context, text: CharSequence?, duration: Int): Toast {
        return Toast.makeText(context.applicationContext, text, duration)
    }
}
