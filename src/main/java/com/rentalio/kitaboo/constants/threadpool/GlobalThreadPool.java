package com.rentalio.kitaboo.constants.threadpool;

import com.rentalio.commons.threadpool.PriorityThreadPoolExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * The app's shared pool for background work such as the book downloads.
 */
public class GlobalThreadPool {

    /**
     * 11 is only the queue's starting capacity. The queue grows without bound and hands out tasks
     * in PriorityTaskComparator order.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new PriorityThreadPoolExecutor(Executors.defaultThreadFactory(),
            new PriorityBlockingQueue<Runnable>(11, new PriorityThreadPoolExecutor.PriorityTaskComparator()));
}
