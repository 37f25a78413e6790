/*
 * Resolves the distribution channel: the build's manifest value, or the server-given original
 * channel once one is stored.
 */
package com.tornetra.animal_elimination.utils

import android.content.pm.PackageManager
import com.tornetra.animal_elimination.AppContext

object ChannelUtils {

    private const val META_CHANNEL = "CHANNEL"

    /**
     * The channel the APK was built for: the manifest's meta-data "CHANNEL".
     */
    fun getApkChannelId(): String {
        val context = AppContext.instance
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // With no meta-data bundle or no CHANNEL entry this returns an empty string; a numeric
        // value is turned into its text.
        return info.metaData?.get(META_CHANNEL)?.toString() ?: ""
    }

    /**
     * The original channel once the server told one (SpUtils.setKeyOriginalChannel), else the
     * APK's.
     */
    fun getChannelId(): String {
        val original = SpUtils.getKeyOriginalChannel()
        return if (original.isNotEmpty()) original else getApkChannelId()
    }
}
