/*
 * Drives the meet-animals, find-the-animal and count-animals screens through all twenty levels of
 * their asset JSON and compares what the screens show with the files. Expected data is read
 * straight from the assets, and pictureOf links a level to the meet-animals entry with the same
 * name. Sound goes through StarrySky, initialised before each test while MediaPlayer is given
 * media it can play. answerDialog checks the class of the top dialog, presses a button on it and
 * checks that it closed.
 */
package com.tornetra.animal_elimination.ui.activity

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lzx.starrysky.StarrySky
import com.tornetra.animal_elimination.AppTestRunner
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.ui.dialog.AuditWrongAnswerDialog
import com.tornetra.animal_elimination.ui.dialog.CleanAnimalRightAnswerDialog
import com.tornetra.animal_elimination.ui.dialog.CountAnimalRightAnswerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.InputStreamReader

/** Jobs 14, 15 and 16: the three learning screens on their 20 levels. */
@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
class LearningActivitiesTest {

    @Before
    fun setUp() {
        StarrySky.init(RuntimeEnvironment.getApplication())
        // Every media source is reported as 5000 ms long with no preparation delay, so a play
        // request can reach the playing state.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
    }

    /**
     * Parses the asset as a JSON array whose elements are all objects.
     */
    private fun levels(asset: String): List<JsonObject> =
        Gson().fromJson(InputStreamReader(RuntimeEnvironment.getApplication().assets.open(asset)), JsonArray::class.java)
            .map { it.asJsonObject }

    /** The picture of the level's animal on the meet-animals screen. */
    private fun pictureOf(level: JsonObject): String =
        levels("audit_meet_animal.json").first { it["name"] == level["name"] }["imgUrl"].asString

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun player() = StarrySky.with()

    /** Clicks the button of the dialog on top, which must be of the given class, and checks it closed. */
    private fun answerDialog(type: Class<out Dialog>, button: Int) {
        // The latest dialog is the one opened by the last click.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(type, dialog.javaClass)
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(button).performClick()
        idle()
        assertFalse(dialog.isShowing)
    }

    private fun playsSound(url: String) {
        // Idling first lets the play request reach the player.
        idle()
        assertEquals(url, player().getNowPlayingSongInfo()?.songUrl)
        assertTrue(player().isPlaying())
    }

    @Test
    fun meetAnimalsStepsThroughTwentyAnimalsAndPlaysTheirNames() {
        val animals = levels("audit_meet_animal.json")
        assertEquals(20, animals.size)
        val activity = Robolectric.buildActivity(MeetAnimalActivity::class.java).setup().get()
        assertEquals(animals[0]["name"].asString, text(activity, R.id.tv_animal_name))
        // Previous from the first animal wraps to the last one, index 19.
        activity.findViewById<View>(R.id.iv_play_pre).performClick()
        assertEquals(animals[19]["name"].asString, text(activity, R.id.tv_animal_name))
        // From index 19, the first next wraps to 0, and the loop then steps up to 19 again.
        for (i in 0 until 20) {
            activity.findViewById<View>(R.id.iv_play_next).performClick()
            assertEquals(animals[i]["name"].asString, text(activity, R.id.tv_animal_name))
        }
        activity.findViewById<View>(R.id.tv_play).performClick()
        playsSound(animals[19]["pinyinSoundUrl"].asString)
        // Stepping on stops the sound of the animal before.
        activity.findViewById<View>(R.id.iv_play_next).performClick()
        assertFalse(player().isPlaying())
        assertEquals(animals[0]["name"].asString, text(activity, R.id.tv_animal_name))
    }

    @Test
    fun findTheAnimalAnswersWrongThenRightOnEveryLevel() {
        val levels = levels("audit_test_you.json")
        assertEquals(20, levels.size)
        val activity = Robolectric.buildActivity(TestYouActivity::class.java).setup().get()
        // Each level is answered wrong once, which keeps the level, and then right, which moves
        // on.
        for ((i, level) in levels.withIndex()) {
            idle()
            assertEquals("第${i + 1}关", text(activity, R.id.tv_lavel))
            assertEquals("请找到画面中的${level["name"].asString}", text(activity, R.id.tv_question_title))
            val grid = activity.findViewById<RecyclerView>(R.id.rv_animal)
            val right = level["rightIndex"].asInt
            assertEquals(pictureOf(level), level["urls"].asJsonArray[right].asString)
            // (right + 1) % 4 is always a wrong cell of the four, even when right is 3: it gives
            // 0.
            grid.findViewHolderForAdapterPosition((right + 1) % 4)!!.itemView.performClick()
            answerDialog(AuditWrongAnswerDialog::class.java, R.id.tv_confirm)
            assertEquals("第${i + 1}关", text(activity, R.id.tv_lavel))
            grid.findViewHolderForAdapterPosition(right)!!.itemView.performClick()
            // The right-answer dialog shows the level's desc.
            assertEquals(level["desc"].asString, text(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content)))
            answerDialog(CleanAnimalRightAnswerDialog::class.java, R.id.tv_next)
        }
        // After level 20 the screen starts over at level 1.
        assertEquals("第1关", text(activity, R.id.tv_lavel))
        activity.findViewById<View>(R.id.tv_play).performClick()
        playsSound(levels[0]["pinyinSoundUrl"].asString)
    }

    private fun text(view: TextView) = view.text.toString()

    @Test
    fun countAnimalsOffersFourAnswersWithOneRightOnEveryLevel() {
        val levels = levels("audit_count_animal.json")
        assertEquals(20, levels.size)
        val activity = Robolectric.buildActivity(CountAnimalActivity::class.java).setup().get()
        val answers = listOf(R.id.tv_left_top, R.id.tv_right_top, R.id.tv_left_bottom, R.id.tv_right_bottom)
        for ((i, level) in levels.withIndex()) {
            val urls = level["urls"].asJsonArray.map { it.asString }
            val rightCount = level["rightCount"].asInt
            // The named animal's picture shows rightCount times.
            assertEquals(rightCount, urls.count { it == pictureOf(level) })
            assertEquals("第${i + 1}关", text(activity, R.id.tv_lavel))
            assertEquals(urls.size, activity.findViewById<RecyclerView>(R.id.rv_animal).adapter!!.itemCount)
            val texts = answers.map { text(activity, it) }
            // All four answers differ, and exactly one is the right count with the 只 suffix.
            assertEquals(4, texts.toSet().size)
            assertEquals(1, texts.count { it == "${rightCount}只" })
            // Clicks the first answer that is not right: if the top-left box holds the right
            // count, the top-right box is clicked.
            activity.findViewById<View>(answers[texts.indexOfFirst { it != "${rightCount}只" }]).performClick()
            answerDialog(AuditWrongAnswerDialog::class.java, R.id.tv_confirm)
            assertEquals("第${i + 1}关", text(activity, R.id.tv_lavel))
            activity.findViewById<View>(answers[texts.indexOf("${rightCount}只")]).performClick()
            answerDialog(CountAnimalRightAnswerDialog::class.java, R.id.tv_confirm)
        }
        // After the twentieth level it is back at level 1.
        assertEquals("第1关", text(activity, R.id.tv_lavel))
    }
}
