/*
 * A null body decodes to the empty string instead of throwing.
 */
package com.net.core

/**
 * Turns the SDK server's response bytes into the JSON text; the server sends plain UTF-8.
 */
object ResponseDecoder {

    @JvmStatic
    fun decode(body: ByteArray?): String = String(body ?: ByteArray(0), Charsets.UTF_8)
}
