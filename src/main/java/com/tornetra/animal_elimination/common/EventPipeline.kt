/*
 * Runs posted Runnables one at a time, in posting order, on a dedicated HandlerThread. The thread
 * is started in init and the Handler is bound to its looper. post and postDelayed wrap each
 * Runnable as a Message's obj, and handleMessage unwraps and runs it. After quit clears isRunning,
 * every further post, postDelayed or quit is dropped with a logged warning.
 */
package com.tornetra.animal_elimination.common

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import com.net.core.Logger

/**
 * 事件执行流， 按顺序执行
 */
class EventPipeline private constructor(name: String) {

    private val handlerThread:HandlerThread=HandlerThread(name)
    val handler: Handler

    var isRunning: Boolean
        private set

    init {
        handlerThread.start()
        handler = object : Handler(handlerThread.looper) {
            // A message whose obj is not a Runnable is silently ignored, including any sent
            // straight through the public handler.
            override fun handleMessage(msg: Message) {
                (msg.obj as? Runnable)?.run()
            }
        }
        isRunning = true
    }

    fun post(event: Runnable) {
        if (!isRunning) {
            logWarning("EventPipeline has quited")
            return
        }
        handler.sendMessage(handler.obtainMessage(0, event))
    }

    fun postDelayed(event: Runnable, delay: Long) {
        if (!isRunning) {
            logWarning("EventPipeline has quited")
            return
        }
        handler.sendMessageDelayed(handler.obtainMessage(0, event), delay)
    }

    fun quit() {
        if (!isRunning) {
            logWarning("EventPipeline has quited")
            return
        }
        isRunning = false
        handlerThread.interrupt()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // quitSafely still runs messages that are already due and drops those scheduled later,
            // while quit drops all pending messages.
            handlerThread.quitSafely()
        } else {
            handlerThread.quit()
        }
    }

    val threadName: String
        get() = handlerThread.name

    fun logWarning(message: String) {
        Logger.log(message)
    }

    companion object {
        fun create(name: String): EventPipeline {
            return EventPipeline(name)
        }
    }



}
