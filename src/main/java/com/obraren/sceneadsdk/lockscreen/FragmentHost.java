/*
 * Host callback that switches the lock screen to a numeric style.
 */
package com.obraren.sceneadsdk.lockscreen;

public interface FragmentHost {

    /**
     * 刷新锁屏样式
     */
    void showFragment(int style);
}
