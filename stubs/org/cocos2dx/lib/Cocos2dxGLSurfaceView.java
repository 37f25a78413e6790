// Stand-in for the Cocos2d-x engine's game view (org.cocos2dx.lib, not served by Maven Central).
// It takes the game's place in the layout; no GL rendering runs here.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Extends SurfaceView; the engine's class extends GLSurfaceView.
 */
public class Cocos2dxGLSurfaceView extends SurfaceView {

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
