package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the outside library AndBase (com.ab.task.AbTask): runs the item's
 * listener.getList() on a background thread, then listener.update(result) on the main thread.
 */
public class AbTask {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public void execute(final AbTaskItem item) {
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final List<?> result = item.getListener().getList();
				main.post(new Runnable() {
					@Override
					public void run() {
						item.getListener().update(result);
					}
				});
			}
		});
	}
}
