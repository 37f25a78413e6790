package com.obraren.sceneadsdk.core;

/**
 * 提供 T 类型的对象
 *
 */
public interface ValueSupplier<T> {
    /**
     * Implementations decide whether repeated calls return the same object.
     */
    T get();
}
