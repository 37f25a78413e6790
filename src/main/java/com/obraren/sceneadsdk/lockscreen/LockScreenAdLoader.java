/*
 * Picks the lock screen style for a host. It shows the cached style at once, or style 1 when there
 * is no cache, and sets whether article processing runs. It then asks the server for config and
 * stores the returned style and article flag for the next load. The server result does not change
 * the screen already shown, and after release every entry point returns early.
 */
package com.obraren.sceneadsdk.lockscreen;

import android.content.Context;

import com.net.core.LockScreenRequester;
import com.net.core.LockScreenStyleStore;
import com.net.core.SdkConfigController;
import com.obraren.sceneadsdk.config.data.ConfigBean;
import com.obraren.sceneadsdk.log.LogUtils;
import com.obraren.sceneadsdk.net.ResultCallback;

public class LockScreenAdLoader {

    private LockScreenRequester requester;
    private LockScreenStyleStore styleStore;
    private Context appContext;
    private FragmentHost fragmentHost;


    public LockScreenAdLoader(Context context, FragmentHost host) {
        this.appContext = context.getApplicationContext();
        this.fragmentHost = host;
        requester = new LockScreenRequester(context);
        styleStore = new LockScreenStyleStore(context);
    }

    /**
     * 加载广告数据
     */
    public void loadAd() {
        if (isReleased()) return;

        // A stored style of 0 means no cached value; an article flag of 1 turns processing on.
        if (styleStore.getLockScreenStyle() != 0) {
            // load from cache
            int cacheStyle = styleStore.getLockScreenStyle();
            LogUtils.logi("LockScreenAdUtil", "cache style : " + cacheStyle);
            // 显示锁屏样式
            fragmentHost.showFragment(cacheStyle);
            // 更新是否需要处理锁屏文章
            LockScreenConfig.getInstance(appContext).setProcessing(styleStore.getLockScreenArticle() == 1);
        } else {
            // load from local
            // 显示锁屏样式
            fragmentHost.showFragment(1);
            // Without a cached style, article processing is switched off.
            LockScreenConfig.getInstance(appContext).setProcessing(false);
        }

        // request from server
        SdkConfigController.getInstance(appContext).requestConfig(new ResultCallback<ConfigBean>() {
            @Override
            public void onSuccess(ConfigBean configBean) {
                onConfigLoaded(configBean);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    private void onConfigLoaded(ConfigBean configBean) {
        // The request may finish after release, in which case the result is dropped.
        if (isReleased()) return;

        if (configBean != null) {
            LogUtils.logi("LockScreenAdUtil", "load style from server : " + configBean.getLockScreenStyle());
            styleStore.setLockScreenStyle(configBean.getLockScreenStyle());
            styleStore.setLockScreenArticle(configBean.getLockScreenArticle());
        }
    }

    private boolean isReleased() {
        return appContext == null
                || fragmentHost == null
                || requester == null
                || styleStore == null;
    }

    /**
     * Nulling the fields makes isReleased true and lets the host and context be collected while a
     * request is pending.
     */
    public void release() {
        appContext = null;
        fragmentHost = null;
        requester = null;
        styleStore = null;
    }
}
