/*
 * Supplies every request body with a phead of device and app facts, all gathered when the body is
 * built. PHead reads the Android ID, the APK's manifest channel (not the server's original one),
 * the package version, the device brand, the OS release and the saved token at construction. A
 * body made before a token is saved therefore carries the empty default.
 */
package com.tornetra.animal_elimination.http.header

import android.os.Build
import android.provider.Settings
import com.tornetra.animal_elimination.AppContext
import com.tornetra.animal_elimination.common.Consts
import com.tornetra.animal_elimination.utils.ChannelUtils
import com.tornetra.animal_elimination.utils.SpUtils

/**
 * A request body with the common header "phead" (device, channel, app version, token); the
 * request beans extend it.
 */
open class BaseRequestData {

    /**
     * Built once per request object, so each body reflects the token and settings of the moment it
     * is created.
     */
    val phead: PHead = PHead()

    class PHead {
        val deviceId: String? = Settings.Secure.getString(AppContext.instance.contentResolver, Settings.Secure.ANDROID_ID)
        val channel: String = ChannelUtils.getApkChannelId()
        val appVersion: String?
        val appVersionCode: Int
        val platform = "android"
        val phone: String? = Build.BRAND
        val sysVersion: String? = Build.VERSION.RELEASE
        val accessToken: String = SpUtils.readString(Consts.KEY_TOKEN, "")

        init {
            val context = AppContext.instance
            @Suppress("DEPRECATION")
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            appVersion = info.versionName
            @Suppress("DEPRECATION")
            appVersionCode = info.versionCode
        }
    }
}
