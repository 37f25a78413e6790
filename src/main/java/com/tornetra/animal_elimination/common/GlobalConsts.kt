/*
 * Keeps channel numbers, ad position codes and app identifiers as compile-time constants.
 * PDD_CHANNEL_START and PDD_CHANNEL_END bound 1220315 to 1220514, which is 200 numbers inclusive.
 * LAST_MARKET_CHANNEL_ID, 1220013, lies below that span.
 */
package com.tornetra.animal_elimination.common

object GlobalConsts {

    /**
     * 正式渠道Id
     */
    const val MARKET_CHANNEL_ID_TAPTAP = 970861

    const val GDT_APPID = "YOUR_GDT_APPID"

    const val CSJ_APPID_RELEASE = "YOUR_CSJ_APPID"

    const val PRDID = "YOUR_PRDID"

    /**
     * Ad positions are Strings, while the channel ids in this object are Ints.
     */
    const val ADPOS_START = "20"
    const val ADPOS_START_EXIT_GAME = "708"

    const val WX_APPID = "YOUR_WX_APPID"
    const val WX_SECRET_KEY = "YOUR_WX_SECRET_KEY"

    const val ALIPAY_SCHEME = "YOUR_ALIPAY_SCHEME"

    const val UM_APP_KEY = "YOUR_UM_APP_KEY"

    const val BUGLY_APPID = "YOUR_BUGLY_APPID"

    const val PDD_APP_ID = "YOUR_PDD_APP_ID"
    const val PDD_APP_SECRET_KEY = "YOUR_PDD_APP_SECRET_KEY"

    /**
     * 拼多多渠道
     */
    const val PDD_CHANNEL_START = 1220315

    /**
     * 上一渠道
     */
    const val LAST_MARKET_CHANNEL_ID = 1220013

    /**
     * 拼多多渠道
     */
    const val PDD_CHANNEL_END = 1220514


}
