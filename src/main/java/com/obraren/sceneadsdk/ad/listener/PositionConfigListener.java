/*
 * Callers of PositionConfigController.requestConfig implement this; the failure case gets only a
 * message, never a bean.
 */
package com.obraren.sceneadsdk.ad.listener;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;

/**
 * The answer to a position-config request: exactly one of the two is called.
 */
public interface PositionConfigListener {
    void onConfigLoaded(PositionConfigBean configBean);

    void onConfigFailed(String message);
}
