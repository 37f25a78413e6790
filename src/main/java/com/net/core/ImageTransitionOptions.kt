/*
 * Each call builds new DrawableTransitionOptions with Glide's default cross-fade duration.
 */
package com.net.core

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * The transition of images loaded by ImageLoader: a cross fade from the placeholder.
 */
class ImageTransitionOptions {
    fun transition(): DrawableTransitionOptions {
        return DrawableTransitionOptions.withCrossFade()
    }
}
