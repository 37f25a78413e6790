/*
 * A process-wide store of key lists by source type, kept in a ConcurrentHashMap so threads can
 * read and write it without a lock of their own.
 */
package com.net.core

import java.util.concurrent.ConcurrentHashMap

/**
 * Keys of ad sources delivered after start-up, by source type; SourceManager.initDynamicSources
 * registers the types it has not loaded yet.
 */
class DynamicSourceConfig private constructor() {

    private val sourceKeys = ConcurrentHashMap<String, List<String>>()

    /**
     * Returns the live map, not a copy.
     */
    fun getSourceKeys(): Map<String, List<String>> = sourceKeys

    fun putSourceKeys(sourceType: String, keys: List<String>) {
        // Stores a copy of the list, and a second put for the same type replaces the first.
        sourceKeys[sourceType] = ArrayList(keys)
    }

    companion object {
        private val instance = DynamicSourceConfig()

        @JvmStatic
        fun getInstance(): DynamicSourceConfig = instance
    }
}
