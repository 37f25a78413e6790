/*
 * Wraps a private preferences file with typed reads and writes. Every call fetches the file
 * through the application context.
 */
package com.tornetra.animal_elimination.utils

import android.content.Context
import android.content.SharedPreferences
import com.tornetra.animal_elimination.AppContext

/**
 * The app's key-value settings, kept in one SharedPreferences file.
 */
object SpUtils {

    private const val FILE_NAME = "app_config"
    private const val KEY_ORIGINAL_CHANNEL = "originalChannel"

    private fun sp(): SharedPreferences =
        AppContext.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun readBoolean(key: String, defValue: Boolean): Boolean = sp().getBoolean(key, defValue)

    fun writeBoolean(key: String, value: Boolean) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the value.
        sp().edit().putBoolean(key, value).apply()
    }

    /**
     * A stored null falls back to defValue, so callers always get a non-null String.
     */
    fun readString(key: String, defValue: String): String = sp().getString(key, defValue) ?: defValue

    fun writeString(key: String, value: String) {
        sp().edit().putString(key, value).apply()
    }

    /**
     * The channel the server keeps for this device, which ChannelUtils.getChannelId prefers.
     */
    fun setKeyOriginalChannel(channel: String) {
        writeString(KEY_ORIGINAL_CHANNEL, channel)
    }

    fun getKeyOriginalChannel(): String = readString(KEY_ORIGINAL_CHANNEL, "")
}
