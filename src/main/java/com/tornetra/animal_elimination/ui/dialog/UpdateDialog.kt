/*
 * Presents a server update offer from its config and leaves both button actions to the caller.
 * showDialog and closeDialog guard against a finishing or destroyed activity and against a double
 * show or dismiss.
 */
package com.tornetra.animal_elimination.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.http.bean.CheckUpdateResponse

/**
 * The new-version dialog: version, size, "later" (closeListener) and "update now"
 * (updateListener). A forced update has no "later". Back presses and outside touches cannot
 * close it.
 */
class UpdateDialog(
    private val activity: Activity,
    private val config: CheckUpdateResponse.Config,
    private val closeListener: View.OnClickListener?,
    private val updateListener: View.OnClickListener?
) : AppCompatDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null)
        setContentView(view)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The version and size are formatted into string resources exactly as the config gives
        // them.
        view.findViewById<TextView>(R.id.tv_update_version).text =
                activity.getString(R.string.app_update_version, config.versionName)
        view.findViewById<TextView>(R.id.tv_update_size).text =
                activity.getString(R.string.app_update_size, config.size)
        val later = view.findViewById<View>(R.id.tv_update_later)
        // GONE removes the button from the layout, so a forced update offers only updating.
        later.visibility = if (config.isForceUpdate) View.GONE else View.VISIBLE
        // The caller's listeners are set directly and the dialog never closes itself on either
        // tap, so the caller must call closeDialog.
        later.setOnClickListener(closeListener)
        view.findViewById<View>(R.id.tv_update_now).setOnClickListener(updateListener)
    }

    fun showDialog() {
        // Shows only when not already showing, so repeated calls do not stack.
        if (!activity.isFinishing && !activity.isDestroyed && !isShowing) {
            show()
        }
    }

    fun closeDialog() {
        if (!activity.isFinishing && !activity.isDestroyed && isShowing) {
            dismiss()
        }
    }
}
