/*
 * Shares one lazily created ThreadPoolExecutor, sized from the processor count, through a
 * double-checked singleton; the public constructor can still build more pools.
 */
package com.bravidor.speedtestmaster.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MIN_CORE_THREADS = 6;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int MAX_THREADS_LIMIT = 8;// no more than 8 threads
    public static final int KEEP_ALIVE_MS = 500;

    private final ExecutorService executor;
    private static volatile ThreadPoolManager instance;
    private final int corePoolSize;
    private final int maxPoolSize = Math.min(MAX_POOL_SIZE, MAX_THREADS_LIMIT);

    public ThreadPoolManager() {
        // 4 processors give core 5 and max min(9, 8) = 8; 8 processors give core 9, which reaches
        // the max of 8, so core drops to 6.
        corePoolSize = CORE_POOL_SIZE >= maxPoolSize ? MIN_CORE_THREADS : CORE_POOL_SIZE;
        // An unbounded LinkedBlockingQueue never refuses a task, so ThreadPoolExecutor never
        // starts threads beyond corePoolSize, and extra tasks wait in the queue.
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                KEEP_ALIVE_MS,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>()
        );
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Unlike execute, returns a Future through which the task can be cancelled.
     */
    public Future submit(Runnable task) {
        return executor.submit(task);
    }
}
