/*
 * Lets a page draw behind the status bar. setStatusBarColor sets the layout flags and the bar
 * colour, and setFadeStatusBarView makes a placeholder view as tall as the bar. The two calls
 * belong together: with the layout flags alone, the page's top content would sit under the bar.
 */
package com.obraren.sceneadsdk.util.graphics;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Status bar helpers of the SDK's pages: the page draws under the status bar, and a placeholder
 * view at its top takes the status bar's height.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Lays the page out under the status bar and colours the bar. Dark icons need Android 6.0;
     * below it the fallback colour is used so that the white icons stay readable.
     */
    public static void setStatusBarColor(Activity activity, boolean darkIcons, int color, int fallbackColor) {
        Window window = activity.getWindow();
        // LAYOUT_FULLSCREEN extends the content under the status bar, and LAYOUT_STABLE keeps the
        // insets steady when system bars show or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.setStatusBarColor(color);
        } else {
            window.setStatusBarColor(darkIcons ? fallbackColor : color);
        }
        // setSystemUiVisibility replaces the whole flag set, so any system UI flag set earlier on
        // the decor view is cleared here.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** Gives the placeholder view the status bar's height. */
    public static void setFadeStatusBarView(Context context, View view) {
        // The view must already have layout params, meaning it was inflated into a parent or added
        // to one; otherwise params is null.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = getStatusBarHeight(context);
        view.setLayoutParams(params);
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height comes from the platform's status_bar_height dimension; if that resource is
        // not found, 0 px is returned and the placeholder collapses.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
