/*
 * A styled tip text view that places itself when attached, so callers only add it to a FrameLayout
 * and set its text.
 */
package com.tornetra.base.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tornetra.animal_elimination.R

/**
 * A tip shown over a rewarded video (e.g. "watch the whole video to get the reward"). Added to the
 * top activity's content view, it places itself at the top centre.
 */
class AdTipsView(context: Context) : TextView(context) {

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.cocos_ad_tips_padding)
        // Horizontal padding is twice the vertical padding.
        setPadding(padding * 2, padding, padding * 2, padding)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(ContextCompat.getColor(context, R.color.cocos_ad_tips_text))
        setBackgroundResource(R.drawable.cocos_ad_tips_bg)
    }

    fun setContent(content: String) {
        text = content
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (layoutParams as? FrameLayout.LayoutParams)?.let {
            it.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            it.topMargin = resources.getDimensionPixelSize(R.dimen.cocos_ad_tips_top)
            // Assigning layoutParams again makes the changed gravity and margin take effect.
            layoutParams = it
        }
    }
}
