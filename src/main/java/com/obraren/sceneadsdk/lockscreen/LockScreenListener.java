/*
 * Callbacks a lock screen view uses to ask its host to open settings, slide out or exit, and
 * upload events.
 */
package com.obraren.sceneadsdk.lockscreen;

import org.json.JSONObject;

public interface LockScreenListener {

    /**
     * 进入锁屏设置
     */
    void gotoLockScreenSetting();

    void slideLockScreenOutFromRight();

    void slideLockScreenOutFromLeft();

    void onSizeChanged(int w, int h, int oldw, int oldh);

    void lockerScreenExit();

    /**
     * 上传锁屏事件
     */
    void uploadEvent(String key, JSONObject jsonObject);
}
