// Stand-in for the Cocos2d-x engine's Java helper (org.cocos2dx.lib, not served by Maven Central).
// No GL surface renders here: the engine's GL thread is one single thread that runs the tasks
// given to runOnGLThread in order.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {

    private static final ExecutorService sGLThread =
            Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

    private static Activity sActivity;

    /** Ties the engine to the activity that shows the game. */
    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /** Runs the task later on the GL thread. */
    public static void runOnGLThread(Runnable runnable) {
        sGLThread.execute(runnable);
    }
}
