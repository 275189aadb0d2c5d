/*
 * Fetches the hobby list from the server, lays it out as wrapping rows of check boxes, and lets
 * the user pick up to six, which are returned as the "likes" extra. initData starts a GET tagged
 * "LIKE_LIST". onResponseSuccess parses the JSON reply and, when code is 1, addLike builds the
 * rows; otherwise it shows the server's msg. Each box's listener keeps likeLists and the
 * comma-joined label in step. Submit returns likeLists with RESULT_OK only when it is non-empty.
 */
package com.dorrira.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.bean.LikeListBean;
import com.dorrira.client.factory.GetLikeFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseUserLikeActivity extends BaseActivity {
	private FrameLayout btnBack;
	private TextView txtTitle;
	private LinearLayout lyLikes;
	private TextView txtMyChooseLike;
	/**
	 * Read in initData before the request is sent, so the row wrapping in addLike has it.
	 */
	private int screenWidth;
	private String likes = "";
	/**
	 * Holds the checked entries in the order they were checked. They are the same objects as in
	 * the response data, so remove finds the one that was added.
	 */
	private ArrayList<LikeListBean.LikeList> likeLists = new ArrayList<LikeListBean.LikeList>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSubmit:
			// With no selection, no result is set, so the caller gets the default RESULT_CANCELED.
			if (likeLists.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("likes", likeLists);
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		hideLoading();
		JSONObject jsonObject = (JSONObject) evt;
		// evt is cast to JSONObject before the tag is checked, and only the "LIKE_LIST" reply is
		// handled.
		if (requestTag.equals("LIKE_LIST")) {
			LikeListBean likeListBean = new Gson().fromJson(
					jsonObject.toString(), LikeListBean.class);
			if (likeListBean.code == 1) {
				addLike(likeListBean);
			} else {
				TXToastUtil.getInstatnce().showMessage(likeListBean.msg);
			}
		}
	}

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_choose_user_like,
				null);
	}

	@Override
	public void initData() {
		screenWidth = TXSysInfoUtils.getDisplayMetrics(this).widthPixels;
		showLoading();
		getLikeList();
	}
	private void getLikeList() {
		GetLikeFactory getLikeFactory = new GetLikeFactory();
		String address = getLikeFactory
				.getUrlWithQueryString(Constants.URL_LIKE_LIST);
		PetClientManager.getInstance().makeGetRequest(address,
				getLikeFactory.create(), "LIKE_LIST");
	}

	@Override
	public void initView() {
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtMyChooseLike = (TextView) findViewById(R.id.txtMyChooseLike);
		lyLikes = (LinearLayout) findViewById(R.id.lyLikes);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		((TextView) findViewById(R.id.txtSubmit)).setText("保存");
		((TextView) findViewById(R.id.txtTitle)).setTextColor(getResources()
				.getColor(R.color.white));
		((ImageView) findViewById(R.id.imgBack))
				.setImageResource(R.drawable.icon_back);
		findViewById(R.id.viewTopBg).setBackgroundColor(
				getResources().getColor(R.color.color_main));
		findViewById(R.id.rlTitleBg).setBackgroundColor(
				getResources().getColor(R.color.color_main));
		txtTitle.setText("爱好");
		// The caller's "likes" text only fills the label at first. likeLists starts empty, so
		// every box starts unchecked and the first check replaces this text.
		if (TextUtils.isEmpty(getIntent().getStringExtra("likes")))
			txtMyChooseLike.setText("未设置");
		else
			txtMyChooseLike.setText(getIntent().getStringExtra("likes"));
	}
	@Override
	public void updateView() {

	}
	private void addLike(final LikeListBean likeListBean) {
		// Existing rows are cleared first, so a repeated response does not add a second set of
		// rows.
		lyLikes.removeAllViews();
		if (likeListBean.data == null || likeListBean.data.size() <= 0) {
			return;
		}
		// Width used so far in the current row. Each box adds its measured width plus 12dp, and
		// the row wraps at the screen width minus 32dp. At 1080px and density 3 the limit is 984;
		// 200px boxes add 236 each, so four fit (944) and the fifth (1180) starts a new row
		// counted as 200 + 36 = 236.
		int oneLineTotalLength = 0;
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		for (int i = 0; i < likeListBean.data.size(); i++) {
			final int labelPos = i;
			CheckBox likeCkeckBox = (CheckBox) getLayoutInflater().inflate(
					R.layout.view_checkbox, null);
			likeCkeckBox.setId(i);
			likeCkeckBox.setTextSize(12);
			likeCkeckBox.setBackgroundResource(R.drawable.checkbox_bg_selector);
			likeCkeckBox.setPadding(AndroidUtil.dip2px(this, 10),
					AndroidUtil.dip2px(this, 5), AndroidUtil.dip2px(this, 10),
					AndroidUtil.dip2px(this, 5));
			likeCkeckBox.setGravity(Gravity.CENTER);
			int btnWidth = AndroidUtil.dip2px(this, 66);
			int btnHeight = AndroidUtil.dip2px(this, 30);
			LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					btnHeight);
			tParams.leftMargin = AndroidUtil.dip2px(this, 10);
			tParams.topMargin = AndroidUtil.dip2px(this, 6);
			tParams.bottomMargin = AndroidUtil.dip2px(this, 6);
			likeCkeckBox.setText(likeListBean.data.get(i).title);
			// 测量标签宽度，用于换行
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			likeCkeckBox
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			likeCkeckBox.measure(w, h);
			int tempWidth = likeCkeckBox.getMeasuredWidth();
			oneLineTotalLength += AndroidUtil.dip2px(this, 12)
					+ tempWidth;
			if (oneLineTotalLength < screenWidth
					- AndroidUtil.dip2px(this, 16) * 2) {
				linearLayout.addView(likeCkeckBox, tParams);
			} else {
				// The full row is committed, and the current box opens the next row.
				lyLikes.addView(linearLayout);
				linearLayout = new LinearLayout(this);
				linearLayout
						.setOrientation(LinearLayout.HORIZONTAL);
				oneLineTotalLength = tempWidth
						+ AndroidUtil.dip2px(this, 6) * 2;
				linearLayout.addView(likeCkeckBox, tParams);
			}
			// Rows are otherwise added only when they overflow, so the last, partly filled row is
			// added here after the final item.
			if (i == likeListBean.data.size() - 1) {
				lyLikes.addView(linearLayout);
			}
			likeCkeckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// A seventh check is not added to likeLists; the box is unchecked again.
							if (isChecked && likeLists.size() >= 6) {
								TXToastUtil.getInstatnce()
										.showMessage("最多选择6个爱好");
								// Unchecking here calls this listener again with isChecked false.
								// That pass removes nothing, since the entry was never added, and
								// sets the same label again.
								buttonView.setChecked(false);
							} else {
								if (isChecked) {
									likeLists.add(likeListBean.data.get(labelPos));
								} else {
									likeLists.remove(likeListBean.data.get(labelPos));
								}
								// The label is rebuilt from the selection, comma-joined.
								likes = "";
								// The order follows the check order, not the list order: checking
								// "B" and then "A" shows "B,A".
								for (LikeListBean.LikeList l : likeLists) likes += (likes.isEmpty() ? "" : ",") + l.title;
								txtMyChooseLike.setText(likes);
							}
						}
					});
		}
	}
	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}
}
