/*
 * Builds a title bar from an inflated layout that holds a back button and a title image. The image
 * can come from the titleBarImage attribute or from setTitle. Back taps are forwarded to a
 * BackClickListener that the caller sets.
 */
package com.tornetra.animal_elimination.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.tornetra.animal_elimination.R

import kotlin.jvm.JvmOverloads

class TitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var backButton: ImageView? = null
    private var titleImage: ImageView? = null

    private var backClickListener: BackClickListener? = null

    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Reads titleBarImage from the XML attributes; the typed array is recycled before any view
        // work starts.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.TitleBar
        )
        // A result of 0 means titleBarImage is unset, and the image from the layout is kept.
        val titleRes =
            typedArray.getResourceId(R.styleable.TitleBar_titleBarImage, 0)
        typedArray.recycle()

        // Inflated without a parent, so the root's layout_ attributes are dropped, and addView
        // gives it FrameLayout's default match_parent size.
        val titleBarView = LayoutInflater.from(context).inflate(
            R.layout.layout_titlebar,
            null
        )
        //添加titlebar布局界面
        addView(titleBarView)

        backButton = titleBarView.findViewById(R.id.iv_titlebar_back)
        titleImage = titleBarView.findViewById(R.id.iv_titlebar_title)

        if (titleRes > 0) {
            titleImage?.setImageResource(titleRes)
        }

        //设置返回键监听事件
        backButton?.setOnClickListener {
            // The listener is read at tap time, so one set or cleared later still takes effect;
            // with none set, the tap does nothing.
            backClickListener?.onBackClick()
        }
    }

    /**
     * Replaces the image from XML or from the layout at any time.
     */
    fun setTitle(titleResId: Int) {
        titleImage?.setImageResource(titleResId)
    }

    /**
     * Passing null removes the listener.
     */
    fun setOnBackClickListener(listener: BackClickListener?) {
        backClickListener = listener
    }

    interface BackClickListener {
        fun onBackClick()
    }

}
