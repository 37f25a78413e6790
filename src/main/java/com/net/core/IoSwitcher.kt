/*
 * Supplies ThreadSwitcher with RxJava's io scheduler and Android's main-thread scheduler.
 */
package com.net.core

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoSwitcher<T> : ThreadSwitcher<T>(Schedulers.io(), AndroidSchedulers.mainThread())
