/*
 * subscribeOn sets the thread where the upstream subscribes and so does its work. observeOn moves
 * each emission, and the completion or error, onto the second scheduler. The class is open so
 * subclasses can fix the two schedulers.
 */
package com.net.core

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler

/**
 * Runs the upstream's work on one scheduler and delivers its results on another; used with
 * Observable.compose.
 */
open class ThreadSwitcher<T>(
    private val subscribeScheduler: Scheduler,
    private val observeScheduler: Scheduler
) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(subscribeScheduler).observeOn(observeScheduler)
    }
}
