/*
 * A fun interface, so Kotlin lambdas and Java anonymous classes can both supply accept directly.
 */
package com.net.core

/**
 * Takes a value; unlike RxJava's Consumer its accept throws no checked exception.
 */
fun interface Consumer<T> {
    fun accept(t: T)
}
