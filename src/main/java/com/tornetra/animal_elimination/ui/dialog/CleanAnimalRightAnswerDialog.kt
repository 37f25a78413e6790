/*
 * Shows a dialog carrying a caller-supplied text, with a close icon and a next button. The window
 * spans the full width, wraps its height and sits centred, and it cannot be cancelled by back
 * presses or outside taps. Next first calls the caller's listener with the clicked view and then
 * dismisses, while close only dismisses. Showing and dismissing skip the call when the host
 * activity is finishing or destroyed, or when the dialog is already in the target state. Each
 * click is then reported to the Sensors Data tracker.
 */
package com.tornetra.animal_elimination.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.ui.widget.StrokeTextView

open class CleanAnimalRightAnswerDialog(
    val activity: Activity,
    private val content: String?,
    private val nextClickListener: View.OnClickListener?
) : AppCompatDialog(activity), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_clean_animal_right_answer, null)
        setContentView(view)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val tvNext = view.findViewById<StrokeTextView>(R.id.tv_next)
        // A null content is shown as an empty text rather than left unset.
        tvContent.text = content?:""
        setWindowSize()
        ivClose.setOnClickListener(this)
        tvNext.setOnClickListener(this)
    }

    private fun setWindowSize() {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        // Unlike the full-screen dialogs, the height wraps the layout and the centre gravity keeps
        // the box in the middle of the screen.
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        window?.attributes = params
    }

    fun showDialog() {
        if (!activity.isFinishing && !activity.isDestroyed && !isShowing) {
            show()
        }
    }

    private fun closeDialog() {
        // The guard avoids dismissing against an activity whose window is going away and makes a
        // repeated close a no-op.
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
            R.id.tv_next -> {
                // The caller's listener runs before the dismiss, so it still sees the dialog
                // showing.
                nextClickListener?.onClick(v)
                closeDialog()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
