/*
 * Posts a PackageAddedEvent on the default EventBus. getInstance returns the object itself so that
 * Java callers have an instance to call.
 */
package com.net.core

import org.greenrobot.eventbus.EventBus

/**
 * Tells the program's subscribers, on EventBus's default bus, which package was added.
 */
object PackageInstallNotifier {

    /** The event posted for an added package. */
    class PackageAddedEvent(val packageName: String)

    @JvmStatic
    fun getInstance(): PackageInstallNotifier = this

    fun onPackageAdded(packageName: String) {
        // Subscribers run on whatever threads their own @Subscribe thread modes choose.
        EventBus.getDefault().post(PackageAddedEvent(packageName))
    }
}
