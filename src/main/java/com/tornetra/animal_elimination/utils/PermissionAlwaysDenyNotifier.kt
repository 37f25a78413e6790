/*
 * Callback for EasyPermissions that receives the permanently denied permissions and the activity
 * to guide the user from.
 */
package com.tornetra.animal_elimination.utils

import android.app.Activity

/**
 * Told when the user denied permissions and chose not to be asked again.
 */
abstract class PermissionAlwaysDenyNotifier {
    abstract fun onAlwaysDeny(permissions: Array<String>, activity: Activity)
}
