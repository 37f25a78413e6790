/*
 * An end-to-end check of the app's package-added handling. One broadcast makes the handlers post
 * an EventBus event, send a report through the default Volley queue, record an install time, and
 * move package names from reminder and pending sets into done sets in shared preferences. The
 * preferences are seeded before the broadcast. The test waits for one visible effect of each
 * handler before asserting, and a second package shows which effects apply only to offer-wall
 * packages. The subscriber is registered inside the test and unregistered after it.
 */
package com.obraren.sceneadsdk.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.net.core.InstallEventHandler
import com.net.core.InstallTimeRecorder
import com.net.core.PackageInstallNotifier
import com.obraren.sceneadsdk.net.RequestQueueFactory
import com.tornetra.animal_elimination.AppTestRunner
import com.tornetra.animal_elimination.waitFor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.util.Collections

/** Job 29: a package-added broadcast reaching the started app runs each install handler. */
@RunWith(AppTestRunner::class)
class AppInstallReceiverTest {

    /** Collects the packages posted on the program's EventBus. */
    class Added {
        /**
         * Synchronized because EventBus may call the subscriber on a thread other than the test's
         * thread.
         */
        val packages: MutableList<String> = Collections.synchronizedList(mutableListOf())
        @Subscribe
        fun on(event: PackageInstallNotifier.PackageAddedEvent) {
            packages.add(event.packageName)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The preferences file that the install handlers read and update.
     */
    private val prefs = app.getSharedPreferences("scenesdkother", Context.MODE_PRIVATE)
    private val added = Added()

    companion object {
        /** Before the app starts: it talks to its server at once. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    @After
    fun tearDown() {
        // The default bus is process-wide, so unregistering keeps this subscriber out of later
        // tests.
        EventBus.getDefault().unregister(added)
    }

    @Test
    fun packageAddedRunsEveryInstallHandler() {
        // com.example.offer is in every set and com.example.later is in only two, so the asserts
        // show which entries each handler moves. commit, not apply, is used so the values are
        // written before the broadcast is sent.
        prefs.edit()
            .putStringSet("offerwall_packages", setOf("com.example.offer"))
            .putStringSet("install_reminder_packages", setOf("com.example.offer", "com.example.later"))
            .putStringSet("install_tasks_pending", setOf("com.example.offer", "com.example.later"))
            .putStringSet("behavior_tasks_pending", setOf("com.example.offer"))
            .commit()
        EventBus.getDefault().register(added)
        val reports = Collections.synchronizedList(mutableListOf<String>())
        // Captures the body of every finished request, so the report can be found by its event
        // name and package.
        RequestQueueFactory.getDefaultQueue(app).addRequestFinishedListener<Any> { reports.add(String(it.body)) }

        // The package name travels in the data URI under the package: scheme.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer")))
        waitFor { added.packages.isNotEmpty() }
        waitFor { reports.any { it.contains(InstallEventHandler.EVENT) } }
        waitFor { prefs.contains("behavior_tasks_done") } // the last handler has run

        assertEquals(listOf("com.example.offer"), added.packages)
        assertTrue(reports.any { it.contains(InstallEventHandler.EVENT) && it.contains("com.example.offer") })
        assertTrue(prefs.contains(InstallTimeRecorder.KEY_PREFIX + "com.example.offer"))
        // The handlers remove the installed package from the reminder and pending sets and add it
        // to the done sets, leaving com.example.later where it was.
        assertEquals(setOf("com.example.later"), prefs.getStringSet("install_reminder_packages", null))
        assertEquals(setOf("com.example.later"), prefs.getStringSet("install_tasks_pending", null))
        assertEquals(setOf("com.example.offer"), prefs.getStringSet("install_tasks_done", null))
        assertEquals(setOf("com.example.offer"), prefs.getStringSet("behavior_tasks_done", null))

        // A package outside the offer wall: reported and posted, but no install time kept.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")))
        // Both packages are posted, so the list grows to two.
        waitFor { added.packages.size == 2 }
        // No install time is kept for a package outside offerwall_packages, and the pending set is
        // left unchanged.
        assertFalse(prefs.contains(InstallTimeRecorder.KEY_PREFIX + "com.example.game"))
        assertEquals(setOf("com.example.later"), prefs.getStringSet("install_tasks_pending", null))
    }
}
