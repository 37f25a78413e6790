/*
 * Loads remote images into ImageViews through Glide with shared settings: RGB_565 decoding, full
 * disk caching, and one drawable as both placeholder and error image. Each public loader picks an
 * options builder (plain center crop, circle crop, or a bordered transform). It then hands the
 * options to loadIntoView, which adds a transition from ImageTransitionOptions and starts the
 * request. No load happens when the context is an Activity that is already destroyed.
 */
package com.net.core

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

object ImageLoader {

    /**
     * RGB_565 stores pixels with no alpha and in half the memory of ARGB_8888, so transparent
     * areas are not preserved.
     */
    private val DECODE_FORMAT = DecodeFormat.PREFER_RGB_565

    private fun loadIntoView(context: Context, url: String?, options: RequestOptions, view: ImageView) {
        // Glide.with rejects a destroyed Activity, so the load is skipped instead.
        if (context is Activity && context.isDestroyed) return
        Glide.with(context)
            .load(url)
            .transition(ImageTransitionOptions().transition())
            .apply(options)
            .into(view)
    }

    private fun buildOptions(context: Context, @DrawableRes imagePlaceHolder: Int, @DrawableRes imageFail: Int): RequestOptions {
        return RequestOptions()
            .centerCrop()
            .placeholder(imagePlaceHolder)
            .error(imageFail)
            .format(DECODE_FORMAT)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
    }

    private fun buildRoundOptions(context: Context, @DrawableRes imagePlaceHolder: Int, @DrawableRes imageFail: Int): RequestOptions {
        return RequestOptions()
            .circleCrop()
            .placeholder(imagePlaceHolder)
            .error(imageFail)
            .format(DECODE_FORMAT)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
    }

    /**
     * Uses NORMAL priority, unlike the HIGH priority of the other two builders, and lets the
     * caller pick the disk cache strategy.
     */
    private fun buildTransformOptions(
        @DrawableRes imagePlaceHolder: Int,
        @DrawableRes imageFail: Int,
        useCenter: Boolean,
        transform: Transformation<Bitmap>?,
        strategy: DiskCacheStrategy = DiskCacheStrategy.ALL
    ): RequestOptions {
        val options = RequestOptions()
            .circleCrop()
            .placeholder(imagePlaceHolder)
            .error(imageFail)
            .format(DECODE_FORMAT)
            .priority(Priority.NORMAL)
            .diskCacheStrategy(strategy)

        // Each later transformation call here replaces the circle crop set above rather than
        // adding to it.
        if (useCenter) {
            options.centerInside()
        }
        if (transform != null) {
            // With a transform, the image is center-cropped first and then passed through the
            // given transform.
            options.transform(CenterCrop(), transform)
        }

        return options
    }

    /**
     * The same drawable serves as placeholder and error image; url must not be null here, unlike
     * loadWithBorder.
     */
    fun loadImage(context: Context, url: String, imageView: ImageView, @DrawableRes defaultIcon: Int) {
        loadIntoView(context, url, buildOptions(context, defaultIcon, defaultIcon), imageView)
    }

    fun loadRounded(context: Context, url: String, imageView: ImageView, @DrawableRes defaultIcon: Int) {
        loadIntoView(context, url, buildRoundOptions(context, defaultIcon, defaultIcon), imageView)
    }

    /**
     * Passing 0 for placeholder and error means no drawable is shown while loading or on failure;
     * adjustView switches to center-inside scaling.
     */
    fun loadWithBorder(context: Context, url: String?, imageView: ImageView, adjustView: Boolean) {
        val borderColor = Color.parseColor("#48AFFB")

        // A fixed border color and width 2 are handed to RoundedCornerTransform.
        val transform = RoundedCornerTransform(context, 2, borderColor)
        val options = buildTransformOptions(imagePlaceHolder = 0, imageFail = 0, useCenter = adjustView, transform = transform)
        loadIntoView(context, url, options, imageView)
    }
}
