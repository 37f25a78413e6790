/*
 * Shows a stepped progress bar whose end icon moves along with the fill. Each updateProgress call
 * adds 20 to the progress, and once progress has reached 80, or complete is passed, the bar jumps
 * to 100. At that point the bar is laid out again between its start and end icons. Every
 * constructor inflates the same layout through initViews.
 */
package com.tornetra.animal_elimination.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.utils.DensityUtils

class GameProgressBar : RelativeLayout {

    /**
     * Both views are looked up in initViews, and updateProgress does nothing while either is null.
     */
    private var progressBar: ProgressBar? = null
    private var endIcon: ImageView? = null

    /**
     * Current step value: it starts at 0, grows by 20 per update and is pinned at 100 once the bar
     * completes.
     */
    private var progress = 0
    /**
     * A threshold, not the bar's maximum: once progress has reached 80, the next update jumps to
     * 100.
     */
    private val maxProgress = 80

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )  {
        initViews()
    }

    private fun initViews() {
        // Inflating with this view as the attached root puts the layout inside it, so the
        // findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.layout_game_progress, this, true)
        progressBar = findViewById<ProgressBar>(R.id.pb_progress)
        endIcon = findViewById<ImageView>(R.id.iv_progress_end)
    }

    fun updateProgress(complete: Boolean = false) {
        if (progressBar == null || endIcon == null) {
            return
        }


        if (progressBar!!.visibility != View.VISIBLE) {
            progressBar!!.visibility = View.VISIBLE
        }

        // Track width in pixels used to place the end icon, assuming the bar spans 202 dp.
        val width = DensityUtils.dp2px(202f)
        // With four plain calls, progress goes 20, 40, 60, 80; the fifth call sees 80 >= 80 and
        // completes, as does any call with complete = true.
        if (complete || progress >= maxProgress) {
            progress = 100
            progressBar!!.progress = progress

            // 设置ProgressBar 进度条
            var layoutParams: LayoutParams =
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
            // Fresh params stretch the bar between the start and end icons, replacing whatever the
            // layout gave it.
            layoutParams.addRule(RelativeLayout.START_OF, R.id.iv_progress_end)
            layoutParams.addRule(RelativeLayout.END_OF, R.id.iv_progress_start)
            progressBar!!.layoutParams = layoutParams

            // 设置end icon
            var endParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            endParams.marginEnd = 0
            endParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            endIcon!!.layoutParams = endParams
        } else {
            progress += 20
            progressBar!!.progress = progress
            val endParams: LayoutParams =
                endIcon!!.layoutParams as LayoutParams
            // Integer math puts the icon just past the fill: at progress 20 the margin is width -
            // 23 * width / 100, about 77% of the track, so the icon sits about 23% in.
            endParams.marginEnd = width - (progress + 3) * width / 100
            endIcon!!.layoutParams = endParams
        }
    }

}
