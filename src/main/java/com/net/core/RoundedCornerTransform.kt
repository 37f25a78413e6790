/*
 * A Glide BitmapTransformation. transform paints the source through a BitmapShader into a rounded
 * rectangle of the same size on a pooled ARGB_8888 bitmap. When the border width is positive, it
 * then strokes the border over the edge. The radius is fixed at 8 dp, the border width is given in
 * dp, and both are turned into pixels once from the screen density. equals, hashCode and
 * updateDiskCacheKey all depend on the same three values, so Glide's memory and disk caches treat
 * two transforms with equal pixel sizes and colour as one.
 */
package com.net.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Rounds the corners of a bitmap and draws a border of borderWidth dp in borderColor along them.
 */
class RoundedCornerTransform(context: Context, borderWidth: Int, private val borderColor: Int) : BitmapTransformation() {
    private val density = context.resources.displayMetrics.density
    /**
     * For example, a 2 dp border on a density-3 screen is 6 px, and the radius there is 24 px.
     */
    private val borderPx = borderWidth * density
    private val radiusPx = CORNER_RADIUS_DP * density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The result keeps the source's size; outWidth and outHeight are not used.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // CLAMP only matters outside the bitmap, and the rectangle never reaches there.
        imagePaint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(rect, radiusPx, radiusPx, imagePaint)
        if (borderPx > 0) {
            val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            borderPaint.style = Paint.Style.STROKE
            borderPaint.strokeWidth = borderPx
            borderPaint.color = borderColor
            // The stroke is centred on its path, so the path is inset by half the width.
            rect.inset(borderPx / 2, borderPx / 2)
            canvas.drawRoundRect(rect, radiusPx, radiusPx, borderPaint)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
        // Twelve bytes: two 4-byte floats, then one 4-byte int, in that order.
        messageDigest.update(ByteBuffer.allocate(12).putFloat(borderPx).putFloat(radiusPx).putInt(borderColor).array())
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornerTransform && other.borderPx == borderPx &&
                other.radiusPx == radiusPx && other.borderColor == borderColor
    }

    override fun hashCode(): Int {
        return ID.hashCode() + 31 * (borderPx.hashCode() + 31 * (radiusPx.hashCode() + 31 * borderColor))
    }

    private companion object {
        const val ID = "com.net.core.RoundedCornerTransform"
        const val CORNER_RADIUS_DP = 8f
    }
}
