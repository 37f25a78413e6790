/*
 * Builds three of the SDK's custom views from attribute sets, lays them out at fixed sizes and
 * draws them into real bitmaps under native graphics, then checks single pixels. render measures
 * with exact specs, lays the view out at the origin and draws it the way a parent draws a child.
 * idle advances the paused main looper in 16 ms steps, so animations get one frame after another.
 * Frames are paused before each test, so time moves only through idle. The animated views are
 * attached as the activity's content before they are driven.
 */
package com.obraren.sceneadsdk.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import com.obraren.sceneadsdk.R
import com.tornetra.animal_elimination.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Job 31: the SDK's controls, built with their layout attributes, drawn for real. */
@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ControlsTest {

    /**
     * A host activity, used to create the views and to attach the animated ones as content.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Frames come at vsync times as the clock passes them (the progress bar asks for frames for as
     * long as it is below its target, so unpaused frames would never let the looper go idle).
     */
    @Before
    fun pauseFrames() {
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Each pair is an attribute resource id and its value as XML would give it, e.g. R.attr.radius
     * to "0px".
     */
    private fun attrs(vararg pairs: Pair<Int, String>) =
        Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

    private fun render(view: View, width: Int, height: Int): Bitmap {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        // drawn as a parent draws its child: the canvas' saves are restored after it
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            val canvas = Canvas(it)
            val saved = canvas.save()
            view.draw(canvas)
            canvas.restoreToCount(saved)
        }
    }

    /** Lets the time pass frame by frame. */
    private fun idle(millis: Long) = repeat((millis / 16).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    @Test
    fun roundLayoutClipsEachCornerWithItsOwnRadius() {
        // The general radius is 0, so only the two corners given 40px are rounded. Pixel (1,1)
        // lies inside a 40 px arc and is cut away, while the other two corners keep the red
        // backing colour.
        val layout = RoundLayout(activity, attrs(R.attr.radius to "0px", R.attr.topLeftRadius to "40px",
            R.attr.bottomRightRadius to "40px", R.attr.backColor to "#ff0000"))
        val bitmap = render(layout, 100, 100)
        assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)))          // top left: rounded
        assertEquals(Color.RED, bitmap.getPixel(98, 1))             // top right: square
        assertEquals(Color.RED, bitmap.getPixel(1, 98))             // bottom left: square
        assertEquals(0, Color.alpha(bitmap.getPixel(98, 98)))       // bottom right: rounded
        assertEquals(Color.RED, bitmap.getPixel(50, 50))
    }

    @Test
    fun flipViewTurnsFrontToBackAndBack() {
        // No stay on the front, a 100 ms turn and 1000 ms on the back.
        val flip = TDFlipView(activity, attrs(R.attr.front_stay to "0", R.attr.duration_turn to "100", R.attr.back_stay to "1000"))
        flip.setViews(View(activity).apply { setBackgroundColor(Color.RED) }, View(activity).apply { setBackgroundColor(Color.BLUE) })
        activity.setContentView(flip)
        fun face() = render(flip, 100, 60).getPixel(50, 30)
        assertEquals(Color.RED, face())
        flip.flip()
        // 288 ms of frames cover the 100 ms turn, so the back is showing.
        idle(300)
        assertEquals(Color.BLUE, face())   // turned, staying on the back
        // Another 992 ms makes 1280 ms in all, past the turn, the 1000 ms stay and the turn home.
        idle(1000)
        assertEquals(Color.RED, face())    // turned back to the front
        flip.stop()
        // Two more seconds after stop bring no turn.
        idle(2000)
        assertEquals(Color.RED, face())    // stopped: no further turn
    }

    @Test
    fun progressViewAnimatesToItsTargetStopsWhenCancelledAndRunsTheHookOnce() {
        val bar = WebTaskProgressView(activity)
        // Measured unspecified, the bar takes the size of its artwork: 240 px wide.
        bar.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        assertEquals(240, bar.measuredWidth)    // the placeholder art's size
        activity.setContentView(bar)
        var completions = 0
        // Counts how often the completion hook runs.
        bar.setCompleteRunnable { completions++ }

        bar.setProgressWithAnim(50f)
        // 20 s of frames is far more than the animation needs, so the bar has settled at 50.
        idle(20_000)
        var bitmap = render(bar, 240, 24)
        // At 50 % of 240 px the fill ends near x = 120, so x = 100 is filled and x = 200 is track.
        assertEquals(0xffff9800.toInt(), bitmap.getPixel(100, 12))    // filled up to ~50 %
        assertEquals(0xffe1c96c.toInt(), bitmap.getPixel(200, 12))    // the track beyond it
        assertEquals(0, completions)

        // cancelled on the way, it stays where it was
        bar.setProgressWithAnim(100f)
        idle(1_000)
        // After 1 s of the run to 100, the fill has not reached x = 200; cancelling leaves it
        // there however long the looper then runs.
        bar.cancelAnimation()
        idle(20_000)
        assertEquals(0xffe1c96c.toInt(), render(bar, 240, 24).getPixel(200, 12))

        // Run all the way to 100, the fill covers x = 200 and the hook has run exactly once.
        bar.setProgressWithAnim(100f)
        idle(20_000)
        bitmap = render(bar, 240, 24)
        assertEquals(0xffff9800.toInt(), bitmap.getPixel(200, 12))
        assertEquals(1, completions)    // once, not on every frame near the end
    }
}
