/*
 * Asks for consent to the agreement and policy and hands both answers to the caller through two
 * listeners, keeping the dialog modal until agree.
 */
package com.tornetra.animal_elimination.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.tornetra.animal_elimination.R

/**
 * The user agreement and privacy policy consent. Agree closes it and calls agreeListener;
 * disagree only calls disagreeListener, so the dialog stays until the user agrees. Back presses
 * and outside touches cannot close it.
 */
class PrivacyAgreementDialog(
    private val activity: Activity,
    private val disagreeListener: View.OnClickListener?,
    private val agreeListener: View.OnClickListener?
) : AppCompatDialog(activity), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both are off, so the buttons are the only way out.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_agreement, null)
        setContentView(view)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        view.findViewById<View>(R.id.tv_privacy_disagree).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_privacy_agree).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The dialog stays open, so the caller decides what disagreeing leads to.
            R.id.tv_privacy_disagree -> disagreeListener?.onClick(v)
            R.id.tv_privacy_agree -> {
                // The dialog is dismissed only while the activity is alive and the dialog is
                // showing, since dismissing for a finishing or destroyed activity can fail.
                // agreeListener runs in every case.
                if (!activity.isFinishing && !activity.isDestroyed && isShowing) {
                    dismiss()
                }
                agreeListener?.onClick(v)
            }
        }
    }
}
