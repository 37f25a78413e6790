/*
 * Lets the user flip between the test and production servers. The saved flag labels the current
 * environment, and the button is labelled with the opposite one. Confirm writes the flipped flag
 * before closing.
 */
package com.tornetra.animal_elimination.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.utils.EnvironmentSwitch

/**
 * The debug dialog: shows the server environment in use; confirm switches it (EnvironmentSwitch)
 * and then calls confirmListener.
 */
class DMDialog(
    private val activity: Activity,
    private val confirmListener: View.OnClickListener?
) : AppCompatDialog(activity), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_dm, null)
        setContentView(view)
        // The window is transparent so only the layout's own background shows.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val isTest = EnvironmentSwitch.isTestEnvironment()
        view.findViewById<TextView>(R.id.tv_dm_env).setText(if (isTest) R.string.app_dm_env_test else R.string.app_dm_env_prod)
        val confirm = view.findViewById<TextView>(R.id.tv_dm_confirm)
        // The button names the target environment, the opposite of the current one.
        confirm.setText(if (isTest) R.string.app_dm_to_prod else R.string.app_dm_to_test)
        confirm.setOnClickListener(this)
        view.findViewById<View>(R.id.tv_dm_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_dm_confirm -> {
                // Flips the saved flag. confirmListener runs after dismissal, so it sees the new
                // environment.
                EnvironmentSwitch.setTestEnvironment(!EnvironmentSwitch.isTestEnvironment())
                dismiss()
                confirmListener?.onClick(v)
            }
            R.id.tv_dm_cancel -> dismiss()
        }
    }
}
