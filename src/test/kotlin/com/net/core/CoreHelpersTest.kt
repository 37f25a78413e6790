/*
 * Robolectric tests of three helpers: a running-service lookup against ActivityManager's list, an
 * Rx transformer that runs work on a background thread and hands results to the main thread, and
 * an image loader with a fallback icon. request drives the transformer. It first proves that
 * nothing is delivered before the main looper runs, then waits for the delivery.
 */
package com.net.core

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Looper
import android.widget.ImageView
import com.tornetra.animal_elimination.AppTestRunner
import com.tornetra.animal_elimination.waitFor
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference

/** Job 32: ServiceChecker, the Rx switcher the app's HTTP layer composes its requests with, ImageLoader. */
@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
class CoreHelpersTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun serviceCheckerMatchesTheFullClassNameOfARunningService() {
        val name = "com.tornetra.animal_elimination.service.UpdateApkService"
        assertFalse(ServiceChecker.isServiceRunning(app, name))
        // Builds a service entry whose component carries the given class name and puts it into the
        // shadow ActivityManager, so the second lookup finds it.
        val running = ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, name) }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(running))
        assertTrue(ServiceChecker.isServiceRunning(app, name))
        // Matching uses the full class name: the short name finds nothing even though the service
        // is listed.
        assertFalse(ServiceChecker.isServiceRunning(app, "UpdateApkService"))
    }

    /** Sends work through the IO switcher as ApiClient does; returns the worker and what came back. */
    private fun request(work: () -> String): Pair<Thread, List<Any>> {
        val worker = AtomicReference<Thread>()
        val delivered = mutableListOf<Any>()
        val main = Thread.currentThread()
        // The callable records its thread. Success and error values go into one list, and anything
        // delivered on a thread other than main is replaced by "off main", so a wrong delivery
        // thread fails the equality checks.
        Observable.fromCallable { worker.set(Thread.currentThread()); work() }
            .compose(IoSchedulerFactory.createIoSwitcher<String>())
            .subscribe({ delivered.add(if (Thread.currentThread() === main) it else "off main") },
                { delivered.add(if (Thread.currentThread() === main) it else "off main") })
        // Waits up to 5 s for the worker to start, then 50 ms more, so a result delivered without
        // passing through the main looper would have time to arrive and trip the next assert.
        val end = System.currentTimeMillis() + 5000
        while (worker.get() == null && System.currentTimeMillis() < end) Thread.sleep(5)
        Thread.sleep(50)
        assertTrue("delivered before the main thread ran its queue", delivered.isEmpty())
        waitFor { delivered.isNotEmpty() }
        return worker.get() to delivered
    }

    @Test
    fun ioSwitcherWorksOffTheMainThreadAndDeliversOnIt() {
        val (worker, answers) = request { "answer" }
        // The work must have run on a thread other than the main looper's thread.
        assertNotSame(Looper.getMainLooper().thread, worker)
        assertEquals(listOf("answer"), answers)

        // An IOException thrown in the callable reaches the error callback unchanged, with its
        // message intact.
        val (_, failures) = request { throw IOException("HTTP 500") }
        assertEquals("HTTP 500", (failures.single() as IOException).message)
    }

    @Test
    fun imageLoaderShowsThePictureOrTheDefaultIcon() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun load(url: String) = ImageView(activity).also {
            // A 100x100 layout gives the view non-zero bounds before the loader is called.
            it.layout(0, 0, 100, 100)
            ImageLoader.loadImage(activity, url, it, android.R.drawable.ic_menu_gallery)
        }
        // Drawables are compared by constant state, because each getDrawable call returns a new
        // Drawable object.
        val icon = activity.getDrawable(android.R.drawable.ic_menu_gallery)!!.constantState
        val picture = load("file:///android_asset/audit/animal/cat.png")
        val missing = load("file:///android_asset/audit/animal/no_such_animal.png")
        // Waits until the picture shows something other than the icon and the missing file's view
        // shows any drawable at all.
        waitFor { picture.drawable?.constantState.let { it != null && it != icon } && missing.drawable != null }
        // A fade-in wraps the bitmap in a TransitionDrawable, so either type counts as the
        // picture.
        assertTrue(picture.drawable is BitmapDrawable || picture.drawable is TransitionDrawable)
        // The missing file must end up showing the fallback icon.
        waitFor { missing.drawable.constantState == icon }
    }
}
