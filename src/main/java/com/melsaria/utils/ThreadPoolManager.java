/*
 * One eagerly created instance owns a pool of four daemon threads, all named ThreadPoolManager.
 * addTask hands work to that pool, and tasks beyond the four running ones wait in the pool's
 * unbounded queue. Daemon threads do not keep the JVM alive at exit.
 */
package com.melsaria.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求线程池（固定4个后台线程）。
 */
public class ThreadPoolManager {
	private static final ThreadPoolManager instance = new ThreadPoolManager();
	private final ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ThreadPoolManager");
			t.setDaemon(true);
			return t;
		}
	});

	private ThreadPoolManager() {
	}

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
