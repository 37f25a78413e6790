/*
 * Runs a picture quiz: it loads a JSON list of levels from assets, shows one level's images in a
 * two-column grid, and checks a tapped cell against that level's right index. The current level
 * index drives everything. updateLevel rebuilds the adapter, title, answer fields and grid height
 * from it, and nextQuestion moves it on after a correct answer's dialog is clicked. StarrySky
 * plays the level's sound when the play button is tapped, and it is stopped with its playlist
 * emptied when the level changes or, while playing, on pause. An empty level list makes
 * updateLevel and the play button do nothing.
 */
package com.tornetra.animal_elimination.ui.activity

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzx.starrysky.PlayerControl
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.provider.SongInfo
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.base.BaseActivity
import com.tornetra.animal_elimination.common.MediaGridInset
import com.tornetra.animal_elimination.http.bean.CleanAnimalData
import com.tornetra.animal_elimination.ui.adapter.AuditAnimalAdapter
import com.tornetra.animal_elimination.ui.dialog.AuditWrongAnswerDialog
import com.tornetra.animal_elimination.ui.dialog.CleanAnimalRightAnswerDialog
import com.tornetra.animal_elimination.ui.widget.TitleBar
import com.tornetra.animal_elimination.utils.DensityUtils
import kotlinx.android.synthetic.main.activity_test_you.*
import java.io.BufferedReader
import java.io.InputStreamReader

class TestYouActivity : BaseActivity(), View.OnClickListener, BaseQuickAdapter.OnItemClickListener, TitleBar.BackClickListener {

    /**
     * Filled once from the asset file and indexed by mCurLevel.
     */
    private val mCleanAnimalDatas = ArrayList<CleanAnimalData>()
    private var mCurLevel = 0                      //当前关卡的索引
    /**
     * Compared with the tapped grid position, so it counts cells from 0 in adapter order.
     */
    private var mRightAnswerIndex = 0      //正确答案的索引
    private var mAnswerDesc: String? = null        //答对后的描述
    /**
     * Replaced with a new adapter on every level change.
     */
    private var mAdapter: AuditAnimalAdapter? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_test_you
    }

    override fun init(savedInstanceState: Bundle?) {
        initData()
        tb_title.setOnBackClickListener(this)
        tv_play.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Same stopMusic then empty-list updatePlayList sequence as updateLevel, run only when
        // isPlaying() returns true.
        if (StarrySky.with().isPlaying()){
            StarrySky.with().stopMusic()
            StarrySky.with().updatePlayList(arrayListOf())
        }
    }

    private fun initData() {
        // Lines are joined without separators, which keeps JSON valid because line breaks in JSON
        // are only whitespace.
        var stringBuilder = StringBuilder()
        try {
            val stream = resources.assets.open("audit_test_you.json")
            val inputStreamReader = InputStreamReader(stream)
            val bufferedReader = BufferedReader(inputStreamReader)
            var line: String? = null
            // The lambda stores the next line and returns it, so the loop ends when readLine
            // returns null at end of stream.
            while ({line = bufferedReader.readLine(); line}() != null) {
                stringBuilder.append(line)
            }
            bufferedReader.close()
            inputStreamReader.close()
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The TypeToken keeps the List<CleanAnimalData> element type at runtime for Gson; a null
        // result is handled by the check below.
        val listData =
            Gson().fromJson<List<CleanAnimalData>>(stringBuilder.toString(), object : TypeToken<List<CleanAnimalData>>() {}.type)
        // The isEmpty guard stops a second call from appending duplicate levels, and an unparsed
        // or empty file leaves the list empty.
        if (mCleanAnimalDatas.isEmpty() && listData!=null && listData.isNotEmpty()){
            mCleanAnimalDatas.addAll(listData)
        }

        StarrySky.with().setRepeatMode(PlayerControl.REPEAT_MODE_NONE, false)
        updateLevel()
    }

    private fun updateLevel(){
        // Without data there is no level to index, so the screen keeps its initial layout.
        if (mCleanAnimalDatas.isEmpty()){
            return
        }
        // Stops the previous level's sound and empties the playlist so it does not keep playing
        // over the new question.
        if (StarrySky.with().isPlaying()){
            StarrySky.with().stopMusic()
            StarrySky.with().updatePlayList(arrayListOf())
        }
        val cleanAnimalData = mCleanAnimalDatas[mCurLevel]
        val animalSize = cleanAnimalData.urls.size
        val images = cleanAnimalData.urls
        mAdapter = AuditAnimalAdapter(images)
        mAdapter?.setOnItemClickListener(this)
        rv_animal.layoutManager = GridLayoutManager(this, 2)
        // Removing the old decoration first keeps the insets from stacking each time a level is
        // redrawn.
        if (rv_animal.itemDecorationCount > 0){
            rv_animal.removeItemDecorationAt(0)
        }
        val dp16 = resources.getDimensionPixelSize(R.dimen.dist_16)
        rv_animal.addItemDecoration(
            MediaGridInset(
                2,
                dp16,
                false
            )
        )
        rv_animal.adapter = mAdapter
        // The label is one-based, so index 0 shows as "第1关".
        tv_lavel.text = "第${mCurLevel + 1}关"
        // The font tag colours the animal name within the prompt once it is passed through
        // Html.fromHtml.
        val title = "请找到画面中的<font color=\"#FB8B48\">${cleanAnimalData.name}</font>"
        tv_question_title?.text = Html.fromHtml(title)

        //设置正确答案的索引
        mRightAnswerIndex = cleanAnimalData.rightIndex
        mAnswerDesc = cleanAnimalData.desc

        //调整布局高度
        val rvWidth = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(52f)) / 2
        // The grid is two cells tall plus a 16dp gap, and each cell is half of (screen width minus
        // 52dp). For example, a 1080px screen at density 3 gives cells of (1080-156)/2 = 462 and a
        // height of 462*2+48 = 972px.
        val layoutHeight = rvWidth * 2 + DensityUtils.dp2px(16f)
        rv_animal.apply {
            val params = layoutParams
            params.height = layoutHeight
            layoutParams = params
        }
    }

    private fun nextQuestion(){
        mCurLevel ++
        if (mCurLevel >= 20){
            mCurLevel = 0
        }
        updateLevel()
    }

    /**
     * Only a correct answer advances, through the dialog's click callback. The wrong-answer dialog
     * gets an empty listener, so the level stays unchanged. A null description is shown as empty
     * text.
     */
    private fun answerQuestion(index: Int) {
        if (index == mRightAnswerIndex) {
            val dialog = CleanAnimalRightAnswerDialog(this, mAnswerDesc ?: "", View.OnClickListener {
                nextQuestion()
            })
            dialog.showDialog()
        } else {
            val dialog = AuditWrongAnswerDialog(this, View.OnClickListener {
            })
            dialog.showDialog()
        }
    }

    override fun onBackClick() {
        finish()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        answerQuestion(position)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.obraren.lucky_zoo.R.id.tv_play ->{
                if (mCleanAnimalDatas.isEmpty()){
                    return
                }
                // Playback is cleared before each play, so repeated taps restart the clip. The
                // song id carries the level index, for example "meet_0".
                StarrySky.with().stopMusic()
                StarrySky.with().updatePlayList(arrayListOf())
                val cleanAnimalData = mCleanAnimalDatas[mCurLevel]
                val songInfo = SongInfo()
                songInfo.songId = "meet_$mCurLevel"
                songInfo.songUrl = cleanAnimalData.pinyinSoundUrl
                StarrySky.with().playMusicByInfo(songInfo)
            }
        }
    }

}
