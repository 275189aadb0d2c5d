/*
 * Shows the user's profile header, a customer-service call button, an unread-message dot and entry
 * points to the user's order, release, reservation, pet and scan-history screens. Most entries
 * check the stored Constants.USER_TOKEN and open LoginActivity when it is empty. Three GET
 * requests go through PetClientManager with the tags USER_INFO, SYSTEM_MOBILE and MESSAGE_COUNT,
 * and their replies come back to onResponseSuccess, which branches on the tag. A USER_INFO reply
 * is written into the stored profile keys, and setUserInfo then reads those keys back, so the
 * header shows whatever was last stored. initView binds the views and fills the header, initData
 * fetches the service phone, and updateView swaps the login and user panels and refreshes the data
 * when a token exists.
 */
package com.dorrira.client.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.activity.LoginActivity;
import com.dorrira.client.activity.MessageCenterActivity;
import com.dorrira.client.activity.MyOrderListActivity;
import com.dorrira.client.activity.MyPetListActivity;
import com.dorrira.client.activity.MyReleaseListActivity;
import com.dorrira.client.activity.MyReservationActivity;
import com.dorrira.client.activity.MyScanHistoryActivity;
import com.dorrira.client.activity.PersonalInfoActivity;
import com.dorrira.client.activity.SettingActivity;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.MessageCountBean;
import com.dorrira.client.bean.UserInfoBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.factory.GeneralRequestFactory;
import com.dorrira.client.factory.GetSystemMobileFactory;
import com.dorrira.client.manager.PetClientManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class MineFragment extends BaseFragment {

	private Button btnLink;
	private TXSelectableRoundedImageView imgUserHead;
	private TextView txtUserName;
	private LinearLayout llLogin;
	private LinearLayout llUserInfo;
	private UserInfoBean userInfoBean;
	/**
	 * Sent to PersonalInfoActivity as the "likes" extra and replaced by the list in each
	 * successful USER_INFO reply; a tap before any reply sends this initial empty list.
	 */
	private ArrayList<UserInfoBean.Like> likeLists =new ArrayList<UserInfoBean.Like>();
	
	/**
	 * Service phone number, filled either by the SYSTEM_MOBILE reply or on the first tap from the
	 * stored Constants.BUSSINESS_PHONE.
	 */
	private String phone;
	private ImageView imgNewMsg;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			startActivity(new Intent(mCurrentActivity, LoginActivity.class));
			break;
		case R.id.btnLink:
			// The stored number lets the button work from an earlier session when SYSTEM_MOBILE
			// has not answered yet in this instance.
			if (TextUtils.isEmpty(phone)) {
				phone = TXShareFileUtil.getInstance().getString(Constants.BUSSINESS_PHONE, "");
			}
			// With no number known at all, the tap does nothing and no dialog is shown.
			if (TextUtils.isEmpty(phone)) {
				break;
			}
			// Declared final so the anonymous listener below can dismiss the same dialog.
			final AlertDialog callDialog=new AlertDialog(getActivity(), R.style.alert_dialog);
		    callDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
	        callDialog.show();
	        // phone is set by the SYSTEM_MOBILE response, or read back from the stored value.
	        callDialog.setMessage("确定拨打\n"+phone);
	        callDialog.setAlertDialogListener("取消", "呼叫", new AlertDialog.DialogInterface() {
				
				@Override
				public void OnOkClickListener() {
					callDialog.dismiss();
					// ACTION_CALL dials directly instead of opening the dialer, which on Android
					// requires the CALL_PHONE permission.
					Intent intentCall = new Intent(Intent.ACTION_CALL);
					Uri data = Uri.parse("tel:" + phone);
					intentCall.setData(data);
					startActivity(intentCall);
				}
				
				@Override
				public void OnCancelClickListener() {
					callDialog.dismiss();
				}
			});
			break;
		// The row, the name and the avatar all lead to the same place: PersonalInfoActivity with
		// the current likeLists when logged in, otherwise the login screen.
		case R.id.llMyInfo:
		case R.id.txtUserName:
		case R.id.imgUserHead:
			// The same empty-token check guards every entry below except Settings, which opens
			// without a login.
			if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
				Intent intent=new Intent(mCurrentActivity, PersonalInfoActivity.class);
				intent.putExtra("likes", likeLists);
				startActivity(intent);
			} else {
				startActivity(new Intent(mCurrentActivity, LoginActivity.class));
			}
			break;
		case R.id.btnMessage:
			if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
				startActivity(new Intent(mCurrentActivity, MessageCenterActivity.class));
			} else {
				startActivity(new Intent(mCurrentActivity, LoginActivity.class));
			}
			break;
		case R.id.btnSetting:
			startActivity(new Intent(mCurrentActivity, SettingActivity.class));
			break;
		case R.id.llMyOrder:
			if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
				startActivity(new Intent(mCurrentActivity, MyOrderListActivity.class));
			} else {
				startActivity(new Intent(mCurrentActivity, LoginActivity.class));
			}
			break;
		case R.id.llMyRealese:
			if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
				startActivity(new Intent(mCurrentActivity, MyReleaseListActivity.class));
			} else {
				startActivity(new Intent(mCurrentActivity, LoginActivity.class));
			}
			break;
		case R.id.llMyYuyue:
			if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
				startActivity(new Intent(mCurrentActivity, MyReservationActivity.class));
			} else {
				startActivity(new Intent(mCurrentActivity, LoginActivity.class));
			}
			break;
		case R.id.llMyPet:
			if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
				startActivity(new Intent(mCurrentActivity, MyPetListActivity.class));
			} else {
				startActivity(new Intent(mCurrentActivity, LoginActivity.class));
			}
			break;
		case R.id.llMyScanHistory:
			if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
				startActivity(new Intent(mCurrentActivity, MyScanHistoryActivity.class));
			} else {
				startActivity(new Intent(mCurrentActivity, LoginActivity.class));
			}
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
	public void onResponseSuccess(String requestTag, Object obj) {
		hideLoading();
		// Every reply is expected to arrive as a JSONObject and is re-serialised to a string so
		// Gson can map it onto a bean.
		JSONObject jsonObject = (JSONObject) obj;
		if (requestTag.equals("USER_INFO")) {
			userInfoBean = new Gson().fromJson(jsonObject.toString(),
					UserInfoBean.class);
			// A code of 1 means success; any other code only shows the server's msg as a toast and
			// leaves the stored profile unchanged.
			if (userInfoBean.code == 1) {
				likeLists = userInfoBean.data.like;
				// Each profile field is persisted so that setUserInfo, and any other reader of
				// these keys, sees the new values.
				TXShareFileUtil.getInstance().putString(Constants.USER_NAME,
						userInfoBean.data.name);
				TXShareFileUtil.getInstance().putString(
						Constants.USER_NIKE_NAME, userInfoBean.data.nickname);
				TXShareFileUtil.getInstance().putString(Constants.USER_PIC,
						userInfoBean.data.head);
				TXShareFileUtil.getInstance().putString(Constants.USER_PHONE,
						userInfoBean.data.phone);
				TXShareFileUtil.getInstance().putString(
						Constants.USER_BIRTHDAY, userInfoBean.data.birthday);
				TXShareFileUtil.getInstance().putString(Constants.USER_SEX,
						userInfoBean.data.sex);
				TXShareFileUtil.getInstance().putString(
						Constants.USER_PET_ADDRESS,
						userInfoBean.data.foster_address);
				setUserInfo();
			} else {
				TXToastUtil.getInstatnce().showMessage(userInfoBean.msg);
			}
		} else if (requestTag.equals("SYSTEM_MOBILE")) {
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(),
					BaseBean.class);
			if (baseBean.code == 1) {
				// If "data" is missing or not an object, optJSONObject returns null, and the
				// button label and phone stay as they were.
				JSONObject jobj = jsonObject.optJSONObject("data");
				if (jobj != null) {
					btnLink.setText("联系客服："
							+ jobj.optString("phone"));
					phone = jobj
							.optString("phone");
					// Persisting the number is what lets the fallback in onClick find it in a
					// later session.
					TXShareFileUtil.getInstance().putString(
							Constants.BUSSINESS_PHONE,
							phone);
				}
			} else {
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		}
		// This is a separate if rather than an else-if, but the tags differ, so at most one branch
		// runs per reply.
		if(requestTag.equals("MESSAGE_COUNT")){
			MessageCountBean messageCountBean=new Gson().fromJson(jsonObject.toString(),
					MessageCountBean.class);
				// On a non-1 code the dot is left in its current state and no toast is shown.
				if (messageCountBean.code == 1) {
					// The server counts decide first, and the chat unread count can only turn the
					// dot on. For example, sys_count 0, user_count 0 and 2 unread chat messages
					// gives GONE and then VISIBLE.
					if(messageCountBean.data.sys_count>0||messageCountBean.data.user_count>0){
						imgNewMsg.setVisibility(View.VISIBLE);
					}else{
						imgNewMsg.setVisibility(View.GONE);
					}
					int unreadCount=EMClient.getInstance().chatManager().getUnreadMsgsCount();
					if(unreadCount>0){
						imgNewMsg.setVisibility(View.VISIBLE);
					}
				}
		}
		
	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_mine, null);
	}

	@Override
	public void initView(View rootView) {
		imgUserHead=(TXSelectableRoundedImageView) rootView.findViewById(R.id.imgUserHead);
		txtUserName=(TextView) rootView.findViewById(R.id.txtUserName);
		llLogin=(LinearLayout) rootView.findViewById(R.id.llLogin);
		llUserInfo=(LinearLayout) rootView.findViewById(R.id.llUserInfo);
		imgNewMsg=(ImageView) rootView.findViewById(R.id.imgNewMsg);
		// llItems is sized to the full screen width and two-thirds of that as height; for example,
		// 1080 px wide gives 1080*2/3 = 720 px high.
		int screenWidth=TXSysInfoUtils.getDisplayMetrics(mCurrentActivity).widthPixels;
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(screenWidth, screenWidth*2/3);
		rootView.findViewById(R.id.llItems).setLayoutParams(layoutParams);
		rootView.findViewById(R.id.btnSetting).setOnClickListener(this);
		rootView.findViewById(R.id.btnMessage).setOnClickListener(this);
		rootView.findViewById(R.id.llMyOrder).setOnClickListener(this);
		rootView.findViewById(R.id.llMyRealese).setOnClickListener(this);
		rootView.findViewById(R.id.llMyYuyue).setOnClickListener(this);
		rootView.findViewById(R.id.llMyInfo).setOnClickListener(this);
		rootView.findViewById(R.id.llMyPet).setOnClickListener(this);
		rootView.findViewById(R.id.llMyScanHistory).setOnClickListener(this);
		rootView.findViewById(R.id.btnLogin).setOnClickListener(this);
		btnLink=(Button) rootView.findViewById(R.id.btnLink);
		btnLink.setOnClickListener(this);
		imgUserHead.setOnClickListener(this);
		txtUserName.setOnClickListener(this);
		// Fills the header from stored values straight away, before any network reply arrives.
		setUserInfo();
		// The count request is sent here whatever the token state; updateView hides the dot when
		// there is no token.
		getMessageCount();
	}

	@Override
	public void initData() {
		// Only the service phone is fetched here; the profile and the counts are fetched from
		// updateView and initView.
		getSystemMobile();
	}
	private void getSystemMobile() {
		GetSystemMobileFactory getSystemMobileFactory = new GetSystemMobileFactory();
		String address = getSystemMobileFactory.getUrlWithQueryString(Constants.URL_SYSTEM_MOBILE);
		PetClientManager.getInstance().makeGetRequest(address,
				getSystemMobileFactory.create(), "SYSTEM_MOBILE");
	}
	@Override
	public void updateView() {
		// A non-empty token counts as logged in, which is the same test the click handlers use.
		if (TXShareFileUtil.getInstance()
				.getString(Constants.USER_TOKEN, "").length() > 0) {
			llLogin.setVisibility(View.GONE);
			llUserInfo.setVisibility(View.VISIBLE);
			// Each updateView call while logged in refetches the profile and the counts, so the
			// header and the dot follow server changes.
			getUserInfo();
			getMessageCount();
		} else {
			llLogin.setVisibility(View.VISIBLE);
			llUserInfo.setVisibility(View.GONE);
			imgNewMsg.setVisibility(View.GONE);
		}
	
	}
	private void setUserInfo() {
		String user_name   = TXShareFileUtil.getInstance().getString(Constants.USER_NIKE_NAME, "");
		String user_phone   = TXShareFileUtil.getInstance().getString(Constants.USER_PHONE, "");
		// The nickname is preferred, and the phone is used when the nickname is empty; if both are
		// empty the name text becomes blank.
		if (user_name != null && user_name.length() > 0) {
			txtUserName.setText(user_name);
		} else {
			txtUserName.setText(user_phone);
		}
		
		// The avatar URL comes from the stored USER_PIC. While loading, for an empty URL and on
		// failure, the default avatar is shown, and loaded images are cached in memory and on
		// disk.
		ImageLoader.getInstance().displayImage(
				TXShareFileUtil.getInstance().getString(Constants.USER_PIC, ""), imgUserHead,
				new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.me_picture_default_avatar)
						.showImageForEmptyUri(R.drawable.me_picture_default_avatar)
						.showImageOnFail(R.drawable.me_picture_default_avatar)
						.cacheInMemory(true).cacheOnDisk(true)
						.displayer(new SimpleBitmapDisplayer()).build());
		
	}

	private void getUserInfo() {
		GeneralRequestFactory factory = new GeneralRequestFactory();
		String address = factory.getUrlWithQueryString(Constants.URL_USER_INFO);
		PetClientManager.getInstance().makeGetRequest(address, factory.create(),
				"USER_INFO");
		
	
	}
	private void getMessageCount() {
		GeneralRequestFactory factory = new GeneralRequestFactory();
		String address = factory.getUrlWithQueryString(Constants.URL_MESSAGE_COUNT);
		PetClientManager.getInstance().makeGetRequest(address, factory.create(),
				"MESSAGE_COUNT");
		
	}
	@Override
	public void onEventMainThread(Object evt) {
		// Base-class event handling runs first, then string events are matched: "update_user_info"
		// refetches the profile and "play_ring" refetches the counts for the dot.
		super.onEventMainThread(evt);
		if (evt instanceof String
				&& evt.equals("update_user_info")) {
			getUserInfo();
		}else if(evt instanceof String
				&& evt.equals("play_ring")){
			getMessageCount();
		}
	}

}
