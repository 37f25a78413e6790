/*
 * Reports whether a service whose fully qualified class name matches serviceName is in the
 * system's running-services list.
 */
package com.net.core

import android.app.ActivityManager
import android.content.Context

object ServiceChecker {
    fun isServiceRunning(context: Context, serviceName: String): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Integer.MAX_VALUE asks for every entry rather than a capped list.
            val runningServices = activityManager.getRunningServices(Integer.MAX_VALUE)
        for (serviceInfo in runningServices) {
            // Exact, case-sensitive match; an empty list yields false.
            if (serviceName == serviceInfo.service.className) {
                return true
            }
        }
        return false
    }
}
