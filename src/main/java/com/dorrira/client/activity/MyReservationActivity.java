/*
 * Lists the user's reservations in a tabbed pager and lets them cancel one. A
 * "delete_reservation+<id>" string reaching onEventMainThread asks for confirmation. On OK it
 * sends a POST tagged "REMOVE_MY_RESERVATION". onResponseSuccess then shows a one-button success
 * dialog and posts "REFRESH_RESERVATION_LIST", or toasts the server's message when the code is not
 * 1. The event "close_my_reservation" closes the screen.
 */
package com.dorrira.client.activity;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.ReservationFragmentAdapter;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.customer.ReleaseSuccessDialog;
import com.dorrira.client.factory.RemoveReservationFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.view.TXPagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 我的预约
 */
public class MyReservationActivity extends BaseActivity {
	private TextView txtTitle;

	private ViewPager viewPager;

	private TabHost tabHost;
	private TXPagerSlidingTabStrip tabStripNames;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			backPage();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message arg0) {

		return false;
	}

	@Override
	public void onResponseSuccess(String urlTag, Object response) {
		// Loading is hidden before the tag check, so it closes on every success response.
		hideLoading();
		JSONObject jsonObject = (JSONObject) response;
		if (urlTag.equals("REMOVE_MY_RESERVATION")) {
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
			// A code of 1 counts as success; any other code shows the server's msg text.
			if (baseBean.code == 1) {
				showRemoveReservationSuccess();
				// This string neither contains "delete_reservation+" nor equals
				// "close_my_reservation", so this activity's own handler ignores it.
				EventBus.getDefault().post("REFRESH_RESERVATION_LIST");
			} else {
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		}

	}

	/**
	 * Both button callbacks only dismiss the dialog, so confirming and cancelling behave the same.
	 */
	private void showRemoveReservationSuccess() {
		final ReleaseSuccessDialog removeReservationDialog = new ReleaseSuccessDialog(this, R.style.alert_dialog);
		removeReservationDialog.setMode(ReleaseSuccessDialog.MODE_ONE_BUTTON);
		removeReservationDialog.show();
		removeReservationDialog.setContent("取消成功");
		removeReservationDialog.setAlertDialogListener("返回", "返回", new ReleaseSuccessDialog.DialogInterface() {

			@Override
			public void OnOkClickListener() {
				removeReservationDialog.dismiss();

			}

			@Override
			public void OnCancelClickListener() {
				removeReservationDialog.dismiss();
			}
		});
	}

	@Override
	public View inflateContentView() {
		// The layout must supply every view that initView looks up by id, or the casts and setter
		// calls there fail.
		return getLayoutInflater().inflate(R.layout.activity_my_reservation, null);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		txtTitle.setText("我的预约");
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		findViewById(R.id.btnBack).setOnClickListener(this);
		txtTitle.setTextColor(getResources().getColor(R.color.white));
		((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
		findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
		findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
		tabStripNames = (TXPagerSlidingTabStrip) findViewById(R.id.tabStripNames);
		tabStripNames.setTextColor(getResources().getColor(R.color.color_666666));
		tabStripNames.setSelectedTextColor(getResources().getColor(R.color.color_fb7b8e));
		tabStripNames.setDividerColor(getResources().getColor(R.color.white));
		tabStripNames.setShouldExpand(true);
		tabStripNames.setApplyOtherView(true);
		tabStripNames.setTabPaddingLeftRight(AndroidUtil.dip2px(this, 10));
		tabStripNames.setTextSize(getResources().getDimensionPixelSize(R.dimen.small_size));
		ReservationFragmentAdapter adapter = new ReservationFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Keeps up to four pages on each side alive, so switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(4);
		tabStripNames.setViewPager(viewPager);

	}

	@Override
	public void updateView() {

	}

    /**
     * The reservation id goes into the factory's sid field. The reply is handled in
     * onResponseSuccess under the "REMOVE_MY_RESERVATION" tag.
     */
    private void removeReservation(String id) {
        RemoveReservationFactory factory = new RemoveReservationFactory();
        factory.setSid(id);

        String urlAddress = factory.getUrlWithQueryString(Constants.URL_REMOVE_MY_RESERVATION);
        PetClientManager.getInstance().makePostRequest(urlAddress, factory.create(), "REMOVE_MY_RESERVATION");
    }

	/**
	 * Returns false for every message.
	 */
	@Override
	public boolean handleAsynMsg(Message arg0) {
		return false;
	}
	@Override
	public void onEventMainThread(Object event) {
		super.onEventMainThread(event);
		if (event instanceof String) {
			final String action = (String) event;
			// This is a contains check, not a prefix check. The id is everything after the first
			// "+", so "delete_reservation+8" cancels reservation "8".
			if (action.contains("delete_reservation+")) {
				final AlertDialog emptyDialog = new AlertDialog(this, R.style.alert_dialog);
				emptyDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
				emptyDialog.show();
				emptyDialog.setMessage("确定要取消预约吗？");
				emptyDialog.setAlertDialogListener("取消", "确定", new AlertDialog.DialogInterface() {

					@Override
					public void OnOkClickListener() {
						emptyDialog.dismiss();
						// The loading indicator stays up until onResponseSuccess hides it.
						showLoading();
						removeReservation(action.substring(action.indexOf("+") + 1, action.length()));

					}

					@Override
					public void OnCancelClickListener() {
						emptyDialog.dismiss();
					}
				});
			}else if (action.equals("close_my_reservation")){
				finish();
			}

		}
	}
}
