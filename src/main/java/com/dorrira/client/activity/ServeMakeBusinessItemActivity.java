/*
 * Runs a booking screen for either a merchant's services or a single goods item. It lays out
 * selectable item buttons, collects a pet, dates, a pickup choice and a deposit choice, checks
 * them, and posts one booking request. initView binds the views and creates the dialogs. initData
 * then reads a business-detail or goods-detail extra from the launching intent and builds the item
 * buttons, whose check listeners switch which input sections are visible. The shared fields
 * chooseMakeItem, petid, the date strings, isCoach and isPay carry the user's choices from onClick
 * into serveMake. onResponseSuccess routes the reply by request tag and either opens the deposit
 * payment screen or posts an EventBus string that onEventMainThread turns into backPage.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.ServeMakePetListAdapter;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.bean.GoodsDetailsBean;
import com.dorrira.client.bean.PetBean;
import com.dorrira.client.bean.PetListBean;
import com.dorrira.client.customer.DatePickDialog;
import com.dorrira.client.customer.MakeMoneyDialog;
import com.dorrira.client.customer.ShareDialog;
import com.dorrira.client.factory.ServeMakeItemsFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.utils.DateUtil;
import com.dorrira.client.utils.ShareUtil;
import com.dorrira.client.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 服务预约
 * 
 */
public class ServeMakeBusinessItemActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 我的宠物请求码 */
	private static final int MY_PET_CHOOSE = 1001;

	private FrameLayout btnBack;

	private TextView txtTitle;

	/**
	 * Container that receives one RadioGroup per row of item buttons; both button builders clear
	 * it before refilling it.
	 */
	private LinearLayout lyBusinrssItems;

	/**
	 * Tapping this row opens the pet picker, the same as txtChooseHint and imgAddPet.
	 */
	private LinearLayout lyChoosePetInfo;

	/**
	 * Hidden until a pet comes back from the picker; it then replaces txtChooseHint.
	 */
	private LinearLayout lyPetInfo;

	/**
	 * Pickup row; the item switches make it visible only for items 2 and 3.
	 */
	private LinearLayout lyCoach;

	/**
	 * Visit-time row; the item switches hide it only for item 3, which uses the boarding dates
	 * instead.
	 */
	private LinearLayout lyTheGoodsTime;

	private LinearLayout lyStartTime;

	private LinearLayout lyEndTime;

	/**
	 * Boarding start/end row; shown only while item 3 is selected.
	 */
	private LinearLayout lyDealPetTime;

	/**
	 * Pet section; hidden for items 1 and 5, which need no pet.
	 */
	private LinearLayout lyChoosePets;

	/** 我的宠物列表适配器 */
	private ServeMakePetListAdapter myPetListAdapter;

	/** 宠物集合。 */
	private ArrayList<PetBean> petList = new ArrayList<PetBean>();

	/** 获取到店日期日历控件 **/
	private DatePickDialog datePickDialog;

	/** 定金说明对话框 **/
	private MakeMoneyDialog makeMoneyDialog;

	/** 选择的到店日期 **/
	private Calendar chooseTime = Calendar.getInstance();

	/**
	 * Written by the dialog listener while the boarding start is being picked, and validated in
	 * the confirm branch for chooseTimePos 1.
	 */
	private Calendar boardStartCalendar = Calendar.getInstance();

	/**
	 * Written by the dialog listener while the boarding end is being picked, and validated in the
	 * confirm branch for chooseTimePos 2.
	 */
	private Calendar boardEndCalendar = Calendar.getInstance();

	/** 分享对话框 **/
	private ShareDialog shareDialog;

	/**
	 * Display options for the pet avatar loaded in onActivityResult.
	 */
	private DisplayImageOptions options;

	/** imgPetHead */
	private TXSelectableRoundedImageView imgPetHead;

	/** txtChooseHint */
	private TextView txtChooseHint;

	/** txtPetName */
	private TextView txtPetName;

	/** txtPetSex */
	private TextView txtPetSex;

	/** txtPetBirthday */
	private TextView txtPetBirthday;

	/** txtPetBreed */
	private TextView txtPetBreed;

	/** txtCoachServe */
	private TextView txtCoachServe;

	/** txtTheGoodsTime */
	private TextView txtTheGoodsTime;

	/**
	 * Shows the confirmed boarding start; its background is cleared once a date is accepted.
	 */
	private TextView txtStartTime;

	/**
	 * Shows the confirmed boarding end; its background is cleared once a date is accepted.
	 */
	private TextView txtEndTime;

	/**
	 * Opens the same pet picker as lyChoosePetInfo.
	 */
	private ImageView imgAddPet;

	/** 备注信息 */
	private EditText editRemark;

	/** imgIsCoach */
	private ImageView imgIsCoach;

	/** 选中的预约项目 */
	private int chooseMakeItem = 0;

	/**
	 * Says which date the open dialog edits: 0 is the visit time, 1 the boarding start, 2 the
	 * boarding end. Each row sets it when tapped, and the confirm branch reads it.
	 */
	private int chooseTimePos = 0;

	/** 是否由商家接送 */
	private int isCoach = 1;

	/** 商家ID */
	private String businessId = "";

	/** 商家详情信息 */
	private BusinessDetailBean businessDetailBean;

	/** 商品详情信息 */
	private GoodsDetailsBean goodsDetailsBean;

	/**
	 * Deposit amount taken from the business detail. It stays 0 on the goods path, which hides the
	 * deposit row and leaves money out of the request.
	 */
	private double subscribe_money = 0;

	/** 寄养开始时间 */
	private String boardStartTime = "";

	/** 寄养结束时间 */
	private String boardEndTime = "";

	/** 屏幕宽度 */
	private int screenWidth;

	/** 选中的宠物ID，购买商品时为商品ID */
	private String petid = "";

	/**
	 * shareTitle, shareTitlef, sharePic and shareUrl are passed as they are to every ShareUtil
	 * call in onClick, with shareTitlef first.
	 */
	private String shareTitle = "";

	private String shareTitlef = "";

	private String sharePic = "";

	private String shareUrl = "";

	/** 是否线上支付定金 */
	private int isPay = 0;

	/**
	 * Dispatches clicks by view id. The Intent made up front is used only by the pet-picker cases.
	 */
	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.btnBack: //返回
				backPage();
				break;
			// Confirm of the date dialog. chooseTimePos, set when the dialog was opened, decides
			// which date is checked and stored. Any failed check returns before dismiss, so the
			// dialog stays open for another pick.
			case R.id.txtConfirm: //确定

				/** 寄养起始时间 */
				if (chooseTimePos == 1) {


					// Both sides are yyyy-MM-dd strings, and zero-padded fields make text order
					// match date order. Because only the day is compared, a time earlier today
					// still passes.
					if (DateUtil.date2Str(boardStartCalendar, "yyyy-MM-dd").compareTo(DateUtil.date2Str(new Date(System.currentTimeMillis()), "yyyy-MM-dd")) < 0) {
						TXToastUtil.getInstatnce().showMessage("预约起始时间不能早于当前时间");
						return;
					}

					// Runs only once an end date exists; a start that sorts after the stored end
					// text is rejected.
					if (!TextUtils.isEmpty(boardEndTime) && DateUtil.date2Str(boardStartCalendar, "yyyy-MM-dd").compareTo(boardEndTime) > 0) {
						TXToastUtil.getInstatnce().showMessage("寄养结束时间不能早于起始时间");
						return;
					}

					// After the checks pass, the working calendar goes back to the current time,
					// and the dialog's getDate() text becomes boardStartTime, which serveMake
					// sends.
					boardStartCalendar = Calendar.getInstance();
					datePickDialog.dismiss();
					boardStartTime = datePickDialog.getDate();
					txtStartTime.setBackgroundResource(R.color.transparent);
					txtStartTime.setText(datePickDialog.getDate());
				}
				/** 寄养结束时间 */
				else if (chooseTimePos == 2) {

					// boardStartTime is "" before a start is chosen, and "" sorts before any text,
					// so an end can be accepted before any start exists.
					if (boardStartTime.compareTo(DateUtil.date2Str(boardEndCalendar, "yyyy-MM-dd")) > 0) {
						TXToastUtil.getInstatnce().showMessage("寄养结束时间不能早于起始时间");
						return;
					}

					// Same pattern as the start branch: the calendar is reset, and the dialog's
					// text becomes boardEndTime and the displayed value.
					boardEndCalendar = Calendar.getInstance();
					datePickDialog.dismiss();
					boardEndTime = datePickDialog.getDate();
					txtEndTime.setBackgroundResource(R.color.transparent);
					txtEndTime.setText(datePickDialog.getDate());
				}
				/** 到店时间 */
				else {
					// The visit time is only checked against today; no other date limits it.
					if (DateUtil.date2Str(chooseTime, "yyyy-MM-dd").compareTo(DateUtil.date2Str(new Date(System.currentTimeMillis()), "yyyy-MM-dd")) < 0) {
						TXToastUtil.getInstatnce().showMessage("到店时间不能早于当前时间");
						return;
					}

					// The visit time is kept only as the text of txtTheGoodsTime, which both the
					// submit checks and serveMake read back.
					chooseTime = Calendar.getInstance();

					datePickDialog.dismiss();
					txtTheGoodsTime.setText(datePickDialog.getDate());
				}

				break;

			// Opens the pet list in picking mode; the chosen pet returns to onActivityResult under
			// MY_PET_CHOOSE.
			case R.id.imgAddPet: // 添加宠物
				intent.setClass(ServeMakeBusinessItemActivity.this, MyPetListActivity.class);
				intent.putExtra("choosePet", "choosePet");
				startActivityForResult(intent, MY_PET_CHOOSE);
				break;
			case R.id.txtShareWx: //分享到微信

				// Each share case passes the same four fields to a new ShareUtil and then closes
				// the share dialog.
				new ShareUtil(this, ServeMakeBusinessItemActivity.this).shareWX(shareTitlef, shareTitle, shareUrl, sharePic);
				shareDialog.dismiss();
				break;

			case R.id.txtShareQQ://分享到QQ
				new ShareUtil(this, ServeMakeBusinessItemActivity.this).shareQQ(shareTitlef, shareTitle, shareUrl, sharePic);
				shareDialog.dismiss();
				break;

			case R.id.txtShareFirend://分享到微信朋友圈
				new ShareUtil(this, ServeMakeBusinessItemActivity.this).shareWXFriend(shareTitlef, shareTitle, shareUrl, sharePic);
				shareDialog.dismiss();
				break;
			case R.id.txtShareSina://分享到新浪
				new ShareUtil(this, ServeMakeBusinessItemActivity.this).shareSina(shareTitlef, shareTitle, shareUrl, sharePic);
				shareDialog.dismiss();
				break;
			case R.id.txtShareZone: //分享到QQ空间
				new ShareUtil(this, ServeMakeBusinessItemActivity.this).shareQQZone(shareTitlef, shareTitle, shareUrl, sharePic);
				shareDialog.dismiss();
				break;

			case R.id.lyChoosePetInfo:
			// Same picker launch as imgAddPet, so every entry point fills petid through
			// onActivityResult.
			case R.id.txtChooseHint: // 选择宠物
				intent.setClass(ServeMakeBusinessItemActivity.this, MyPetListActivity.class);
				intent.putExtra("choosePet", "choosePet");
				startActivityForResult(intent, MY_PET_CHOOSE);

				break;

			case R.id.lyTheGoodsTime: //到店时间

				// Each date row first records which target it edits, then replaces the dialog's
				// listener so that changes reach only that row's calendar.
				chooseTimePos = 0;
				datePickDialog.setChooseBrithday(false);
				datePickDialog.show();

				datePickDialog.setOnDateTimeChangedListener(new DatePickDialog.OnDateTimeChangedListener() {
					@Override
					public void onDateTimeChanged(DatePickDialog view, int year, int month, int day, int hour, int minute) {
						// Subtracting 1 turns the dialog's month number into Calendar's 0-based
						// month field; for example, 3 becomes Calendar.MARCH, which is 2.
						chooseTime.set(year, month - 1, day, hour, minute);
						Log.i("date", year + "-" + month + "-" + day + "-" + hour + "-" + minute);
						Log.i("date", "日期" + DateUtil.date2Str(chooseTime, "yyyy-MM-dd-HH-mm"));
						Log.i("date", chooseTime.getTimeInMillis() + "----" + System.currentTimeMillis());


					}
				});


				break;
			case R.id.lyStartTime: //寄养起始时间

				// Boarding start target; the confirm branch for 1 checks boardStartCalendar.
				chooseTimePos = 1;
				datePickDialog.setChooseBrithday(false);
				datePickDialog.show();

				datePickDialog.setOnDateTimeChangedListener(new DatePickDialog.OnDateTimeChangedListener() {
					@Override
					public void onDateTimeChanged(DatePickDialog view, int year, int month, int day, int hour, int minute) {
						boardStartCalendar.set(year, month - 1, day, hour, minute);
						Log.i("date", year + "-" + month + "-" + day + "-" + hour + "-" + minute);
						Log.i("date", "日期" + DateUtil.date2Str(boardStartCalendar, "yyyy-MM-dd-HH-mm"));
						Log.i("date", boardStartCalendar.getTimeInMillis() + "----" + System.currentTimeMillis());


					}
				});
				break;
			case R.id.lyEndTime://寄养结束时间


				// Boarding end target; the confirm branch for 2 checks boardEndCalendar.
				chooseTimePos = 2;
				datePickDialog.setChooseBrithday(false);
				datePickDialog.show();

				datePickDialog.setOnDateTimeChangedListener(new DatePickDialog.OnDateTimeChangedListener() {
					@Override
					public void onDateTimeChanged(DatePickDialog view, int year, int month, int day, int hour, int minute) {
						boardEndCalendar.set(year, month - 1, day, hour, minute);
						Log.i("date", year + "-" + month + "-" + day + "-" + hour + "-" + minute);
						Log.i("date", "日期" + DateUtil.date2Str(boardEndCalendar, "yyyy-MM-dd-HH-mm"));
						Log.i("date", boardEndCalendar.getTimeInMillis() + "----" + System.currentTimeMillis());


					}
				});

				break;

			// Flips isCoach between 1 (pickup) and 0 (none) and swaps the icon. initData disables
			// this view when the merchant offers no pickup, so this case does not run there.
			case R.id.imgIsCoach://是否需要接送
				if (isCoach == 0) { //不需要接送
					isCoach = 1;
					imgIsCoach.setImageResource(R.drawable.appointment_send_shuttle);
				} else if (isCoach == 1) { //需要接送
					isCoach = 0;
					imgIsCoach.setImageResource(R.drawable.appointment_send_no);
				}

				break;


			case R.id.btnMakeServe: //确定预约


				// The rules depend on the item: 0 means nothing is selected; 3 needs a pet and
				// both boarding dates; 5 needs only a visit time; items 1, 2 and 4 fall into the
				// last branch and need a pet and a visit time.
				if (chooseMakeItem == 0) {
					TXToastUtil.getInstatnce().showMessage("请选择预约的服务项目");
				}
				/** 寄养 */
				else if (chooseMakeItem == 3) {

					// petid is "" until a pet is picked; on the goods path it holds the goods id
					// instead.
					if (TextUtils.isEmpty(petid)) {
						TXToastUtil.getInstatnce().showMessage("请选择宠物");
						return;
					}

					if (TextUtils.isEmpty(boardStartTime)) {

						TXToastUtil.getInstatnce().showMessage("请选择起始时间");
						return;
					}

					if (TextUtils.isEmpty(boardEndTime)) {

						TXToastUtil.getInstatnce().showMessage("请选择结束时间");
						return;
					}

					// The loading view is shown just before the request; onResponseSuccess hides
					// it.
					showLoading();
					serveMake();
				}
				/** 买商品 */
				else if (chooseMakeItem == 5) {

					// Emptiness is read from the visible text, since the visit time is stored
					// nowhere else.
					if (txtTheGoodsTime.getText().toString().length() == 0) {
						TXToastUtil.getInstatnce().showMessage("请选择到店时间");
						return;
					}
					showLoading();
					serveMake();
				}


				/** 其他项目 */
				else {
					if (TextUtils.isEmpty(petid)) {
						TXToastUtil.getInstatnce().showMessage("请选择宠物");
						return;
					}

					if (txtTheGoodsTime.getText().toString().length() == 0) {
						TXToastUtil.getInstatnce().showMessage("请选择到店时间");
						return;
					}

					showLoading();
					serveMake();
				}

				break;
			case R.id.txtMakeMoneyHint:// 定金说明
			case R.id.imgMakeMoneyHint:// 定金说明

				// The dialog is shown first and then given its text. The amount is joined in as
				// the raw double, so 20 prints as 20.0, unlike the formatted hint in initData.
				makeMoneyDialog.show();
				makeMoneyDialog.setDes("定金预约后商家优先考虑，如果取消预约" + subscribe_money + "元定金可退，如果在店里有消费，" + subscribe_money + "元定金可直接抵现");

				break;
			// Toggles between 0 and 1 and swaps the icon. onResponseSuccess reads isPay to decide
			// whether to open the payment screen.
			case R.id.imgChoosePay://是否线上支付
				if (isPay == 0) {
					isPay = 1;
					((ImageView) findViewById(R.id.imgChoosePay)).setImageResource(R.drawable.icon_selected);
				} else if (isPay == 1) {
					isPay = 0;
					((ImageView) findViewById(R.id.imgChoosePay)).setImageResource(R.drawable.icon_select);
				}

				break;
		}

	}

	/** 服务预约 */
	private void serveMake() {

		// Builds the request parameters: the business id and item code always, then fields for the
		// selected item, then the optional remark, deposit and pickup.
		ServeMakeItemsFactory serveMakeItemsFactory = new ServeMakeItemsFactory();

		serveMakeItemsFactory.setBusinessid(businessId);
		serveMakeItemsFactory.setItemid(String.valueOf(chooseMakeItem));

		/** 寄养 */
		if (chooseMakeItem == 3) {
			// Boarding sends the pet and both dates accepted in the dialog.
			serveMakeItemsFactory.setPetid(petid);
			serveMakeItemsFactory.setBoardStartTime(boardStartTime);
			serveMakeItemsFactory.setBoardEndTime(boardEndTime);
		}
		/** 购买商品 */
		else if (chooseMakeItem == 5) {
			// For item 5, petid holds the goods id set in initData or the goods listener, and the
			// visit time travels in the start-time field.
			serveMakeItemsFactory.setGoodid(petid);
			serveMakeItemsFactory.setBoardStartTime(txtTheGoodsTime.getText().toString());
		} else {
			// Every other item sends the picked pet, with the visit time in the start-time field.
			serveMakeItemsFactory.setPetid(petid);
			serveMakeItemsFactory.setBoardStartTime(txtTheGoodsTime.getText().toString());
		}

		// An empty remark is left out of the request.
		if (editRemark.getText().toString().length() > 0) {
			serveMakeItemsFactory.setRemark(editRemark.getText().toString());
		}

		/** 定金 */
		if (subscribe_money != 0) {
			// A zero deposit leaves the money field out entirely.
			serveMakeItemsFactory.setMoney(subscribe_money);
		}

		// Pickup is sent only when the intent carries a business detail whose pick_is is "1". The
		// hasExtra check comes first, so pick_is is not read on the goods path.
		if (getIntent().hasExtra("businessDetail") && businessDetailBean.data.pick_is.equals("1")) {
			serveMakeItemsFactory.setPick(String.valueOf(isCoach));
		}

		String urlString = serveMakeItemsFactory.getUrlWithQueryString(Constants.URL_SERVE_MAKE);


		// The tag SERVE_MAKE is how onResponseSuccess picks out this reply.
		PetClientManager.getInstance().makePostRequest(urlString, serveMakeItemsFactory.create(), "SERVE_MAKE");


	}

	/**
	 * Returns false for every message; this screen acts on none of them.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object response) {

		// The loading view is hidden first for every tag, before routing. The response is cast to
		// JSONObject, so any other type would throw ClassCastException here.
		hideLoading();

		JSONObject jsonObject = (JSONObject) response;


		/** 我的宠物列表 */
		if (requestTag.equals("MY_PET_LIST_MAKE")) {
			Gson gson = new Gson();
			PetListBean petListBean = gson.fromJson(jsonObject.toString(), PetListBean.class);

			// Code 1 marks success. The list is cleared before the new data is added, so a
			// repeated request replaces the pets instead of appending them.
			if (petListBean.code == 1) {
				petList.clear();

				petList.addAll(petListBean.data);
				myPetListAdapter.setPetList(petList);
				myPetListAdapter.notifyDataSetChanged();
			} else {
				// On failure, the server's msg is shown as a toast and the current list is kept.
				TXToastUtil.getInstatnce().showMessage(petListBean.msg);
			}
		} else if (requestTag.equals("SERVE_MAKE")) {

			Gson gson = new Gson();
			// BaseBean supplies only code and msg; sid and order_no are read straight from the
			// JSON data object.
			BaseBean baseBean = gson.fromJson(jsonObject.toString(), BaseBean.class);

			if (baseBean.code == 1) {

				JSONObject jobj = jsonObject.optJSONObject("data");

				// A successful reply with no data object does nothing more: no payment screen and
				// no event.
				if (jobj != null) {

					// optString returns "" for a missing key, so a missing sid or order_no reaches
					// the payment screen as an empty extra.
					String sid = jobj.optString("sid");
					String order_no = jobj.optString("order_no");

					/** 线上支付定金 */
					if (isPay == 1) {
						// Hands the merchant logo, name, order ids and deposit to the payment
						// screen. The amount is sent as text, so 20 is sent as "20.0".
						Intent intent = new Intent();
						intent.setClass(ServeMakeBusinessItemActivity.this, PayMakeMoneyActivity.class);
						intent.putExtra("logo", businessDetailBean.data.logo);
						intent.putExtra("sid", sid);
						intent.putExtra("order_no", order_no);
						intent.putExtra("subscribe_money", subscribe_money + "");
						intent.putExtra("bname", businessDetailBean.data.name);
						startActivity(intent);
					}
					/** 不支付定金，直接提示预约成功 */
					else {

						// The is_liveing extra picks which event string is posted. Both strings
						// come back to onEventMainThread in this activity and close the page.
						if (getIntent().getBooleanExtra("is_liveing", false)) {

							EventBus.getDefault().post("showLiveServeOkDialog");

						} else {
							EventBus.getDefault().post("showServeOkDialog");
						}
					}

				}
			} else {
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		}

	}

	@Override
	public View inflateContentView() {

		// Inflated with no parent, so the layout's root params are applied when the base activity
		// attaches the view.
		return getLayoutInflater().inflate(R.layout.activity_serve_make_business_items, null);
	}

	@Override
	public void initData() {

		// Set before either button builder runs, because their row wrapping measures against this
		// width.
		screenWidth = TXSysInfoUtils.getDisplayMetrics(ServeMakeBusinessItemActivity.this).widthPixels;

		/** 商家传入 */
		if (getIntent().hasExtra("businessDetail")) {
			businessDetailBean = (BusinessDetailBean) getIntent().getSerializableExtra("businessDetail");
			// Defaults to item 2 when the launcher sends no tabClickPos.
			chooseMakeItem = getIntent().getIntExtra("tabClickPos", 2);
			businessId = businessDetailBean.data.bid;
			subscribe_money = businessDetailBean.data.subscribe_money;
			txtCoachServe.setText(businessDetailBean.data.pick_up);
			/** 商家不接送 */
			if (businessDetailBean.data.pick_is.equals("0")) {
				imgIsCoach.setImageResource(R.drawable.appointment_send_no);
				isCoach = 0;
				imgIsCoach.setEnabled(false);
			}
			/** 是否接送  1: 是  0: 否 */
			else {
				isCoach = 1;

				imgIsCoach.setImageResource(R.drawable.appointment_send_shuttle);

				imgIsCoach.setEnabled(true);
			}
			// Runs after chooseMakeItem is set, so the button whose iid matches is drawn checked.
			addBusinessItems();

			/** 只有一个项目 **/
			if (businessDetailBean.data.items.size() == 1)
				chooseMakeItem = Integer.valueOf(businessDetailBean.data.items.get(0).iid);
			// Mirrors the check listener in addBusinessItems, so the first layout matches the item
			// the screen opens on.
			switch (chooseMakeItem) {
				case 1: // 商品
					lyChoosePets.setVisibility(View.GONE);
					lyTheGoodsTime.setVisibility(View.VISIBLE);
					lyDealPetTime.setVisibility(View.GONE);
					lyCoach.setVisibility(View.GONE);
					break;
				case 2: // 洗护
					lyChoosePets.setVisibility(View.VISIBLE);
					lyTheGoodsTime.setVisibility(View.VISIBLE);
					lyDealPetTime.setVisibility(View.GONE);
					lyCoach.setVisibility(View.VISIBLE);
					break;
				case 3: // 寄养
					lyChoosePets.setVisibility(View.VISIBLE);
					lyTheGoodsTime.setVisibility(View.GONE);
					lyDealPetTime.setVisibility(View.VISIBLE);
					lyCoach.setVisibility(View.VISIBLE);
					break;
				case 4: // 诊疗
					lyChoosePets.setVisibility(View.VISIBLE);
					lyTheGoodsTime.setVisibility(View.VISIBLE);
					lyDealPetTime.setVisibility(View.GONE);
					lyCoach.setVisibility(View.GONE);
					// Items 4 and 5 force no pickup. The pickup row is hidden, so the user cannot
					// change this.
					isCoach = 0;
					imgIsCoach.setImageResource(R.drawable.appointment_send_no);
					break;
				case 5: // 活体
					lyChoosePets.setVisibility(View.GONE);
					lyTheGoodsTime.setVisibility(View.VISIBLE);
					lyDealPetTime.setVisibility(View.GONE);
					lyCoach.setVisibility(View.GONE);
					isCoach = 0;
					imgIsCoach.setImageResource(R.drawable.appointment_send_no);
					break;
			}

		} else if (getIntent().hasExtra("goodsDetailsBean")) {

			goodsDetailsBean = (GoodsDetailsBean) getIntent().getSerializableExtra("goodsDetailsBean");

			// On the goods path, only the goods detail supplies the business id;
			// businessDetailBean stays null.
			businessId = goodsDetailsBean.data.business.bid;//选中的商家ID

			chooseMakeItem = 5;

			lyChoosePets.setVisibility(View.GONE);
			lyTheGoodsTime.setVisibility(View.VISIBLE);
			lyDealPetTime.setVisibility(View.GONE);
			lyCoach.setVisibility(View.GONE);
			isCoach = 0;
			// petid carries the goods id here, and serveMake sends it with setGoodid for item 5.
			petid = goodsDetailsBean.data.goodsid;

			addBusinessPetItems();
		}

		// With no deposit, the whole deposit section is hidden. Otherwise the hint shows the
		// amount with two decimals, for example 20 becomes "20.00" and 19.5 becomes "19.50".
		if (subscribe_money == 0) {
			findViewById(R.id.rlDrderMoneyInfo).setVisibility(View.GONE);

		} else {
			findViewById(R.id.rlDrderMoneyInfo).setVisibility(View.VISIBLE);
			TextView txtMakeMoneyHint = (TextView) findViewById(R.id.txtMakeMoneyHint);
			txtMakeMoneyHint.setText("提交预约并支付" + new DecimalFormat("0.00").format(subscribe_money) + "元定金（推荐）");
		}

	}

	/** 商家提供服务 */
	private void addBusinessItems() {

		// Lays the merchant's items out as RadioButtons in rows that wrap at the screen width. The
		// container is cleared first so a rebuild does not duplicate rows.
		lyBusinrssItems.removeAllViews();

		// With no items, the method returns with the container empty and no listener attached.
		if (businessDetailBean.data.items == null || businessDetailBean.data.items.size() <= 0) {
			return;
		}

		int oneLineTotalLength = 0;

		RadioGroup linearLayout = new RadioGroup(ServeMakeBusinessItemActivity.this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 0; i < businessDetailBean.data.items.size(); i++) {

			RadioButton textView = (RadioButton) getLayoutInflater().inflate(R.layout.view_radiobtn, null);

			textView.setTextColor(getResources().getColor(R.color.white));

			// Each button's id is its index in items, and onCheckedChanged uses checkedId to index
			// back into the same list.
			textView.setId(i);

			textView.setTextSize(14);

			textView.setPadding(AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 10), 0, AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 10), 0);

			textView.setGravity(Gravity.CENTER);

			// These fixed 54x27 dp params are applied when the button is added to a row. The
			// wrap-content params set below serve only to measure the text width.
			int width = AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 54);
			int height = AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 27);


			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, height);

			if (i == 0) {
				params.leftMargin = AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 0);
			} else {
				params.leftMargin = AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 12);
			}
			params.topMargin = AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 6);
			params.bottomMargin = AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 6);

			/** 商品 活体 不可选 */
			if (businessDetailBean.data.items.get(i).iid.equals("1") || businessDetailBean.data.items.get(i).iid.equals("5")) {
				// Items with iid "1" or "5" are drawn gray and disabled, so they can never be
				// checked from this screen.
				textView.setBackgroundResource(R.drawable.bg_round_frame_gray_shape);
				textView.setEnabled(false);

			} else {
				// Only the button whose iid equals the current chooseMakeItem starts checked. This
				// happens before any listener exists, so it runs none of the switch logic.
				if (businessDetailBean.data.items.get(i).iid.equals(String.valueOf(chooseMakeItem))) {

					textView.setChecked(true);
					textView.setEnabled(true);
					textView.setBackgroundResource(R.drawable.radiobtn_bg_selector);
				} else {
					textView.setEnabled(true);
					textView.setBackgroundResource(R.drawable.radiobtn_bg_selector);
				}
			}

			textView.setText(businessDetailBean.data.items.get(i).title);


			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);


			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Measuring with UNSPECIFIED specs gives the button's natural width for its text and
			// padding.
			textView.measure(w, h);

			int tempWidth = textView.getMeasuredWidth();

			// Each button adds its width plus a 12 dp gap to the running row total.
			oneLineTotalLength += tempWidth + AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 12);

			// The row limit is the screen width less 16 dp on each side. For example, with a limit
			// of 1000 px and each button plus gap taking 236 px, the totals run 236, 472, 708,
			// 944, and then 1180, which starts a new row.
			if (oneLineTotalLength < (screenWidth - (AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 16) * 2))) {
				linearLayout.addView(textView, params);
			} else {
				lyBusinrssItems.addView(linearLayout);
				linearLayout = new RadioGroup(ServeMakeBusinessItemActivity.this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);

				// A new row's total starts at this button's width plus two 6 dp margins, not from
				// zero.
				oneLineTotalLength = tempWidth + (AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 6) * 2);


				linearLayout.addView(textView, params);
			}

			// After the last item, the row in progress is added, since the wrap branch only adds
			// rows that are already full.
			if (i == businessDetailBean.data.items.size() - 1) {

				lyBusinrssItems.addView(linearLayout);
			}

		}

		// Each row is a separate RadioGroup. This listener is set on every row built.
		RadioGroup.OnCheckedChangeListener itemListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (Integer.valueOf(businessDetailBean.data.items.get(checkedId).iid)) {
					case 1: // 商品
						chooseMakeItem = Integer.valueOf(businessDetailBean.data.items.get(checkedId).iid);
						lyChoosePets.setVisibility(View.GONE);
						lyTheGoodsTime.setVisibility(View.VISIBLE);
						lyDealPetTime.setVisibility(View.GONE);
						lyCoach.setVisibility(View.GONE);
						break;
					case 2: // 洗护
						chooseMakeItem = Integer.valueOf(businessDetailBean.data.items.get(checkedId).iid);
						lyChoosePets.setVisibility(View.VISIBLE);
						lyTheGoodsTime.setVisibility(View.VISIBLE);
						lyDealPetTime.setVisibility(View.GONE);
						lyCoach.setVisibility(View.VISIBLE);
						break;
					case 3: // 寄养
						chooseMakeItem = Integer.valueOf(businessDetailBean.data.items.get(checkedId).iid);
						lyChoosePets.setVisibility(View.VISIBLE);
						lyTheGoodsTime.setVisibility(View.GONE);
						lyDealPetTime.setVisibility(View.VISIBLE);
						lyCoach.setVisibility(View.VISIBLE);
						break;
					case 4: // 诊疗
						isCoach = 0;
						imgIsCoach.setImageResource(R.drawable.appointment_send_no);
						chooseMakeItem = Integer.valueOf(businessDetailBean.data.items.get(checkedId).iid);
						lyChoosePets.setVisibility(View.VISIBLE);
						lyTheGoodsTime.setVisibility(View.VISIBLE);
						lyDealPetTime.setVisibility(View.GONE);
						lyCoach.setVisibility(View.GONE);
						break;
					case 5: // 活体
						chooseMakeItem = Integer.valueOf(businessDetailBean.data.items.get(checkedId).iid);
						lyChoosePets.setVisibility(View.GONE);
						lyTheGoodsTime.setVisibility(View.VISIBLE);
						lyDealPetTime.setVisibility(View.GONE);
						lyCoach.setVisibility(View.GONE);
						break;

				}
			}
		};
		// The listener is attached after all rows are built, so checking buttons during the build
		// never runs it.
		for (int i = 0; i < lyBusinrssItems.getChildCount(); i++)
			((RadioGroup) lyBusinrssItems.getChildAt(i)).setOnCheckedChangeListener(itemListener);

	}

	/** 商品详情 */
	private void addBusinessPetItems() {

		// Builds the fixed five-item bar for the goods path. Only the live-pet item is enabled,
		// and it starts checked.
		lyBusinrssItems.removeAllViews();

		// With no goods data, the container stays empty and no listener is attached.
		if (goodsDetailsBean.data == null)
			return;


		int oneLineTotalLength = 0;

		RadioGroup linearLayout = new RadioGroup(ServeMakeBusinessItemActivity.this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// The bar always has five buttons; the goods data decides none of them.
		for (int i = 0; i < 5; i++) {

			RadioButton textView = (RadioButton) getLayoutInflater().inflate(R.layout.view_radiobtn, null);

			textView.setTextColor(getResources().getColor(R.color.white));

			// Ids run from 1 to 5 and equal the item codes, so the listener below uses checkedId
			// directly as chooseMakeItem.
			textView.setId(i + 1);

			textView.setTextSize(14);

			textView.setPadding(AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 10), 0, AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 10), 0);

			textView.setGravity(Gravity.CENTER);

			int width = AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 54);
			int height = AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 27);

			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, height);

			if (i == 0) {
				params.leftMargin = AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 0);
			} else {
				params.leftMargin = AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 12);
			}
			params.topMargin = AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 6);
			params.bottomMargin = AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 6);

			// Index 0 and indexes 1 to 3 are all disabled and gray; only index 4 can be checked.
			if (i == 0) {
				textView.setBackgroundResource(R.drawable.bg_round_frame_gray_shape);
				textView.setEnabled(false);
				// 活体
			} else if (i == 4) {
				// Sets item 5 during the build, matching the value initData already assigned.
				chooseMakeItem = 5;
				textView.setChecked(true);
				textView.setEnabled(true);
				textView.setBackgroundResource(R.drawable.radiobtn_bg_selector);
			} else {
				textView.setEnabled(false);
				textView.setBackgroundResource(R.drawable.bg_round_frame_gray_shape);
			}


			switch (i) {
				case 0:
					textView.setText("商品");
					break;
				case 1:
					textView.setText("洗护");
					break;
				case 2:
					textView.setText("寄样");
					break;
				case 3:
					textView.setText("诊疗");
					break;
				case 4:
					textView.setText("活体");
					break;
			}


			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);


			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.measure(w, h);

			int tempWidth = textView.getMeasuredWidth();

			oneLineTotalLength += tempWidth + AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 12);

			if (oneLineTotalLength < (screenWidth - (AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 16) * 2))) {
				linearLayout.addView(textView, params);
			} else {
				lyBusinrssItems.addView(linearLayout);
				linearLayout = new RadioGroup(ServeMakeBusinessItemActivity.this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);

				oneLineTotalLength = tempWidth + (AndroidUtil.dip2px(ServeMakeBusinessItemActivity.this, 6) * 2);


				linearLayout.addView(textView, params);
			}

			// With five fixed buttons, index 4 is the last one and closes the current row.
			if (i == 4) {

				lyBusinrssItems.addView(linearLayout);
			}

		}

		// The listener goes on the RadioGroup held after the loop, which is the row containing the
		// last button.
		linearLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
					case 1: // 商品
						chooseMakeItem = checkedId;
						lyChoosePets.setVisibility(View.GONE);
						lyTheGoodsTime.setVisibility(View.VISIBLE);
						lyDealPetTime.setVisibility(View.GONE);
						lyCoach.setVisibility(View.GONE);

						break;
					case 2: // 洗护
						chooseMakeItem = checkedId;
						// Switching to a pet service clears petid, which held the goods id, so the
						// submit checks ask for a pet to be picked.
						petid = "";
						lyChoosePets.setVisibility(View.VISIBLE);
						lyTheGoodsTime.setVisibility(View.VISIBLE);
						lyDealPetTime.setVisibility(View.GONE);
						lyCoach.setVisibility(View.VISIBLE);
						break;
					case 3: // 寄养
						chooseMakeItem = checkedId;
						petid = "";
						lyChoosePets.setVisibility(View.VISIBLE);
						lyTheGoodsTime.setVisibility(View.GONE);
						lyDealPetTime.setVisibility(View.VISIBLE);
						lyCoach.setVisibility(View.VISIBLE);
						break;
					case 4: // 诊疗
						chooseMakeItem = checkedId;
						petid = "";
						lyChoosePets.setVisibility(View.VISIBLE);
						lyTheGoodsTime.setVisibility(View.VISIBLE);
						lyDealPetTime.setVisibility(View.GONE);
						lyCoach.setVisibility(View.GONE);
						break;
					case 5: // 活体
						chooseMakeItem = checkedId;
						// Returning to item 5 puts the goods id back into petid for serveMake.
						petid = goodsDetailsBean.data.goodsid;
						lyChoosePets.setVisibility(View.GONE);
						lyTheGoodsTime.setVisibility(View.VISIBLE);
						lyDealPetTime.setVisibility(View.GONE);
						lyCoach.setVisibility(View.GONE);
						break;

				}
			}
		});

	}


	@Override
	public void initView() {


		// Every avatar state (loading, empty URI, failure) uses the same default image, and loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.me_picture_default_avatar). //
				showImageForEmptyUri(R.drawable.me_picture_default_avatar). //
				showImageOnFail(R.drawable.me_picture_default_avatar). //
				cacheInMemory(true). //
				cacheOnDisk(true). //
				displayer(new SimpleBitmapDisplayer()). //
				build();


		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		lyBusinrssItems = (LinearLayout) findViewById(R.id.lyBusinrssItems);
		lyChoosePetInfo = (LinearLayout) findViewById(R.id.lyChoosePetInfo);
		lyPetInfo = (LinearLayout) findViewById(R.id.lyPetInfo);
		lyCoach = (LinearLayout) findViewById(R.id.lyCoach);
		lyTheGoodsTime = (LinearLayout) findViewById(R.id.lyTheGoodsTime);
		lyStartTime = (LinearLayout) findViewById(R.id.lyStartTime);
		lyEndTime = (LinearLayout) findViewById(R.id.lyEndTime);
		lyDealPetTime = (LinearLayout) findViewById(R.id.lyDealPetTime);
		lyChoosePets = (LinearLayout) findViewById(R.id.lyChoosePets);

		imgPetHead = (TXSelectableRoundedImageView) findViewById(R.id.imgPetHead);
		txtChooseHint = (TextView) findViewById(R.id.txtChooseHint);
		txtPetName = (TextView) findViewById(R.id.txtPetName);
		txtPetSex = (TextView) findViewById(R.id.txtPetSex);
		txtPetBirthday = (TextView) findViewById(R.id.txtPetBirthday);
		txtPetBreed = (TextView) findViewById(R.id.txtPetBreed);
		txtCoachServe = (TextView) findViewById(R.id.txtCoachServe);
		txtTheGoodsTime = (TextView) findViewById(R.id.txtTheGoodsTime);
		txtStartTime = (TextView) findViewById(R.id.txtStartTime);
		txtEndTime = (TextView) findViewById(R.id.txtEndTime);
		imgAddPet = (ImageView) findViewById(R.id.imgAddPet);
		imgIsCoach = (ImageView) findViewById(R.id.imgIsCoach);
		editRemark = (EditText) findViewById(R.id.editRemark);

		/** 设置背景颜色 */
		findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
		findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));

		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setImageResource(R.drawable.icon_back);
		btnBack.setVisibility(View.VISIBLE);

		txtTitle.setTextColor(getResources().getColor(R.color.white));
		txtTitle.setText("预约");

		// Registers this activity for the clicks that onClick handles.
		btnBack.setOnClickListener(this);
		lyChoosePetInfo.setOnClickListener(this);
		txtChooseHint.setOnClickListener(this);
		lyTheGoodsTime.setOnClickListener(this);
		lyStartTime.setOnClickListener(this);
		lyEndTime.setOnClickListener(this);

		findViewById(R.id.btnMakeServe).setOnClickListener(this);
		findViewById(R.id.txtMakeMoneyHint).setOnClickListener(this);
		findViewById(R.id.imgMakeMoneyHint).setOnClickListener(this);
		findViewById(R.id.imgChoosePay).setOnClickListener(this);
		imgAddPet.setOnClickListener(this);
		imgIsCoach.setOnClickListener(this);

		// The dialogs are created here, so the date, deposit and share branches in onClick depend
		// on initView having run.
		datePickDialog = new DatePickDialog(ServeMakeBusinessItemActivity.this, R.style.date_dialog);
		makeMoneyDialog = new MakeMoneyDialog(ServeMakeBusinessItemActivity.this, R.style.date_dialog);
		shareDialog = new ShareDialog(this, R.style.DialogTheme);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		switch (requestCode) {
			case MY_PET_CHOOSE: // 宠物选择
				// A cancelled pick, or one with no intent, leaves the earlier petid and pet
				// display untouched.
				if (resultCode == RESULT_OK && intent != null) {

					PetBean petbean = (PetBean) intent.getSerializableExtra("petBean");

					// The chosen pet's upid becomes petid, which the submit checks and serveMake
					// read.
					petid = petbean.upid;

					txtChooseHint.setVisibility(View.GONE);
					lyPetInfo.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(petbean.up_head, imgPetHead, options);
					txtPetName.setText(petbean.up_name);

					// Sex codes "1" and "2" each get their own label; any other value shows the
					// fallback label.
					if (petbean.up_sex.equals("1")) {
						txtPetSex.setText("DD");
					} else if (petbean.up_sex.equals("2")) {
						txtPetSex.setText("MM");
					} else {
						txtPetSex.setText("未知");
					}

					txtPetBirthday.setText(petbean.up_age);
					txtPetBreed.setText(petbean.name);
				}
				break;


			default:
				break;
		}
	}

	@Override
	public void updateView() {

	}

	@Override
	public boolean handleAsynMsg(Message msg) {

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Marks the tapped row in the adapter and takes its upid as petid, the same field
		// onActivityResult sets.
		myPetListAdapter.setSelectedPosition(position);
		PetBean petbean = (PetBean) myPetListAdapter.getItem(position);
		petid = petbean.upid;

	}

	@Override
	public void onEventMainThread(Object event) {
		// The base handler runs first. This screen then reacts only to String events.
		super.onEventMainThread(event);

		// Wechat or Alipay payment success, and both booking-success strings from
		// onResponseSuccess, all end the same way: the page closes through backPage.
		if (event instanceof String && (event.equals(WXPayEntryActivity.WX_PAY_SUCCESS) || event.equals(PayMakeMoneyActivity.ALI_PAY_SUCCESS))) {
			/** 支付成功 */
			backPage();
		} else if (event instanceof String && event.equals("showServeOkDialog")) {
			backPage();
		} else if (event instanceof String && event.equals("showLiveServeOkDialog")) {
			backPage();
		}
	}

}
