// Stand-in for the outside library's asynchronous loader base: a memory cache, a small worker pool,
// and callbacks delivered on the main thread. Requests for the same item while one is running share
// that one load.
package com.olive.tools.android;

import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class AsyncLoader<T> {

	public interface LoadDataCallback<T> {
		void dataLoaded(String key, T data);
	}

	private final LruCache<String, T> memory = new LruCache<String, T>(64);
	private final Map<String, List<LoadDataCallback<T>>> pending = new HashMap<String, List<LoadDataCallback<T>>>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService workers = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncLoader");
			t.setDaemon(true);
			return t;
		}
	});

	/** Loads one item on a worker thread; null when it cannot be had. */
	protected abstract T loadInBackground(String key, int width, int height);

	/**
	 * The item at once when it is in memory; otherwise null, and callback.dataLoaded(key, item) is
	 * called later on the main thread (item null when loading failed).
	 */
	protected T load(final String key, final int width, final int height, LoadDataCallback<T> callback) {
		final String cacheKey = key + "#" + width + "x" + height;
		T cached = memory.get(cacheKey);
		if (cached != null)
			return cached;
		synchronized (pending) {
			List<LoadDataCallback<T>> waiting = pending.get(cacheKey);
			if (waiting != null) {
				if (callback != null)
					waiting.add(callback);
				return null;
			}
			waiting = new ArrayList<LoadDataCallback<T>>();
			if (callback != null)
				waiting.add(callback);
			pending.put(cacheKey, waiting);
		}
		workers.execute(new Runnable() {
			@Override
			public void run() {
				T item = null;
				try {
					item = loadInBackground(key, width, height);
				} catch (Throwable e) {
					MyLog.d("AsyncLoader", "load failed " + key + ": " + e);
				}
				final T result = item;
				if (result != null)
					memory.put(cacheKey, result);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						List<LoadDataCallback<T>> waiting;
						synchronized (pending) {
							waiting = pending.remove(cacheKey);
						}
						if (waiting == null)
							return;
						for (LoadDataCallback<T> cb : waiting)
							cb.dataLoaded(key, result);
					}
				});
			}
		});
		return null;
	}
}
