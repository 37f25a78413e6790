/*
 * Returns an asynchronous bridge result to JS, with or without a value, and can also report
 * progress before completion.
 */
package org.cocos2dx.javascript.bridge;

/**
 * Hands the result of an asynchronous bridge method back to JS. CocosBridgeHandle passes one to
 * every bridge method that takes it as its second parameter.
 */
public interface CocosCompletionHandler {

    void complete(String retValue);

    void complete();

    void setProgressData(String value);
}
