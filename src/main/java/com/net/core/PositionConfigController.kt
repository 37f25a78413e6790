/*
 * Posts the position to the config path of the config service through BaseService.postRequest. It
 * turns the Optional reply into exactly one listener call: onConfigLoaded when a bean came back
 * and isSuccess holds, and onConfigFailed otherwise. One instance serves the process and is built
 * on first use.
 */
package com.net.core

import android.content.Context
import com.obraren.sceneadsdk.ad.data.PositionConfigBean
import com.obraren.sceneadsdk.ad.listener.PositionConfigListener
import com.obraren.sceneadsdk.net.BaseService
import com.obraren.sceneadsdk.net.ServiceNames

/**
 * Asks the SDK server's config service for the config of an ad position; the listener hears once.
 */
class PositionConfigController private constructor(context: Context) : BaseService(context) {

    override fun getServiceHost(): String = ServiceNames.CONFIG_SERVICE

    fun requestConfig(position: String, listener: PositionConfigListener) {
        // The first Consumer adds the position to the request body, and the second receives the
        // parsed reply.
        postRequest(position, CONFIG_PATH, PositionConfigBean::class.java, Consumer { body ->
            body.put("position", position)
        }, Consumer { result ->
            when {
                // An empty Optional and a bean that reports failure both fail, but only the second
                // message carries the server's code.
                !result.isPresent() -> listener.onConfigFailed("广告配置请求失败")
                result.get().isSuccess -> listener.onConfigLoaded(result.get())
                else -> listener.onConfigFailed("广告配置请求失败 code=" + result.get().code)
            }
        })
    }

    companion object {
        private const val CONFIG_PATH = "/api/ad/position/config"

        @Volatile
        private var instance: PositionConfigController? = null

        @JvmStatic
        fun getInstance(context: Context): PositionConfigController {
            // The volatile field lets the unlocked first read see a fully built instance. The
            // second check inside the lock stops two threads from both building one. Only the
            // first caller's context is used.
            return instance ?: synchronized(this) {
                instance ?: PositionConfigController(context).also { instance = it }
            }
        }
    }
}
