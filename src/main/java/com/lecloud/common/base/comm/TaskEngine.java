/*
 * One lazily created engine feeds every submitted task to a single daemon thread named TaskEngine,
 * so tasks run in submission order and never overlap; queued tasks do not keep the process alive.
 */
package com.lecloud.common.base.comm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs SilentTasks one after another on a background thread.
 */
public class TaskEngine {

	private static TaskEngine instance;
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "TaskEngine");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static synchronized TaskEngine getInstance() {
		if (instance == null) {
			instance = new TaskEngine();
		}
		return instance;
	}

	public void submit(SilentTask task) {
		executor.execute(task);
	}
}
