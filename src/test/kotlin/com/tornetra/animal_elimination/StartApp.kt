/*
 * Starts StubServer once, then launches the activity named by the package's launch intent and runs
 * real time and the main looper for a while. It then prints every shown text of the screen and of
 * each showing dialog, and writes a screenshot. texts walks the view tree depth-first, a parent's
 * own text before its children's. screenshot draws the screen, then each dialog centred over a
 * dimming layer. Apart from the launch intent and its component being present, nothing is
 * asserted; the output is meant to be read.
 */
package com.tornetra.animal_elimination

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

/**
 * The app's start command (README): `mvn -B test -Dtest=StartApp`. Starts the server stand-in,
 * then the manifest's launcher activity the way the launcher does, lets the first screen settle
 * and prints its visible texts (dialogs included); a screenshot goes to target/start-screen.png.
 * Not a test: surefire runs it only when named.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        @JvmStatic
        @org.junit.BeforeClass
        fun server() {
            println("server stand-in: " + StubServer.start())
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity comes from the manifest, so the run starts whatever activity the
        // manifest declares for the launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // Lets the server's answers arrive and the screen settle (real time for the network,
        // looper time for the screen).
        repeat(20) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("first screen of ${launcher.simpleName}:")
        texts(activity.window.decorView).forEach { println("  $it") }
        // Only dialogs still showing are kept, since dismissed dialogs stay in ShadowDialog's
        // list.
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        for (dialog in dialogs) {
            println("dialog:")
            texts(dialog).forEach { println("  $it") }
        }
        screenshot(activity.window.decorView, dialogs)
    }

    private fun texts(view: View): List<String> {
        // A view that is not shown hides its whole subtree, so nothing under it is printed.
        if (!view.isShown) return emptyList()
        val own = when {
            // An empty EditText prints its hint in brackets. This case comes first because an
            // EditText is also a TextView.
            view is EditText && view.text.isNullOrEmpty() && !view.hint.isNullOrEmpty() -> listOf("[${view.hint}]")
            view is TextView && !view.text.isNullOrEmpty() -> listOf(view.text.toString())
            else -> emptyList()
        }
        // Children's texts follow the parent's own text, in child order.
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }

    /** The screen with its dialogs centred over it, dimmed as Android dims behind a dialog. */
    private fun screenshot(view: View, dialogs: List<View>) {
        try {
            // Uses the decor view's laid-out size; a zero size makes createBitmap throw, and the
            // catch below turns that into a printed line.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            for (dialog in dialogs) {
                // Each dialog dims everything drawn before it, so a second dialog also dims the
                // first.
                canvas.drawColor(0x99000000.toInt())
                canvas.save()
                // Centres the dialog: a 1080 px wide screen and an 800 px wide dialog give an x
                // offset of 140.
                canvas.translate((view.width - dialog.width) / 2f, (view.height - dialog.height) / 2f)
                dialog.draw(canvas)
                canvas.restore()
            }
            val file = File("target/start-screen.png")
            // The path is relative to the working directory; PNG is lossless, so the quality value
            // has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${file.absolutePath}")
        } catch (e: Throwable) {
            // Any failure here is only printed; the run itself does not fail.
            println("no screenshot: $e")
        }
    }
}
