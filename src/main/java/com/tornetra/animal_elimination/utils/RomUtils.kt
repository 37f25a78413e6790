/*
 * Detects EMUI by reading a system property through reflection on the hidden SystemProperties
 * class.
 */
package com.tornetra.animal_elimination.utils

import android.text.TextUtils

object RomUtils {

    /**
     * Huawei's EMUI sets the system property ro.build.version.emui.
     */
    fun isEmui(): Boolean = !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))

    private fun getSystemProperty(name: String): String? {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            clazz.getMethod("get", String::class.java).invoke(null, name) as String?
        } catch (e: Exception) {
            null
        }
    }
}
