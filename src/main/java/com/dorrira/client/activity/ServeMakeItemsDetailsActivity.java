/*
 * Shows one service booking, fetched by the "sid" intent extra, and lets the user submit it with
 * or without a deposit payment. initData shows a loading state and requests the details.
 * onResponseSuccess parses them into serveMakeDetailsBean, fills the views according to the items
 * type, then requests share-topic data that fills the share fields. onClick submit either finishes
 * the screen with a "make_ok" EventBus post or opens PayMakeMoneyActivity. A payment success,
 * reported through onActivityResult or an EventBus string, shows makeOkDialog. That dialog's share
 * and call ids are handled back in onClick, which needs the views and dialogs that initView
 * creates.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.bean.ServeMakeDetailsBean;
import com.dorrira.client.bean.ShareTopicsBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.customer.MakeMoneyDialog;
import com.dorrira.client.customer.MakeOkDialog;
import com.dorrira.client.customer.ShareDialog;
import com.dorrira.client.factory.GetServeMakeDetailsFactory;
import com.dorrira.client.factory.TopiceShareFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.DateUtil;
import com.dorrira.client.utils.ShareUtil;
import com.dorrira.client.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONObject;

public class ServeMakeItemsDetailsActivity extends BaseActivity{

	/**
	 * Request code for the payment screen; onActivityResult reacts only to this code, and only
	 * when the result is RESULT_OK.
	 */
	private static final int PAY_MAKE_MONEY = 1001;

	private FrameLayout btnBack;
	private TextView txtTitle;
	private TXSelectableRoundedImageView imgPetHead; //宠物头像
	private TextView txtPetName;
	private TextView txtPetSex;
	private TextView txtPetBirthday;
	private TextView txtPetBreed;
	
	private LinearLayout lyTheGoodsTime;
	private LinearLayout lyDealPetTime;
	private RelativeLayout rlDrderMoneyInfo;
	
	private LinearLayout lyStartTime;
	private LinearLayout lyEndTime;
	
	private TextView txtCoachServe;
	private TextView txtTheGoodsTime;
	private TextView txtStartTime;
	private TextView txtEndTime;
	
	private TextView txtOrderNub;
	private TextView txtCreatTime;
	private TextView txtRemark;
	
	private TextView txtMakeMoneyHint;
	private ImageView imgChoosePay;
	private ImageView imgMakeMoneyHint;
	private LinearLayout lyPetInfo;
	
	private DisplayImageOptions options;
	private ServeMakeDetailsBean serveMakeDetailsBean;
	
	/**
	 * Toggled by imgChoosePay. It is read only on submit, and only when the booking is not type
	 * "5" and its deposit is non-zero.
	 */
	private int isPay = 0;  //是否选择支付   0没有选择支付，1选择支付
	
	private MakeMoneyDialog makeMoneyDialog;
	private MakeOkDialog makeOkDialog;
	private ShareDialog shareDialog;
	/**
	 * These stay empty strings until a SYSTEM_SHARE_TOPICE response with code 1 arrives, so a
	 * share chosen before then passes empty values.
	 */
	private String shareTitle = "", shareTitlef = "", sharePic = "", shareUrl = "";
	
	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_business_serve_make_details, null);
	}

	@Override
	public void initData() {
		
		// The logo placeholder covers the loading, empty-URI and failure cases, and caching is on
		// in memory and on disk; these options are used only for the pet head image in
		// onResponseSuccess.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.land_logo).showImageForEmptyUri(R.drawable.land_logo)
				.showImageOnFail(R.drawable.land_logo).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		
		// The loading state shown here is hidden at the start of onResponseSuccess for any request
		// tag.
		showLoading();
		getMakeDetails();
	}

	/**
	 * Builds the details GET request with the booking id from the "sid" extra; the
	 * "SERVE_MAKE_DETAILS" tag is how onResponseSuccess recognises the reply.
	 */
	private void getMakeDetails(){
		GetServeMakeDetailsFactory getServeMakeDetailsFactory = new GetServeMakeDetailsFactory();
		getServeMakeDetailsFactory.setMakeId(getIntent().getStringExtra("sid"));
		String address = getServeMakeDetailsFactory.getUrlWithQueryString(Constants.URL_SERVE_MAKE_DETAILS);	
		PetClientManager.getInstance().makeGetRequest(address, getServeMakeDetailsFactory.create(), "SERVE_MAKE_DETAILS");
	}
	
	@Override
	public void initView() {
		
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		imgPetHead = (TXSelectableRoundedImageView) findViewById(R.id.imgBusinessHead);
		txtPetName = (TextView) findViewById(R.id.txtPetName);
		txtPetSex = (TextView) findViewById(R.id.txtPetSex);
		txtPetBirthday = (TextView) findViewById(R.id.txtPetBirthday);
		txtPetBreed = (TextView) findViewById(R.id.txtPetBreed);
		
		lyPetInfo = (LinearLayout) findViewById(R.id.lyPetInfo);
		lyTheGoodsTime = (LinearLayout) findViewById(R.id.lyTheGoodsTime);
		lyDealPetTime = (LinearLayout) findViewById(R.id.lyDealPetTime);
		rlDrderMoneyInfo = (RelativeLayout) findViewById(R.id.rlDrderMoneyInfo);
		
		lyStartTime = (LinearLayout) findViewById(R.id.lyStartTime);
		lyEndTime = (LinearLayout) findViewById(R.id.lyEndTime);
		
		txtCoachServe = (TextView) findViewById(R.id.txtCoachServe);
		txtTheGoodsTime = (TextView) findViewById(R.id.txtTheGoodsTime);
		txtStartTime = (TextView) findViewById(R.id.txtStartTime);
		txtEndTime = (TextView) findViewById(R.id.txtEndTime);
		
		txtOrderNub = (TextView) findViewById(R.id.txtOrderNub);
		txtCreatTime = (TextView) findViewById(R.id.txtCreatTime);
		txtRemark = (TextView) findViewById(R.id.txtRemark);
		
		txtMakeMoneyHint = (TextView) findViewById(R.id.txtMakeMoneyHint);
		imgChoosePay = (ImageView) findViewById(R.id.imgChoosePay);
		imgMakeMoneyHint = (ImageView) findViewById(R.id.imgMakeMoneyHint);
		
		//--设置背景颜色为主题色
		findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
		findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
		
		//--设置返回按钮
		((ImageView)findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
		
		btnBack.setVisibility(View.VISIBLE);
		
		txtTitle.setTextColor(getResources().getColor(R.color.white));
		txtTitle.setText("预约详情");
		// Each listener is this activity, so every click goes through onClick and is dispatched by
		// view id.
		btnBack.setOnClickListener(this);

		imgChoosePay.setOnClickListener(this);
		txtMakeMoneyHint.setOnClickListener(this);
		imgMakeMoneyHint.setOnClickListener(this);
		findViewById(R.id.btnSubmitMake).setOnClickListener(this);
		
		// The dialogs are created once here and reused; onActivityResult and onEventMainThread
		// call show on makeOkDialog, so this must run before a payment result arrives.
		makeMoneyDialog = new MakeMoneyDialog(this, R.style.date_dialog);
		makeOkDialog = new MakeOkDialog(this, R.style.alert_dialog);
		shareDialog = new ShareDialog(this, R.style.DialogTheme);
	}

	@Override
	public void onClick(View v) {
		
		// Only the payment branch of btnSubmitMake fills and uses this intent.
		Intent intent = new Intent();
		
		switch (v.getId()) {
		case R.id.txtMakeMoneyHint:
		case R.id.imgMakeMoneyHint:
			makeMoneyDialog.show();
			break;
		case R.id.imgChoosePay:
			// Flips between 0 and 1 and swaps the icon to match: 0 becomes 1 with icon_choose, and
			// 1 becomes 0 with icon_pic_select.
			if(isPay == 0){
				isPay = 1;
				imgChoosePay.setImageResource(R.drawable.icon_choose);
			}else if(isPay == 1){
				isPay = 0;
				imgChoosePay.setImageResource(R.drawable.icon_pic_select);
			}
			break;
		case R.id.btnSubmitMake:
			// serveMakeDetailsBean is null until the details response arrives, so submit does
			// nothing before then. Type "5" and a zero deposit both skip payment,
			// matching the layouts that hide the deposit row.
			if(serveMakeDetailsBean == null || serveMakeDetailsBean.data == null){
				break;
			}
			// The zero test is an exact double comparison. For example, items "3" with
			// subscribe_money 50.0 falls to the else branch, where isPay decides whether to pay.
			if(serveMakeDetailsBean.data.items.equals("5") || serveMakeDetailsBean.data.subscribe_money == 0.0){
				//提交成功
				EventBus.getDefault().post("make_ok");
				finish();
			}else{
				// Unpaid submit: "make_ok" reaches onEventMainThread here too, which also calls
				// finish.
				if(isPay == 0){
					EventBus.getDefault().post("make_ok");
					finish();
				}else if(isPay == 1){
					// The payment screen gets the booking's fields; its success comes back as the
					// payment event handled in onEventMainThread.
					intent.setClass(ServeMakeItemsDetailsActivity.this, PayMakeMoneyActivity.class);
					intent.putExtra("order_no", serveMakeDetailsBean.data.order_no);
					intent.putExtra("logo", serveMakeDetailsBean.data.logo);
					// The amount is sent as text through string concatenation, so 50.0 arrives as
					// "50.0".
					intent.putExtra("subscribe_money", serveMakeDetailsBean.data.subscribe_money + "");
					intent.putExtra("bname", serveMakeDetailsBean.data.bname);
					// The outcome returns to onActivityResult under PAY_MAKE_MONEY.
					startActivityForResult(intent, PAY_MAKE_MONEY);
				}	
			}
			break;
		case R.id.btnBack:
			backPage();
			break;
		// The share button on the success dialog replaces that dialog with the share dialog.
		case R.id.txtShare:
			makeOkDialog.dismiss();
			shareDialog.show();
			break;
		case R.id.txtShareWx: //分享到微信
			// Each share target gets the same four values in the order titlef, title, url, pic,
			// then closes the share dialog.
			new ShareUtil(this, ServeMakeItemsDetailsActivity.this).shareWX(shareTitlef, shareTitle, shareUrl, sharePic);
			shareDialog.dismiss();
			break;
		case R.id.txtShareQQ://分享到QQ
			new ShareUtil(this, ServeMakeItemsDetailsActivity.this).shareQQ(shareTitlef, shareTitle, shareUrl, sharePic);
			shareDialog.dismiss();
			break;
		case R.id.txtShareFirend://分享到微信朋友圈
			new ShareUtil(this, ServeMakeItemsDetailsActivity.this).shareWXFriend(shareTitlef, shareTitle, shareUrl, sharePic);
			shareDialog.dismiss();
			break;
		case R.id.txtShareSina://分享到新浪
			new ShareUtil(this, ServeMakeItemsDetailsActivity.this).shareSina(shareTitlef, shareTitle, shareUrl, sharePic);
			shareDialog.dismiss();
			break;
		case R.id.txtShareZone: //分享到QQ空间
			new ShareUtil(this, ServeMakeItemsDetailsActivity.this).shareQQZone(shareTitlef, shareTitle, shareUrl, sharePic);
			shareDialog.dismiss();
			break;
		case R.id.txtCallShop:
			makeOkDialog.dismiss();
			// A two-button confirmation precedes the call; the variable is final so that the
			// anonymous listener can dismiss it.
			final AlertDialog exitDialog = new AlertDialog(ServeMakeItemsDetailsActivity.this, R.style.alert_dialog);
			exitDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
			exitDialog.show();
			exitDialog.setMessage("确定拨打\n"+serveMakeDetailsBean.data.mobile);
			exitDialog.setAlertDialogListener("取消", "确定", new AlertDialog.DialogInterface() {
				
				@Override
				public void OnOkClickListener() {
					exitDialog.dismiss();
					// ACTION_CALL places the call directly rather than opening the dialer, so the
					// app needs the CALL_PHONE permission.
					Intent intentCall = new Intent("android.intent.action.CALL",  
						   Uri.parse("tel:"+serveMakeDetailsBean.data.mobile));
					startActivity(intentCall);  
				}
				
				@Override
				public void OnCancelClickListener() {
					exitDialog.dismiss();
				}
			});	
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false, so no handler message is consumed here.
		return false;
	}

	@Override
	public void updateView() {
		
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		// Returns false, so no asynchronous message is consumed here.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case PAY_MAKE_MONEY:
			// A cancelled or failed payment leaves the screen as it is; only RESULT_OK shows the
			// success dialog.
			if(resultCode == RESULT_OK){
				makeOkDialog.show();
				// Logo and name are set after show on each occasion, taken from the details
				// already loaded.
				makeOkDialog.setBusinessLogo(serveMakeDetailsBean.data.logo);
				makeOkDialog.setBusinessName(serveMakeDetailsBean.data.bname);
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onEventMainThread(Object evt) {
		
		super.onEventMainThread(evt);
		
		// A paid deposit (Alipay or WeChat) opens the same success dialog as a RESULT_OK from the
		// payment screen.
		if(evt instanceof String && (evt.equals(PayMakeMoneyActivity.ALI_PAY_SUCCESS) || evt.equals(WXPayEntryActivity.WX_PAY_SUCCESS))){
			makeOkDialog.show();
			makeOkDialog.setBusinessLogo(serveMakeDetailsBean.data.logo);
			makeOkDialog.setBusinessName(serveMakeDetailsBean.data.bname);
		}else if(evt instanceof String && evt.equals("make_ok")){
			finish();
		}
		
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		
		hideLoading();	
		
		// The response object is a JSONObject and is turned back into text so that Gson can map it
		// onto the bean types.
		JSONObject jsonObject = ((JSONObject)evt);
		
		if (requestTag.equals("SERVE_MAKE_DETAILS")) {
			serveMakeDetailsBean = new Gson().fromJson(jsonObject.toString(), ServeMakeDetailsBean.class);
			
			 // Code 1 means success; any other code shows the server's msg as a toast and leaves
			 // the views unfilled.
			 if(serveMakeDetailsBean.code == 1){
				 
				ImageLoader.getInstance().displayImage(serveMakeDetailsBean.data.up_head, imgPetHead, options);
			
				// The pickup text is the same fixed string for every items type.
				txtCoachServe.setText("不用接送");
				
				// Type "3" shows pet info and a start–end date range; the deposit row shows only
				// for a non-zero amount.
				if(serveMakeDetailsBean.data.items.equals("3")){
					
					txtPetName.setText(serveMakeDetailsBean.data.up_name);
					// up_sex "1" and "2" map to the two labels, and any other value shows "未知".
					if(serveMakeDetailsBean.data.up_sex.equals("1")){
						//1公宠
						txtPetSex.setText("DD");
					}else if(serveMakeDetailsBean.data.up_sex.equals("2")){
						//2母宠
						txtPetSex.setText("MM");	
					}else{
						txtPetSex.setText("未知");	
					}
					
					txtPetBirthday.setText(serveMakeDetailsBean.data.up_age);
					txtPetBreed.setText(serveMakeDetailsBean.data.name);
					
					lyTheGoodsTime.setVisibility(View.GONE);
					lyDealPetTime.setVisibility(View.VISIBLE);	
					rlDrderMoneyInfo.setVisibility(View.VISIBLE);
					
					txtStartTime.setBackgroundResource(R.color.transparent);
					txtEndTime.setBackgroundResource(R.color.transparent);
					
					// The server times are seconds, so they are multiplied by 1000 for Date; for
					// example, "1500000000" becomes 1500000000000 ms.
					txtStartTime.setText(DateUtil.date2Str(new Date(Long.valueOf(serveMakeDetailsBean.data.starttime) * 1000L), "yyyy-MM-dd"));
					txtEndTime.setText(DateUtil.date2Str(new Date(Long.valueOf(serveMakeDetailsBean.data.endtime) * 1000L), "yyyy-MM-dd"));
					
					if(serveMakeDetailsBean.data.subscribe_money == 0.0){
						rlDrderMoneyInfo.setVisibility(View.GONE);
					}else{
						rlDrderMoneyInfo.setVisibility(View.VISIBLE);
						txtMakeMoneyHint.setText("提交预约并支付"+serveMakeDetailsBean.data.subscribe_money+"元定金（推荐）");
					}
					
				}else if(serveMakeDetailsBean.data.items.equals("5")){
					
					lyTheGoodsTime.setVisibility(View.VISIBLE);
					lyPetInfo.setVisibility(View.GONE);
					lyDealPetTime.setVisibility(View.GONE);
					rlDrderMoneyInfo.setVisibility(View.GONE);
					
					if (!TextUtils.isEmpty(serveMakeDetailsBean.data.starttime)) {
						txtTheGoodsTime.setText(DateUtil.date2Str(new Date(Long.valueOf(serveMakeDetailsBean.data.starttime) * 1000L),"yyyy-MM-dd"));
					}
				}else{
			
					txtPetName.setText(serveMakeDetailsBean.data.up_name);
					if(serveMakeDetailsBean.data.up_sex.equals("1")){
						//1公宠
						txtPetSex.setText("DD");
					}else if(serveMakeDetailsBean.data.up_sex.equals("2")){
						//2母宠
						txtPetSex.setText("MM");	
					}else{
						txtPetSex.setText("未知");	
					}
					txtPetBirthday.setText(serveMakeDetailsBean.data.up_age);
					txtPetBreed.setText(serveMakeDetailsBean.data.name);
					
					lyTheGoodsTime.setVisibility(View.VISIBLE);
					rlDrderMoneyInfo.setVisibility(View.VISIBLE);
					lyDealPetTime.setVisibility(View.GONE);
					txtTheGoodsTime.setText(DateUtil.date2Str(new Date(Long.valueOf(serveMakeDetailsBean.data.starttime) * 1000L), "yyyy-MM-dd"));
					// The hint is set before the zero check and set again in its else branch, so a
					// hidden row still carries the text.
					txtMakeMoneyHint.setText("提交预约并支付"+serveMakeDetailsBean.data.subscribe_money+"元定金（推荐）");
					
					if(serveMakeDetailsBean.data.subscribe_money == 0.0){
						rlDrderMoneyInfo.setVisibility(View.GONE);;
					}else{
						rlDrderMoneyInfo.setVisibility(View.VISIBLE);
						txtMakeMoneyHint.setText("提交预约并支付"+serveMakeDetailsBean.data.subscribe_money+"元定金（推荐）");
					}
				}
				
				 // The remark comes from the launching intent's "remark" extra, not from the
				 // response; an empty string shows "无".
				 if(getIntent().getStringExtra("remark").length() > 0){
					 txtRemark.setText(getIntent().getStringExtra("remark"));
				 }else{
					 txtRemark.setText("无"); 
				 }

				txtOrderNub.setText("订单编号："+serveMakeDetailsBean.data.order_no);
				
				// Creation time is in seconds like the other timestamps, but it is formatted down
				// to seconds.
				txtCreatTime.setText("创建时间："+DateUtil.date2Str(new Date(Long.valueOf(serveMakeDetailsBean.data.createtime) * 1000L), "yyyy-MM-dd HH:mm:ss"));
				
				// The share offered after a paid deposit shares the topics page, as on the business page.
				getTopiceShare();
			}else{
				TXToastUtil.getInstatnce().showMessage(serveMakeDetailsBean.msg);
			}
			
		}else if(requestTag.equals("SYSTEM_SHARE_TOPICE")){
			ShareTopicsBean shareTopicsBean = new Gson().fromJson(jsonObject.toString(), ShareTopicsBean.class);
			if (shareTopicsBean.code == 1) {
				shareTitle = shareTopicsBean.data.title;
				shareTitlef = shareTopicsBean.data.titlef;
				sharePic = shareTopicsBean.data.pic;
				shareUrl = "http://www.petclient.example/Share/Share/topics";
			}
		}
	}

	/**
	 * Requests the share topics under the "SYSTEM_SHARE_TOPICE" tag; it is called only after a
	 * successful details response.
	 */
	private void getTopiceShare() {
		TopiceShareFactory topiceShareFactory = new TopiceShareFactory();
		String address = topiceShareFactory.getUrlWithQueryString(Constants.URL_SYSTEM_SHARE_TOPICE);
		PetClientManager.getInstance().makeGetRequest(address, topiceShareFactory.create(), "SYSTEM_SHARE_TOPICE");
	}
}
