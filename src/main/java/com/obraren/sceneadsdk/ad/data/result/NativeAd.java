package com.obraren.sceneadsdk.ad.data.result;

/**
 * A network's native ad, T being the network's own ad object. Loaders of native ads return it;
 * the renders that read its fields are not part of this build.
 */
public abstract class NativeAd<T> {
}
