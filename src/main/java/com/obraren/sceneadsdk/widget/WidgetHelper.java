/*
 * Coordinates a guide dialog that invites users to add the widget, gated by a remote config
 * request and by stored settings. prepare registers the view provider with NewAppWidget and
 * EmptyWidget and moves the static state to 2, either at once or after WidgetConfigRequest
 * replies. showGuide must come after prepare. While the config is still loading, showGuide parks
 * the request in pendingAction, and the config callback posts it to the main thread.
 * showGuideIfAllowed then either shows WidgetGuideDialog, tracks it and records it in
 * WidgetSettings, or calls onFinished.
 */
package com.obraren.sceneadsdk.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.net.core.MainThread;
import com.net.core.StatsTracker;

import org.json.JSONObject;

/**
 * 挂件API，包括添加小部件到桌面、小部件使用指引等
 *
 */
public class WidgetHelper {

    /**
     * -1：未调用prepare
     * 0：正在准备
     * 1：正在请求配置
     * 2：可随时展示挂件指引弹窗
     */
    private static int state = -1;
    /**
     * Holds only the latest guide request made while state is not 2; a second showGuide call in
     * that window replaces the first.
     */
    private static Runnable pendingAction;

    /**
     * 配置环境，展示挂件指引弹窗前必须调用此方法
     *
     * @param provider 小部件的视图提供者，若为null则不使用自定义试图
     */
    public static void prepare(Context context, WidgetViewProvider provider) {
        // State 0 lasts only while prepare runs, since every path below sets 1 or 2 before
        // returning.
        state = 0;
        registerWidget(provider);
        // Below Android 8.0 no config is fetched, so state goes straight to 2, and showGuide ends
        // early through its own version check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            WidgetLog.debug(NewAppWidget.TAG, "手机版本小于8.0,不兼容自动添加Widget到桌面 的功能");
            state = 2;
            return;
        }
        // 如果没有请求过挂件配置则判断一次是否要开启挂件功能
        if (!WidgetSettings.getInstance(context).hasConfig()) {
            state = 1;
            WidgetLog.info(NewAppWidget.TAG, "开始请求 Widget 配置");
            new WidgetConfigRequest(context)
                    .request(result -> onConfigSuccess(context, result), error -> onConfigError(context, error));
        } else { // 已有配置，无需请求
            WidgetLog.info(NewAppWidget.TAG, "不需求请求Widget配置");
            state = 2;

        }
    }

    private static void onConfigSuccess(Context context, JSONObject result) {
        onConfigResult(context, true, result, null);
    }

    private static void onConfigError(Context context, VolleyError error) {
        onConfigResult(context, false, null, error);
    }

    private static void onConfigResult(Context context, boolean success, JSONObject result, VolleyError error) {
        if (success) { // 请求配置成功，保存配置
            WidgetSettings settings = WidgetSettings.getInstance(context);
            settings.onConfigLoaded();
            WidgetLog.info(NewAppWidget.TAG, "success " + result);
            // optBoolean yields false when a key is missing, so a reply of {} stores false for
            // both settings.
            boolean pendantBox = result.optBoolean("pendantBox");
            boolean transparentPendant = result.optBoolean("transparentPendant");
            settings.setPendantBoxEnabled(pendantBox);
            settings.setTransparentPendantEnabled(transparentPendant);

        } else {
            error.printStackTrace();
        }

        // Reached on both success and failure, so a failed request still lets the parked guide run
        // with whatever settings are stored.
        state = 2;
        if (pendingAction != null) {
            // Posted to the main thread because the guide shows a dialog through a
            // FragmentManager.
            MainThread.post(WidgetHelper::runPendingAction);
        }
    }

    private static void runPendingAction() {
        pendingAction.run();
        // Cleared after running so that a later config result does not show the same guide again.
        pendingAction = null;
    }

    /**
     * 注册Widget视图提供商
     */
    public static void registerWidget(WidgetViewProvider provider) {
        if (provider != null) {
            NewAppWidget.setWidgetCallback(new NewAppWidget.WidgetCallback() {
                @Override
                public RemoteViews buildViews(Context context) {
                    return provider.buildViews(context);
                }

                @Override
                public void onEnable(Context context, int id) {
                    provider.onEnable(context, id);
                }

                @Override
                public void onDisable(Context context, int id) {
                    provider.onDisable(context, id);
                }

                @Override
                public void onReceive(Context context, Intent intent, int id) {
                    provider.onReceive(context, intent, id);
                }

                @Override
                public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetId, int id) {
                    provider.onUpdate(context, appWidgetManager, appWidgetId, id);
                }
            });


            // A null provider leaves NewAppWidget and EmptyWidget with whatever they had before.
            EmptyWidget.setViewProvider(provider);
        }
    }

    /**
     * 申请添加小部件到桌面，widgetClass为null时不处理
     */
    public static void requestPinWidget(Context activityContext, Class<?> widgetClass) {
        if (widgetClass != null) {
            EmptyWidget.requestPin(activityContext, widgetClass);
        }

    }

    /**
     * 展示挂件指引弹窗，并且统计客户端上报
     *
     * @param manager        activity或fragment的FragmentManager对象
     * @param callback  弹窗关闭监听
     */
    public static void showGuide(Context activityContext, FragmentManager manager, GuideCallback callback) {
        showGuide(activityContext, manager, callback, null);
    }

    public static void showGuide(Context activityContext, FragmentManager manager, GuideCallback callback, @Nullable final WidgetGuideDialog.GuideDismissCallback dismissCallback) {
        // Below Android 8.0 callers get onFinished at once, with no state check, so prepare is not
        // needed there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            WidgetLog.debug(NewAppWidget.TAG, "手机版本小于8.0,不兼容自动添加Widget到桌面 的功能");
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }

        if (state == -1) {
            // Thrown when prepare was never called in this process, because state starts at -1.
            throw new IllegalStateException("call WidgetApi.prepare() first");
        } else if (state != 2) { // 如果正在等待配置，则将显示任务延迟到配置请求完毕后
            // Captures the arguments, including the FragmentManager, so they can be used once the
            // config result arrives.
            pendingAction = () -> showGuideDelayed(activityContext, manager, callback, dismissCallback);
        } else { // 直接判断是否显示
            showGuideIfAllowed(activityContext, manager, callback, dismissCallback);
        }
    }

    private static void showGuideDelayed(Context activityContext, FragmentManager manager, GuideCallback callback, WidgetGuideDialog.GuideDismissCallback guideDismissCallback) {
        showGuideIfAllowed(activityContext, manager, callback, guideDismissCallback);
    }

    private static void showGuideIfAllowed(Context activityContext, FragmentManager manager, GuideCallback callback, WidgetGuideDialog.GuideDismissCallback guideDismissCallback) {
        WidgetSettings settings = WidgetSettings.getInstance(activityContext);

        boolean inUse = settings.isWidgetInUse();
        boolean enable = settings.isGuideEnabled();
        boolean forever = settings.isNeverShowGuide();
        boolean today = settings.isGuideShownToday();

        // The dialog is shown only when all four checks pass. Otherwise exactly one reason is
        // logged, checked in the order in use, disabled, never show, shown today, and
        // callback.onFinished is called instead.
        if (!inUse && enable && !forever && !today) {
            WidgetGuideDialog.show(manager, guideDismissCallback, callback);
            // 统计上报
            StatsTracker.getInstance(activityContext)
                    .track("挂件申请", "3X1");

            // Recorded after showing so that later isGuideShownToday checks can block a second
            // dialog.
            settings.recordGuideShown();
        } else if (inUse) {
            WidgetLog.info(NewAppWidget.TAG, "widget has in use, will not show again!");
            if (callback != null) {
                callback.onFinished();
            }
        } else if (!enable) {
            WidgetLog.info(NewAppWidget.TAG, "widget guide dialog is not enable!");
            if (callback != null) {
                callback.onFinished();
            }
        } else if (forever) {
            WidgetLog.info(NewAppWidget.TAG, "widget guide dialog will not show again!");
            if (callback != null) {
                callback.onFinished();
            }
        } else if (today) {
            WidgetLog.info(NewAppWidget.TAG, "widget guide dialog has show today!");
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /**
     * 不展示挂件指引弹窗时会调用{@link #onFinished()}
     */
    public interface GuideCallback extends DialogInterface.OnDismissListener {
        /**
         * Called only when no dialog is shown; when one is shown, the callback itself is handed to
         * WidgetGuideDialog.show.
         */
        void onFinished();
    }


}
