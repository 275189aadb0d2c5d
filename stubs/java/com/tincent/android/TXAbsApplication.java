// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Base for the app's Application: hands the application context to the framework's singletons,
 * keeps the list of live activities (finishOthers) and is registered on EventBus. run() is the
 * app's hook for start-up work off the main thread; onCreate starts it once on a worker thread.
 */
public abstract class TXAbsApplication extends Application implements Runnable {
	private final List<Activity> mActivities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		TXShareFileUtil.getInstance().init(this);
		TXToastUtil.getInstatnce().init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				mActivities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				mActivities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		new Thread(this, "TXAbsApplication").start();
	}

	@Override
	public void onTerminate() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onTerminate();
	}

	/** Receives every event posted on EventBus, on the main thread. */
	public void onEventMainThread(Object event) {
	}

	/** Finishes every live activity except keep (which may be null). */
	public void finishOthers(Activity keep) {
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			if (activity != keep && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
