/*
 * Checks that PriorityThreadPoolExecutor, given a PriorityBlockingQueue ordered by
 * PriorityTaskComparator, runs waiting tasks highest priority first and treats a plain Runnable as
 * priority 0.
 */
package com.rentalio.commons.threadpool

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit

class PriorityThreadPoolExecutorTest {

    private class Job(private val priority: Int, private val ran: LinkedBlockingQueue<Int>) : Runnable, PriorityThreadPoolExecutor.PriorityTask {
        override fun getPriority() = priority
        override fun run() { ran.add(priority) }
    }

    @Test
    fun waitingTasksRunHighestPriorityFirstEvenAtTheExtremesAndPlainOnesAtZero() {
        val pool = PriorityThreadPoolExecutor(Executors.defaultThreadFactory(),
            PriorityBlockingQueue(11, PriorityThreadPoolExecutor.PriorityTaskComparator()))
        val others = CountDownLatch(1)
        val last = CountDownLatch(1)
        // Each core thread is blocked on a latch, so all seven submitted tasks queue before any
        // runs. Only the last blocker is released, leaving one thread to drain the queue one task
        // at a time in queue order.
        repeat(PriorityThreadPoolExecutor.corePoolSize - 1) { pool.execute { others.await() } }
        pool.execute { last.await() }
        val ran = LinkedBlockingQueue<Int>()
        // The extremes sit where a difference of two priorities would overflow an Int; the
        // expected order still puts MAX_VALUE first and MIN_VALUE last.
        for (priority in listOf(1, 5, Int.MIN_VALUE, -2, 3, Int.MAX_VALUE)) pool.submit(Job(priority, ran))
        pool.submit(Runnable { ran.add(0) })
        last.countDown()
        // Each poll waits up to 5 s, so a stuck pool fails the check instead of hanging.
        assertEquals(listOf(Int.MAX_VALUE, 5, 3, 1, 0, -2, Int.MIN_VALUE), List(7) { ran.poll(5, TimeUnit.SECONDS) })
        others.countDown()
        pool.shutdown()
    }
}
