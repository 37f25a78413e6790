/*
 * Keeps one Handler on the main Looper and one cached thread pool. post and postDelayed hand work
 * to the handler, and runAsync hands it to the pool. runOnUi and runInUiThread are the same call:
 * post with runNowOnMain set to true. The pool's threads are daemons named "MainThread-async", so
 * they do not keep the process alive. Idle threads are reused, and a new one is made whenever all
 * are busy.
 */
package com.net.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs work on the main thread (one Handler on the main Looper) or on a shared background pool.
 * runOnUi and runInUiThread run at once when already on the main thread; post always enqueues
 * unless told otherwise.
 */
object MainThread {

    private val handler = Handler(Looper.getMainLooper())

    private val background: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "MainThread-async").apply { isDaemon = true }
    }

    /**
     * True only on the thread that runs the main Looper; a background thread with no Looper gets
     * null here.
     */
    private fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun runOnUi(runnable: Runnable) {
        post(runnable, true)
    }

    @JvmStatic
    fun runInUiThread(runnable: Runnable) {
        post(runnable, true)
    }

    /**
     * @param runNowOnMain true runs the runnable at once when called on the main thread; false
     * always queues it behind what the main thread already has.
     */
    @JvmStatic
    @JvmOverloads
    fun post(runnable: Runnable, runNowOnMain: Boolean = false) {
        if (runNowOnMain && isMainThread()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        // Always queued, even on the main thread; the delay is measured from this call.
        handler.postDelayed(runnable, delayMillis)
    }

    @JvmStatic
    fun runAsync(runnable: Runnable) {
        background.execute(runnable)
    }
}
