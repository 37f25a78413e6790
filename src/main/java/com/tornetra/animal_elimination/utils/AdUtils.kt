/*
 * Opens the idiom-answer page from anywhere by using whichever activity is on top as the launcher.
 */
package com.tornetra.animal_elimination.utils

import com.blankj.utilcode.util.ActivityUtils
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.common.ServerUrls
import com.tornetra.animal_elimination.ui.activity.PrivacyAgreementActivity

object AdUtils {

    /** Opens the idiom-answer page (the front-end address) in the app's page viewer, over the top screen. */
    fun toNewIdiomAnswer() {
        // The top activity supplies both the start context and the page title.
        val activity = ActivityUtils.getTopActivity()
        PrivacyAgreementActivity.start(activity, ServerUrls.frontendUrl, activity.getString(R.string.cocos_idiom_answer))
    }
}
