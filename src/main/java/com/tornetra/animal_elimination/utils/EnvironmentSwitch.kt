/*
 * Keeps the test-or-production choice in preferences, defaulting to production, and pushes a
 * change to the ad SDK at once.
 */
package com.tornetra.animal_elimination.utils

import com.obraren.sceneadsdk.core.SceneAdSdk
import com.tornetra.animal_elimination.common.Consts

/**
 * Which server environment the app talks to; the debug dialog switches it.
 */
object EnvironmentSwitch {

    /**
     * Returns false, meaning production, until a switch is saved.
     */
    fun isTestEnvironment(): Boolean = SpUtils.readBoolean(Consts.KEY_IS_TEST_MODE, false)

    fun setTestEnvironment(test: Boolean) {
        SpUtils.writeBoolean(Consts.KEY_IS_TEST_MODE, test)
        // the ad SDK's server follows at once, with the net mode AppContext gives it at start
        SceneAdSdk.getParams()?.netMode = if (test) 0 else 1
    }
}
