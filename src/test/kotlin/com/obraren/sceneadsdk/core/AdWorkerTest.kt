/*
 * Robolectric tests of the ad SDK core: which ad sources get registered, each failure message an
 * ad worker reports, and a full feed-ad cycle of load, show, click and close. Before each test the
 * stub server is started, the SourceManager singleton is cleared by reflection and the SDK is
 * initialised again with fixed params, so no registered sources carry over. load asks for the
 * config of one position, and the expected event lists show what each position yields. Events
 * turns listener callbacks into strings in order, so each assertion checks the whole sequence.
 */
package com.obraren.sceneadsdk.core

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.net.core.DynamicSourceConfig
import com.obraren.sceneadsdk.ad.component.csj.StandInAdLoader
import com.obraren.sceneadsdk.ad.listener.SimpleAdListener
import com.obraren.sceneadsdk.ad.source.PlaceholderAdSource
import com.tornetra.animal_elimination.AppTestRunner
import com.tornetra.animal_elimination.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
class AdWorkerTest {

    /** Records the listener's events in order. */
    private class Events : SimpleAdListener() {
        val list = mutableListOf<String>()
        override fun onAdLoaded() { list.add("loaded") }
        override fun onAdFailed(msg: String?) { list.add("failed:$msg") }
        override fun onAdClicked() { list.add("clicked") }
        override fun onAdShowed() { list.add("showed") }
        override fun onAdShowFailed() { list.add("showFailed") }
        override fun onAdClosed() { list.add("closed") }
    }

    /**
     * Keys are given for three networks. The first test shows which of them get a real component
     * and which get placeholders.
     */
    private val params = SceneAdParams.builder().channel("1220007").netMode(0)
        .gdtAppId("gdt-app").csjAppId("csj-app").keysByAdSource("KuaiShou", "ks-key").build()

    private lateinit var activity: Activity

    /** Starts the SDK afresh: SourceManager is a process-wide singleton that keeps its first params. */
    private fun initSdk() {
        // Clears the private static instance by reflection, so getInstance builds a manager from
        // these params instead of keeping an earlier one.
        SourceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        SceneAdSdk.init(RuntimeEnvironment.getApplication(), params)
    }

    private fun setSdkInit(value: Boolean) {
        // Sets the private static init flag directly, to reach the uninitialised path without
        // starting a new process.
        SceneAdSdk::class.java.getDeclaredField("sdkInit").apply { isAccessible = true }.setBoolean(null, value)
    }

    @Before
    fun setUp() {
        StubServer.start()
        initSdk()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Builds a worker for one position, with an optional banner container and cache flag, and
     * starts loading. Events arrive asynchronously, so callers wait on the returned log.
     */
    private fun load(position: String, container: FrameLayout? = null, useCache: Boolean = false): Pair<AdWorker, Events> {
        val events = Events()
        val workerParams = AdWorkerParams()
        workerParams.setBannerContainer(container)
        workerParams.setUseCache(useCache)
        val worker = AdWorker(activity, position, workerParams, events)
        worker.load()
        return Pair(worker, events)
    }

    @Test
    fun sourceManagerRegistersNetworksPlaceholdersPluginAndDynamicSources() {
        val sources = SourceManager.getInstance()
        // the stand-in network's component is found; networks with keys but no SDK get placeholders
        assertFalse(sources.getAdSource("CSJ") is PlaceholderAdSource)
        // A network with a component is real and ready; networks that have keys but no component
        // become placeholders.
        assertTrue(sources.getAdSource("CSJ").isReady)
        assertTrue(sources.getAdSource("GDT") is PlaceholderAdSource)
        assertTrue(sources.getAdSource("commonad") is PlaceholderAdSource)
        // A network with neither keys nor a component is not registered at all.
        assertNull(sources.getAdSource("baidu"))

        sources.setPluginSources(listOf("KuaiShou", "Sigmob"))
        // This plugin had keys in the params, so it is registered.
        assertNotNull(sources.getAdSource("KuaiShou"))
        assertNull(sources.getAdSource("Sigmob")) // a plugin without keys is skipped

        // Dynamic keys register the network that was skipped above. Keys for a network that is
        // already registered add no second entry, as the count of one shows.
        DynamicSourceConfig.getInstance().putSourceKeys("Sigmob", listOf("sig-id", "sig-key"))
        DynamicSourceConfig.getInstance().putSourceKeys("CSJ", listOf("other-csj"))
        sources.initDynamicSources()
        assertNotNull(sources.getAdSource("Sigmob"))
        assertEquals(1, sources.adSources.count { it.sourceType == "CSJ" })
    }

    @Test
    fun adWorkerReportsEachFailureAndSkipsANetworkNotInTheSdk() {
        setSdkInit(false)
        try {
            val (_, uninitialised) = load("20")
            // With the flag off the failure is reported synchronously, so no wait is needed.
            assertEquals(listOf("failed:pleases init sdk first"), uninitialised.list)
        } finally {
            // Restored in finally, so a failed assert does not leave the SDK marked uninitialised
            // for the checks that follow.
            setSdkInit(true)
        }

        val (_, empty) = load("900")
        waitFor { empty.list.isNotEmpty() }
        // An empty config yields exactly one failure and nothing else.
        assertEquals(listOf("failed:广告配置下发数据为空"), empty.list)

        val (_, noSource) = load("901")
        waitFor { noSource.list.isNotEmpty() }
        // The position number heads the message when no loader can be built from the config.
        assertEquals(listOf("failed:901广告配置解析获取loader为空"), noSource.list)

        val (_, configError) = load("no-such-position")
        waitFor { configError.list.isNotEmpty() }
        // The unknown position makes the config request fail, and its code -1 appears in the
        // message.
        assertEquals(listOf("failed:广告配置请求失败 code=-1"), configError.list)

        // the only network's SDK is absent: its loader fails and nothing is left to try
        val (_, absent) = load("902")
        waitFor { absent.list.isNotEmpty() }
        assertEquals(listOf("failed:GDT SDK is not in the app"), absent.list)

        // a network not in the SDK is skipped, and the one after it still loads
        val (_, skipped) = load("903")
        waitFor { skipped.list.isNotEmpty() }
        // Only loaded is reported: skipping a network adds no failure event.
        assertEquals(listOf("loaded"), skipped.list)
    }

    @Test
    fun adWorkerLoadsAndShowsAFeedAdThroughTheNetwork() {
        val container = FrameLayout(activity)
        // The container is placed in the activity's view tree so the shown ad can be laid out and
        // clicked.
        activity.setContentView(container)
        val (worker, events) = load("101", container)
        waitFor { events.list.isNotEmpty() }
        assertEquals(listOf("loaded"), events.list)
        // Loading alone puts nothing into the container.
        assertEquals(0, container.childCount)

        worker.show()
        // show posts its work to the main looper; idling the looper runs that work before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle()
        val adView = container.findViewWithTag<View>(StandInAdLoader.TAG_AD)
        assertNotNull(adView)
        adView.performClick()
        container.findViewWithTag<View>(StandInAdLoader.TAG_CLOSE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking the ad and then its close control adds clicked and then closed, and closing
        // removes the view from the container.
        assertEquals(listOf("loaded", "showed", "clicked", "closed"), events.list)
        assertEquals(0, container.childCount)

        // after destroy nothing more is reported
        worker.destroy()
        worker.show()
        shadowOf(Looper.getMainLooper()).idle()
        // The log stays at the four earlier events.
        assertEquals(4, events.list.size)

        // a loaded ad kept for the cache is not handed out once its worker destroyed it
        val (cached, cachedEvents) = load("101", container, useCache = true)
        waitFor { cachedEvents.list.isNotEmpty() }
        cached.destroy()
        val (next, nextEvents) = load("101", container, useCache = true)
        waitFor { nextEvents.list.isNotEmpty() }
        next.show()
        shadowOf(Looper.getMainLooper()).idle()
        // The next worker on the same position still loads and shows normally, reporting exactly
        // loaded and showed.
        assertEquals(listOf("loaded", "showed"), nextEvents.list)
    }
}
