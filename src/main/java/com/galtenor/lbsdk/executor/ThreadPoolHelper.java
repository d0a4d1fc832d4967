/*
 * Runs tasks on a lazily built ThreadPoolExecutor, building a new one whenever the current one is
 * missing, shut down or terminated.
 */
package com.galtenor.lbsdk.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor.DiscardPolicy;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {

	private ThreadFactory threadFactory;
	volatile ThreadPoolExecutor executor;

	private int corePoolSize;
	private int maximumPoolSize;

	public ThreadPoolHelper(int corePoolSize, int maximumPoolSize) {
		this.corePoolSize = corePoolSize;
		this.maximumPoolSize = maximumPoolSize;
	}

	private void ensureExecutor() {
		// Double-checked creation under a lock on the class object, which every instance shares;
		// the volatile field makes the new executor visible to other threads.
		if (executor == null || executor.isShutdown() || executor.isTerminated()) {
			synchronized (ThreadPoolHelper.class) {
				if (executor == null || executor.isShutdown() || executor.isTerminated()) {
					int keepAliveTime = 3000;
					TimeUnit unit = TimeUnit.MILLISECONDS;
					// The deque has no capacity bound, so tasks queue instead of adding threads
					// past corePoolSize; invalid sizes throw IllegalArgumentException here on the
					// first execute, not in the constructor.
					BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<Runnable>();
					ThreadFactory threadFactory = this.threadFactory == null ? Executors.defaultThreadFactory() : this.threadFactory;
					DiscardPolicy reject = new DiscardPolicy();
					executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, reject);

				}
			}
		}
	}

	public void execute(Runnable command) {
		ensureExecutor();
		executor.execute(command);
	}

}
