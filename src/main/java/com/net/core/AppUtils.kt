/*
 * Reads an installed package's version from the PackageManager and turns an unknown package into a
 * default value instead of an exception.
 */
package com.net.core

import android.content.Context
import android.content.pm.PackageManager

/**
 * Version name and code of an installed package; "" and 0 when it is not installed.
 */
object AppUtils {

    @JvmStatic
    fun getVersionName(context: Context, packageName: String): String {
        return try {
            // versionName may itself be null in the package info, and that also gives the empty
            // string.
            context.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(context: Context, packageName: String): Int {
        return try {
            context.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }
}
