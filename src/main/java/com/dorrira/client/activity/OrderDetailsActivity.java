/*
 * Shows one order, found by the "order_id" intent extra, and lets the user pay for it, cancel it,
 * call the shop or open its location and goods. initData starts a details request, and
 * onResponseSuccess routes each server reply by its tag (ORDER_DETAILS, GET_ORDER_PAYMENT_DETAILS,
 * DEL_ORDER). orderDetailsBean holds the last successful details reply, and the click handlers and
 * getPayParam read it. Paying goes btnPay → getPayParam → payment reply, then either an Alipay
 * background thread that posts message 1 back to mMainHandler, or a WeChat request whose outcome
 * returns as an EventBus string. A finished payment, a cancel or an expired countdown each end by
 * calling getOrderDetails again so the screen shows the server's current status.
 */
package com.dorrira.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.alipay.AliPayResult;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.bean.MapMarkerInfoBean;
import com.dorrira.client.bean.OrderDetailsBean;
import com.dorrira.client.bean.PayParamsBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.customer.PayDialog;
import com.dorrira.client.factory.GetPayParamFactory;
import com.dorrira.client.factory.OrderDetailsFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.DateUtil;
import com.dorrira.client.utils.PayWayUtil;
import com.dorrira.client.view.CustomDigitalClock;
import com.dorrira.client.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private TextView txtTitle;
    private TextView txtStatus, txtDes;
    private CustomDigitalClock txtClockPayTime;
    private TextView txtShopName, btnLink, txtShopAddress, txtTotalNum, txtTotalPrice, txtOrderNub, txtCreatTime;
    private TextView editRemark;
    private LinearLayout llGoods, lyToShop;
    /**
     * Last details reply whose code was 1; stays null until then, and a failed reply leaves the
     * previous one in place.
     */
    private OrderDetailsBean orderDetailsBean;
    /**
     * Payment sheet opened by btnGoPay; it is dismissed once a payment is reported as successful.
     */
    private PayDialog payDialog;
    /**
     * WeChat API handle created in initView and used both for the installed check and for sending
     * the pay request.
     */
    private IWXAPI wxPayApi;
    /**
     * Selected payment channel: 0 for Alipay, the starting value, or 1 for WeChat; set only by
     * onCheckedChanged and read when the payment parameters are requested and answered.
     */
    private int payWay = 0;
    /**
     * Alipay order string built from the payment reply and kept in a field so the background pay
     * thread can read it.
     */
    private String payInfo;
    /**
     * Shop location handed to BusinessLocationActivity; filled from each successful details reply.
     */
    private MapMarkerInfoBean mapMarkerInfoBean;

    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_order_details, null);
    }

    @Override
    public void initData() {

        // Created before the first request, so the address click finds a bean (empty until details
        // arrive) rather than null.
        mapMarkerInfoBean = new MapMarkerInfoBean();
        // The loading indicator is cleared at the top of onResponseSuccess when the reply comes
        // in.
        showLoading();
        getOrderDetails();
    }

    @Override
    public void initView() {

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtDes = (TextView) findViewById(R.id.txtDes);
        txtClockPayTime = (CustomDigitalClock) findViewById(R.id.txtClockPayTime);

        txtTitle.setText("详情");
        findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
        // These clicks all go to onClick below, which switches on the view id.
        findViewById(R.id.btnGoPay).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.lyShopAddress).setOnClickListener(this);

        ((TextView) findViewById(R.id.txtTitle)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));

        txtShopName = (TextView) findViewById(R.id.txtShopName);
        btnLink = (TextView) findViewById(R.id.btnLink);
        txtShopAddress = (TextView) findViewById(R.id.txtShopAddress);
        txtTotalNum = (TextView) findViewById(R.id.txtTotalNum);
        txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
        txtOrderNub = (TextView) findViewById(R.id.txtOrderNub);
        txtCreatTime = (TextView) findViewById(R.id.txtCreatTime);
        editRemark = (EditText) findViewById(R.id.editRemark);
        llGoods = (LinearLayout) findViewById(R.id.llGoods);
        lyToShop = (LinearLayout) findViewById(R.id.lyToShop);

        txtShopName.setOnClickListener(this);
        btnLink.setOnClickListener(this);

        // Built once here and reused for every payment attempt on this screen.
        payDialog = new PayDialog(this, R.style.DialogTheme);
        wxPayApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // The app must be registered with WeChat before sendReq is used in the payment flow.
        wxPayApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleMessage(Message message) {

        switch (message.what) {
            // Sent by the thread in alipayPay; message.obj holds the raw result string returned by
            // PayTask.pay.
            case 1:
                hideLoading();
                AliPayResult payResult = new AliPayResult((String) message.obj);
                payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {

                    // Tells the order list screen to reload, since this order's status has
                    // changed.
                    EventBus.getDefault().post("refresh_order_list");
                    payDialog.dismiss();
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        TXToastUtil.getInstatnce().showMessage("支付结果确认中");

                    }
                }
                // Runs for success, pending and failure alike, so the status and buttons come from
                // the server rather than from the Alipay result.
                getOrderDetails();
                break;
            // Shows message.obj in a toast; no code in this activity posts what 2.
            case 2:
                TXToastUtil.getInstatnce().showMessage("检查结果为：" + message.obj);
                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public boolean handleAsynMsg(Message message) {
        return false;
    }

    @Override
    public void onEventMainThread(Object event) {
        // The base class handling runs first; only String events are acted on here.
        super.onEventMainThread(event);
        if (event instanceof String) {

            // WeChat payment results arrive through WXPayEntryActivity as this EventBus string
            // instead of through handleMessage.
            if (event.equals(WXPayEntryActivity.WX_PAY_SUCCESS)) {

                getOrderDetails();

                // The dialog may already be closed, so it is dismissed only while it is still
                // showing.
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            } else if (event.equals("back_home")) {

                // "back_home" closes this screen so the user can return to the home page.
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent();
            // Gives the caller the latest status so it can update its list; this reads
            // orderDetailsBean, which is set only by a successful details response.
            if (orderDetailsBean != null && orderDetailsBean.data != null) {
                intent.putExtra("status", orderDetailsBean.data.status);
            }
            setResult(Activity.RESULT_OK, intent);
            backPage();

            // Returning true consumes the back key so the default handling does not run as well;
            // backPage performs the exit.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResponseSuccess(String tag, Object response) {

        // Runs for every tag, clearing the loading shown before a details, payment or cancel
        // request.
        hideLoading();

        // The reply is expected as a JSONObject; it is turned back into text so Gson can map it
        // onto the bean for that tag.
        final JSONObject jsonObject = (JSONObject) response;

        if (tag.equals("ORDER_DETAILS")) {

            OrderDetailsBean detailsBean = new Gson().fromJson(jsonObject.toString(), OrderDetailsBean.class);

            // Any other code leaves orderDetailsBean and the current views unchanged, with no
            // message to the user.
            if (1 == detailsBean.code) {    // 订单状态(-1：已关闭，1:待支付，3：已完成，2：待消费)
                orderDetailsBean = detailsBean;

                // An unknown status falls to default and keeps whatever status views were shown
                // before.
                switch (orderDetailsBean.data.status) {

                    case -1:
                        txtStatus.setText("已关闭");
                        txtStatus.setTextColor(getResources().getColor(R.color.color_ff6c00));

                        findViewById(R.id.llBottom).setVisibility(View.GONE);
                        findViewById(R.id.llClockTime).setVisibility(View.GONE);
                        findViewById(R.id.txtDes).setVisibility(View.GONE);
                        break;
                    case 1:
                        txtStatus.setText("亲，不要忘记付款哦");
                        txtStatus.setTextColor(getResources().getColor(R.color.color_ff6c00));

                        findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
                        txtClockPayTime.setShowFormat(1);
                        // 下单后 30 分钟内需完成支付
                        txtClockPayTime.setEndTime(orderDetailsBean.data.createtime * 1000L + 1800000L);
                        txtClockPayTime.setClockListener(new CustomDigitalClock.ClockListener() {
                            @Override
                            public void timeEnd() {
                                // When the countdown ends the details are fetched again so the
                                // server's new status replaces the timer.
                                getOrderDetails();
                            }

                            @Override
                            public void remainOneMinutes() {

                            }
                        });
                        btnLink.setVisibility(View.VISIBLE);
                        findViewById(R.id.llClockTime).setVisibility(View.VISIBLE);
                        findViewById(R.id.txtDes).setVisibility(View.GONE);
                        break;
                    case 2:
                        txtStatus.setText("提货码");
                        txtStatus.setTextSize(15);
                        txtStatus.setTextColor(getResources().getColor(R.color.color_666666));

                        findViewById(R.id.llBottom).setVisibility(View.GONE);
                        findViewById(R.id.llClockTime).setVisibility(View.GONE);
                        findViewById(R.id.txtDes).setVisibility(View.VISIBLE);
                        txtDes.setTextColor(getResources().getColor(R.color.color_fd6038));
                        txtDes.setText(orderDetailsBean.data.take_code);
                        break;
                    case 3:
                        txtStatus.setText("已完成");
                        txtStatus.setTextColor(getResources().getColor(R.color.color_fd6038));

                        findViewById(R.id.llBottom).setVisibility(View.GONE);

                        txtDes.setTextColor(getResources().getColor(R.color.color_666666));
                        txtDes.setText("提货码：" + orderDetailsBean.data.take_code);
                        findViewById(R.id.llClockTime).setVisibility(View.GONE);
                        findViewById(R.id.txtDes).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                // Copies the shop's id, name, address, coordinates and logo for the map screen
                // opened from lyShopAddress.
                mapMarkerInfoBean.poi_bid = orderDetailsBean.data.bid;
                mapMarkerInfoBean.poi_title = orderDetailsBean.data.busname;
                mapMarkerInfoBean.poi_address = orderDetailsBean.data.address;
                mapMarkerInfoBean.poi_latitude = orderDetailsBean.data.latitude;
                mapMarkerInfoBean.poi_longitude = orderDetailsBean.data.longitude;
                mapMarkerInfoBean.poi_pic = orderDetailsBean.data.logo;

                txtShopName.setText(orderDetailsBean.data.busname);
                txtShopAddress.setText(orderDetailsBean.data.address);

                txtOrderNub.setText("订单编号：" + orderDetailsBean.data.order_no);
                // createtime is multiplied by 1000 because Date expects milliseconds while the
                // server sends seconds.
                txtCreatTime.setText("创建时间：" + DateUtil.date2Str(new Date(orderDetailsBean.data.createtime * 1000L), "yyyy-MM-dd HH:mm:ss"));

                if (TextUtils.isEmpty(orderDetailsBean.data.remark)) {
                    editRemark.setText("无");
                } else {
                    editRemark.setText(orderDetailsBean.data.remark);
                }

                // This code runs on every reload, so old rows are removed before the goods are
                // added again.
                llGoods.removeAllViews();
                List<BusinessDetailBean.Good> prdList = orderDetailsBean.data.goods;

                for (final BusinessDetailBean.Good prd : prdList) {

                    View view = getLayoutInflater().inflate(R.layout.item_settlement_goods, null);
                    ImageView imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
                    TextView txtProductName = (TextView) view.findViewById(R.id.txtProductName);
                    TextView txtRule = (TextView) view.findViewById(R.id.txtRule);
                    TextView txtNub = (TextView) view.findViewById(R.id.txtNub);
                    TextView txtPrice = (TextView) view.findViewById(R.id.txtPrice);

                    // The default picture is used while loading, for an empty address and on
                    // failure; images are cached in memory and on disk.
                    ImageLoader.getInstance().displayImage(prd.pic,
                            imgProduct,
                            new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.business_picture_default)
                                    .showImageForEmptyUri(R.drawable.business_picture_default)
                                    .showImageOnFail(R.drawable.business_picture_default)
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .displayer(new SimpleBitmapDisplayer())
                                    .build());

                    txtProductName.setText(prd.name);
                    // Formats with two decimals, for example 12.5 becomes "￥12.50".
                    txtPrice.setText("￥" + new DecimalFormat("0.00").format(prd.total_price));

                    // The rule line is hidden only when both rule fields are empty; otherwise both
                    // are shown joined by two spaces.
                    if (TextUtils.isEmpty(prd.rule) && TextUtils.isEmpty(prd.rule1)) {
                        txtRule.setVisibility(View.GONE);
                    }

                    txtRule.setText(prd.rule + "  " + prd.rule1);
                    txtNub.setText("x" + prd.num);
                    llGoods.addView(view);

                    // Each row opens that product's details using its goodsid.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(OrderDetailsActivity.this, GoodsDetailsActivity.class);
                            intent.putExtra("goods_id", prd.goodsid);
                            startActivity(intent);
                        }
                    });
                }

                txtTotalNum.setText("共有" + orderDetailsBean.data.num + "个商品       合计：");
                // The order total uses the same two-decimal format as each item price.
                txtTotalPrice.setText("￥" + new DecimalFormat("0.00").format(orderDetailsBean.data.money));
            }

        } else if (tag.equals("GET_ORDER_PAYMENT_DETAILS")) {

            PayParamsBean payParamsBean = new Gson().fromJson(jsonObject.toString(), PayParamsBean.class);

            if (1 == payParamsBean.code) {

                // payWay is read at reply time, so the channel chosen when btnPay was pressed is
                // the one used.
                switch (payWay) {
                    case 0: // 支付宝支付
                        // Stored first because alipayPay reads payInfo from the new thread.
                        payInfo = PayWayUtil.setAliPayOrderInfo(payParamsBean.data.alipay);
                        alipayPay();
                        break;
                    case 1: // 微信支付

                        if (isWXAppInstalledAndSupported()) {

                            // The request is built from the weixin part of the reply; the result
                            // returns as the WX_PAY_SUCCESS event.
                            wxPayApi.sendReq(PayWayUtil.wxPayWay(this, payParamsBean.data.weixin));
                        } else {
                            TXToastUtil.getInstatnce().showMessage("请安装微信客户端");
                            // Without a usable WeChat client nothing is sent, and the user only
                            // sees the toast.
                            return;
                        }
                        break;
                }
            } else {
                TXToastUtil.getInstatnce().showMessage("获取支付信息失败");
            }
        } else if (tag.equals("DEL_ORDER")) {

            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);

            if (1 == baseBean.code) {

                TXToastUtil.getInstatnce().showMessage("取消成功");
                EventBus.getDefault().post("refresh_order_list");

                // After a cancel the details are fetched again so the status, buttons and
                // countdown match the closed order.
                getOrderDetails();
            } else {
                TXToastUtil.getInstatnce().showMessage(baseBean.msg);
            }
        }
    }

    /**
     * Both checks must pass: WeChat is installed and supports the API used to send the pay
     * request.
     */
    private boolean isWXAppInstalledAndSupported() {
        return wxPayApi.isWXAppInstalled()
                && wxPayApi.isWXAppSupportAPI();
    }

    /**
     * Sends a GET with this screen's order id; the reply comes back in onResponseSuccess under the
     * ORDER_DETAILS tag.
     */
    private void getOrderDetails() {

        OrderDetailsFactory orderDetailsfactory = new OrderDetailsFactory();
        orderDetailsfactory.setOrderId(getIntent().getStringExtra("order_id"));

        String url = orderDetailsfactory.getUrlWithQueryString(Constants.URL_ORDER_DETAILS);
        PetClientManager.getInstance().makeGetRequest(url, orderDetailsfactory.create(), "ORDER_DETAILS");
    }

    /**
     * Sends a POST with the same order id; the reply is handled under the DEL_ORDER tag.
     */
    private void cancelOrderDetails() {

        OrderDetailsFactory orderDetailsfactory = new OrderDetailsFactory();
        orderDetailsfactory.setOrderId(getIntent().getStringExtra("order_id"));
        String url = orderDetailsfactory.getUrlWithQueryString(Constants.URL_DEL_ORDER);

        PetClientManager.getInstance().makePostRequest(url, orderDetailsfactory.create(), "DEL_ORDER");
    }

    /**
     * Needs a successful details reply first, because it reads the order number from
     * orderDetailsBean.
     */
    private void getPayParam() {
        String pay_way = "";
        // payWay is only ever 0 or 1, so one of the two channel names is always chosen.
        switch (payWay) {
            case 0: // 支付宝
                pay_way = "alipay";
                break;
            case 1: // 微信
                pay_way = "weixin";
                break;
        }
        GetPayParamFactory getPayParamFactory = new GetPayParamFactory();

        getPayParamFactory.setOrderNo(orderDetailsBean.data.order_no);
        getPayParamFactory.setPayWay(pay_way);

        String url = getPayParamFactory.getUrlWithQueryString(Constants.URL_GET_ORDER_PAYMENT);
        PetClientManager.getInstance().makePostRequest(url, getPayParamFactory.create(), "GET_ORDER_PAYMENT_DETAILS");
    }


    @Override
    public void onClick(View v) {

        // Shared by the shop-name and address branches; the other branches create their own
        // intents.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.btnBack:
                Intent intentBack = new Intent();
                // Same result as the hardware back key: the caller gets the latest status if the
                // details ever loaded.
                if (orderDetailsBean != null && orderDetailsBean.data != null) {
                    intentBack.putExtra("status", orderDetailsBean.data.status);
                }
                setResult(Activity.RESULT_OK, intentBack);

                backPage();
                break;

            case R.id.txtShopName:
                intent.setClass(this, BusinessDetailsActivity.class);
                // Reads orderDetailsBean, so this needs a successful details reply first; the same
                // holds for the call and pay buttons.
                intent.putExtra("businessId", orderDetailsBean.data.bid);
                startActivity(intent);
                break;
            case R.id.btnLink: //电话联系
                final AlertDialog callDialog = new AlertDialog(this, R.style.alert_dialog);
                callDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
                callDialog.show();
                // The dialog is shown before its message and title are set, and it displays the
                // shop's phone number.
                callDialog.setMessage(orderDetailsBean.data.mobile);
                callDialog.setShowTitle();
                callDialog.setTitle("确定拨打");
                callDialog.setAlertDialogListener("取消", "确定", new AlertDialog.DialogInterface() {
                    @Override
                    public void OnOkClickListener() {
                        callDialog.dismiss();

                        // ACTION_CALL dials the number straight away, without the dialer's own
                        // confirmation step, so the dialog above is the user's chance to back out.
                        Intent intentCall = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + orderDetailsBean.data.mobile));
                        startActivity(intentCall);
                    }

                    @Override
                    public void OnCancelClickListener() {
                        callDialog.dismiss();
                    }
                });
                break;
            case R.id.lyShopAddress:

                // The bean is always set in initData; before any details arrive it is sent with
                // empty fields.
                if (mapMarkerInfoBean != null) {

                    intent.setClass(OrderDetailsActivity.this, BusinessLocationActivity.class);
                    intent.putExtra("mapMarkerInfoBean", mapMarkerInfoBean);
                    startActivity(intent);
                }
                break;
            case R.id.btnCancel:

                final AlertDialog emptyDialog = new AlertDialog(this, R.style.alert_dialog);
                emptyDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
                emptyDialog.show();
                emptyDialog.setMessage("您确定要取消订单吗？");
                emptyDialog.setAlertDialogListener("取消", "确定", new AlertDialog.DialogInterface() {
                    @Override
                    public void OnOkClickListener() {
                        emptyDialog.dismiss();

                        // Loading covers the cancel request and is cleared when its reply arrives.
                        showLoading();
                        cancelOrderDetails();
                    }

                    @Override
                    public void OnCancelClickListener() {

                        emptyDialog.dismiss();
                    }
                });
                break;
            case R.id.btnGoPay:

                // The payment sheet shows the order total in the same two-decimal format, for
                // example 12.5 becomes "12.50".
                payDialog.show(new DecimalFormat("0.00").format(orderDetailsBean.data.money));
                break;
            case R.id.btnPay:
                // The loading stays until the GET_ORDER_PAYMENT_DETAILS reply arrives; for Alipay it is
                // hidden again in handleMessage after the payment finishes.
                showLoading();
                // The channel sent to the server comes from payWay.
                getPayParam();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps payWay in step with the selected payment option; other ids leave it unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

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

    /**
     * PayTask.pay blocks until Alipay returns, so it runs on a new thread and hands its result
     * back to the main thread through mMainHandler.
     */
    private void alipayPay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetailsActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // what 1 sends the result to handleMessage, where it is checked and the details
                // are fetched again.
                mMainHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
