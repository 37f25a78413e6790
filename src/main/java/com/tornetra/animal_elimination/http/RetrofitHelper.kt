/*
 * Sends a request through ApiClient.execute on an IO thread and hands the raw answer text to a
 * GsonConsumer on the main thread, which parses it.
 */
package com.tornetra.animal_elimination.http

import com.net.core.IoSchedulerFactory
import com.net.core.Logger
import com.tornetra.animal_elimination.rx.GsonConsumer
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Requests to the app's server as Rx streams: sent off the main thread, the answer parsed and
 * handed to the consumer on the main thread. Failures (network, HTTP, parsing, onSuccess) go to
 * onError, or to the log when none is given.
 */
object RetrofitHelper {

    fun <T> request(path: String, body: Any, consumer: GsonConsumer<T>, onError: Consumer<Throwable>? = null) {
        Observable.fromCallable { ApiClient.execute(path, body) }
                .compose(IoSchedulerFactory.createIoSwitcher<String>())
                .subscribe(consumer, onError ?: Consumer { Logger.log("request $path failed: $it") })
    }
}
