// Stand-in for the Cocos2d-x engine's Utils (org.cocos2dx.lib, not served by Maven Central).
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.View;

public class Utils {

    /** Hides the navigation bar of the engine's activity (immersive sticky). */
    public static void hideVirtualButton() {
        Activity activity = Cocos2dxHelper.getActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.runOnUiThread(() -> activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }
}
