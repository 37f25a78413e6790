/*
 * Gathers request codes, storage or intent key names and notification settings as compile-time
 * constants in one object, so every place that writes or reads a value under one of these keys
 * uses identical text. Each const is inlined where it is used.
 */
package com.tornetra.animal_elimination.common

object Consts {
    /**
     * This is the only Int here; NOTIFICATION_ID holds the same digits but as a String.
     */
    const val REQ_CODE_EXIT_GAME = 1000

    const val KEY_TOKEN = "access_token"
    const val KEY_OAID = "oaid"
    const val KEY_PHONE_ID = "phoneId"
    const val KEY_UPDATE_INFO = "updateInfo"
    const val KEY_DOWNLOAD_URL = "downloadUrl"
    const val KEY_DOWNLOAD_FILE_PATH = "downloadFilePath"
    const val KEY_VERSION_NAME = "versionName"
    const val KEY_IS_FIRST_INTO = "isFirstInto"
    const val KEY_DEBUG_MODE = "debugMode"
    const val KEY_IS_TEST_MODE = "isTestMode"
    const val KEY_JUST_SHOW_START = "justShowStart"
    const val KEY_START_FROM_NOTIFY = "startFromNotify"
    const val KEY_EXIT_GAME = "exitGame"

    //push
    const val NOTIFICATION_ID = "1000"
    const val NOTIFICATION_NAME = "幸运动物园"
    const val NOTIFICATION_Desc = "幸运动物园通知"

    const val KEY_PUSH_MSG = "pushMsg"
    /**
     * Unlike the other keys, these two values repeat their own constant names.
     */
    const val KEY_PUSH_RESPONSE = "KEY_PUSH_RESPONSE"
    const val KEY_PUSH_PASS = "KEY_PUSH_PASS"
    const val KEY_NOTIFY_CONFIG = "notifyConfig"
    const val KEY_NOTIFY_ID = "notifyId"
    const val KEY_NOTIFICATION_TYPE = "notificationType"
    const val KEY_LAST_NOTIFICATION_TYPE = "lastNotificationType"
    const val KEY_LAST_NOTIFICATION_SHOW_TIME = "lastNotificationShowTime"
    const val KEY_CLICK_PUSH_SENCE = "clickPushSence"
}
