/*
 * Builds and posts a notification from a JSON description sent by the game, with a tap that
 * relaunches the app carrying extras it can read.
 */
package com.tornetra.animal_elimination.service

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.common.Consts
import org.json.JSONObject

/**
 * Shows the notifications the game asks for (JS notifyConfig).
 */
object NotificationService {

    /**
     * Shows {"title", "content", "notificationType", "notifyId"} on channel "1000". A tap brings
     * the app's launcher screen (MainGameActivityNew) back with startFromNotify and the
     * notificationType; a notification with the same notifyId replaces the earlier one.
     */
    fun showNotification(context: Context, data: JSONObject) {
        // Without a notifyId, the channel id read as a number is used, so such notifications
        // replace one another.
        val notifyId = data.optInt(Consts.KEY_NOTIFY_ID, Consts.NOTIFICATION_ID.toInt())
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        intent.putExtra(Consts.KEY_START_FROM_NOTIFY, true)
        // A missing notificationType is passed on as -1.
        intent.putExtra(Consts.KEY_NOTIFICATION_TYPE, data.optInt(Consts.KEY_NOTIFICATION_TYPE, -1))
        // notifyId is also the request code, so each id keeps its own pending intent, and
        // FLAG_UPDATE_CURRENT refreshes its extras when the id is reused.
        val pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, Consts.NOTIFICATION_ID)
                .setSmallIcon(R.drawable.cocos_ic_notification)
                .setContentTitle(data.optString("title", context.getString(R.string.app_name)))
                .setContentText(data.optString("content"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        NotificationManagerCompat.from(context).notify(notifyId, notification)
    }
}
