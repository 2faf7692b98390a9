package com.rentalio.commons.threadpool;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The type Priority thread pool executor.
 */
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
	/**
	 * The constant processorCount.
	 */
	public static final int processorCount = Runtime.getRuntime().availableProcessors();
	/**
	 * The constant corePoolSize.
	 */
	public static final int corePoolSize = processorCount + 1;
	/**
	 * The constant maximumPoolSize.
	 */
	public static final int maximumPoolSize = 1 + processorCount * 2;

	/**
	 * The type Priority task comparator.
	 */
	public static class PriorityTaskComparator implements Comparator<Runnable> {
		/**
		 * Orders only tasks built by newTaskFor; any other Runnable compares equal, so its place
		 * in the queue is left unordered.
		 */
		@Override
		public int compare(final Runnable lhs, final Runnable rhs) {
			if (lhs instanceof PriorityFutureTask<?> && rhs instanceof PriorityFutureTask<?>) {
				return ((PriorityFutureTask) lhs).compareTo((PriorityFutureTask) rhs);
			}

			return 0;
		}
	}

	/**
	 * Higher priority values sort first, so the PriorityBlockingQueue hands them to workers before
	 * lower ones.
	 */
	private static final class PriorityFutureTask<T> extends FutureTask<T> implements Comparable<PriorityFutureTask<T>> {
		/**
		 * The Priority.
		 */
		private final int priority;

		/**
		 * Instantiates a new Priority future task.
		 *
		 * @param priority
		 *            the priority
		 * @param tCallable
		 *            the callable
		 */
		public PriorityFutureTask(final int priority, final Callable<T> tCallable) {
			super(tCallable);
			this.priority = priority;
		}

		/**
		 * Instantiates a new Priority future task.
		 *
		 * @param priority
		 *            the priority
		 * @param tRunnable
		 *            the runnable
		 * @param result
		 *            the result
		 */
		public PriorityFutureTask(final int priority, final Runnable tRunnable, T result) {
			super(tRunnable, result);
			this.priority = priority;
		}

		@Override
		public int compareTo(final PriorityFutureTask<T> another) {
			final long diff = (long) another.priority - priority;
			// Example: this priority 5 and another's 2 gives diff -3, so -1, and this task is
			// taken from the queue first.
			return 0L == diff ? 0 : 0L > diff ? -1 : 1;
		}
	}

	/**
	 * The Priority task.
	 */
	public interface PriorityTask {
		/**
		 * Gets priority.
		 *
		 * @return the priority
		 */
		int getPriority();
	}

	/**
	 * Instantiates a new Priority thread pool executor.
	 *
	 * @param threadFactory
	 *            the thread factory
	 * @param priorityBlockingQueue
	 *            the priority blocking queue
	 */
	public PriorityThreadPoolExecutor(final ThreadFactory threadFactory, final PriorityBlockingQueue<Runnable> priorityBlockingQueue) {
		// With an unbounded priority queue the pool grows past corePoolSize only if the queue
		// refuses a task, so it normally runs processorCount + 1 threads.
		super(corePoolSize, maximumPoolSize, 1, TimeUnit.SECONDS, priorityBlockingQueue, threadFactory);
	}

	@Override
	public void execute(Runnable command) {
		// Runnables passed straight to execute are not wrapped, so they have no priority and
		// compare equal to every task.
		super.execute(command);
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(final Callable<T> callable) {
		if (callable instanceof PriorityTask) {
			return new PriorityFutureTask<T>(((PriorityTask) callable).getPriority(), callable);
		} else {
			// Callables without PriorityTask get priority 0, so they run after any positive
			// priority task and before negative ones.
			return new PriorityFutureTask<T>(0, callable);
		}
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(final Runnable runnable, T result) {
		if (runnable instanceof PriorityTask) {
			return new PriorityFutureTask<T>(((PriorityTask) runnable).getPriority(), runnable, result);
		} else {
			// Plain runnables passed to submit get the default priority 0.
			return new PriorityFutureTask<T>(0, runnable, result);
		}
	}

}
