/*
 * Holds constant key strings, two notification channel display names and a count cap shared by
 * push, notification and update handling. Most key values simply repeat their constant names.
 */
package com.net.core

object PushConstants {
    /**
     * User-visible channel name; notifyChannelName below is a second, distinct display name.
     */
    const val channelName = "幸运动物园"
    /**
     * Unlike most keys here, these two values differ from their constant names.
     */
    const val pushResponseKey = "KEY_PUSH_RESPONSE"
    const val pushPass = "KEY_PUSH_PASS"
    const val pushMsg = "pushMsg"
    const val notifyChannelName = "幸运动物园通知"
    const val debugMode = "debugMode"
    const val oaid = "oaid"
    const val isFirstInto = "isFirstInto"//是否第一次进入
    const val accessToken = "access_token"

    /**
     * 测试模式标识
     */
    const val isTestMode = "isTestMode"


    const val exitGame = "exitGame"

    const val startFromNotify = "startFromNotify"
    const val justShowStart = "justShowStart"
    const val lastNotificationShowTime = "lastNotificationShowTime"
    const val notifyId = "notifyId"

    const val clickPushSence = "clickPushSence"

    /**
     * maxCountText is not derived from maxCount, so both must be changed together to stay equal.
     */
    const val maxCount = 1000
    const val maxCountText = "1000"


    /**
     * 后台推送配置信息
     */
    const val notifyConfig = "notifyConfig"

    const val hasNewVersionReward = "hasNewVersionReward"
    /**
     * 手机ID
     */
    const val phoneId = "phoneId"

    const val notificationType = "notificationType"

    /**
     * 上一次通知点击的类型
     */
    const val lastNotificationType = "lastNotificationType"


    const val newVersionName ="newVersionName"
    const val isNewVersionDownload ="isNewVersionDownload"

    const val updateInfo = "updateInfo"

    const val downloadUrl = "downloadUrl"

    const val downloadFilePath = "downloadFilePath"

    const val calendarAWokeOpen = "calendarAWokeOpen"

    const val isAgreePrivacyAgreement = "isAgreePrivacyAgreement"

}
