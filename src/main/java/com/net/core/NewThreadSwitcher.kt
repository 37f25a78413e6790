/*
 * Supplies ThreadSwitcher with RxJava's new-thread scheduler and Android's main-thread scheduler.
 */
package com.net.core

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewThreadSwitcher<T> private constructor() : ThreadSwitcher<T>(Schedulers.newThread(), AndroidSchedulers.mainThread())
