/*
 * Wraps Kotlin's default random source; endExclusive must exceed startInclusive or the call
 * throws.
 */
package com.tornetra.animal_elimination.utils

import kotlin.random.Random

object RandomUtils {

    /**
     * A random number from startInclusive up to, not including, endExclusive.
     */
    fun nextInt(startInclusive: Int, endExclusive: Int): Int = Random.nextInt(startInclusive, endExclusive)
}
