/*
 * Turns a JSON string from an Rx stream into the typed result named by the anonymous subclass and
 * passes it to onSuccess.
 */
package com.tornetra.animal_elimination.rx

import com.google.gson.Gson
import io.reactivex.functions.Consumer
import java.lang.reflect.ParameterizedType

/**
 * Parses the JSON answer of a request into T, the type argument the subclass gives
 * (object : GsonConsumer<HttpResult<Foo>>() { ... }), and hands it to onSuccess.
 */
abstract class GsonConsumer<T> : Consumer<String> {

    override fun accept(json: String) {
        // T is read from the direct superclass, so a subclass must give T as a concrete type.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val result: T = Gson().fromJson(json, type)
        onSuccess(result)
    }

    abstract fun onSuccess(t: T)
}
