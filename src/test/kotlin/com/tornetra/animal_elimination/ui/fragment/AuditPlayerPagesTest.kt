/*
 * Robolectric tests for the story and children's song pages, which share one playback flow through
 * StarrySky. setUp starts the stub server and initialises the player. It also makes every media
 * file last 60 s through ShadowMediaPlayer and records each player callback as a word in events,
 * so tests can compare the exact order of callbacks. Page wraps a fragment with the view ids and
 * index mappings of its list. stories() and songs() fill it from the same JSON assets the
 * fragments show, so entries[i] is what entry i displays. Tests drive the list by taps and time by
 * idle(), and read playback state from StarrySky.
 */
package com.tornetra.animal_elimination.ui.fragment

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.provider.SongInfo
import com.net.core.OnPlayerEventListener
import com.tornetra.animal_elimination.AppTestRunner
import com.tornetra.animal_elimination.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import stubserver.StubServer
import java.io.InputStreamReader
import java.time.Duration

/** Jobs 18 and 19: stories and children's songs play in the page's player bar; their play-state rules. */
@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
class AuditPlayerPagesTest {
    private lateinit var host: ActivityController<AppCompatActivity>
    /**
     * Filled by the listener in callback order; JUnit makes a new test object per test, so each
     * test starts with an empty list.
     */
    private val events = ArrayList<String>()

    @Before
    fun setUp() {
        StubServer.start() // the story banner
        StarrySky.init(RuntimeEnvironment.getApplication())
        // Every media source reports a duration of 60 000 ms and no preparation delay. So the
        // bar's max time reads 01:00 once playing, and idle(60_000) reaches the end.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        StarrySky.with().addPlayerEventListener(object : OnPlayerEventListener {
            override fun onMusicSwitch(songInfo: SongInfo) { events.add("switch") }
            override fun onBuffering() { events.add("buffering") }
            override fun onPlayCompletion(songInfo: SongInfo) { events.add("completion") }
            override fun onPlayerStart() { events.add("start") }
            override fun onPlayerStop() { events.add("stop") }
            override fun onPlayerPause() { events.add("pause") }
            override fun onError(errorCode: Int, errorMsg: String) { events.add("error") }
        })
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    }

    /**
     * With 0 ms only work already due runs. A larger value moves the looper clock forward, which
     * is how playback time passes in these tests.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun asset(name: String): List<JsonObject> =
        Gson().fromJson(InputStreamReader(RuntimeEnvironment.getApplication().assets.open(name)), JsonArray::class.java)
            .map { it.asJsonObject }

    /** A list page: entries (name, duration, url), and where entry i sits (row, tap target, mark icon). */
    private inner class Page(
        val fragment: Fragment, val list: Int, val bar: Int, val title: Int, val time: Int, val maxTime: Int,
        val button: Int, val playingMark: Int, val entries: List<List<String>>,
        val row: (Int) -> Int, val tapTarget: (Int) -> Int?, val markIcon: (Int) -> Int
    ) {
        /**
         * The fragment is added when a Page is built, and the idle lets the adapter lay out its
         * rows so findViewHolderForAdapterPosition can find them.
         */
        init {
            host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            idle()
        }

        /**
         * Maps entry i to its adapter position through row(i); the !! fails if that row is not
         * laid out.
         */
        private fun rowView(i: Int) =
            host.get().findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(row(i))!!.itemView

        fun tap(i: Int) {
            // A null target means the whole row is clicked; otherwise the child view with that id
            // is clicked.
            val target = tapTarget(i)
            (if (target == null) rowView(i) else rowView(i).findViewById<View>(target)).performClick()
            idle()
        }

        /**
         * True when entry i's mark icon was last set from playingMark: ic_item_story_pause for
         * stories, ic_audit_pause_orange for songs.
         */
        fun marked(i: Int) =
            shadowOf(rowView(i).findViewById<ImageView>(markIcon(i)).drawable).createdFromResId == playingMark

        fun bar(): View = host.get().findViewById(bar)
        fun text(id: Int) = bar().findViewById<TextView>(id).text.toString()
        fun barIcon() = shadowOf(bar().findViewById<ImageView>(button).drawable).createdFromResId
        fun pressBar() {
            bar().findViewById<View>(button).performClick()
            idle()
        }
    }

    private fun stories(): Page {
        val rows = asset("audit_story.json")
        // Each asset row holds a left and a right story, flattened in that order, so entry 2k is
        // row k's left story and 2k+1 its right. For example, entry 3 is row 1's right story, at
        // adapter position 3 / 2 + 1 = 2.
        val entries = rows.flatMap { listOf(it["leftStory"].asJsonObject, it["rightStory"].asJsonObject) }
            .map { listOf(it["storyName"].asString, it["duration"].asString, it["storyUrl"].asString) }
        // The header is row 0, each row holds two stories.
        return Page(AuditStoryFragment(), R.id.rv_story, R.id.cl_story_play, R.id.tv_story_title, R.id.tv_story_duration,
            R.id.tv_story_max_duration, R.id.iv_story_play, R.mipmap.ic_item_story_pause, entries,
            { it / 2 + 1 }, { if (it % 2 == 0) R.id.tv_story_title_left else R.id.tv_story_title_right },
            { if (it % 2 == 0) R.id.iv_story_play_left else R.id.iv_story_play_right })
    }

    private fun songs(): Page {
        val entries = asset("audit_children_song.json")
            .map { listOf(it["songName"].asString, it["duration"].asString, it["songUrl"].asString) }
        // One song per row with no header, so row(i) is i. The whole row is the tap target, and
        // every row uses the same mark icon id.
        return Page(AuditChildrenSongFragment(), R.id.rv_children_song, R.id.cl_children_song_play, R.id.tv_children_song_title,
            R.id.tv_children_song_duration, R.id.tv_children_song_max_duration, R.id.iv_children_song_play,
            R.mipmap.ic_audit_pause_orange, entries, { it }, { null }, { R.id.iv_children_song_play })
    }

    /**
     * Gives the URL of the song now playing, or null when paused or stopped, so a single null
     * check covers both.
     */
    private fun playing(): String? = StarrySky.with().let { if (it.isPlaying()) it.getNowPlayingSongInfo()?.songUrl else null }

    /** Tap plays in the bar, tap again pauses, the bar resumes and pauses, progress runs, the end hides the bar. */
    private fun playsInTheBar(page: Page, itemCount: Int) {
        // The item count is checked first; callers pass what the adapter should hold.
        assertEquals(itemCount, host.get().findViewById<RecyclerView>(page.list).adapter!!.itemCount)
        assertEquals(View.GONE, page.bar().visibility)
        val (name, duration, url) = page.entries[0]
        page.tap(0)
        assertEquals(View.VISIBLE, page.bar().visibility)
        assertEquals(name, page.text(page.title))
        assertEquals(duration, page.text(page.maxTime))
        assertEquals(url, playing())
        assertTrue(page.marked(0))
        // The first tap fires these three callbacks in this order; nothing came before, since the
        // page was just built.
        assertEquals(listOf("switch", "buffering", "start"), events)
        // After 3.2 s the elapsed time shows 00:03. The max time has changed from the asset's
        // duration to the player's 60 000 ms, shown as 01:00.
        idle(3200)
        assertEquals("00:03", page.text(page.time))
        assertEquals("01:00", page.text(page.maxTime))
        // Tapping the playing entry again pauses it, clears its row mark and switches the bar
        // button to the playing icon.
        page.tap(0)
        assertNull(playing())
        assertFalse(page.marked(0))
        assertEquals(R.mipmap.ic_audit_playing_blue, page.barIcon())
        // The bar button resumes the same URL and flips both the row mark and the bar icon back.
        page.pressBar()
        assertEquals(url, playing())
        assertTrue(page.marked(0))
        assertEquals(R.mipmap.ic_audit_pause_blue, page.barIcon())
        page.pressBar()
        assertNull(playing())
        // The third press resumes once more so the end can be reached. 60 s of looper time ends
        // the track, hides the bar and clears the now-playing song.
        page.pressBar()
        idle(60_000)
        assertEquals(View.GONE, page.bar().visibility)
        assertFalse(page.marked(0))
        assertNull(StarrySky.with().getNowPlayingSongInfo())
        // After the first three events: pause from the second tap, start and pause from two bar
        // presses, start from the third, then completion and stop at the end.
        assertEquals(listOf("pause", "start", "pause", "start", "completion", "stop"), events.drop(3))
    }

    @Test
    fun storiesPlayInTheBar() = playsInTheBar(stories(), asset("audit_story.json").size + 2)

    @Test
    fun childrenSongsPlayInTheBar() = playsInTheBar(songs(), asset("audit_children_song.json").size)

    @Test
    fun playStateRules() {
        // Each page is built, checked and removed in turn in the same activity. The stopMusic and
        // remove at the end of the loop keep the story page's playback and views from reaching the
        // song page.
        for (makePage in listOf(::stories, ::songs)) {
            val page = makePage()
            // Another entry while one plays: the new one plays and takes the mark.
            page.tap(0)
            page.tap(1)
            assertEquals(page.entries[1][2], playing())
            assertEquals(page.entries[1][0], page.text(page.title))
            assertFalse(page.marked(0))
            assertTrue(page.marked(1))
            // The paused entry tapped again goes on from where it paused.
            idle(5000)
            page.tap(1)
            // Read right after pausing at about 5 s. The assert below shows the next tap resumes
            // from there, since no time passes between the two reads.
            val pausedAt = StarrySky.with().getPlayingPosition()
            page.tap(1)
            assertEquals(page.entries[1][2], playing())
            assertEquals(pausedAt, StarrySky.with().getPlayingPosition())
            // Leaving the page pauses, coming back goes on.
            host.pause()
            assertNull(playing())
            host.resume()
            idle()
            assertEquals(page.entries[1][2], playing())
            // After the end, the entry plays again from the start on a tap.
            idle(60_000)
            assertEquals(View.GONE, page.bar().visibility)
            page.tap(1)
            assertEquals(page.entries[1][2], playing())
            assertEquals(View.VISIBLE, page.bar().visibility)
            assertTrue(page.marked(1))
            StarrySky.with().stopMusic()
            host.get().supportFragmentManager.beginTransaction().remove(page.fragment).commitNow()
        }
    }

    @Test
    fun listShowsAgainOnANewView() {
        for (makePage in listOf(::stories, ::songs)) {
            val page = makePage()
            val count = host.get().findViewById<RecyclerView>(page.list).adapter!!.itemCount
            // The view is made anew while the fragment keeps its list, as on a return from the back stack.
            host.get().supportFragmentManager.beginTransaction().detach(page.fragment).commitNow()
            host.get().supportFragmentManager.beginTransaction().attach(page.fragment).commitNow()
            idle()
            assertEquals(count, host.get().findViewById<RecyclerView>(page.list).adapter?.itemCount)
            page.tap(1)
            assertEquals(page.entries[1][2], playing())
            StarrySky.with().stopMusic()
            host.get().supportFragmentManager.beginTransaction().remove(page.fragment).commitNow()
        }
    }
}
