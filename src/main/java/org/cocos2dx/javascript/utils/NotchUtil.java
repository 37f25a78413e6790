/*
 * Reports the top cutout inset of an activity's window, so that content can be placed below a
 * notch.
 */
package org.cocos2dx.javascript.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The height of the screen's notch (display cutout), for the game to keep clear of it.
 */
public class NotchUtil {

    /** The notch height in px: the cutout's safe inset at the top; 0 without an activity or a notch. */
    public static int getNotchHeight(Activity activity) {
        // Cutout insets exist only from API 28 (P), so older devices always get 0.
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Root insets are null until the decor view is attached to the window, so calling before
        // that yields 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
        return cutout != null ? cutout.getSafeInsetTop() : 0;
    }
}
