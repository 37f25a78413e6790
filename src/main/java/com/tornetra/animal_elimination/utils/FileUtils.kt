/*
 * Builds download paths for update APKs.
 */
package com.tornetra.animal_elimination.utils

import android.os.Environment
import com.tornetra.animal_elimination.AppContext
import java.io.File

object FileUtils {

    /**
     * Where the APK of a version is downloaded: one file per version in the app's download
     * directory.
     */
    fun getDownloadFileNamePath(versionName: String?): String {
        val context = AppContext.instance
        // Falls back to internal storage when external storage is not available.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        // Example: version 2.1 gives animal_elimination_2.1.apk; a null version gives
        // animal_elimination_null.apk.
        return File(dir, "animal_elimination_$versionName.apk").absolutePath
    }
}
