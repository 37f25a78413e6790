/*
 * Carries the account's id, nickname, coin balance and new-user flag on top of BaseModel's outcome
 * fields. It has only getters, so its values are set when the model is built.
 */
package com.obraren.sceneadsdk.coin.data;

import com.obraren.sceneadsdk.base.BaseModel;

/**
 * The SDK user's account as the SDK server gives it; the game reads it as JSON.
 */
public class UserInfoBean extends BaseModel {

    private String userId;

    private String nickName;

    private int coin;

    private boolean newUser;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getCoin() {
        return coin;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
