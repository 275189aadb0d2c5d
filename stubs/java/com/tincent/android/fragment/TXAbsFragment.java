// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tincent.android.activity.TXAbsActivity;

import de.greenrobot.event.EventBus;

/**
 * Base for the app's fragments. onCreateView builds containerRoot, puts createView's view in it
 * (later children overlay it), then runs initView, initData and updateView. updateView runs again
 * each later onResume, so a page shows changes made on other screens. The fragment is registered
 * on EventBus from its first onCreateView until onDestroy. Loading uses the host activity's dialog.
 */
public abstract class TXAbsFragment extends Fragment implements View.OnClickListener {
	protected FrameLayout containerRoot;

	private boolean mViewJustCreated;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		containerRoot = new FrameLayout(getActivity());
		View view = createView(inflater);
		if (view != null) {
			containerRoot.addView(view);
		}
		initView(view);
		initData();
		updateView();
		mViewJustCreated = true;
		return containerRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mViewJustCreated) {
			mViewJustCreated = false;
		} else if (containerRoot != null) {
			updateView();
		}
	}

	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	public abstract View createView(LayoutInflater inflater);

	/** Gets the view that createView returned. */
	public abstract void initView(View view);

	public abstract void initData();

	public abstract void updateView();

	public abstract boolean handleMessage(Message msg);

	/** Receives every event posted on EventBus, on the main thread. */
	public void onEventMainThread(Object event) {
	}

	public void showLoadingAndStay() {
		if (getActivity() instanceof TXAbsActivity) {
			((TXAbsActivity) getActivity()).showLoadingAndStay();
		}
	}

	public void hideLoading() {
		if (getActivity() instanceof TXAbsActivity) {
			((TXAbsActivity) getActivity()).hideLoading();
		}
	}
}
