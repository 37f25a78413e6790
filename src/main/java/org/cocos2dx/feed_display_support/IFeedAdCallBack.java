/*
 * A one-method callback: implementers receive each ad status string through call.
 */
package org.cocos2dx.feed_display_support;

/**
 * Receives the status JSON of an ad ({"position", "status"}) to hand on to the game.
 */
public interface IFeedAdCallBack {

    void call(String returnJson);
}
