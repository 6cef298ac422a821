// Stand-in for the outside library's ActivityManager: the app's Application base class, which keeps
// a static instance and the list of open activities so that exit() can finish them all.
// exit() never ends the process; the callers that want that call System.exit themselves.
package com.olive.commonframework.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager extends Application {
	private static ActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public ActivityManager() {
		instance = this;
	}

	public static ActivityManager getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void add(Activity activity) {
		synchronized (activities) {
			if (!activities.contains(activity))
				activities.add(activity);
		}
	}

	public void exit() {
		List<Activity> copy;
		synchronized (activities) {
			copy = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (Activity a : copy) {
			if (a != null && !a.isFinishing())
				a.finish();
		}
	}
}
