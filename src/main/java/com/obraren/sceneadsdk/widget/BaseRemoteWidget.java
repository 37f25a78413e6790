/*
 * Builds a widget's RemoteViews from a layout and a fill step that subclasses supply, and gives
 * empty lifecycle callbacks that subclasses may override. buildViews inflates getLayoutId() in the
 * app's own package, then hands the views to fillViews. The click helpers wrap
 * WidgetPendingIntentUtil with one fixed action.
 */
package com.obraren.sceneadsdk.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;

/**
 * 基于{@link RemoteViews}的小部件视图提供者
 *
 * @see WidgetViewProvider
 */
public abstract class BaseRemoteWidget implements WidgetLifecycle, WidgetViewProvider {


    @Override
    public RemoteViews buildViews(Context context) {
        return createRemoteViews(context);
    }

    /**
     * 创建小部件试图
     */
    private RemoteViews createRemoteViews(Context context) {
        // The RemoteViews is tied to context.getPackageName(), so the id from getLayoutId must be
        // a layout in this app's package.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());

        // 设置试图
        fillViews(remoteViews);
        return remoteViews;
    }


    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 填充试图数据
     *
     * @param remoteViews 小部件试图
     */
    protected abstract void fillViews(RemoteViews remoteViews);


    @Override
    public void onEnable(Context context, int appWidgetId) {

    }

    @Override
    public void onDisable(Context context, int appWidgetId) {

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, int appWidgetId) {

    }

    /**
     * 小部件广播回调
     */
    @Override
    public void onReceive(Context context, Intent intent, int appWidgetId) {

    }


    protected void launchWidgetSettings(Context context) {
        // Delegates to NewAppWidget.update with the given context; SingleWidget calls it right
        // after storing new data.
        NewAppWidget.update(context);
    }

    /**
     * 默认点击事件
     */
    protected PendingIntent createDefaultClickIntent(Context context) {
        return WidgetPendingIntentUtil.getClickIntent(context, "action_3x1_click");
    }

    protected PendingIntent createClickIntent(Context context, String action) {
        // Uses the same fixed action as the default click and hands the caller's action string to
        // getClickIntentWithData, so one action can serve several click targets.
        return WidgetPendingIntentUtil.getClickIntentWithData(context, "action_3x1_click", action);
    }
}
