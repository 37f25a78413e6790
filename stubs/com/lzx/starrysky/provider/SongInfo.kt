// Stand-in for the SongInfo bean of the StarrySky audio player library (com.lzx.starrysky),
// which no registry serves. Written from its callers in this project, under the names they use.
package com.lzx.starrysky.provider

/**
 * One song for the player: its id and the URL it plays from.
 */
class SongInfo {
    private var songId: String? = null
    private var songUrl: String? = null

    /** Sets the song id. */
    fun 香港(songId: String) {
        this.songId = songId
    }

    /** Sets the URL the song plays from. */
    fun 记者(songUrl: String) {
        this.songUrl = songUrl
    }

    /** The URL the song plays from. */
    fun 吼啊(): String? {
        return songUrl
    }

    override fun toString(): String {
        return "SongInfo(songId=$songId, songUrl=$songUrl)"
    }
}
