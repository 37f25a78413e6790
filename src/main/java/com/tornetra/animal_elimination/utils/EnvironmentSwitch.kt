package com.tornetra.animal_elimination.utils

import com.tornetra.animal_elimination.common.Consts

/**
 * Which server environment the app talks to; the debug dialog switches it.
 */
object EnvironmentSwitch {

    fun isTestEnvironment(): Boolean = SpUtils.readBoolean(Consts.KEY_IS_RELEASE_MODE, false)

    fun setTestEnvironment(test: Boolean) {
        SpUtils.writeBoolean(Consts.KEY_IS_RELEASE_MODE, test)
    }
}
