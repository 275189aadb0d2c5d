/*
 * Shows one reservation's details and lets the user cancel it, confirm it as done, or phone the
 * business or the support line. initData sends a GET for the detail using the "sid" intent extra.
 * onResponseSuccess then routes each reply by its request tag: the detail reply fills the views,
 * and the cancel and confirm replies update the status and post a refresh event. The parsed detail
 * is kept in reservationDetailBean, and later clicks read it to decide what to do.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.ReservationDetailBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.customer.ReleaseSuccessDialog;
import com.dorrira.client.factory.GetReservationDeatilFactory;
import com.dorrira.client.factory.RemoveReservationFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.DateUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONObject;

/** 预约详情页面
 */
public class ReservationDetailActivity extends BaseActivity {

	/**
	 * The status, cancel and confirm views are changed both by setReservationStatus on load and by
	 * the cancel and confirm replies, so their visibility follows the latest server answer or
	 * local action.
	 */
	private TextView txtTitle, txtServePet, txtAddress, txtCall, txtName,txtPetSex,txtIsTakes,
			txtNumber, txtPetPrice, txtDealName, txtPetAge, txtPetName,
			txtPetType, txtReserveDeposit, txtServeType, txtTimeType, txtStatus,txtCancel, txtCreattime, txtRemark,txtVerifyMakeServe;
	private ImageView imgHead, imgPetHead;
	private LinearLayout lyOtherServePetInfo, lyPetInfo;
	/**
	 * One set of display options, built in initView, serves both image loads, so the business logo
	 * and the pet head use the same placeholder and caching rules.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Null until the first successful detail reply arrives; setReservationStatus and the click
	 * handlers read its data, and only the txtCall branch checks for null first.
	 */
	private ReservationDetailBean reservationDetailBean;

	/**
	 * Returns false so the message is reported as not handled; this screen does no work on
	 * synchronous messages.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		// Hides the spinner before parsing, so it goes away for every tag, including replies that
		// fail with a non-1 code.
		hideLoading();
		JSONObject jsonObject = (JSONObject) evt;
		// The tag strings must match those passed to PetClientManager in getReservationDetail,
		// removeReservation and verifyMakeServe; an unknown tag falls through and nothing happens.
		if(requestTag.equals("GET_RESERVATION_DETAIL")){
			reservationDetailBean = new Gson().fromJson(jsonObject.toString(),
					ReservationDetailBean.class);
			// Only code 1 fills the screen; any other code leaves the views as they were inflated,
			// with no message.
			if (reservationDetailBean.code == 1) {
				setReservationStatus(reservationDetailBean.data.status);
				// Server times are in seconds; multiplying by 1000L in long arithmetic gives the
				// milliseconds Date expects, for example 1,500,000,000 seconds becomes
				// 1,500,000,000,000 ms.
				String startTime = DateUtil.date2Str(new Date(reservationDetailBean.data.starttime*1000L), "yyyy-MM-dd");
				String endTime = DateUtil.date2Str(new Date(reservationDetailBean.data.endtime*1000L), "yyyy-MM-dd");

				// 要设置的内容：接送-是否需要接送，服务类型，预约时间type
				switch (reservationDetailBean.data.items) {
				case 2:// 洗护
					// up_sex "0" and "1" get their own labels, and every other value, including an
					// unexpected one, falls to the last branch.
					if(reservationDetailBean.data.up_sex.equals("0")){
						txtPetSex.setText("无");
					}else if(reservationDetailBean.data.up_sex.equals("1")){
						txtPetSex.setText("DD");
					}else{
						txtPetSex.setText("MM");
					}
					txtServeType.setText("洗护");
					txtTimeType.setText("预约洗护时间：" + startTime);
					lyOtherServePetInfo.setVisibility(View.VISIBLE);
					lyPetInfo.setVisibility(View.GONE);
					break;
				case 3:// 寄养
					if(reservationDetailBean.data.up_sex.equals("0")){
						txtPetSex.setText("无");
					}else if(reservationDetailBean.data.up_sex.equals("1")){
						txtPetSex.setText("DD");
					}else{
						txtPetSex.setText("MM");
					}
					txtServeType.setText("寄养");
					// Only the boarding type (3) shows a range, joining the start and end dates
					// formatted as yyyy-MM-dd.
					txtTimeType.setText("预约寄养时间:" + startTime+"到"+endTime);
					lyOtherServePetInfo.setVisibility(View.VISIBLE);
					lyPetInfo.setVisibility(View.GONE);
					break;
				case 4:// 诊疗
					if(reservationDetailBean.data.up_sex.equals("0")){
						txtPetSex.setText("无");
					}else if(reservationDetailBean.data.up_sex.equals("1")){
						txtPetSex.setText("DD");
					}else{
						txtPetSex.setText("MM");
					}
					txtTimeType.setText("预约诊疗时间：" + startTime);
					txtServeType.setText("诊疗");
					lyOtherServePetInfo.setVisibility(View.VISIBLE);
					lyPetInfo.setVisibility(View.GONE);
					break;
				case 5:// 活体
					txtTimeType.setText("预约活体时间：" + startTime );
					txtServeType.setText("活体");
					txtServePet.setText("活体宠物");
					// The price range joins min_price and max_price with a tilde after the
					// currency sign, for example 100 and 300 give ￥100~300.
					txtPetPrice.setText("￥"+reservationDetailBean.data.min_price+"~"+reservationDetailBean.data.max_price);
					lyOtherServePetInfo.setVisibility(View.GONE);
					lyPetInfo.setVisibility(View.VISIBLE);
					// The pick-up row has no meaning for this type, so it is hidden even though
					// txtIsTakes is still filled in below.
					findViewById(R.id.llIsTakes).setVisibility(View.GONE);
					break;
				}
				// pay_status 0 hides the deposit label and 1 shows it; any other value leaves its
				// current visibility.
				if(reservationDetailBean.data.pay_status == 0){
					txtReserveDeposit.setVisibility(View.GONE);
				}else if(reservationDetailBean.data.pay_status == 1){
					txtReserveDeposit.setVisibility(View.VISIBLE);
				}
				imageLoader.displayImage(
						reservationDetailBean.data.logo, imgHead,
						options);
				txtNumber.setText("编号：" + reservationDetailBean.data.order_no);
				txtName.setText(reservationDetailBean.data.bname);
				txtAddress.setText("地址：" + reservationDetailBean.data.address);
				imageLoader.displayImage(reservationDetailBean.data.up_head,
						imgPetHead, options);
				txtPetName.setText(reservationDetailBean.data.up_name);
				// The same up_name value goes into both the pet name and the deal name views.
				txtDealName.setText(reservationDetailBean.data.up_name);
				txtPetAge.setText(reservationDetailBean.data.up_age);
				// Only the exact string "1" counts as needing pick-up; any other value shows the
				// no-pick-up text.
				if(reservationDetailBean.data.pick.equals("1")){
					txtIsTakes.setText("需要接送");
				}else{
					txtIsTakes.setText("不需要接送");
				}
				txtPetType.setText(reservationDetailBean.data.name);
				if(!TextUtils.isEmpty(reservationDetailBean.data.remark)){
					txtRemark.setText(reservationDetailBean.data.remark);
				}else{
					txtRemark.setText("无");
				}
				// This uses DateUtil's default pattern, not the yyyy-MM-dd used for the start and
				// end dates.
				txtCreattime.setText("创建时间：" + DateUtil.date2Str(new Date(reservationDetailBean.data.createtime*1000L)));
			}
		}else if(requestTag.equals("REMOVE_MY_RESERVATIONDETAIL")){
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
			if(baseBean.code == 1){
				// The status is updated locally and not re-fetched, so a success changes this
				// screen at once without a new detail request.
				txtStatus.setText("已取消");
				txtCancel.setVisibility(View.GONE);
				showRemoveReservationSuccess();
				// Posts a plain string event so any EventBus subscriber listening for it can
				// reload its reservation list.
				EventBus.getDefault().post("REFRESH_RESERVATION_LIST");
			}else{
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		}else if(requestTag.equals("VERYFY_MAKE_SERVE")){
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
			if(baseBean.code == 1){
				txtStatus.setText("已完成");
				txtVerifyMakeServe.setVisibility(View.GONE);
				EventBus.getDefault().post("REFRESH_RESERVATION_LIST");
				// The dialog is built per reply and has one button; both listener callbacks only
				// dismiss it.
				final ReleaseSuccessDialog removeReservationDialog = new ReleaseSuccessDialog(this,
						R.style.alert_dialog);
				removeReservationDialog.setMode(ReleaseSuccessDialog.MODE_ONE_BUTTON);

				removeReservationDialog.show();
				removeReservationDialog.setContent("已完成");
				removeReservationDialog
						.setAlertDialogListener("返回", "返回",
								new ReleaseSuccessDialog.DialogInterface() {

									@Override
									public void OnOkClickListener() {
										removeReservationDialog.dismiss();
									}

									@Override
									public void OnCancelClickListener() {
										removeReservationDialog.dismiss();
									}
								});
			}else{
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		}
	}

	/**
	 * 设置预约状态
	 * @param status
	 */
	private void setReservationStatus(int status) {
		// Maps the server status code to the status text and to which action buttons are visible;
		// a code not listed leaves every view unchanged.
		switch (status) {
		case -1:// 已取消
			txtStatus.setText("已取消");
			// For a cancelled reservation the cancel button is reused as a refund button, shown
			// only when a deposit was paid (pay_status 1); onClick checks the same two conditions
			// to choose the call path.
			txtCancel.setText("退已付定金");
			if(reservationDetailBean.data.pay_status == 0){
				txtCancel.setVisibility(View.GONE);
			}else if(reservationDetailBean.data.pay_status == 1){
				txtCancel.setVisibility(View.VISIBLE);
			}
			break;
		case 0:// 等待店家确认中
			txtStatus.setText("等待店家确认中");
			txtCancel.setText("取消预约");
			txtCancel.setVisibility(View.VISIBLE);
			break;
		case 1:// 店家已确认
			txtStatus.setText("店家已确认");
			txtCancel.setVisibility(View.GONE);
			// A confirmed reservation hides cancel and offers the confirm-completion button
			// instead.
			txtVerifyMakeServe.setVisibility(View.VISIBLE);
			break;
		case 2:// 已完成
			txtStatus.setText("已完成");
			txtCancel.setVisibility(View.GONE);
			txtVerifyMakeServe.setVisibility(View.GONE);
			break;
		case 3:// 店家已拒绝
			txtStatus.setText("店家已拒绝");
			txtCancel.setVisibility(View.GONE);
			txtVerifyMakeServe.setVisibility(View.GONE);
			if(reservationDetailBean.data.pay_status == 1){
				// A refused reservation with a paid deposit shows a separate refund button, which
				// onClick handles like the refund path of txtCancel.
				findViewById(R.id.btnReturnMoney).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.btnReturnMoney).setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * 显示取消预约成功对话框
	 */
	private void showRemoveReservationSuccess() {
		// Shows a one-button success dialog; both callbacks only dismiss it, and the screen stays
		// open.
		final ReleaseSuccessDialog removeReservationDialog = new ReleaseSuccessDialog(this,
				R.style.alert_dialog);
		removeReservationDialog.setMode(ReleaseSuccessDialog.MODE_ONE_BUTTON);

		removeReservationDialog.show();
		removeReservationDialog.setContent("取消成功");
		removeReservationDialog
				.setAlertDialogListener("返回", "返回",
						new ReleaseSuccessDialog.DialogInterface() {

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
		// The root is inflated with a null parent, so the layout's root layout params are not
		// applied at this point.
		return getLayoutInflater().inflate(R.layout.activity_reservation_detail,
				null);
	}

	@Override
	public void initData() {
		// Depends on initView having already found txtTitle; the detail request starts with the
		// spinner shown, and onResponseSuccess hides it.
		txtTitle.setText("详情");
		showLoading();
		getReservationDetail();
	}

	@Override
	public void initView() {
		// The business placeholder drawable is used while loading, for an empty URI and on
		// failure, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.business_picture_default)
				.showImageForEmptyUri(R.drawable.business_picture_default)
				.showImageOnFail(R.drawable.business_picture_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtServePet = (TextView) findViewById(R.id.txtServePet);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtCall = (TextView) findViewById(R.id.txtCall);
		txtName = (TextView) findViewById(R.id.txtName);
		txtNumber = (TextView) findViewById(R.id.txtNumber);
		txtPetPrice = (TextView) findViewById(R.id.txtPetPrice);
		txtDealName = (TextView) findViewById(R.id.txtDealName);
		txtPetSex = (TextView) findViewById(R.id.txtPetSex);
		txtIsTakes = (TextView) findViewById(R.id.txtIsTakes);
		txtPetAge = (TextView) findViewById(R.id.txtPetAge);
		txtPetName = (TextView) findViewById(R.id.txtPetName);
		txtPetType = (TextView) findViewById(R.id.txtPetType);
		txtReserveDeposit = (TextView) findViewById(R.id.txtReserveDeposit);
		txtServeType = (TextView) findViewById(R.id.txtServeType);
		txtStatus = (TextView) findViewById(R.id.txtStatus);
		txtTimeType = (TextView) findViewById(R.id.txtTimeType);
		txtCancel = (TextView) findViewById(R.id.txtCancel);
		txtRemark = (TextView) findViewById(R.id.txtRemark);
		txtCreattime = (TextView) findViewById(R.id.txtCreattime);
		txtVerifyMakeServe = (TextView) findViewById(R.id.txtVerifyMakeServe);
		imgHead = (ImageView) findViewById(R.id.imgHead);
		imgPetHead = (ImageView) findViewById(R.id.imgPetHead);
		lyOtherServePetInfo = (LinearLayout) findViewById(R.id.lyOtherServePetInfo);
		lyPetInfo = (LinearLayout) findViewById(R.id.lyPetInfo);
		// This activity is the click listener for every tappable view, and onClick dispatches on
		// the view id.
		txtCancel.setOnClickListener(this);
		txtVerifyMakeServe.setOnClickListener(this);
		txtCall.setOnClickListener(this);
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnReturnMoney).setOnClickListener(this);
		txtTitle.setTextColor(getResources().getColor(R.color.white));
		((ImageView)findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
		findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
		findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));

	}

	/**
	 * Left empty; the views are filled in onResponseSuccess.
	 */
	@Override
	public void updateView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.txtCancel:
			// A cancelled, paid reservation cannot be cancelled again, so the tap offers a call to
			// the support number instead and returns before any request is sent.
			if(reservationDetailBean.data.status == -1 && reservationDetailBean.data.pay_status == 1){//已取消，退定金
				final AlertDialog returnMoneyDialog = new AlertDialog(this,R.style.alert_dialog);
				returnMoneyDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
				returnMoneyDialog.show();
				returnMoneyDialog.setMessage("\n\n温馨提示\n\n退定金需要拨打客服电话，确定要拨打客服电话?\n\n");
				returnMoneyDialog.setAlertDialogListener("取消", "呼叫",
						new com.dorrira.client.customer.AlertDialog.DialogInterface() {
							
							@Override
							public void OnOkClickListener() {
								returnMoneyDialog.dismiss();
								Intent intentCall = new Intent(Intent.ACTION_CALL);
								// The number comes from shared preferences under
								// Constants.BUSSINESS_PHONE; if it is not stored, the URI is just
								// "tel:". ACTION_CALL dials straight away and needs the CALL_PHONE
								// permission.
								Uri data = Uri.parse("tel:"
										+ TXShareFileUtil.getInstance().getString(Constants.BUSSINESS_PHONE, ""));
								intentCall.setData(data);
								startActivity(intentCall);
							}
							
							@Override
							public void OnCancelClickListener() {
								returnMoneyDialog.dismiss();
							}
						});		
				return;
			}
			showLoading();
			// Uses the same "sid" extra as the detail request; the reply arrives under the
			// REMOVE_MY_RESERVATIONDETAIL tag.
			removeReservation(getIntent().getStringExtra("sid"));
			break;
		case R.id.txtVerifyMakeServe:
			// Completion needs a second confirmation; the request is sent only from the OK
			// callback, and cancelling leaves everything unchanged.
			final AlertDialog confirmDialog = new AlertDialog(this,R.style.alert_dialog);
			confirmDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
			confirmDialog.show();
			confirmDialog.setMessage("确认要完成预约吗？");
			confirmDialog.setAlertDialogListener("取消", "确认",
					new com.dorrira.client.customer.AlertDialog.DialogInterface() {
						
						@Override
						public void OnOkClickListener() {
							confirmDialog.dismiss();
							showLoading();
							verifyMakeServe(getIntent().getStringExtra("sid"));
						}
						
						@Override
						public void OnCancelClickListener() {
							confirmDialog.dismiss();
						}
					});
			break;
		case R.id.txtCall:
			// Before the detail has loaded there is no number to call, so the tap is ignored.
			if (reservationDetailBean == null || reservationDetailBean.data == null) {
				break;
			}
			final AlertDialog callDialog = new AlertDialog(this,R.style.alert_dialog);
			callDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
			callDialog.show();
			callDialog.setMessage("确定拨打\n"+reservationDetailBean.data.mobile);
			callDialog.setAlertDialogListener("取消", "呼叫",
					new com.dorrira.client.customer.AlertDialog.DialogInterface() {
						
						@Override
						public void OnOkClickListener() {
							callDialog.dismiss();
							Intent intentCall = new Intent(Intent.ACTION_CALL);
							Uri data = Uri.parse("tel:"
									+ reservationDetailBean.data.mobile);
							intentCall.setData(data);
							startActivity(intentCall);
						}
						
						@Override
						public void OnCancelClickListener() {
							callDialog.dismiss();
						}
					});
			break;
			// Shares the refund flow of the txtCancel branch: a confirm dialog, then a direct call
			// to the stored support number.
			case R.id.btnReturnMoney:
				final AlertDialog returnMoneyDialog = new AlertDialog(this,R.style.alert_dialog);
				returnMoneyDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
				returnMoneyDialog.show();
				returnMoneyDialog.setMessage("\n\n温馨提示\n退定金需要拨打客服电话，确定要拨打客服电话?\n\n");
				returnMoneyDialog.setAlertDialogListener("取消", "呼叫",
						new com.dorrira.client.customer.AlertDialog.DialogInterface() {
							
							@Override
							public void OnOkClickListener() {
								returnMoneyDialog.dismiss();
								Intent intentCall = new Intent(Intent.ACTION_CALL);
								Uri data = Uri.parse("tel:"
										+ TXShareFileUtil.getInstance().getString(Constants.BUSSINESS_PHONE, ""));
								intentCall.setData(data);
								startActivity(intentCall);
							}
							
							@Override
							public void OnCancelClickListener() {
								returnMoneyDialog.dismiss();
							}
						});
				break;
		default:
			break;
		}
	}

	/**
	 * 获取预约详情
	 */
	private void getReservationDetail() {
		// Builds the query from the "sid" extra and sends a GET; the reply comes back through
		// onResponseSuccess under the GET_RESERVATION_DETAIL tag.
		GetReservationDeatilFactory getReservationDeatilFactory = new GetReservationDeatilFactory();
		getReservationDeatilFactory.setSid(getIntent().getStringExtra("sid"));
		String address = getReservationDeatilFactory
				.getUrlWithQueryString(Constants.URL_GET_RESERVATION_DETAIL);
		PetClientManager.getInstance().makeGetRequest(address,
				getReservationDeatilFactory.create(), "GET_RESERVATION_DETAIL");
	}
	/**
	 * 取消预约
	 * @param sid
	 */
	private void removeReservation(String sid) {
		// The cancel request is sent as a GET with sid in the query string, and its tag selects
		// the cancel branch of onResponseSuccess.
		RemoveReservationFactory removeReservationFactory = new RemoveReservationFactory();
		removeReservationFactory.setSid(sid);
		String address = removeReservationFactory
				.getUrlWithQueryString(Constants.URL_REMOVE_MY_RESERVATION);
		PetClientManager.getInstance().makeGetRequest(address,
				removeReservationFactory.create(), "REMOVE_MY_RESERVATIONDETAIL");
	}
	/**
	 * 完成预约
	 * @param sid
	 */
	private void verifyMakeServe(String sid) {
		// Reuses the detail factory only to carry sid, but sends it as a POST to the
		// confirm-completion URL under the VERYFY_MAKE_SERVE tag.
		GetReservationDeatilFactory getverifyMakeServeFactory = new GetReservationDeatilFactory();
		getverifyMakeServeFactory.setSid(sid);
		String address = getverifyMakeServeFactory
				.getUrlWithQueryString(Constants.URL_GET_VERYFY_MAKE_SERVE);
		PetClientManager.getInstance().makePostRequest(address,
				getverifyMakeServeFactory.create(), "VERYFY_MAKE_SERVE");
	}

	/**
	 * Returns false; asynchronous messages are not handled here.
	 */
	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

}
