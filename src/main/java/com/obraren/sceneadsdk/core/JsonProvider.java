package com.obraren.sceneadsdk.core;

import org.json.JSONObject;

/**
 * 提供 JsonObject 数据
 *
 */
public interface JsonProvider {
    /**
     * Returns the implementing object's data as an org.json JSONObject.
     */
    JSONObject toJson();
}
