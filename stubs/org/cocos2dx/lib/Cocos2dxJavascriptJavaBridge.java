// Stand-in for the Cocos2d-x engine's JS bridge (org.cocos2dx.lib, not served by Maven Central).
// No JS engine runs here: evalString keeps each script it is asked to evaluate, in order, so the
// scripts the game would have run can be read back.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    private static final List<String> sEvaluated = new ArrayList<>();

    /** Evaluates a script in the game's JS context. Called on the GL thread. */
    public static int evalString(String script) {
        synchronized (sEvaluated) {
            sEvaluated.add(script);
        }
        // Always 1 here; the engine's native method runs the script and reports success.
        return 1;
    }

    /** The scripts evaluated so far, oldest first. */
    public static List<String> evaluated() {
        synchronized (sEvaluated) {
            return new ArrayList<>(sEvaluated);
        }
    }
}
