/*
 * Base for request callbacks: subclasses supply onSuccess, and onFailure only logs unless they
 * override it.
 */
package com.net.core

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The answer of a request, on the main thread. T, the type the answer is parsed into, is taken
 * from the subclass: object : HttpCallback<HttpResult<Foo>>() { ... }.
 */
abstract class HttpCallback<T> {

    abstract fun onSuccess(data: T)

    open fun onFailure(e: Throwable) {
        Logger.log("request failed: $e")
    }

    /**
     * Works only when the object's class directly extends HttpCallback with a type argument;
     * otherwise the cast to ParameterizedType throws.
     */
    val type: Type
        get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
