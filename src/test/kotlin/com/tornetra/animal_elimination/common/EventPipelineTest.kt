/*
 * Posts twenty tasks and then a latch to an EventPipeline, and checks that the tasks ran in post
 * order on a thread named after the pipeline. It then quits the pipeline and checks that later
 * posts, delayed or not, never run and that the looper thread ends.
 */
package com.tornetra.animal_elimination.common

import com.tornetra.animal_elimination.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Job 32: EventPipeline runs posted events in order on its own thread; after quit nothing runs. */
@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
class EventPipelineTest {

    @Test
    fun runsEventsInOrderOnItsThreadUntilQuit() {
        val pipeline = EventPipeline.create("pipeline-test")
        val ran = Collections.synchronizedList(mutableListOf<String>())
        val done = CountDownLatch(1)
        for (i in 1..20) {
            pipeline.post(Runnable { ran.add("$i@${Thread.currentThread().name}") })
        }
        // The latch task is posted last, so by the time it counts down the twenty tasks before it
        // have run.
        pipeline.post(Runnable { done.countDown() })
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals((1..20).map { "$it@pipeline-test" }, ran)
        assertEquals("pipeline-test", pipeline.threadName)

        pipeline.quit()
        assertFalse(pipeline.isRunning)
        pipeline.post(Runnable { ran.add("after quit") })
        pipeline.postDelayed(Runnable { ran.add("after quit, delayed") }, 0)
        pipeline.quit()   // a second quit only warns
        // The pipeline's thread is its handler's looper thread; joining it shows that quit ends
        // the thread.
        val thread = pipeline.handler.looper.thread
        thread.join(5000)
        assertFalse(thread.isAlive)
        // Still 20: neither post made after quit added anything.
        assertEquals(20, ran.size)
    }
}
