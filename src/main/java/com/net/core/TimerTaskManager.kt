/*
 * One Handler on the main Looper posts the tick, which re-posts itself and then runs the current
 * task. The task can be swapped while ticking, and with no task the ticks do nothing.
 * removeUpdateProgressTask stops the ticks and drops the task.
 */
package com.net.core

import android.os.Handler
import android.os.Looper

/**
 * Runs one task on the main thread about once a second while started: first 100 ms after the
 * start, then every 1000 ms. Starting again does not stack a second schedule.
 */
class TimerTaskManager {
    private val handler = Handler(Looper.getMainLooper())
    private var task: Runnable? = null

    private val tick = object : Runnable {
        override fun run() {
            // Posted before the task runs, so a task that stops the timer also cancels this post.
            handler.postDelayed(this, 1000)
            task?.run()
        }
    }

    fun setUpdateProgressTask(task: Runnable) {
        this.task = task
    }

    fun startUpdateProgress() {
        // Cancels a pending tick first, so a second start restarts the 100 ms delay.
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, 100)
    }

    fun stopUpdateProgress() {
        handler.removeCallbacks(tick)
    }

    fun removeUpdateProgressTask() {
        stopUpdateProgress()
        task = null
    }
}
