/*
 * Inflates the learning screen layout and routes taps on its four tiles through one click handler.
 * The fragment registers itself as the listener on each tile once its view exists, and onClick
 * picks the action by view id. One tile only shows a short toast, and the other three each start a
 * separate activity from the hosting activity.
 */
package com.tornetra.animal_elimination.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.ui.activity.CountAnimalActivity
import com.tornetra.animal_elimination.ui.activity.MeetAnimalActivity
import com.tornetra.animal_elimination.ui.activity.TestYouActivity

/**
 * Description:审核模式下的学习Fragment
 */
class AuditLearningFragment : Fragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_audit_learning, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.view_audit_nothing).setOnClickListener(this)
        requireView().findViewById<View>(R.id.view_audit_meet_animal).setOnClickListener(this)
        requireView().findViewById<View>(R.id.view_audit_test_you).setOnClickListener(this)
        requireView().findViewById<View>(R.id.view_audit_count_animal).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is nullable, so a null view or any id not listed here matches no branch and the tap is
        // ignored.
        when (v?.id) {
            R.id.view_audit_nothing -> ToastUtils.showShort("待开发...")
            R.id.view_audit_meet_animal -> startActivity(
                    Intent(
                            requireActivity(),
                            MeetAnimalActivity::class.java
                    )
            )
            R.id.view_audit_test_you -> startActivity(Intent(requireActivity(), TestYouActivity::class.java))
            R.id.view_audit_count_animal -> startActivity(Intent(requireActivity(), CountAnimalActivity::class.java))
        }
    }
}
