/*
 * Shows a full-screen dialog with a close icon and a confirm button that leads to the next step.
 * Confirm first calls the caller's listener with the clicked view and then dismisses, while close
 * only dismisses. Back presses and outside taps cannot close it. Showing and dismissing skip the
 * call when the host activity is finishing or destroyed, or when the dialog is already in the
 * target state. Every click reaching onClick is then reported to the Sensors Data tracker.
 */
package com.tornetra.animal_elimination.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.ui.widget.StrokeTextView

open class CountAnimalRightAnswerDialog(
    val activity: Activity,
    private val nextClickListener: View.OnClickListener?
) : AppCompatDialog(activity), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_count_animal_right_answer, null)
        setContentView(view)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val tvConfirm = view.findViewById<StrokeTextView>(R.id.tv_confirm)
        setWindowSize()
        ivClose.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
    }

    private fun setWindowSize() {
        // The transparent background lets the layout's own drawable show through.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        // MATCH_PARENT on both axes makes the window cover the whole screen.
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
    }

    fun showDialog() {
        // A second call while the dialog is showing is ignored, and a finishing or destroyed
        // activity blocks the show.
        if (!activity.isFinishing && !activity.isDestroyed && !isShowing) {
            show()
        }
    }

    private fun closeDialog() {
        if (!activity.isFinishing && !activity.isDestroyed && isShowing) {
            dismiss()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                closeDialog()
            }
            R.id.tv_confirm -> {
                // A null listener only skips the callback; the dialog still closes.
                nextClickListener?.onClick(v)
                closeDialog()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
