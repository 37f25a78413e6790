/*
 * An immutable value posted as an event. The one-argument constructor leaves data null, so
 * receivers must check it.
 */
package org.cocos2dx.event;

/**
 * An event of the game page, posted on EventBus. what is its code; data is its payload, or null.
 */
public class CocosEvent {

    public final int what;

    public final Object data;

    public CocosEvent(int what) {
        this(what, null);
    }

    public CocosEvent(int what, Object data) {
        this.what = what;
        this.data = data;
    }
}
