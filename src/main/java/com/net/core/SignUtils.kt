/*
 * Hashes the text with SHA-256 and writes each of the 32 digest bytes as two hex digits, 64
 * characters in all.
 */
package com.net.core

import java.security.MessageDigest

/**
 * Signs text for the SDK server: the lower-case hex SHA-256 of its UTF-8 bytes; no text (null or
 * empty) gives no signature, "".
 */
class SignUtils private constructor() {

    fun sign(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
        // %02x pads with a zero, so 0x0a gives "0a", and a negative byte such as -1 gives "ff",
        // because the formatter treats a Byte as unsigned.
        return digest.joinToString("") { "%02x".format(it) }
    }

    companion object {
        private val instance = SignUtils()

        @JvmStatic
        fun getInstance(): SignUtils = instance
    }
}
