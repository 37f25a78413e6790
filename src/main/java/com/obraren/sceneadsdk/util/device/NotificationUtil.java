/*
 * Checks and changes the app's notification permission. isNotificationEnabled reads the user's
 * per-app switch through NotificationManagerCompat, and openNotificationSetting opens the system
 * page where that switch is changed.
 */
package com.obraren.sceneadsdk.util.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user lets the app post notifications, and the system page to change it.
 */
public class NotificationUtil {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the app's notification settings (the app's details page before Android 8). */
    public static void openNotificationSetting(Activity activity) {
        Intent intent;
        // ACTION_APP_NOTIFICATION_SETTINGS exists only from Android 8; earlier, the app details
        // page is the closest screen, and it is addressed by a package: URI instead of an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        // The intent is started from an activity, so it needs no FLAG_ACTIVITY_NEW_TASK.
        activity.startActivity(intent);
    }
}
