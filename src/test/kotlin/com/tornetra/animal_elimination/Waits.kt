/*
 * waitFor idles the main looper and sleeps 10 ms in turns while the condition is false, for at
 * most 5 s of wall time. It then asserts the condition with the given message, evaluating it once
 * more, so a condition that turns true right at the deadline still passes.
 */
package com.tornetra.animal_elimination

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds (servers answer on real threads), at most 5 s. */
fun waitFor(what: String = "condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue(what, condition())
}
