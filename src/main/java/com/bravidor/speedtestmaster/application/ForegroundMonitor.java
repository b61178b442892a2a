/*
 * Turns Activity start and stop callbacks into app-level foreground and background events for one
 * static listener. A count of started activities decides which event fires. The stop that brings
 * the count to zero reports background, and the next start after that reports foreground. The
 * state begins as foreground, so the launch itself reports nothing, and the other lifecycle
 * callbacks only log.
 */
package com.bravidor.speedtestmaster.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bravidor.speedtestmaster.utils.LogUtil;

public final class ForegroundMonitor {
	private final static String TAG = "c";
	/**
	 * Replaced by each register call, and each call also adds another tracker, so registering
	 * twice reports every event twice.
	 */
	private static ForegroundListener listener;
	public static void register(Application app, ForegroundListener lst) {
		listener = lst;
		app.registerActivityLifecycleCallbacks(new ActivityTracker());
	}
	
	public interface ForegroundListener {
		public void onAppForeground(Activity activity);
		public void onAppBackground(Activity activity);
	}
	
	private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
		/**
		 * When one activity opens another, the new activity starts before the old one stops, so
		 * the count stays above zero and no background event fires.
		 */
		int startedCount = 0;
		private boolean foreground = true;

		private boolean hasStartedActivities() {
			return startedCount > 0;
		}
		
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			LogUtil.d(TAG, activity.getClass().getName() + " onActivityCreated");
		}
		@Override
		public void onActivityDestroyed(Activity activity) {
			LogUtil.d(TAG, activity.getClass().getName() + " onActivityDestroyed");
		}
		@Override
		public void onActivityPaused(Activity activity) {
			LogUtil.d(TAG, activity.getClass().getName() + " onActivityPaused");
		}
		@Override
		public void onActivityResumed(Activity activity) {
			LogUtil.d(TAG, activity.getClass().getName() + " onActivityResumed");
		}
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle saveState) {
			LogUtil.d(TAG, activity.getClass().getName() + " onActivitySaveInstanceState");
		}
		
		@Override
		public void onActivityStarted(Activity activity) {
			startedCount++;
			if (!this.foreground) {
				this.foreground = true;
				// The listener is set by register before the tracker is added, so it is present by
				// the time any callback runs.
				listener.onAppForeground(activity);
				LogUtil.d(TAG, "app into foreground " + activity.getLocalClassName());
			}
		}
		
		@Override
		public void onActivityStopped(Activity activity) {
			startedCount--;
			if (!hasStartedActivities()) {
				this.foreground = false;
				listener.onAppBackground(activity);
				LogUtil.d("AppLifecycle", "app into background " + activity.getLocalClassName());
			}
		}
	}
}
