// Stand-in for the Easemob EaseUI kit (not the real one): the base of a chat list row.
package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * One row of a chat list. The constructor stores the fields, then calls onInflatView (inflate
 * into this row) and onFindViewById. The list calls {@link #setUpView} to fill the row
 * (onSetUpView) and {@link #updateView} to refresh it (onUpdateView).
 */
public abstract class EaseChatRow extends LinearLayout {
	protected Context context;
	protected LayoutInflater inflater;
	protected Activity activity;
	protected EMMessage message;
	protected int position;
	protected BaseAdapter adapter;
	/** Image options for the row's pictures. */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.activity = (Activity) context;
		this.message = message;
		this.position = position;
		this.adapter = adapter;
		this.inflater = LayoutInflater.from(context);
		setOrientation(VERTICAL);
		onInflatView();
		onFindViewById();
	}

	/**
	 * Fills the row for a message (the same row object can be reused for another one).
	 */
	public void setUpView(EMMessage message, int position) {
		this.message = message;
		this.position = position;
		onSetUpView();
	}

	public void updateView() {
		onUpdateView();
	}

	protected abstract void onInflatView();

	protected abstract void onFindViewById();

	protected abstract void onUpdateView();

	protected abstract void onBubbleClick();

	protected abstract void onSetUpView();
}
