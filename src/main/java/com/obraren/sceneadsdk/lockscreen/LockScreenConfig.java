/*
 * Holds process-wide lock screen settings and pushes each change out as a broadcast. One instance,
 * built from the application context, reads the can-show flag from the "scenesdkother" preferences
 * at construction, and saveIntervalConfig writes that flag and the interval back. The on/off
 * switch is read from and written to LockScreenSettingData, while the lockScreenEnabled field only
 * travels in the interval broadcast. Each broadcast carries the app package name as a category,
 * and the volatile showAllowed and processing flags are shared between threads.
 */
package com.obraren.sceneadsdk.lockscreen;

import android.content.Context;
import android.content.Intent;

import com.net.core.LockScreenConfigListener;
import com.net.core.LockScreenHelper;
import com.net.core.LockScreenStatusListener;
import com.obraren.sceneadsdk.appmonitor.MonitorProcessConfig;
import com.obraren.sceneadsdk.lockscreen.setting.data.LockScreenSettingData;
import com.obraren.sceneadsdk.util.PreferenceStore;

/**
 * 锁屏配置
 */

public class LockScreenConfig {

    /**
     * 3 * 60 * 1000 = 180000 ms, the default protect interval sent in the interval broadcast.
     */
    public static final int DEFAULT_PROTECT_INTERVAL_MS = 3 * 60 * 1000;
    /**
     * 默认锁屏间隔
     */
    public static final int DEFAULT_INTERVAL_MS = 5 * 60 * 1000;
    /**
     * 默认开关关
     */
    public static final boolean DEFAULT_ENABLED = false;
    private static volatile LockScreenConfig instance;
    private Context appContext;
    private boolean canShowLockScreen;
    private LockScreenConfigListener configListener;
    private LockScreenStatusListener statusListener;
    private LockScreenHelper lockScreenHelper;
    private boolean flagged = false;

    /**
     * Used only as an extra of the interval broadcast; isLockScreenEnabled does not read it.
     */
    private boolean lockScreenEnabled = DEFAULT_ENABLED;
    private int interval = DEFAULT_INTERVAL_MS;
    private int protectInterval = DEFAULT_PROTECT_INTERVAL_MS;

    /**
     * 展示锁屏是否被允许
     */
    private volatile boolean showAllowed = true;

    /**
     * 锁屏流程正在进行
     */
    private volatile boolean processing = false;

    private LockScreenConfig(Context context) {
        appContext = context.getApplicationContext();
        // Read once here; later changes go through setCanShowLockScreen and are saved only by
        // saveIntervalConfig.
        this.canShowLockScreen = new PreferenceStore(appContext,
                "scenesdkother").getBoolean("adSdkCanShowLockScreen");
    }

    public static LockScreenConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (LockScreenConfig.class) {
                if (instance == null) {
                    instance = new LockScreenConfig(context);
                }
            }
        }
        return instance;
    }

    public void setStatusListener(LockScreenStatusListener listener) {
        statusListener = listener;
    }

    public LockScreenStatusListener getStatusListener() {
        return statusListener;
    }

    public LockScreenConfigListener getConfigListener() {
        return configListener;
    }

    public void setConfigListener(LockScreenConfigListener listener) {
        configListener = listener;
    }

    public LockScreenHelper getLockScreenHelper() {
        return lockScreenHelper;
    }

    public boolean isLockScreenEnabled() {
        // 获取设置的值
        return LockScreenSettingData.getInstance(appContext).isLockScreenEnabled();
    }

    /**
     * 设置锁屏开关
     */
    public void setLockScreenEnabled(boolean lockScreenEnabled) {
        // Receivers are told first, then the value is persisted, then it is sent to the server
        // through ChargingScreenManager.
        broadcastLockScreenSettingChange(lockScreenEnabled);
        // 持久化
        LockScreenSettingData.getInstance(appContext).setLockScreenEnabled(lockScreenEnabled);

        ChargingScreenManager.getInstance(appContext).syncChargingSetting(lockScreenEnabled);
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setCanShowLockScreen(boolean canShow) {
        this.canShowLockScreen = canShow;
        broadcastNeedShowLockScreen(canShow);
    }


    public boolean isCanShowLockScreen() {
        return canShowLockScreen;
    }


    /**
     * Stores the current interval and can-show flag under adSdkLockAdInterval and
     * adSdkCanShowLockScreen; the constructor reads the latter back.
     */
    public void saveIntervalConfig() {
        MonitorProcessConfig monitorProcessConfig = new MonitorProcessConfig();
        monitorProcessConfig.setLockInterval(interval);
        monitorProcessConfig.setCanShowLockScreen(canShowLockScreen);
        PreferenceStore store = new PreferenceStore(appContext, "scenesdkother");
        store.putInt("adSdkLockAdInterval", interval);
        store.putBoolean("adSdkCanShowLockScreen", canShowLockScreen);
    }

    /**
     * Each interval setter broadcasts the full interval, protect interval and enabled trio, not
     * just the changed value.
     */
    public void setInterval(int milliseconds) {
        this.interval = milliseconds;
        broadcastIntervalChange();
    }

    public void setIntervalSettings(boolean enable, int protectMills) {
        this.protectInterval = protectMills;
        this.lockScreenEnabled = enable;
        broadcastIntervalChange();
    }

    /**
     * Widened from the stored int; the default gives 300000.
     */
    public long getInterval() {
        return interval;
    }

    /**
     * 广播锁屏间隔设置
     */
    private void broadcastIntervalChange() {
        Intent intent = new Intent();
        intent.setAction("action.lockscreen_interval_setting_change");
        intent.putExtra("lockscreen_interval", interval);
        intent.putExtra("lockscreen_protect_interval", protectInterval);
        intent.putExtra("lockscreen_enable", lockScreenEnabled);
        // An IntentFilter matches only if it lists every category of the Intent, so receivers must
        // declare this package name to get the broadcast.
        intent.addCategory(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    private void broadcastLockScreenSettingChange(boolean isChecked) {
        Intent intent = new Intent();
        intent.setAction("action.lock_screen_setting_change");
        intent.putExtra("charge_screen_shown", isChecked);
        intent.addCategory(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    private void broadcastNeedShowLockScreen(boolean isNeed) {
        Intent intent = new Intent();
        intent.setAction("action.need_show_lockscreen_setting");
        intent.putExtra("need_locker", isNeed);
        intent.addCategory(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    /**
     * Volatile, so a value set on one thread is seen by reads on another.
     */
    public void setShowAllowed(boolean showAllowed) {
        this.showAllowed = showAllowed;
    }

    public boolean isShowAllowed() {
        return showAllowed;
    }

    public boolean isProcessing() {
        return processing;
    }

    /**
     * Set by LockScreenAdLoader from the cached article flag on each load.
     */
    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

}
