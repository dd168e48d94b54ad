/*
 * Keeps one process-wide list of live activities: screens add themselves when created and remove
 * themselves when destroyed, and this class can finish every activity of one class or all of them.
 * getInstance is synchronized and creates the single instance on first use; the list itself has no
 * locking.
 */
package com.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存打开着的界面：BaseActivity创建时加入、销毁时移除；退出程序时全部关闭
 */
public class PageCache {
	private static PageCache instance = null;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized PageCache getInstance() {
		if (instance == null) {
			instance = new PageCache();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭该类的所有界面
	 */
	public void finishActivity(Class<?> cls) {
		// Loops over a snapshot, so a removeActivity call that happens while the loop runs cannot
		// throw ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Matches the exact class only, so subclasses of cls stay open.
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭所有界面并清空
	 */
	public void clear() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Empties the list at once; a later removeActivity for one of these activities finds
		// nothing and does nothing.
		activities.clear();
	}
}
