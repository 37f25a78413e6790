/*
 * A single callback with no arguments, so a click carries no data about the banner that was hit.
 */
package com.net.core

/**
 * Told when a banner of a page is clicked.
 */
interface BannerClickListener {
    fun onBannerClick()
}
