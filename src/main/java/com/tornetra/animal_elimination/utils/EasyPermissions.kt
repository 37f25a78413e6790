/*
 * Builds a permission request fluently and skips the system dialog when everything is already
 * granted. Otherwise a headless fragment receives the result, forwards it once and removes itself.
 * The outcome goes to the always-deny notifier when a denial is permanent, or else to the callback
 * with whether all were granted.
 */
package com.tornetra.animal_elimination.utils

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions and reports whether all were granted. The answer reaches a hidden
 * fragment, so the activity needs no result handling of its own.
 */
class EasyPermissions private constructor(private val permissions: Array<out String>) {

    private var notifier: PermissionAlwaysDenyNotifier? = null
    private var callback: ((Boolean) -> Unit)? = null

    fun alwaysDenyNotifier(notifier: PermissionAlwaysDenyNotifier): EasyPermissions {
        this.notifier = notifier
        return this
    }

    fun callback(callback: (isAllGranted: Boolean) -> Unit): EasyPermissions {
        this.callback = callback
        return this
    }

    fun request(activity: FragmentActivity) {
        // Only missing permissions are asked for; if none are missing, the callback gets true at
        // once.
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) {
            callback?.invoke(true)
            return
        }
        val fragment = PermissionFragment()
        fragment.request = this
        // commitNow attaches the fragment immediately, since requestPermissions on an unattached
        // fragment throws.
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        fragment.requestPermissions(denied.toTypedArray(), REQUEST_CODE)
    }

    private fun onResult(activity: FragmentActivity, permissions: Array<String>, grantResults: IntArray) {
        // Missing grant entries count as denied.
        val denied = permissions.filterIndexed { i, _ ->
            i >= grantResults.size || grantResults[i] != PackageManager.PERMISSION_GRANTED
        }
        // A denied permission the system would no longer explain was denied for good.
        val alwaysDenied = denied.isNotEmpty() && denied.any { !activity.shouldShowRequestPermissionRationale(it) }
        val alwaysDenyNotifier = notifier
        // With a permanent denial but no notifier, the callback still runs, with false.
        if (alwaysDenied && alwaysDenyNotifier != null) {
            alwaysDenyNotifier.onAlwaysDeny(denied.toTypedArray(), activity)
        } else {
            callback?.invoke(denied.isEmpty())
        }
    }

    class PermissionFragment : Fragment() {
        internal var request: EasyPermissions? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val activity = requireActivity()
            val pending = request
            // The request is cleared before forwarding, so a repeated result cannot report twice.
            request = null
            // commitAllowingStateLoss lets the removal go through even after the activity saved
            // its state.
            activity.supportFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            pending?.onResult(activity, permissions, grantResults)
        }
    }

    companion object {
        private const val TAG = "EasyPermissions"
        private const val REQUEST_CODE = 0x51

        fun create(vararg permissions: String): EasyPermissions = EasyPermissions(permissions)
    }
}
