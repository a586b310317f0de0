/*
 * Keeps a process-wide registry of activities held as weak references, so quitApp can finish every
 * registered activity that is still running. Both methods lock the single instance, which keeps
 * the pruning and the closing from overlapping.
 */
package com.melsaria.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 自己的界面栈：各界面在onCreate中登记，退出应用时统一关闭。
 */
public class ActivityManager {
	private static final ActivityManager instance = new ActivityManager();
	// 弱引用：已销毁的界面不会因登记而一直留在内存中
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private ActivityManager() {
	}

	public static ActivityManager getScreenManager() {
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		// 顺便清掉已回收或已结束的界面
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			// Activities that are already finishing are dropped too, so the list holds only ones
			// that quitApp could still close.
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	// 关闭所有登记且未结束的界面
	public synchronized void quitApp() {
		for (WeakReference<Activity> ref : activities) {
			Activity a = ref.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		activities.clear();
	}
}
