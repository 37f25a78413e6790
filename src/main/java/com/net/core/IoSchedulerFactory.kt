/*
 * Returns a new IoSwitcher for any element type on every call.
 */
package com.net.core

object IoSchedulerFactory {
    fun <T> createIoSwitcher(): IoSwitcher<T> = IoSwitcher()

}
