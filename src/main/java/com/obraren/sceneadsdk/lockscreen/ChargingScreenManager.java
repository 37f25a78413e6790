/*
 * Tracks battery and charging state for the charging lock screen and reports lock screen events.
 * One shared instance is built from the application context. onBatteryChanged turns the system
 * battery Intent into the charging flag, level and ratio, and setBatteryRatio maps the ratio onto
 * one of three charge levels that callers read back. showChargingScreen starts the lock screen
 * activity only when the stored setting is on. Each report method sends the same JSON to both the
 * internal tracker and the third-party uploader under "lock_screen".
 */
package com.obraren.sceneadsdk.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.net.core.LockScreenRequester;
import com.net.core.StatsTracker;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.lockscreen.setting.data.LockScreenSettingData;
import com.obraren.sceneadsdk.statistics.third_party.ThirdPartyStatisticsProvider;
import com.obraren.sceneadsdk.util.ActivityUtils;

import org.json.JSONObject;

/**
 * 充电处理
 */

public class ChargingScreenManager {

    /**
     * 充电程度 0-80%
     */
    public static final int LEVEL_LOW = 0;
    /**
     * 充电程度 80%-100%（不包括100%）
     */
    public static final int LEVEL_MEDIUM = 1;
    /**
     * 充电程度：充满（100）
     */
    public static final int LEVEL_HIGH = 2;
    /**
     * Double-checked locking singleton; volatile makes the fully built instance visible to other
     * threads.
     */
    private static volatile ChargingScreenManager instance;
    private final LockScreenRequester chargeRequester;
    /**
     * Application context, so the shared instance does not hold on to the Context passed by the
     * first caller.
     */
    private Context appContext;
    /**
     * 是否在充电
     */
    private boolean charging = false;
    /**
     * 电池当前电量比例
     */
    private float batteryRatio = 0.0f;
    /**
     * 电池当前电量数
     */
    private int batteryLevel = 0;
    /**
     * 充电程度
     */
    private int chargeLevel;

    /**
     * 充电页面气球 icon
     */
    private Drawable balloonIcon;

    private String lastEvent;

    private ChargingScreenManager(Context context) {
        this.appContext = context.getApplicationContext();
        chargeRequester = new LockScreenRequester(this.appContext);
    }

    public static ChargingScreenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargingScreenManager.class) {
                if (instance == null) {
                    instance = new ChargingScreenManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public float getBatteryRatio() {
        return batteryRatio;
    }

    /**
     * 设置电池电量百分比
     */
    public void setBatteryRatio(float batteryRatio) {
        this.batteryRatio = batteryRatio;
        // Below 0.80 is LEVEL_LOW, 0.80 up to but not including 1.0 is LEVEL_MEDIUM, and 1.0 or
        // more is LEVEL_HIGH; for example 0.85 and exactly 0.80 both give LEVEL_MEDIUM.
        if (this.batteryRatio < 0.80f) {
            chargeLevel = LEVEL_LOW;
        } else if (this.batteryRatio < 1.0f) {
            chargeLevel = LEVEL_MEDIUM;
        } else {
            chargeLevel = LEVEL_HIGH;
        }
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * 系统电量更新
     */
    public void onBatteryChanged(Intent intent) {
        // 充电状态
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                -1);
        // Full also counts as charging, so a plugged-in full battery keeps the flag set; a missing
        // status (-1) counts as not charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        setCharging(isCharging);
        // 以下是获取电池电量
        // 当前电量
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // 总电量
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level, ratio and charge level change only when the reported level differs from the
        // stored one; for example level 85 of scale 100 stores 85 and ratio 0.85, which selects
        // LEVEL_MEDIUM.
        if (getBatteryLevel() != level) {
            setBatteryLevel(level);
            // The float casts avoid integer division, which would give 0 for any level below the
            // scale.
            setBatteryRatio((float) level / (float) scale);
        }

    }

    /**
     * 显示充电锁屏页面
     */
    public void showChargingScreen() {
        LockScreenSettingData lockScreenSetting = LockScreenSettingData.getInstance(appContext);
        if (lockScreenSetting.isLockScreenEnabled()) {
            Intent lockerIntent = LSActivity.generateLockScreenIntent(appContext);
            // The extra is keyed by the power-connected action string with value true, marking
            // this launch as one for charging.
            lockerIntent.putExtra(Intent.ACTION_POWER_CONNECTED, true);
            ActivityUtils.startActivity(appContext, lockerIntent);
        }
    }

    public int getChargeLevel() {
        return chargeLevel;
    }

    public Drawable getBalloonIcon() {
        // Loaded once and cached; bounds are set to the intrinsic size because a Drawable's
        // default bounds are empty.
        if (balloonIcon == null) {
            balloonIcon = appContext.getResources().getDrawable(R.drawable.lockersdk_charging_icon_balloon);
            balloonIcon.setBounds(0, 0, balloonIcon.getIntrinsicWidth(), balloonIcon.getIntrinsicHeight());
        }
        return balloonIcon;
    }

    public void setLastEvent(String lastEvent) {
        this.lastEvent = lastEvent;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    public void syncChargingSetting(boolean isOpen) {
        // Sends the switch state to the server through the lock screen requester; local settings
        // are not changed here.
        chargeRequester.requestChargeSetting(isOpen,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        onJsonResponse(response);
                    }

                    private void onJsonResponse(JSONObject jsonObject) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    public void reportEvent(String event, boolean isAuto) {
        // A null or empty event name is dropped without reporting.
        if (TextUtils.isEmpty(event)) {
            return;
        }

        // Any exception from building the JSON or from either sink is swallowed, so reporting
        // never throws; if the tracker call throws, the third-party upload is skipped.
        try {
            JSONObject jsonObject = new JSONObject();
            // 事件名称
            jsonObject.put("lock_screen_event", event);
            // 是否自动
            jsonObject.put("lock_screen_isauto", isAuto);

            StatsTracker.getInstance(appContext).track("lock_screen", jsonObject);
            ThirdPartyStatisticsProvider.getInstance().execUpload(appContext, "lock_screen", jsonObject);
        } catch (Exception e) {
            // ignore
        }
    }

    public void reportEvent(String event, JSONObject extra) {
        if (TextUtils.isEmpty(event)) {
            return;
        }

        try {
            // A null extra is replaced by a new object; a non-null extra is changed in place, so
            // the caller's object gains the lock_screen_event key.
            if (extra == null) {
                extra = new JSONObject();
            }

            // 事件名称
            extra.put("lock_screen_event", event);

            StatsTracker.getInstance(appContext).track("lock_screen", extra);
            ThirdPartyStatisticsProvider.getInstance().execUpload(appContext, "lock_screen", extra);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Reports a close with a fixed event name, the duration as passed in and the auto flag; this
     * method has no empty check.
     */
    public void reportLockScreenClosed(long duration, boolean isAuto) {
        try {
            JSONObject jsonObject = new JSONObject();
            // 事件名称
            jsonObject.put("lock_screen_event", "锁屏关闭");
            // 显示时长
            jsonObject.put("lock_screen_duration", duration);
            // 是否自动
            jsonObject.put("lock_screen_isauto", isAuto);

            StatsTracker.getInstance(appContext).track("lock_screen", jsonObject);
            ThirdPartyStatisticsProvider.getInstance().execUpload(appContext, "lock_screen", jsonObject);
        } catch (Exception e) {
            // ignore
        }
    }

}
