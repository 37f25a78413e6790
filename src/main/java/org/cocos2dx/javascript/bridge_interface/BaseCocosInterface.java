/*
 * A base for bridge interfaces. It keeps the application for the object's whole life but drops the
 * page on destroy(), so later calls find no page and no activity.
 */
package org.cocos2dx.javascript.bridge_interface;

import android.app.Activity;
import android.app.Application;

import org.cocos2dx.javascript.bridge.ICocosBridgeView;

/**
 * What every bridge interface needs: the application, and the game page with its activity. After
 * destroy() the page and the activity read null.
 */
public abstract class BaseCocosInterface {

    private final Application mApplication;
    private ICocosBridgeView mBridgePage;

    public BaseCocosInterface(ICocosBridgeView bridgePage) {
        mBridgePage = bridgePage;
        // The page must be attached when the object is built: getActivity() has to return an
        // activity here, otherwise this line throws.
        mApplication = bridgePage.getActivity().getApplication();
    }

    public Application getApplication() {
        return mApplication;
    }

    /** The page's activity, or null once destroyed or while the page is not attached. */
    public Activity getActivity() {
        // Reads the field once into a local so that a destroy() between the check and the call
        // cannot null it underneath.
        ICocosBridgeView bridgePage = mBridgePage;
        return bridgePage != null ? bridgePage.getActivity() : null;
    }

    public ICocosBridgeView getBridgePage() {
        return mBridgePage;
    }

    public void destroy() {
        mBridgePage = null;
    }
}
