// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.activity;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.tincent.android.TXAbsApplication;
import com.tincent.android.view.TXProgressDialog;

import de.greenrobot.event.EventBus;

/**
 * Base for the app's activities. onCreate builds the screen in this order: inflateContentView,
 * the result put in containerRoot (later children overlay it), setContentView(containerRoot),
 * initView, initData, updateView. The activity is registered on EventBus from onCreate until
 * onDestroy, so events also reach it while it is paused.
 */
public abstract class TXAbsActivity extends FragmentActivity implements View.OnClickListener, Handler.Callback {
	public DisplayMetrics mDisplayMetrics;
	protected FrameLayout containerRoot;
	/** On the main looper; delivers to handleMessage. May be used from any thread. */
	protected Handler mMainHandler;
	/** On a worker thread of this activity; delivers to handleAsynMsg. */
	protected Handler mAsynHandler;
	protected TXAbsApplication mApplication;

	private HandlerThread mAsynThread;
	private TXProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application application = getApplication();
		if (application instanceof TXAbsApplication) {
			mApplication = (TXAbsApplication) application;
		}
		mDisplayMetrics = getResources().getDisplayMetrics();
		mMainHandler = new Handler(Looper.getMainLooper(), this);
		mAsynThread = new HandlerThread(getClass().getSimpleName());
		mAsynThread.start();
		mAsynHandler = new Handler(mAsynThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return handleAsynMsg(msg);
			}
		});
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		containerRoot = new FrameLayout(this);
		View content = inflateContentView();
		if (content != null) {
			containerRoot.addView(content);
		}
		setContentView(containerRoot);
		initView();
		initData();
		updateView();
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		hideLoading();
		if (mAsynThread != null) {
			mAsynThread.quit();
		}
		super.onDestroy();
	}

	public abstract View inflateContentView();

	public abstract void initView();

	public abstract void initData();

	public abstract void updateView();

	/** Messages sent to mMainHandler, on the main thread. */
	@Override
	public abstract boolean handleMessage(Message msg);

	/** Messages sent to mAsynHandler, on the worker thread. */
	public abstract boolean handleAsynMsg(Message msg);

	/** Receives every event posted on EventBus, on the main thread. */
	public void onEventMainThread(Object event) {
	}

	/** Shows the loading dialog; the user may cancel it with back. */
	public void showLoading() {
		showProgress(true);
	}

	/** Shows the loading dialog until hideLoading. */
	public void showLoadingAndStay() {
		showProgress(false);
	}

	public void hideLoading() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void showProgress(boolean cancelable) {
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = TXProgressDialog.createDialog(this);
		}
		mProgressDialog.setCancelable(cancelable);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/** Leaves this screen; a result set before is kept. */
	public void backPage() {
		finish();
	}
}
