// Stand-in replacement for the app maker's framework com.tincent (not the real library), written from the app's callers.
package com.tincent.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base for the app's list adapters: keeps the context it was given (callers cast it back to
 * their activity or to View.OnClickListener).
 */
public abstract class TXAbsAdapter extends BaseAdapter {
	private Context mContext;

	public TXAbsAdapter(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(mContext);
	}
}
