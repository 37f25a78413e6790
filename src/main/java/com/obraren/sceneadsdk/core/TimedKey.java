/*
 * Holds a string key with a long timestamp; both are set in the constructor and only read
 * afterwards.
 */
package com.obraren.sceneadsdk.core;

public class TimedKey {
    private String key;
    private long timestamp;

    public TimedKey(String key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }

    public String getKey() {
        return key;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
