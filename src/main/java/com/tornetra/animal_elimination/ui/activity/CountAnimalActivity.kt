/*
 * Runs a counting quiz. Level data is read once from a bundled JSON asset. Each level shows a grid
 * of animal images, a question naming one animal and four count buttons. updateLevel rebuilds the
 * grid and the answers from mCurLevel. A tap is mapped to an index 0–3 and compared with
 * mRightAnswerIndex, and only the correct-answer dialog moves on through nextQuestion. mAllAnswers
 * is shared state that updateLevel clears before drawing the wrong counts.
 */
package com.tornetra.animal_elimination.ui.activity

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.base.BaseActivity
import com.tornetra.animal_elimination.common.MediaGridInset
import com.tornetra.animal_elimination.http.bean.CountAnimalData
import com.tornetra.animal_elimination.ui.adapter.AuditAnimalAdapter
import com.tornetra.animal_elimination.ui.dialog.AuditWrongAnswerDialog
import com.tornetra.animal_elimination.ui.dialog.CountAnimalRightAnswerDialog
import com.tornetra.animal_elimination.ui.widget.StrokeTextView
import com.tornetra.animal_elimination.ui.widget.TitleBar
import com.tornetra.animal_elimination.utils.DensityUtils
import java.io.BufferedReader
import java.io.InputStreamReader

class CountAnimalActivity : BaseActivity(), View.OnClickListener, TitleBar.BackClickListener {

    /**
     * Index into mCountAnimalDatas. The displayed level number is this value plus one.
     */
    private var mCurLevel = 0
    /**
     * Button slot holding the correct count: 0 left top, 1 right top, 2 left bottom, 3 right
     * bottom, matching the indices passed from onClick.
     */
    private var mRightAnswerIndex = 0
    private var mAdapter: AuditAnimalAdapter? = null

    private val mCountAnimalDatas = ArrayList<CountAnimalData>()

    override fun getLayoutId(): Int {
        return R.layout.activity_count_animal
    }

    override fun init(savedInstanceState: Bundle?) {
        initData()
        findViewById<TitleBar>(R.id.tb_title).setOnBackClickListener(this)
        findViewById<StrokeTextView>(R.id.tv_left_top).setOnClickListener(this)
        findViewById<StrokeTextView>(R.id.tv_right_top).setOnClickListener(this)
        findViewById<StrokeTextView>(R.id.tv_left_bottom).setOnClickListener(this)
        findViewById<StrokeTextView>(R.id.tv_right_bottom).setOnClickListener(this)
    }

    private fun initData() {
        val stringBuilder = StringBuilder()
        try {
            // If opening or reading the asset throws, the builder stays empty or partial and
            // parsing below still runs.
            val stream = resources.assets.open("audit_count_animal.json")
            val isr = InputStreamReader(stream)
            val br = BufferedReader(isr)
            var line: String?
            while (br.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            br.close()
            isr.close()
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val listType = object : TypeToken<List<CountAnimalData>>() {}.type
        val list = Gson().fromJson<List<CountAnimalData>>(stringBuilder.toString(), listType)
        // Gson can give null here, for example when the text is empty, so null and empty results
        // leave the list untouched. The isEmpty check keeps levels from being added twice.
        if (mCountAnimalDatas.isEmpty() && list != null && list.isNotEmpty()) {
            mCountAnimalDatas.addAll(list)
        }
        updateLevel()
    }

    private fun updateLevel() {
        if (mCountAnimalDatas.isEmpty()) {
            return
        }
        // Assumes mCurLevel is inside the list; nextQuestion only bounds it by 20.
        val curCountAnimalData = mCountAnimalDatas[mCurLevel]
        val animalTypeCount = curCountAnimalData.urls.size
        // Four images use a 2×2 grid with the 16 spacing; any other count uses three columns with
        // the 9 spacing.
        val columnCount = if (animalTypeCount == 4) 2 else 3
        val dimen = if (animalTypeCount == 4) R.dimen.dist_16 else R.dimen.dist_9
        //更新动物类别
        mAdapter = AuditAnimalAdapter(curCountAnimalData.urls)
        findViewById<RecyclerView>(R.id.rv_animal).layoutManager = GridLayoutManager(this, columnCount)
        // Removes the previous level's inset so decorations do not pile up each time the grid is
        // rebuilt.
        if (findViewById<RecyclerView>(R.id.rv_animal).itemDecorationCount > 0) {
            findViewById<RecyclerView>(R.id.rv_animal).removeItemDecorationAt(0)
        }
        findViewById<RecyclerView>(R.id.rv_animal).addItemDecoration(MediaGridInset(columnCount, resources.getDimensionPixelSize(dimen), false))
        findViewById<RecyclerView>(R.id.rv_animal).adapter = mAdapter
        //显示关卡
        findViewById<TextView>(R.id.tv_lavel).text = "第${mCurLevel + 1}关"
        //更新问题标题
        val title = "数一数，一共多少只<font color=\"#FB8B48\">${curCountAnimalData.name}</font>"
        findViewById<TextView>(R.id.tv_question_title)?.text = Html.fromHtml(title)
        //更新动物类别高度
        val screenWidth = DensityUtils.getScreenWidth()
        // Square cell size for each column count, from screen width minus horizontal spacing. For
        // example, with a width of 1080 px and 52dp converting to 156 px, the cell is (1080 − 156)
        // / 2 = 462 px.
        val itemHeight2 = (screenWidth - DensityUtils.dp2px(52f)) / 2
        val itemHeight3 = (screenWidth - DensityUtils.dp2px(42f)) / 3
        val containerHeight4 = itemHeight2 * 2 + DensityUtils.dp2px(16f)
        val containerHeight6 = itemHeight3 * 2 + DensityUtils.dp2px(9f)
        val containerHeight9 = itemHeight3 * 3 + DensityUtils.dp2px(18f)

        val containerParams = findViewById<RecyclerView>(R.id.rv_animal).layoutParams
        // Sizes the grid for 2 rows (4 or 6 images) or 3 rows (anything else). In the example
        // above, 4 images give 462 × 2 plus 16dp.
        containerParams.height = when(animalTypeCount) {
            4 -> containerHeight4
            6 -> containerHeight6
            else -> containerHeight9
        }
        findViewById<RecyclerView>(R.id.rv_animal).layoutParams = containerParams
        //更新答案
        mAllAnswers.clear()
        val rightAnswer = curCountAnimalData.rightCount
        // All four buttons first get distinct wrong counts; then the button in this random slot is
        // overwritten with the correct one. The result is exactly one correct button.
        mRightAnswerIndex = (0..3).random()
        findViewById<StrokeTextView>(R.id.tv_left_top).text = "${getRandomAnswer(rightAnswer, animalTypeCount)}只"
        findViewById<StrokeTextView>(R.id.tv_right_top).text = "${getRandomAnswer(rightAnswer, animalTypeCount)}只"
        findViewById<StrokeTextView>(R.id.tv_left_bottom).text = "${getRandomAnswer(rightAnswer, animalTypeCount)}只"
        findViewById<StrokeTextView>(R.id.tv_right_bottom).text = "${getRandomAnswer(rightAnswer, animalTypeCount)}只"
        when(mRightAnswerIndex) {
            0 -> findViewById<StrokeTextView>(R.id.tv_left_top).text = "${rightAnswer}只"
            1 -> findViewById<StrokeTextView>(R.id.tv_right_top).text = "${rightAnswer}只"
            2 -> findViewById<StrokeTextView>(R.id.tv_left_bottom).text = "${rightAnswer}只"
            3 -> findViewById<StrokeTextView>(R.id.tv_right_bottom).text = "${rightAnswer}只"
        }
    }

    private fun nextQuestion() {
        mCurLevel++
        if (mCurLevel >= 20) {
            mCurLevel = 0
        }
        updateLevel()
    }

    /**
     * Wrong counts already placed on the current level, used so no two buttons repeat.
     */
    private val mAllAnswers = ArrayList<Int>()
    /**
     * Redraws from 1..9 until the value is neither the correct count nor already used. For
     * example, with rightAnswer 5, the draws 3, 5, 7, 3 give 3 then 7. Four draws always fit,
     * since at least eight values remain. totalCount does not affect the result.
     */
    private fun getRandomAnswer(rightAnswer: Int, totalCount: Int): Int {
        val answer = (1..9).random()
        if (answer == rightAnswer || mAllAnswers.contains(answer)) {
            return getRandomAnswer(rightAnswer, totalCount)
        }
        mAllAnswers.add(answer)
        return answer
    }

    private fun answerQuestion(chooseIndex: Int) {
        // A correct answer advances only when the dialog's listener fires. A wrong one leaves the
        // level and its answers unchanged.
        if (chooseIndex == mRightAnswerIndex) {
            //弹出正确弹窗
            CountAnimalRightAnswerDialog(this, View.OnClickListener {
                nextQuestion()
            }).showDialog()
        } else {
            AuditWrongAnswerDialog(this, View.OnClickListener {
            }).showDialog()
        }
    }

    override fun onClick(v: View?) {
        // Maps each button id to the slot index that updateLevel used when placing the correct
        // count.
        when(v?.id) {
            com.obraren.lucky_zoo.R.id.tv_left_top -> answerQuestion(0)
            com.obraren.lucky_zoo.R.id.tv_right_top -> answerQuestion(1)
            com.obraren.lucky_zoo.R.id.tv_left_bottom -> answerQuestion(2)
            com.obraren.lucky_zoo.R.id.tv_right_bottom -> answerQuestion(3)
        }
    }

    override fun onBackClick() {
        finish()
    }

}
