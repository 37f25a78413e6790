/*
 * Lifecycle callbacks of the audio player. Only the switch and completion events carry the song,
 * and errors arrive as a code and a message.
 */
package com.net.core

import com.lzx.starrysky.provider.SongInfo

/**
 * What the audio player reports while it plays a song.
 */
interface OnPlayerEventListener {
    /** A new song was handed to the player. */
    fun onMusicSwitch(songInfo: SongInfo)

    /** The song is loading. */
    fun onBuffering()

    /** The song played to its end. */
    fun onPlayCompletion(songInfo: SongInfo)

    fun onPlayerStart()

    fun onPlayerStop()

    fun onPlayerPause()

    fun onError(errorCode: Int, errorMsg: String)
}
