/*
 * Builds one shared, process-wide thread pool sized from the processor count, set up once in the
 * static initializer.
 */
package com.elsaria.xiaochengbao.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncTaskExecutor {
    public static final Executor THREAD_POOL_EXECUTOR;
    private static final int CPU_COUNT;
    private static final int CORE_POOL_SIZE;
    private static final int KEEP_ALIVE_SECONDS = 1;
    private static final int MAXIMUM_POOL_SIZE;
    private static final ThreadFactory THREAD_FACTORY;
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE;

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // For 4 processors this gives 5 core threads and at most 9; threads above the core count
        // exit after 1 idle second.
        CORE_POOL_SIZE = CPU_COUNT + 1;
        MAXIMUM_POOL_SIZE = 2 * CPU_COUNT + 1;
        THREAD_FACTORY = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                // Threads are numbered from 1 in creation order, giving names like AsyncTask #1.
                return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
            }
        };
        // The pool adds threads beyond the core count only once these 128 queue slots are full.
        POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);
        // With the queue full and the maximum number of threads busy, DiscardOldestPolicy drops
        // the oldest waiting task without notice and queues the new one.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardOldestPolicy());

    }

}
