/*
 * Interface fields are implicitly public static final, readable as IConstants.VERSION.
 */
package com.obraren.sceneadsdk.global;

/**
 * The SDK's own version, sent in every request header.
 */
public interface IConstants {
    String VERSION = "1.0.0";

    int VERSION_CODE = 100;
}
