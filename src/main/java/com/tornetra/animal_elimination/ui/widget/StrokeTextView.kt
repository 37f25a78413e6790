/*
 * Draws outlined text by running the normal TextView drawing twice per frame, changing the shared
 * paint in between.
 */
package com.tornetra.animal_elimination.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.tornetra.animal_elimination.R

/**
 * A TextView whose text has an outline: the text is drawn once as a stroke in the outline colour,
 * then filled in its own colour on top.
 */
class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * SRC_IN replaces each drawn pixel's colour with the outline colour while keeping its alpha.
     */
    private val strokeFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.review_text_stroke), PorterDuff.Mode.SRC_IN)
    private val strokeWidth = resources.getDimension(R.dimen.review_text_stroke_width)

    override fun onDraw(canvas: Canvas) {
        // The colour filter gives the outline its colour without setTextColor, which would ask
        // for another draw.
        paint.style = Paint.Style.STROKE
        // The stroke reaches half its width beyond the glyph edge; the fill pass later covers its
        // inner half.
        paint.strokeWidth = strokeWidth
        paint.strokeJoin = Paint.Join.ROUND
        paint.colorFilter = strokeFilter
        super.onDraw(canvas)
        // The paint goes back to fill with no filter, so the second pass uses the real text colour
        // and later draws start clean.
        paint.style = Paint.Style.FILL
        paint.colorFilter = null
        super.onDraw(canvas)
    }
}
