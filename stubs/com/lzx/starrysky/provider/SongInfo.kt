// Stand-in for the SongInfo bean of the StarrySky audio player library (com.lzx.starrysky),
// which no registry serves. Written from its callers in this project, under the library's names.
package com.lzx.starrysky.provider

/**
 * One song for the player: its id and the URL it plays from.
 */
class SongInfo {
    /**
     * The library's bean also holds name, artist, cover.
     */
    var songId: String? = null

    /** The URL the song plays from. */
    var songUrl: String? = null

    override fun toString(): String {
        return "SongInfo(songId=$songId, songUrl=$songUrl)"
    }
}
