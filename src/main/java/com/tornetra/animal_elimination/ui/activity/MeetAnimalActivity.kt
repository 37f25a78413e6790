/*
 * Shows one animal at a time from a list read out of the bundled JSON asset, with its name, pinyin
 * image and picture, and plays the current animal's pinyin sound through StarrySky. init loads the
 * data first through initData, which fills mMeetAnimalDatas and draws the first animal. It then
 * wires the title bar, play, previous and next controls. mCurLevel is the shared index: preAnimal
 * and nextAnimal move it and redraw, and the play button reads it to pick the sound. Sound that is
 * playing is stopped and the play list emptied on a level change and in onPause.
 */
package com.tornetra.animal_elimination.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzx.starrysky.provider.SongInfo
import com.lzx.starrysky.PlayerControl
import com.lzx.starrysky.StarrySky
import com.net.core.ImageLoader
import com.net.core.Logger
import com.net.core.OnPlayerEventListener
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.base.BaseActivity
import com.tornetra.animal_elimination.http.bean.MeetAnimalData
import com.tornetra.animal_elimination.ui.adapter.AuditAnimalAdapter
import com.tornetra.animal_elimination.ui.widget.TitleBar
import java.io.BufferedReader
import java.io.InputStreamReader

class MeetAnimalActivity : BaseActivity(), View.OnClickListener, TitleBar.BackClickListener {
    private var mAdapter: AuditAnimalAdapter? = null //禽兽适配器
    private val mMeetAnimalDatas = ArrayList<MeetAnimalData>() //关卡数据
    /**
     * Index into mMeetAnimalDatas, wrapped by preAnimal and nextAnimal to stay within 0 to 19.
     */
    private var mCurLevel: Int = 0//当前关
    private var mRightAnswerIndex = 0
    private var mAnswerDesc: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_meet_animal
    }

    override fun init(savedInstanceState: Bundle?) {
        initData()
        findViewById<TitleBar>(R.id.tb_title).setOnBackClickListener(this)
        findViewById<TextView>(R.id.tv_play).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play_pre).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play_next).setOnClickListener(this)
        // The listener only logs start, stop, pause and errors under the "StarrySky" tag; the
        // switch, buffering and completion callbacks do nothing.
        StarrySky.with().addPlayerEventListener(object: OnPlayerEventListener {
            override fun onMusicSwitch(songInfo: SongInfo) {
            }

            override fun onBuffering() {

            }

            override fun onPlayCompletion(songInfo: SongInfo) {

            }

            override fun onPlayerStart() {
                Logger.tag("StarrySky").log("onPlayerStart")
            }

            override fun onPlayerStop() {
                Logger.tag("StarrySky").log("onPlayerStop")
            }

            override fun onPlayerPause() {
                Logger.tag("StarrySky").log("onPlayerPause")
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                Logger.tag("StarrySky").log("onError Int==>%d   errorMsg==>%s",errorCode, errorMsg)
            }

        })
    }

    override fun onPause() {
        super.onPause()
        // Stopping and emptying the play list when the screen loses focus keeps the sound from
        // carrying on in the background.
        if (StarrySky.with().isPlaying()) {
            StarrySky.with().stopMusic()
            StarrySky.with().updatePlayList(arrayListOf())
        }
    }


    private fun initData() {
        val jsonStr =StringBuilder()
        try {
            val stream = resources.assets.open("audit_meet_animal.json")
            val isr = InputStreamReader(stream)
            val br = BufferedReader(isr)
            var line: String?
            while (br.readLine().also { line = it } != null) {
                jsonStr.append(line)
            }
            br.close()
            isr.close()
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val datas: List<MeetAnimalData>? = Gson().fromJson(jsonStr.toString(),
                object : TypeToken<List<MeetAnimalData?>?>() {}.type)
        // Filling only an empty list keeps a repeated call from adding the same levels twice.
        if (mMeetAnimalDatas.isEmpty() && datas != null) {
            if (datas.isNotEmpty()) {
                mMeetAnimalDatas.addAll(datas)
            }
        }
        // With no repeat mode, each pinyin sound plays once per tap.
        StarrySky.with().setRepeatMode(PlayerControl.REPEAT_MODE_NONE, false)
        updateLevel()
    }


    /**
     * 更新关卡
     */
    private fun updateLevel() {
        if (mMeetAnimalDatas.isNotEmpty()) {
            // Relies on mCurLevel being a valid index into the loaded list.
            val animalData = mMeetAnimalDatas[mCurLevel]
            val tvAnimalName = findViewById<TextView?>(R.id.tv_animal_name)
            tvAnimalName?.text = animalData.name
            ImageLoader.loadImage(this, animalData.pinyinImgUrl, findViewById<ImageView>(R.id.iv_pinyin), 0)
            ImageLoader.loadImage(this, animalData.imgUrl, findViewById<ImageView>(R.id.iv_animal), 0)
            // Puts back the large play icon on the play button for the new animal.
            findViewById<TextView>(R.id.tv_play).setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.ic_audit_play_big,0,0)
        }
    }

    private fun preAnimal() {
        // Example: from 0 the decrement gives -1, so the level wraps to 19; from 5 it becomes 4.
        mCurLevel = if (--mCurLevel < 0) {
            19
        } else {
            mCurLevel
        }
        updateLevel()
    }

    private fun nextAnimal() {
        // Example: from 19 the increment gives 20, so the level wraps to 0; from 5 it becomes 6.
        mCurLevel = if (++mCurLevel >= 20) {
            0
        } else {
            mCurLevel
        }
        updateLevel()
    }
    override fun onBackClick() {
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_play -> {
                if (mMeetAnimalDatas.isNotEmpty()) {
                    if (StarrySky.with().isPlaying()) {
                        StarrySky.with().stopMusic()
                    }

                    // Emptying the play list first leaves the new song as the only entry.
                    StarrySky.with().updatePlayList(arrayListOf())
                    val meetAnimalData = mMeetAnimalDatas[mCurLevel]

                    val songInfo = SongInfo()
                    // The current time in the id gives each tap a distinct songId.
                    songInfo.songId = "meet_${System.currentTimeMillis()}"
                    songInfo.songUrl = meetAnimalData.pinyinSoundUrl
                    StarrySky.with().playMusicByInfo(songInfo)

                }

            }
            // Stops the current sound before switching, so the previous animal's pinyin does not
            // keep playing over the new level.
            R.id.iv_play_pre -> {
                if (StarrySky.with().isPlaying()) {
                    StarrySky.with().stopMusic()
                    StarrySky.with().updatePlayList(arrayListOf())
                }
                preAnimal()
            }
            R.id.iv_play_next -> {
                if (StarrySky.with().isPlaying()) {
                    StarrySky.with().stopMusic()
                    StarrySky.with().updatePlayList(arrayListOf())
                }
                nextAnimal()
            }
        }
    }
}
