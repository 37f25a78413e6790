// Stand-in for the view properties that the removed kotlin-android-extensions plugin generated
// for the layout activity_test_you: the ones TestYouActivity uses.
package kotlinx.android.synthetic.main.activity_test_you

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.ui.widget.TitleBar

/**
 * Each access runs findViewById; the plugin's properties cached found views per activity.
 */
val Activity.tb_title: TitleBar get() = findViewById(R.id.tb_title)
val Activity.tv_play: TextView get() = findViewById(R.id.tv_play)
val Activity.rv_animal: RecyclerView get() = findViewById(R.id.rv_animal)
val Activity.tv_lavel: TextView get() = findViewById(R.id.tv_lavel)
val Activity.tv_question_title: TextView get() = findViewById(R.id.tv_question_title)
