/*
 * Takes payment of a booking deposit through Alipay or WeChat, using the order number, logo,
 * amount and business name passed in the intent. The radio group sets payWay, and payWay starts at
 * 0 (Alipay). Submitting shows loading and posts a request tagged MAKE_MONEY_PAY_PARAMS. A reply
 * with code 1 starts the chosen payment: Alipay runs on a worker thread and returns its result as
 * main-handler message 1, while WeChat's outcome comes back later as an EventBus string. Both
 * paths end in backPage.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.alipay.AliPayResult;
import com.dorrira.client.bean.PayParamsBean;
import com.dorrira.client.factory.GetPayParamFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.PayWayUtil;
import com.dorrira.client.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PayMakeMoneyActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Order string built from the server's alipay data in onResponseSuccess; it is assigned before
	 * alipayPay starts the worker thread that reads it.
	 */
	private String payInfo;
	private FrameLayout btnBack;
	private TextView txtTitle;
	private TXSelectableRoundedImageView imgBusinessHead;
	private TextView txtMoney,txtMoneyHint;
	private RadioGroup rgropPay;
	private DisplayImageOptions options;

	/**
	 * 0 means Alipay and 1 means WeChat; it is read both when the request is built and when its
	 * reply is handled.
	 */
	private int payWay = 0;
	private IWXAPI wxPayApi;
	/**
	 * Posted on EventBus when Alipay reports status 9000, so other screens can compare against
	 * this value.
	 */
	public static String ALI_PAY_SUCCESS = "ALI_PAY_SUCCESS";
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			backPage();
			break;
		case R.id.btnSubmitPay:
			// Loading shown here is hidden at the start of onResponseSuccess, whatever code the
			// reply carries.
			showLoading();
			getMokeMoneyPayParams();
			break;
		default:
			break;
		}
	}
	
	private void getMokeMoneyPayParams() {
		// Maps payWay to the server's pay-way name; any value other than 0 or 1 leaves it empty.
		String pay_way = "";
		switch (payWay) {
		case 0:
			pay_way = "alipay";
			break;
		case 1:
			pay_way = "weixin";
			break;
		default:
			break;
		}
		GetPayParamFactory getPayParamFactory = new GetPayParamFactory();
		getPayParamFactory.setOrderNo(getIntent().getStringExtra("order_no"));
		getPayParamFactory.setPayWay(pay_way);
		String address = getPayParamFactory.getUrlWithQueryString(Constants.URL_GET_MAKE_MONEY_PAY_PARAMS);
		// The reply is delivered to onResponseSuccess under this same tag.
		PetClientManager.getInstance().makePostRequest(address,getPayParamFactory.create(), "MAKE_MONEY_PAY_PARAMS");
	}

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_pay_make_money, null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what){
		// Sent with a 500 ms delay from initView; it only posts the dialog request string on
		// EventBus.
		case 0:
			EventBus.getDefault().post("showServeOkDialog");
			break;
		case 1:
			hideLoading();
			// msg.obj is the raw result string that alipayPay's thread got from PayTask.pay.
			AliPayResult payResult = new AliPayResult((String) msg.obj);
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			Intent intent = new Intent();
			// Status 9000 posts ALI_PAY_SUCCESS and 8000 shows a toast; any other status is
			// silent, and the page closes in every case.
			if (TextUtils.equals(resultStatus, "9000")) {
				EventBus.getDefault().post(ALI_PAY_SUCCESS);
			} else if (TextUtils.equals(resultStatus, "8000")) {
				TXToastUtil.getInstatnce().showMessage("支付结果确认中");
			}
			backPage();
			break;
		case 2:
			TXToastUtil.getInstatnce().showMessage("检查结果为：" + msg.obj);
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		hideLoading();
		// Assumes the manager delivers a JSONObject; any other type throws ClassCastException.
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("MAKE_MONEY_PAY_PARAMS")) {
			PayParamsBean paramsBean = new Gson().fromJson(jsonObject.toString(), PayParamsBean.class);
			// Any other code shows a message, with loading already hidden.
			if(paramsBean.code == 1){
				switch (payWay) {
				case 0:
					// payInfo must be set before alipayPay, because the worker thread reads the
					// field rather than taking an argument.
					payInfo= PayWayUtil.setAliPayOrderInfo(paramsBean.data.alipay);
					alipayPay();
					break;
				case 1:

					// If WeChat is missing or too old, only a toast appears and the page stays
					// open; loading is already hidden.
					if(isWXAppInstalledAndSupported()){
						wxPayApi.sendReq(PayWayUtil.wxPayWay(this,paramsBean.data.weixin));
						}else{
							TXToastUtil.getInstatnce().showMessage("请安装微信客户端");
						}
					break;
				default:
					break;
				}
			} else {
				TXToastUtil.getInstatnce().showMessage("获取支付信息失败");
			}
		}
	}

	@Override
	public void initView() {
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		imgBusinessHead = (TXSelectableRoundedImageView) findViewById(R.id.imgBusinessHead);
		txtMoney = (TextView) findViewById(R.id.txtMoney);
		txtMoneyHint = (TextView) findViewById(R.id.txtMoneyHint);
		rgropPay = (RadioGroup) findViewById(R.id.rgropPay);
		findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
		findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
		((ImageView)findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
		btnBack.setVisibility(View.VISIBLE);
		txtTitle.setTextColor(getResources().getColor(R.color.white));
		txtTitle.setText("支付定金");
		btnBack.setOnClickListener(this);
		findViewById(R.id.btnSubmitPay).setOnClickListener(this);
		rgropPay.setOnCheckedChangeListener(this);
		// Schedules message 0, which handleMessage turns into the "showServeOkDialog" event half a
		// second after the views are bound.
		mMainHandler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	public void initData() {
		// wxPayApi must be created and registered here, before any WeChat check or sendReq in
		// onResponseSuccess.
		wxPayApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID", true);
		wxPayApi.registerApp("YOUR_WECHAT_APP_ID");

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.me_picture_default_avatar)
				.showImageForEmptyUri(R.drawable.me_picture_default_avatar)
				.showImageOnFail(R.drawable.me_picture_default_avatar)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("logo"),imgBusinessHead,options);
		// Formats the amount to two decimals, so "12.5" becomes "￥：12.50"; a missing extra throws
		// NullPointerException and non-numeric text throws NumberFormatException.
		txtMoney.setText("￥："+new DecimalFormat("0.00").format(Double.parseDouble(getIntent().getStringExtra("subscribe_money"))));
		txtMoneyHint.setText("用于支付"+getIntent().getStringExtra("bname")+"预约定金");
	}

	@Override
	public void updateView() {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unknown ids leave payWay unchanged.
		switch (checkedId) {
		case R.id.rbtnAlipay:
			payWay = 0;
			break;
		case R.id.rbtnWx:
			payWay = 1;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}
	
	
	@Override
	public void onEventMainThread(Object evt) {
		super.onEventMainThread(evt);
		if(evt instanceof String){
			// WeChat's result arrives as a string event; success and failure both close the page,
			// and other strings are ignored.
			if(evt.equals(WXPayEntryActivity.WX_PAY_SUCCESS)||evt.equals(WXPayEntryActivity.WX_PAY_FAIL)){
				backPage();
			}
		}
	}


	/**
	 * PayTask.pay blocks, so it runs on a new thread, and its result goes back to the main thread
	 * as message 1 for UI work.
	 */
	private void alipayPay(){
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayMakeMoneyActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mMainHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	private boolean isWXAppInstalledAndSupported() {

		// Both checks must pass; either one failing blocks the WeChat request.
		return wxPayApi.isWXAppInstalled()
				&& wxPayApi.isWXAppSupportAPI();
	}
}
