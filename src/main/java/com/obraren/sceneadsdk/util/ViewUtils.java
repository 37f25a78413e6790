/*
 * Static view helpers; the private constructor keeps the class from being instantiated.
 */
package com.obraren.sceneadsdk.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** Detaches the view from its parent, if it has one; a null view is ignored. */
    public static void removeParent(View view) {
        // Only a ViewGroup parent can remove a child, so a view held by any other kind of parent,
        // or by none, is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
