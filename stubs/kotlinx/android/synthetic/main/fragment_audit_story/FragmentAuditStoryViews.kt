// Stand-in for the view properties that the removed kotlin-android-extensions plugin generated
// for the layout fragment_audit_story: the ones AuditStoryFragment uses.
package kotlinx.android.synthetic.main.fragment_audit_story

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tornetra.animal_elimination.R

/**
 * Looks up anew on each access and throws without a view; the plugin cached views and gave null.
 */
val Fragment.iv_story_play: ImageView get() = requireView().findViewById(R.id.iv_story_play)
val Fragment.cl_story_play: ConstraintLayout get() = requireView().findViewById(R.id.cl_story_play)
val Fragment.tv_story_duration: TextView get() = requireView().findViewById(R.id.tv_story_duration)
val Fragment.tv_story_max_duration: TextView get() = requireView().findViewById(R.id.tv_story_max_duration)
val Fragment.tv_story_title: TextView get() = requireView().findViewById(R.id.tv_story_title)
val Fragment.iv_story_img: ImageView get() = requireView().findViewById(R.id.iv_story_img)
val Fragment.rv_story: RecyclerView get() = requireView().findViewById(R.id.rv_story)
