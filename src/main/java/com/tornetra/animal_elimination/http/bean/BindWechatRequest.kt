package com.tornetra.animal_elimination.http.bean

import com.tornetra.animal_elimination.http.header.BaseRequestData

/**
 * The WeChat account to bind to the signed-in user; gender "1" male, "2" female, "0" unknown.
 */
class BindWechatRequest(
        val uid: String,
        val nickname: String,
        val openid: String,
        val gender: String,
        val iconUrl: String
) : BaseRequestData()
