/*
 * Wraps a nullable value, and get throws NoSuchElementException when it is absent. of(null) gives
 * an absent value. empty returns one shared instance for every T, since it holds nothing.
 */
package com.net.core

/**
 * A value that may be absent (java.util.Optional needs API 24).
 */
class Optional<T> private constructor(private val value: T?) {

    fun isPresent(): Boolean = value != null

    fun get(): T = value ?: throw NoSuchElementException("No value present")

    companion object {
        private val EMPTY = Optional<Any>(null)

        @JvmStatic
        fun <T> of(value: T): Optional<T> = Optional(value)

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> empty(): Optional<T> = EMPTY as Optional<T>
    }
}
