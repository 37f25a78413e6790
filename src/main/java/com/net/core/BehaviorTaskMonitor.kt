/*
 * Does the same pending-to-done bookkeeping as InstallTaskMonitor under the "behavior_tasks" keys,
 * so its sets stay apart from plain install tasks. Each getInstance call builds a new monitor.
 */
package com.net.core

import android.content.Context

/**
 * Behaviour tasks that start with installing an app: installing a pending task's package marks
 * that step done, in the SDK's preferences.
 */
class BehaviorTaskMonitor private constructor(context: Context) : InstallTaskMonitor(context, TASKS) {

    companion object {
        const val TASKS = "behavior_tasks"

        @JvmStatic
        fun getInstance(context: Context): BehaviorTaskMonitor = BehaviorTaskMonitor(context.applicationContext)
    }
}
