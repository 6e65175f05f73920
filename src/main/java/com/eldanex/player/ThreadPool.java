/*
 * One lazily created pool hands each runnable to a cached set of daemon threads, all named
 * PlayerThreadPool, made on demand and reused when idle; as daemons they do not keep the process
 * alive.
 */
package com.eldanex.player;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {
	private static ThreadPool instance;
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "PlayerThreadPool");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized ThreadPool getInstance() {
		if (instance == null) {
			instance = new ThreadPool();
		}
		return instance;
	}

	public void execute(Runnable r) {
		executor.execute(r);
	}
}
