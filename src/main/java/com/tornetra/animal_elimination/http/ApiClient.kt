/*
 * Talks to the app's server over HttpURLConnection. execute sends one blocking JSON POST and
 * returns the body text. post runs execute on an IO thread through Rx, parses the answer with Gson
 * into the callback's type, and passes errors from any step to onFailure. RetrofitHelper calls
 * execute directly.
 */
package com.tornetra.animal_elimination.http

import com.google.gson.Gson
import com.net.core.HttpCallback
import com.net.core.IoSchedulerFactory
import com.tornetra.animal_elimination.common.ServerUrls
import com.tornetra.animal_elimination.http.bean.HttpResult
import io.reactivex.Observable
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The app's server: POSTs a request body as JSON to ServerUrls.baseUrl + path off the main
 * thread; the answer comes back on the main thread.
 */
object ApiClient {

    /**
     * Used for both connecting and reading, so each phase can wait up to 15 s before failing.
     */
    private const val TIMEOUT_MS = 15000
    private val gson = Gson()

    /**
     * The callback's onSuccess gets answers whose code is 0; other codes and errors go to
     * onFailure.
     */
    fun <T> post(path: String, body: Any, callback: HttpCallback<T>) {
        Observable.fromCallable { execute(path, body) }
                .compose(IoSchedulerFactory.createIoSwitcher<String>())
                .subscribe({ json ->
                    val result: T = gson.fromJson(json, callback.type)
                    // Example: {"code":3,"message":"x"} parsed as an HttpResult goes to onFailure
                    // as IOException("code 3: x"); a result of any other type always goes to
                    // onSuccess.
                    if (result is HttpResult<*> && result.code != 0) {
                        callback.onFailure(IOException("code ${result.code}: ${result.message}"))
                    } else {
                        callback.onSuccess(result)
                    }
                }, { callback.onFailure(it) })
    }

    /**
     * The blocking request: the answer's text, or an IOException for an HTTP error.
     */
    fun execute(path: String, body: Any): String {
        val connection = URL(ServerUrls.baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // use closes the output stream after the UTF-8 JSON of body is written.
            connection.outputStream.use { it.write(gson.toJson(body).toByteArray(Charsets.UTF_8)) }
            // Reading responseCode completes the request and waits for the answer; any status
            // other than 200, even another 2xx, becomes an IOException.
            val status = connection.responseCode
            if (status != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP $status for $path")
            }
            // The whole answer is read into memory and decoded as UTF-8, whatever charset the
            // response headers name.
            return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            // disconnect runs both on success and on every exception, including the HTTP status
            // error above.
            connection.disconnect()
        }
    }
}
