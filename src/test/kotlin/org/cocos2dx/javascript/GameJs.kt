/*
 * Stands in for the game's JS side of the Cocos bridge. call() makes a bridge call the way the
 * engine does, and js() returns the scripts the app evaluated since this object was built. mark
 * records how many scripts were already evaluated at construction, so each test sees only its own.
 * Every read first drains the GL thread, so script posted there is counted.
 */
package org.cocos2dx.javascript

import org.cocos2dx.javascript.bridge.CocosBridgeHandle
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.json.JSONObject
import java.net.URLDecoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The game's side of the bridge in tests: JS calls in, and the JS the engine was given. */
class GameJs {
    /**
     * glIdle runs before counting so script posted earlier is part of the baseline, not of this
     * test.
     */
    private val mark = run { glIdle(); Cocos2dxJavascriptJavaBridge.evaluated().size }

    /** A bridge call the way the engine makes it. */
    fun call(method: String, args: String = "{}", callback: String = "cb"): String =
        CocosBridgeHandle.call(method, args, callback)

    /** The JS evaluated since this object was made, once the GL thread has run what it was given. */
    fun js(): List<String> {
        glIdle()
        return Cocos2dxJavascriptJavaBridge.evaluated().drop(mark)
    }

    /**
     * The latch opens when the posted task runs on the GL thread; the check fails the test if that
     * takes more than 5 s.
     */
    private fun glIdle() {
        val done = CountDownLatch(1)
        Cocos2dxHelper.runOnGLThread { done.countDown() }
        check(done.await(5, TimeUnit.SECONDS)) { "the GL thread is stuck" }
    }

    /** The decoded argument of each name('...') evaluated. */
    fun args(name: String) = js().filter { it.startsWith("$name('") }
        .map { URLDecoder.decode(it.substring(name.length + 2, it.length - 2), "UTF-8") }

    /** The statuses reported for an ad position through name('{"position", "status"}'). */
    fun statuses(name: String, position: String) =
        args(name).map { JSONObject(it) }.filter { it.optString("position") == position }.map { it.getInt("status") }

    /** Runs the main looper (and the GL thread) until the condition holds, at most 5 s. */
    fun waitFor(condition: () -> Boolean) = com.tornetra.animal_elimination.waitFor { js(); condition() }
}
