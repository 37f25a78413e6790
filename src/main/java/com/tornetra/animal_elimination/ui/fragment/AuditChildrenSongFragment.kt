/*
 * Plays a list of children's songs read from a bundled JSON asset, with one bottom play bar
 * showing the title, elapsed time and length. Taps on list items and on the bar's button both go
 * through playSong, restoreSong, pauseSong and stopSong, which drive the StarrySky player and
 * start or stop the TimerTaskManager progress task together. mCurrentPlayUrl is the shared state:
 * it holds the URL while the fragment counts a song as playing and is null once it is paused or
 * stopped. The progress task refreshes the time labels and closes the bar when the position
 * reaches the duration. onPause pauses the player and onResume resumes it only if mCurrentPlayUrl
 * is still set.
 */
package com.tornetra.animal_elimination.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzx.starrysky.provider.SongInfo
import com.lzx.starrysky.StarrySky
import com.net.core.TimerTaskManager
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.http.bean.ChildrenSongData
import com.tornetra.animal_elimination.ui.adapter.AuditChildrenSongAdapter
import com.tornetra.animal_elimination.ui.adapter.AuditChildrenSongAdapter.OnChildrenSongItemClickListener
import com.tornetra.animal_elimination.utils.DateTimeUtils
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 过审版-儿歌页
 */
class AuditChildrenSongFragment : Fragment(), View.OnClickListener, OnChildrenSongItemClickListener {
    private var mTimerTaskManager: TimerTaskManager? = null
    /**
     * Set to the item's URL when playback starts, cleared on pause, on a second tap of the same
     * item and at the end of a track; onPause leaves it as it is.
     */
    private var mCurrentPlayUrl: String? = null
    /**
     * Filled once from the asset; the adapter is built on this same list.
     */
    private val mSongDatas = mutableListOf<ChildrenSongData>()
    private var mAdapter: AuditChildrenSongAdapter? = null
    /**
     * Last item tapped in the list, kept so the bar's button can pass its URL to the adapter and
     * restore it into mCurrentPlayUrl.
     */
    private var mCurrentSong: ChildrenSongData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audit_children_song, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after onCreateView, since initData reaches the RecyclerView through
        // requireView.
        initData()
        requireView().findViewById<ImageView>(R.id.iv_children_song_play).setOnClickListener(this)
        mTimerTaskManager = TimerTaskManager()
        mTimerTaskManager?.setUpdateProgressTask(java.lang.Runnable {
            val clPlay = requireView().findViewById<ConstraintLayout>(R.id.cl_children_song_play)
            // Labels are updated only while the play bar is shown; a hidden bar skips the whole
            // check, including the end-of-track test.
            if (clPlay != null && clPlay.visibility == View.VISIBLE) {
                val curtTime = StarrySky.with().getPlayingPosition()
                val duration = StarrySky.with().getDuration()
                requireView().findViewById<TextView>(R.id.tv_children_song_duration).text = DateTimeUtils.formatTime(curtTime)
                if (duration > 0) {
                    requireView().findViewById<TextView>(R.id.tv_children_song_max_duration).text = DateTimeUtils.formatTime(duration)
                }
                // True only when the duration is positive and the position has reached it:
                // duration 90 at position 90 ends the song, while duration 0 (not yet known) never
                // does.
                if (duration in 1..curtTime) {
                    stopSong()
                    mCurrentPlayUrl = null
                    mAdapter?.updatePlayStatus(null)
                    requireView().findViewById<ConstraintLayout>(R.id.cl_children_song_play)?.visibility = View.GONE
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // A song the user paused has a null mCurrentPlayUrl, so it stays paused when the fragment
        // comes back.
        if (mCurrentPlayUrl != null) {
            restoreSong()
        }
    }

    override fun onPause() {
        super.onPause()
        val songInfo = StarrySky.with().getNowPlayingSongInfo()
        val currentUrl = songInfo?.songUrl
        // Pauses whenever the player holds a song with a URL, even one already paused;
        // mCurrentPlayUrl is kept so onResume can decide whether to resume.
        if (songInfo != null && currentUrl != null) {
            pauseSong()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the progress task set up in onViewCreated.
        mTimerTaskManager?.removeUpdateProgressTask()
    }

    /**
     * Joins the asset's lines into one string without line breaks, which JSON does not need, then
     * parses it with Gson; if reading fails, the stack trace is printed and parsing runs on
     * whatever was read.
     */
    private fun initData() {
        val sb = StringBuilder()
        try {
            val inputStream = resources.assets.open("audit_children_song.json")
            val reader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(reader)
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            bufferedReader.close()
            reader.close()
            inputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The TypeToken subclass keeps the List element type available to Gson at runtime.
        val type = object : TypeToken<List<ChildrenSongData>>() {}.type
        val listDatas = Gson().fromJson<List<ChildrenSongData>>(sb.toString(), type)

        // onViewCreated can run again on the same instance. The emptiness check keeps the list
        // from being filled twice; each new view gets the kept adapter.
        if (mSongDatas.isEmpty() && listDatas != null && listDatas.isNotEmpty()) {
            mSongDatas.addAll(listDatas)
            mAdapter = AuditChildrenSongAdapter(mSongDatas)
            mAdapter?.setOnChildrenSongItemClickListener(this)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_children_song).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_children_song).adapter = mAdapter
    }

    private fun playSong(songId: String, songUrl: String) {
        val currentUrl = StarrySky.with().getNowPlayingSongInfo()?.songUrl
        // If the player already holds this song, it resumes instead of reloading. Any other
        // loaded song is stopped before the new one starts.
        if (!TextUtils.isEmpty(currentUrl) && songUrl == currentUrl) {
            restoreSong()
            return
        }
        if (!TextUtils.isEmpty(currentUrl)) {
            stopSong()
        }
        // The new SongInfo carries only the id and URL.
        val songInfo = SongInfo()
        songInfo.songId = songId
        songInfo.songUrl = songUrl
        StarrySky.with().playMusicByInfo(songInfo)
        mTimerTaskManager?.startUpdateProgress()
    }

    private fun restoreSong() {
        StarrySky.with().restoreMusic()
        mTimerTaskManager?.startUpdateProgress()
    }

    private fun pauseSong() {
        StarrySky.with().pauseMusic()
        mTimerTaskManager?.stopUpdateProgress()
    }

    private fun stopSong() {
        StarrySky.with().stopMusic()
        // Also replaces the player's play list with an empty one.
        StarrySky.with().updatePlayList(arrayListOf())
        mTimerTaskManager?.stopUpdateProgress()
    }

    /**
     * The bar's button toggles on mCurrentPlayUrl: after an item tap it holds that item's URL, so
     * a tap pauses and shows the play icon; the next tap resumes and shows the pause icon.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            com.obraren.lucky_zoo.R.id.iv_children_song_play -> {
                val currentUrl = mCurrentSong?.songUrl
                // Runs on every tap, in both branches, with the last tapped item's URL.
                mAdapter?.updatePlayStatus(currentUrl)
                if (TextUtils.isEmpty(mCurrentPlayUrl)) {
                    // 播放
                    restoreSong()
                    requireView().findViewById<ImageView>(R.id.iv_children_song_play).setImageResource(R.mipmap.ic_audit_pause_blue)
                } else {
                    // 暂停
                    pauseSong()
                    requireView().findViewById<ImageView>(R.id.iv_children_song_play).setImageResource(R.mipmap.ic_audit_playing_blue)
                }
                // Tests the value from before this click, so it matches the branch taken above:
                // resuming stores mCurrentSong's URL, pausing stores null.
                mCurrentPlayUrl = if (TextUtils.isEmpty(mCurrentPlayUrl)) currentUrl else null
            }
        }
    }

    /**
     * Tapping the item that is playing pauses it; any other item, or the same item while paused,
     * goes to playSong, which resumes when the player still holds that URL. An item without a URL
     * hides the bar.
     */
    override fun onItemClick(songId: String, item: ChildrenSongData?) {
        mCurrentSong = item
        mAdapter?.updatePlayStatus(item?.songUrl)
        if (item != null && !TextUtils.isEmpty(item.songUrl)) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_children_song_play).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_children_song_title).text = item.songName
            // Shows the length given in the data until the progress task writes the player's
            // duration once it is positive.
            requireView().findViewById<TextView>(R.id.tv_children_song_max_duration).text = item.duration
            when {
                !TextUtils.isEmpty(mCurrentPlayUrl) && mCurrentPlayUrl == item.songUrl -> {
                    pauseSong()
                    requireView().findViewById<ImageView>(R.id.iv_children_song_play).setImageResource(R.mipmap.ic_audit_playing_blue)
                }
                else -> {
                    // The !! holds because this branch is reached only when songUrl is not empty,
                    // and TextUtils.isEmpty is true for null.
                    playSong(songId, item.songUrl!!)
                    requireView().findViewById<ImageView>(R.id.iv_children_song_play).setImageResource(R.mipmap.ic_audit_pause_blue)
                }
            }
            // Same test as the when above: playing A and tapping A stores null, tapping B while A
            // plays stores B's URL.
            mCurrentPlayUrl = if (!TextUtils.isEmpty(mCurrentPlayUrl) && mCurrentPlayUrl == item.songUrl) null else item.songUrl
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_children_song_play).visibility = View.GONE
        }
    }
}
