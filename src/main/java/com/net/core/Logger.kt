/*
 * Everything goes to Log.d, at debug level; log and debug do the same thing.
 */
package com.net.core

import android.util.Log

/**
 * The app's log: log(msg) under the default tag, tag(name).log(format, args) with String.format
 * arguments, debug(msg) from Java.
 */
object Logger {

    private const val DEFAULT_TAG = "LuckyZoo"

    @JvmStatic
    fun log(message: String) {
        Log.d(DEFAULT_TAG, message)
    }

    @JvmStatic
    fun debug(message: String) {
        Log.d(DEFAULT_TAG, message)
    }

    @JvmStatic
    fun tag(tag: String): Printer = Printer(tag)

    class Printer(private val tag: String) {
        fun log(format: String, vararg args: Any?) {
            // With no arguments the format is logged as it is, so a message that contains a % sign
            // does not make String.format throw.
            Log.d(tag, if (args.isEmpty()) format else String.format(format, *args))
        }
    }
}
