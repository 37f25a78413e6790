/*
 * Lists stories loaded from a bundled JSON asset and plays the chosen story's audio through
 * StarrySky, showing a play bar with title, cover and progress. A story tap or the play bar's
 * button toggles between playStory/restoreStory and pauseStory. mCurrentPlayUrl records which
 * story is meant to be playing, and is null while paused or stopped. A TimerTaskManager task polls
 * the player's position to refresh the progress text and to end playback at the track's end.
 * onPause pauses the player, and onResume restarts it only when mCurrentPlayUrl is still set.
 */
package com.tornetra.animal_elimination.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzx.starrysky.provider.SongInfo
import com.lzx.starrysky.StarrySky
import com.net.core.ImageLoader
import com.net.core.TimerTaskManager
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.common.ServerUrls
import com.tornetra.animal_elimination.http.bean.StoryData
import com.tornetra.animal_elimination.ui.adapter.AuditStoryAdapter
import com.tornetra.animal_elimination.utils.DateTimeUtils
import kotlinx.android.synthetic.main.fragment_audit_story.*
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Acts as its own click listener for the play button and as the adapter's item listener, so both
 * paths share mCurrentStory and mCurrentPlayUrl.
 */
class AuditStoryFragment : Fragment() , View.OnClickListener, AuditStoryAdapter.OnStoryItemClickListener{

    //数据资源
    private val mStoryDatas: ArrayList<StoryData> = ArrayList()
    //播放进度更新的计时器
    private var mTimerTaskManager: TimerTaskManager? = null
    //当前播放的url
    private var mCurrentPlayUrl: String? = null
    //当前播放的故事
    private var mCurrentStory: StoryData.StoryBean? = null
    //adapter
    private var mAdapter: AuditStoryAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_audit_story, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        iv_story_play.setOnClickListener(this)
        // A new timer and task are made each time the view is created, so the task always refers
        // to this view's widgets.
        mTimerTaskManager = TimerTaskManager()
        mTimerTaskManager?.setUpdateProgressTask(Runnable {
            // The task only touches the play bar while it exists and is shown, so ticks do nothing
            // once the bar is hidden or the view is gone.
            if(cl_story_play != null && cl_story_play.visibility == View.VISIBLE){
                var time = StarrySky.with().getPlayingPosition()
                var duration = StarrySky.with().getDuration()
                tv_story_duration.text = DateTimeUtils.formatTime(time)
                // Duration is 0 until the player knows it, so the text taken from item.duration in
                // onItemClick stays until then.
                if(duration > 0){
                    tv_story_max_duration.text = DateTimeUtils.formatTime(duration)
                }

                //播放结束
                if(1 <= duration && time >= duration){
                    stopStory()
                    mCurrentPlayUrl = null
                    mAdapter?.updatePlayStatus(null)
                    cl_story_play?.visibility = View.GONE

                }

            }
        })

    }

    override fun onResume() {
        super.onResume()
        //如果当前有在播放的故事，则继续播放
        if(mCurrentPlayUrl != null){
            restoreStory()
        }
    }

    override fun onPause() {
        super.onPause()
        //切后台要暂停播放
        var songInfo = StarrySky.with().getNowPlayingSongInfo()
        // Pausing is skipped when the player has no loaded track.
        if(songInfo != null && songInfo.songUrl != null){
            pauseStory()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁进度计时器
        mTimerTaskManager?.removeUpdateProgressTask()
    }

    /**
     * The asset's lines are joined without newlines, which leaves the JSON valid; the string is
     * parsed as a list of StoryData.
     */
    private fun initData(){

        val builder = StringBuilder()
        try {
            val reader = BufferedReader(
                InputStreamReader(
                    resources.assets
                        .open("audit_story.json")
                )
            )
            var line = reader.readLine()
            while (line != null) {
                builder.append(line)
                line = reader.readLine()
            }
            reader.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val storyDatas =
            Gson().fromJson<List<StoryData>>(builder.toString(), object : TypeToken<List<StoryData?>?>() {}.type)
        // The list is filled only once per fragment instance; each new view gets the kept adapter.
        // If the asset read fails, builder stays empty, Gson returns null for the empty string,
        // and no adapter is made.
        if(mStoryDatas.isEmpty() && storyDatas != null && storyDatas.isNotEmpty()){
            mStoryDatas.addAll(storyDatas)
            mAdapter = AuditStoryAdapter(mStoryDatas)
            mAdapter?.setOnStoryItemClickListener(this)

            // Header and footer are inflated without a parent and then handed to the adapter.
            val headView: View =  LayoutInflater.from(requireContext()).inflate(R.layout.layout_audit_story_header,null)
            val footView: View = LayoutInflater.from(requireContext()).inflate(R.layout.layout_audit_story_footer,null)

            //请求banner图
            val ivBanner = headView.findViewById<ImageView>(R.id.iv_story_banner)
            if (ivBanner != null) {
                ImageLoader.loadImage(requireContext(), ServerUrls.storyBannerUrl, ivBanner, 0)
            }

            mAdapter?.addHeaderView(headView)
            mAdapter?.addFooterView(footView)

        }
        // The layout manager and adapter are set on every call because the RecyclerView is new
        // with each view; the adapter is null if no data was parsed.
        rv_story.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false)
        rv_story.adapter = mAdapter

    }

    //播放音乐
    private fun playStory(songId: String, songUrl: String) {
        //不一样的歌曲 要播放 取出前面的 要停止掉
        val songInfo = StarrySky.with().getNowPlayingSongInfo()
        val playingUrl = songInfo?.songUrl
        // Tapping the story already loaded in the player resumes it from its position instead of
        // reloading it.
        if(!TextUtils.isEmpty(playingUrl) && (songUrl == playingUrl)){
            //如果url相同 继续播放
            restoreStory()
        }else{
            //如果url不相同 表示播放了其他的歌 先停止其他的 播放新的 更新旧的
            if(!TextUtils.isEmpty(playingUrl)){
                // Any other loaded track is stopped first, which also empties the queue before the
                // new SongInfo is played.
                stopStory()
            }
            val info =
                SongInfo()
            info.songId = songId
            info.songUrl = songUrl
            StarrySky.with().playMusicByInfo(info)

            //开始计时
            mTimerTaskManager?.startUpdateProgress()

        }

    }

    //继续播放
    private fun restoreStory() {
        StarrySky.with().restoreMusic()
        mTimerTaskManager?.startUpdateProgress()

    }

    //暂停播放
    private fun pauseStory() {
        StarrySky.with().pauseMusic()
        mTimerTaskManager?.stopUpdateProgress()

    }

    //停止播放
    private fun stopStory() {
        //停止播放
        StarrySky.with().stopMusic()
        //清空队列
        StarrySky.with().updatePlayList(ArrayList<SongInfo>())
        //结束计时
        mTimerTaskManager?.stopUpdateProgress()

    }

    /**
     * Tapping the story that mCurrentPlayUrl names pauses it; tapping any other story, or the same
     * one after a pause, plays it.
     */
    override fun onItemClick(songId: String, item: StoryData.StoryBean?) {

        mCurrentStory = item

        //更新播放adapter
        mAdapter?.updatePlayStatus(mCurrentStory?.storyUrl)

        // A null item or one without a URL closes the play bar and changes no playback state.
        if(item == null || TextUtils.isEmpty(item.storyUrl)){
            //关闭播放器
            cl_story_play.visibility = View.GONE
        }else{
            //播放器打开
            cl_story_play.visibility = View.VISIBLE

            tv_story_title.text = item.storyName

            ImageLoader.loadImage(requireContext(), item.storyImage, iv_story_img, 0)
            //最长时长
            tv_story_max_duration.text = item.duration

            if(!TextUtils.isEmpty(mCurrentPlayUrl) && mCurrentPlayUrl == item.storyUrl){
                //暂停

                pauseStory()
                iv_story_play.setImageResource(R.mipmap.ic_audit_playing_blue)
                // Clearing the URL marks the state as paused, so the next tap or onResume does not
                // resume on its own.
                mCurrentPlayUrl = null
            }else{
                //播放
                playStory(songId,item.storyUrl)
                iv_story_play.setImageResource(R.mipmap.ic_audit_pause_blue)
                mCurrentPlayUrl = item.storyUrl
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_story_play -> {

                val storyUrl = mCurrentStory?.storyUrl
                mAdapter?.updatePlayStatus(storyUrl)
                // An empty mCurrentPlayUrl means paused, so the button resumes the player's loaded
                // track and marks the current story as playing; otherwise it pauses and clears the
                // marker.
                if(TextUtils.isEmpty(mCurrentPlayUrl)){
                    restoreStory()
                    iv_story_play.setImageResource(R.mipmap.ic_audit_pause_blue)
                    mCurrentPlayUrl = storyUrl
                }else{
                    pauseStory()
                    iv_story_play.setImageResource(R.mipmap.ic_audit_playing_blue)
                    mCurrentPlayUrl = null
                }
            }
            else ->{}
        }
    }




}
