/*
 * Wraps the scene event controller for sending events and requests. It also relays SDK events from
 * EventBus to a CoinEventListener on the main thread. Constructing it registers it with EventBus.
 * unregister() must be called to stop delivery, because release() only releases the controller.
 */
package com.obraren.sceneadsdk.core;

import android.content.Context;

import com.net.core.SceneEventController;
import com.net.core.SdkEvent;
import com.obraren.sceneadsdk.log.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 场景化广告封装
 *
 */
public class SceneAdFacade {

    private Context context;

    private CoinEventListener listener;

    /**
     * The listener may be null; events are then still received but dropped.
     */
    public SceneAdFacade(Context context, CoinEventListener listener) {
        this.context = context;
        this.listener = listener;
        EventBus.getDefault().register(this);
    }

    /**
     * 资源释放
     */
    public void release() {
        SceneEventController.getInstance(context).release();
    }

    public void sendEvent(int eventBigType, int eventType, String eventDesc) {
        SceneEventController.getInstance(context).sendEvent(eventBigType, eventType, eventDesc, null);
    }

    public void sendRequest(int eventType, int position, String subPosition) {
        SceneEventController.getInstance(context).sendRequest(eventType, position, subPosition);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event types not matched below are ignored. Types 12 and 22 each call two listener methods,
     * with the coin update always second, taking the coins from the event's user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(SdkEvent event) {
        if (event == null) {
            return;
        }
        if (null == listener) {
            // 监听为空，不处理回调
            return;
        }

        int messageType = event.getType();
        LogUtils.logd(null, "SceneAdFacad 收到消息: " + messageType);
        switch (messageType) {
            case 23:
                listener.onRequest();
                break;
            case 2:
                listener.onUserInfoChanged(event.getUserInfo());
                break;
            case 12:
                listener.onComplete();
                listener.onCoinChanged(event.getUserInfo().getUserCoin());
                break;
            case 22:
                listener.onLogout();
                listener.onCoinChanged(event.getUserInfo().getUserCoin());
                break;
            case 13:
                listener.onError();
                break;
        }
    }
}
