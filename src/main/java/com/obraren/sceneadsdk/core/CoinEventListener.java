/*
 * Callback set for coin and user-account events. SceneAdFacade maps incoming SDK event types onto
 * these methods on the main thread.
 */
package com.obraren.sceneadsdk.core;

import com.obraren.sceneadsdk.coin.data.CoinBean;
import com.obraren.sceneadsdk.coin.data.UserInfoBean;

public interface CoinEventListener {

    void onRequest();

    void onComplete();

    void onError();

    void onLogout();

    /**
     * 用户信息发生变化的时候触发
     */
    void onUserInfoChanged(UserInfoBean userInfoBean);

    /**
     * 金币发生变化的时候触发
     *
     * @param coinInfoBean 变化后金币信息
     */
    void onCoinChanged(CoinBean coinInfoBean);

}
