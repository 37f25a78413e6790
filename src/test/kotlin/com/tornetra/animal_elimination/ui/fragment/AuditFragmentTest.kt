/*
 * Robolectric tests that host AuditFragment in a bare AppCompatActivity and check three things.
 * Clicking a tab swaps the page in the nested navigation host, the title image and which tab is
 * selected. After resume the status bar is transparent with dark icons. Three learning tiles start
 * their activities, while the fourth starts nothing and shows a toast. setUp initialises
 * StarrySky, commits the fragment at once and idles the main looper, so the nested host has shown
 * its start page before any test reads it.
 */
package com.tornetra.animal_elimination.ui.fragment

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.lzx.starrysky.StarrySky
import com.tornetra.animal_elimination.AppTestRunner
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.ui.activity.CountAnimalActivity
import com.tornetra.animal_elimination.ui.activity.MeetAnimalActivity
import com.tornetra.animal_elimination.ui.activity.TestYouActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 13 and 17: the review home's tabs, and the learning page's tiles. */
@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
class AuditFragmentTest {
    private lateinit var host: AppCompatActivity
    private val audit = AuditFragment()

    @Before
    fun setUp() {
        // The player library is initialised before the fragment is attached, because the pages are
        // created from the commit below.
        StarrySky.init(RuntimeEnvironment.getApplication())
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, audit).commitNow()
        // commitNow runs the add at once, but navigation work can still be posted to the looper.
        // Idling it lets that work finish, so page() finds a primary navigation fragment.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reaches the page shown now: first the navigation host fragment at R.id.fragment_audit inside
     * AuditFragment's child manager, then that host's primary navigation fragment. Either !! fails
     * the test at once if that step is missing.
     */
    private fun page(): Fragment =
        audit.childFragmentManager.findFragmentById(R.id.fragment_audit)!!.childFragmentManager.primaryNavigationFragment!!

    @Test
    fun tabsSwitchPageTitleAndSelection() {
        assertTrue(page() is AuditLearningFragment)
        assertTrue(host.findViewById<View>(R.id.tv_tab_learning).isSelected)
        val tabs = listOf(
            Triple(R.id.tv_tab_story, AuditStoryFragment::class.java, R.mipmap.ic_audit_story_title),
            Triple(R.id.tv_tab_children_song, AuditChildrenSongFragment::class.java, R.mipmap.ic_audit_children_song_title),
            Triple(R.id.tv_tab_mine, AuditMineFragment::class.java, R.mipmap.ic_audit_mine_title),
            Triple(R.id.tv_tab_learning, AuditLearningFragment::class.java, R.mipmap.ic_audit_home_title)
        )
        // Each click is followed by an idle so the navigation finishes before the page class and
        // title are read. Learning comes last, so the final check expects the review_learning
        // destination.
        for ((tab, pageClass, title) in tabs) {
            host.findViewById<View>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(pageClass, page().javaClass)
            // createdFromResId gives the resource the title drawable was loaded from, so the check
            // compares resource ids, not pixels.
            assertEquals(title, shadowOf(host.findViewById<ImageView>(R.id.iv_audit_title).drawable).createdFromResId)
            // After every click exactly one tab is selected, the one just clicked.
            for ((other, _, _) in tabs) {
                assertEquals(other == tab, host.findViewById<View>(other).isSelected)
            }
        }
        assertEquals(R.id.review_learning, host.findNavController(R.id.fragment_audit).currentDestination?.id)
    }

    @Test
    fun statusBarIsTransparentWithDarkFontAfterResume() {
        // Looper time moves 200 ms ahead so delayed work touching the window has run before the
        // status bar is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(Color.TRANSPARENT, host.window.statusBarColor)
        assertTrue(host.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
    }

    @Test
    fun learningTilesOpenTheirScreensAndTheFourthToasts() {
        val tiles = mapOf(
            R.id.view_audit_meet_animal to MeetAnimalActivity::class.java,
            R.id.view_audit_test_you to TestYouActivity::class.java,
            R.id.view_audit_count_animal to CountAnimalActivity::class.java
        )
        // Each click starts its activity at once. nextStartedActivity also removes the intent from
        // the queue, so the next tile sees only its own.
        for ((tile, screen) in tiles) {
            host.findViewById<View>(tile).performClick()
            assertEquals(screen.name, shadowOf(host).nextStartedActivity.component?.className)
        }
        host.findViewById<View>(R.id.view_audit_nothing).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The loop above has drained every started intent, so null here shows the fourth tile
        // started nothing.
        assertEquals(null, shadowOf(host).nextStartedActivity)
        // utilcodex shows its own toast view, with the text in android.R.id.message.
        assertTrue(ShadowToast.showedCustomToast("待开发...", android.R.id.message))
    }
}
