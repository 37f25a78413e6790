/*
 * Lazily creates two process-wide Volley queues: a default queue with main-thread delivery, and an
 * async queue whose responses are delivered one at a time on worker threads through
 * SERIAL_EXECUTOR. SERIAL_EXECUTOR is the only code that submits work to the private thread pool.
 */
package com.obraren.sceneadsdk.net;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueueFactory {

    /**
     * Both queues are created on first request under the class lock and then reused; nothing here
     * replaces or stops them.
     */
    private static com.android.volley.RequestQueue defaultQueue;

    private static com.android.volley.RequestQueue asyncQueue;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int KEEP_ALIVE_SECONDS = 1;
    /**
     * Example with 4 processors: core 5 threads, maximum 9. Idle threads above the core count end
     * after 1 second (KEEP_ALIVE_SECONDS).
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "NetWorker #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * Holds at most 128 waiting tasks; the serial executor hands over its next task only as the
     * current one finishes.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<Runnable>(128);

    //共用的线程池
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    private static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);

    /**
     * The context is read only on the first call; later calls return the existing queue whatever
     * context they pass.
     */
    public synchronized static com.android.volley.RequestQueue getDefaultQueue(Context context) {
        if (null == defaultQueue) {
            defaultQueue = createDefaultQueue(context);
        }
        return defaultQueue;
    }

    public synchronized static com.android.volley.RequestQueue getAsyncQueue(Context context) {
        if (null == asyncQueue) {
            asyncQueue = newRequestQueue(context, asyncThreadCount);
        }
        return asyncQueue;
    }

    /**
     * Each call makes and starts a new queue with executorSize network dispatchers, all sharing
     * the "volley_asyn" cache directory. Listeners run on pool threads, not the main thread.
     */
    public static com.android.volley.RequestQueue newRequestQueue(Context context, int executorSize) {
        File cacheDir = new File(context.getCacheDir(), "volley_asyn");
        HurlStack stack = new HurlStack();
        BasicNetwork network = new BasicNetwork(stack);
        com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(new DiskBasedCache(cacheDir), network, executorSize, new com.android.volley.ExecutorDelivery(SERIAL_EXECUTOR));
        queue.start();
        return queue;
    }

    private static com.android.volley.RequestQueue createDefaultQueue(Context context) {
        BasicNetwork network = new BasicNetwork(new HurlStack());
        File cacheDir = new File(context.getCacheDir(), "volley");
        // Dispatcher count is clamped to 4 to 6: 4 CPUs give MAX_POOL_SIZE 9, so min(6, 9) = 6; 1
        // CPU gives 3, raised to 4. No delivery is passed, so Volley's default main-thread
        // delivery applies.
        com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(new DiskBasedCache(cacheDir),
                network, Math.min(6, Math.max(MAX_POOL_SIZE, 4)));
        queue.start();
        return queue;
    }

    private RequestQueueFactory() {
    }

    /**
     * 并行线程池内置串行处理
     */
    private static class SerialExecutor implements Executor {
        /**
         * active is null only when no wrapped task is running or handed to the pool; execute and
         * scheduleNext share the instance lock, so two tasks never run at once, and the finally
         * below lets a throwing task still start the next.
         */
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    /**
     * Network dispatcher count for the async queue, read once when it is created.
     */
    private static int asyncThreadCount = 3;
}
