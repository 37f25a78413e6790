/*
 * Asks the launcher to pin a widget provider to the home screen on Android 8.0 and later, with
 * NewAppWidget as the default provider.
 */
package com.obraren.sceneadsdk.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.obraren.sceneadsdk.log.LogUtils;

public class WidgetPinHelper {
    public static void requestPinDefaultWidget(Context context) {
        requestPinWidget(context, NewAppWidget.class);
    }

    /**
     * 请求将小部件添加到桌面，仅支持8.0({@link Build.VERSION_CODES#O})及以上系统。
     */
    public static void requestPinWidget(Context context, Class widgetClass) {
        // Below Android 8.0 the call returns without logging anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            ComponentName myProvider = new ComponentName(context, widgetClass);

            Bundle bundle = new Bundle();

            // When the launcher cannot pin widgets, only an error is logged and the user sees
            // nothing.
            if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) {
                // The success callback is a broadcast to widgetClass itself with request code 0
                // and FLAG_UPDATE_CURRENT, so repeated requests reuse and refresh one
                // PendingIntent.
                appWidgetManager.requestPinAppWidget(myProvider, bundle,
                        PendingIntent.getBroadcast(context, 0,
                                new Intent(context, widgetClass), PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                LogUtils.loge(NewAppWidget.TAG, "系统桌面启动器不支持");
            }
        }
    }
}
