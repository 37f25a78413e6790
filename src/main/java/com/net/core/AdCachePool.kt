/*
 * Keeps at most one loaded AdLoader per position, together with the time it was put. put replaces
 * any earlier entry for the same position. getCachedLoader takes the entry out before checking its
 * age and destroyed state, so a stale or destroyed loader is dropped on its first lookup. Both
 * methods lock the pool.
 */
package com.net.core

import com.obraren.sceneadsdk.ad.loader.AdLoader
import com.obraren.sceneadsdk.core.TimedKey

/**
 * Loaded ads kept for the next load of their position (AdWorkerParams.setUseCache). An entry is
 * handed out once and expires after [EXPIRE_MILLIS].
 */
class AdCachePool private constructor() {

    private val loaders = HashMap<String, Pair<TimedKey, AdLoader>>()

    @Synchronized
    fun put(position: String, loader: AdLoader) {
        loaders[position] = Pair(TimedKey(position, System.currentTimeMillis()), loader)
    }

    /** The position's cached loader if it has not expired nor been destroyed, else null; either way it leaves the pool. */
    @Synchronized
    fun getCachedLoader(position: String?): AdLoader? {
        val entry = loaders.remove(position ?: return null) ?: return null
        // An entry put at time t is returned when read at t + 29 min, and dropped when read at t +
        // 30 min or later.
        return if (System.currentTimeMillis() - entry.first.timestamp < EXPIRE_MILLIS && !entry.second.isDestroyed) entry.second else null
    }

    companion object {
        /**
         * 30 min × 60 s × 1000 ms = 1,800,000 ms.
         */
        const val EXPIRE_MILLIS = 30 * 60 * 1000L

        private val instance = AdCachePool()

        @JvmStatic
        fun getInstance(): AdCachePool = instance
    }
}
