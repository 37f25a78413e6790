/*
 * Keeps two string sets per task kind in the "scenesdkother" preferences, under the tasks key plus
 * "_pending" and plus "_done". checkInstall moves a package from the first set to the second. A
 * subclass picks the kind through the tasks key, so install and behaviour tasks share this code
 * but not their sets. Every monitor synchronizes on one static lock, so no two moves interleave,
 * even across instances.
 */
package com.net.core

import android.content.Context

/**
 * Install tasks: the packages the user is to install, kept in the SDK's preferences as pending
 * and done. Installing a pending task's package marks it done.
 */
open class InstallTaskMonitor protected constructor(context: Context, private val tasks: String) {

    private val prefs = context.getSharedPreferences("scenesdkother", Context.MODE_PRIVATE)

    /**
     * @return true when the package had a pending task, now marked done
     */
    fun checkInstall(packageName: String): Boolean {
        synchronized(LOCK) {
            // toMutableSet copies the set, because a set returned by getStringSet must not be
            // changed in place.
            val pending = prefs.getStringSet(tasks + PENDING, emptySet())!!.toMutableSet()
            if (!pending.remove(packageName)) {
                return false
            }
            // A package that is already done stays listed once, since sets ignore duplicates.
            val done = prefs.getStringSet(tasks + DONE, emptySet())!! + packageName
            prefs.edit().putStringSet(tasks + PENDING, pending).putStringSet(tasks + DONE, done).apply()
            return true
        }
    }

    companion object {
        const val TASKS = "install_tasks"
        const val PENDING = "_pending"
        const val DONE = "_done"

        /** The receiver's handlers run on background threads: one change of the tasks at a time. */
        private val LOCK = Any()

        /** A monitor over the application's preferences; the tasks live there, not in it. */
        @JvmStatic
        fun getInstance(context: Context): InstallTaskMonitor = InstallTaskMonitor(context.applicationContext, TASKS)
    }
}
