/*
 * Runs each download request on one background thread, so later requests wait for earlier ones. It
 * then returns to the main thread to record the reward and open the installer. A failed download
 * is logged, its partial file deleted, and nothing is recorded or installed. Each request ends
 * only its own start id, so the service lives until the last queued download finishes.
 */
package com.tornetra.animal_elimination.service

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.SPUtils
import com.net.core.Logger
import com.tornetra.animal_elimination.common.Consts
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Downloads the new version's APK (extra "downloadUrl") to the file "downloadFilePath", one
 * download after another, records the version ("versionName") as the new-version reward the game
 * offers, then opens the system installer on it.
 */
class UpdateApkService : Service() {

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra(Consts.KEY_DOWNLOAD_URL)
        val path = intent?.getStringExtra(Consts.KEY_DOWNLOAD_FILE_PATH)
        val versionName = intent?.getStringExtra(Consts.KEY_VERSION_NAME)
        // Without a URL or target path there is nothing to download, so this start ends at once.
        if (url.isNullOrEmpty() || path.isNullOrEmpty()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        executor.execute {
            val file = File(path)
            val downloaded = try {
                download(url, file)
                true
            } catch (e: IOException) {
                Logger.log("apk download failed: $e")
                // The partly written file is removed so no broken APK stays at the path.
                file.delete()
                false
            }
            // Results are handled on the main thread, and stopSelf runs whether or not the
            // download worked.
            mainHandler.post {
                if (downloaded) {
                    SPUtils.getInstance().put("newVersionName", versionName)
                    SPUtils.getInstance().put("hasNewVersionReward", true)
                    install(file)
                }
                // stopSelf(startId) ends the service only if no newer start arrived meanwhile.
                stopSelf(startId)
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }

    private fun download(url: String, file: File) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // Allows 15 s to connect and 30 s between reads before an IOException ends the
            // download.
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            // Any status but 200 fails the download, so an error body is never saved as the APK.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode} for $url")
            }
            file.parentFile?.mkdirs()
            connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
        } finally {
            connection.disconnect()
        }
    }

    private fun install(file: File) {
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }
}
