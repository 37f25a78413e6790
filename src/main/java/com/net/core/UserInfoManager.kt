/*
 * Posts a request with no body fields to the user info path of the core service. It turns the
 * Optional reply into one CallbackUtils call: notifySuccess with the bean when it came back and
 * reports success, and notifyFail with a message otherwise. One instance serves the process and is
 * built on first use, with the first caller's context.
 */
package com.net.core

import android.content.Context
import com.obraren.sceneadsdk.coin.data.UserInfoBean
import com.obraren.sceneadsdk.net.BaseService
import com.obraren.sceneadsdk.net.CallbackUtils
import com.obraren.sceneadsdk.net.ResultCallback
import com.obraren.sceneadsdk.net.ServiceNames

/**
 * The SDK user's account from the SDK server's core service; results reach the callback on the
 * main thread.
 */
class UserInfoManager private constructor(context: Context) : BaseService(context) {

    override fun getServiceHost(): String = ServiceNames.CORE_SERVICE

    fun getUserInfo(callback: ResultCallback<UserInfoBean>?) {
        // null is passed where the config request passes its body filler, so this request adds no
        // fields of its own.
        postRequest(null, USER_INFO_PATH, UserInfoBean::class.java, null, Consumer { result ->
            when {
                // The callback may be null and is handed to CallbackUtils as it is.
                !result.isPresent() -> CallbackUtils.notifyFail(callback, "获取用户信息失败")
                // Only a bean that came back but failed puts its code into the failure message.
                result.get().isSuccess -> CallbackUtils.notifySuccess(callback, result.get())
                else -> CallbackUtils.notifyFail(callback, "获取用户信息失败 code=" + result.get().code)
            }
        })
    }

    companion object {
        private const val USER_INFO_PATH = "/api/user/info"

        @Volatile
        private var instance: UserInfoManager? = null

        @JvmStatic
        fun getInstance(context: Context): UserInfoManager {
            return instance ?: synchronized(this) {
                instance ?: UserInfoManager(context).also { instance = it }
            }
        }
    }
}
