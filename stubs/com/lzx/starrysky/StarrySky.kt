// Stand-in for the entry class of the StarrySky audio player library (com.lzx.starrysky), which
// no registry serves. Written from its callers in this project, under the library's names.
package com.lzx.starrysky

import android.app.Application

/**
 * Entry point of the audio player: init binds it to the application, with() hands out the one
 * player of that application.
 */
class StarrySky {
    companion object {
        private var control: PlayerControl? = null

        /** Binds the player to the application; a later call with the same application keeps it. */
        @JvmStatic
        fun init(application: Application) {
            if (control?.application !== application) {
                control = PlayerControl(application)
            }
        }

        /** The player. */
        @JvmStatic
        fun with(): PlayerControl {
            return control ?: throw IllegalStateException("StarrySky.init(Application) has not run")
        }
    }
}
