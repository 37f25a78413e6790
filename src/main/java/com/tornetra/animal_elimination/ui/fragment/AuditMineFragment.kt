/*
 * Inflates the account screen layout and wires five text rows to one click handler that dispatches
 * by view id. Two rows start activities directly. Two rows open PrivacyAgreementActivity through
 * its start helper, each passing its own URL from ServerUrls and its own title. The last row hands
 * off to SceneAdSdk's logout page. Every action goes through requireActivity(), so the fragment
 * must still be attached when a tap arrives.
 */
package com.tornetra.animal_elimination.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obraren.sceneadsdk.core.SceneAdSdk
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.common.ServerUrls
import com.tornetra.animal_elimination.ui.activity.AboutUsActivity
import com.tornetra.animal_elimination.ui.activity.CustomerServiceActivity
import com.tornetra.animal_elimination.ui.activity.PrivacyAgreementActivity

/**
 * Description:审核模式下的我的Fragment
 */
class AuditMineFragment : Fragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audit_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_mine_feedback).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_privacy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_user_protocol).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_aboutus).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mine_cancel_account).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an id outside these five rows falls through with no action.
        when (v?.id) {
            R.id.tv_mine_feedback -> startActivity(Intent(requireActivity(), CustomerServiceActivity::class.java))
            // The privacy and user-protocol rows share one screen and differ only in the URL and
            // the title string passed to it.
            R.id.tv_mine_privacy -> PrivacyAgreementActivity.start(requireActivity(), ServerUrls.privacyPolicyUrl, "隐私政策")
            R.id.tv_mine_user_protocol -> PrivacyAgreementActivity.start(requireActivity(), ServerUrls.termServiceUrl, "用户协议")
            R.id.tv_mine_aboutus -> startActivity(Intent(requireActivity(), AboutUsActivity::class.java))
            R.id.tv_mine_cancel_account -> SceneAdSdk.openLogoutPage(requireActivity())
        }
    }
}
