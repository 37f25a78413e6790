// Stand-in for the player control of the StarrySky audio player library (com.lzx.starrysky),
// which no registry serves. Written from its callers in this project, under the library's names;
// it plays with android.media.MediaPlayer and reports to com.net.core.OnPlayerEventListener.
package com.lzx.starrysky

import android.app.Application
import android.media.MediaPlayer
import android.net.Uri
import com.lzx.starrysky.provider.SongInfo
import com.net.core.OnPlayerEventListener

/**
 * Plays one song at a time from its URL. The play list holds the songs handed to it; the song
 * playing is the last one started, as long as the play list still holds it.
 */
class PlayerControl internal constructor(internal val application: Application) {
    private val listeners = ArrayList<OnPlayerEventListener>()
    private val playList = ArrayList<SongInfo>()
    private var nowPlaying: SongInfo? = null
    private var player: MediaPlayer? = null
    private var prepared = false
    /** Whether the song starts (or goes on) once it is loaded; a pause while loading clears it. */
    private var playWhenReady = false
    private var repeatMode = REPEAT_MODE_NONE

    /** Plays the song from its start, in place of the one before. */
    fun playMusicByInfo(songInfo: SongInfo) {
        if (!playList.contains(songInfo)) {
            playList.add(songInfo)
        }
        releasePlayer()
        nowPlaying = songInfo
        notifyListeners { it.onMusicSwitch(songInfo) }
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        playWhenReady = true
        mediaPlayer.isLooping = repeatMode == REPEAT_MODE_ONE
        mediaPlayer.setOnPreparedListener {
            prepared = true
            if (playWhenReady) {
                it.start()
                notifyListeners { l -> l.onPlayerStart() }
            }
        }
        // In this stub, playback stops at the end of the song whatever the play list holds, unlike
        // StarrySky, which in order mode goes on to the next song of the list.
        mediaPlayer.setOnCompletionListener {
            // The player keeps its position at the end, so its callers can see the song is over.
            playWhenReady = false
            notifyListeners { l -> l.onPlayCompletion(songInfo) }
        }
        mediaPlayer.setOnErrorListener { _, what, extra ->
            releasePlayer()
            notifyListeners { l -> l.onError(what, "MediaPlayer error $what ($extra)") }
            true
        }
        try {
            mediaPlayer.setDataSource(application, Uri.parse(songInfo.songUrl ?: ""))
            notifyListeners { it.onBuffering() }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            releasePlayer()
            notifyListeners { it.onError(-1, e.toString()) }
        }
    }

    /** Pauses the song. */
    fun pauseMusic() {
        val mediaPlayer = player ?: return
        val wasPlaying = playWhenReady
        playWhenReady = false
        if (prepared && mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        }
        if (wasPlaying) {
            notifyListeners { it.onPlayerPause() }
        }
    }

    /** Goes on with the paused song. */
    fun restoreMusic() {
        val mediaPlayer = player ?: return
        if (playWhenReady) {
            return
        }
        playWhenReady = true
        if (prepared) {
            mediaPlayer.start()
            notifyListeners { it.onPlayerStart() }
        }
    }

    /** Stops the song and lets go of it. */
    fun stopMusic() {
        if (player == null) {
            return
        }
        releasePlayer()
        notifyListeners { it.onPlayerStop() }
    }

    /** Puts the given songs in place of the play list. */
    fun updatePlayList(songInfos: MutableList<SongInfo>) {
        playList.clear()
        playList.addAll(songInfos)
        if (!playList.contains(nowPlaying)) {
            nowPlaying = null
        }
    }

    fun addPlayerEventListener(listener: OnPlayerEventListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Sets how the player repeats: REPEAT_MODE_NONE plays a song once, REPEAT_MODE_ONE plays it
     * again and again. With a single song, isLoop changes nothing.
     */
    fun setRepeatMode(repeatMode: Int, isLoop: Boolean) {
        this.repeatMode = repeatMode
        player?.isLooping = repeatMode == REPEAT_MODE_ONE
    }

    /** The song playing (or paused, or over), null once the play list no longer holds it. */
    fun getNowPlayingSongInfo(): SongInfo? {
        return nowPlaying
    }

    /** Position in the song in ms, 0 while it loads. */
    fun getPlayingPosition(): Long {
        val mediaPlayer = player
        return if (mediaPlayer != null && prepared) mediaPlayer.currentPosition.toLong() else 0L
    }

    /** Length of the song in ms, 0 while unknown. */
    fun getDuration(): Long {
        val mediaPlayer = player
        return if (mediaPlayer != null && prepared) mediaPlayer.duration.coerceAtLeast(0).toLong() else 0L
    }

    /** Whether a song is playing. */
    fun isPlaying(): Boolean {
        val mediaPlayer = player
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying
    }

    /** Tells each listener; a copy, since a listener may add another while it is told. */
    private fun notifyListeners(event: (OnPlayerEventListener) -> Unit) {
        listeners.toList().forEach(event)
    }

    private fun releasePlayer() {
        val mediaPlayer = player ?: return
        player = null
        prepared = false
        playWhenReady = false
        mediaPlayer.release()
    }

    companion object {
        const val REPEAT_MODE_NONE = 100
        const val REPEAT_MODE_ONE = 200
    }
}
