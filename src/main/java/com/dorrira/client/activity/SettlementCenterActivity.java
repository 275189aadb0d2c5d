/*
 * Runs the order confirmation and payment screen: it lists the checked cart items and the total
 * passed in the launching Intent, creates an order on the server, then fetches payment parameters
 * and starts an Alipay or WeChat payment. Control passes from button clicks to createOrder, whose
 * CREATE_ORDER response opens the pay dialog; the pay button calls getPayParam, whose
 * GET_ORDER_PAYMENT response launches the chosen payment. Payment outcomes come back as EventBus
 * strings, and onEventMainThread turns them into a PayResultActivity. The steps share
 * creatOrderResponse, payWay and payInfo, so an order must exist before payment parameters are
 * requested.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.SettlementGoodsListAdapter;
import com.dorrira.client.alipay.AliPayResult;
import com.dorrira.client.bean.CreatOrderBean;
import com.dorrira.client.bean.PayParamsBean;
import com.dorrira.client.bean.ShoppingCartListBean;
import com.dorrira.client.customer.PayDialog;
import com.dorrira.client.factory.CreatOrderFactory;
import com.dorrira.client.factory.GetPayParamFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.PayWayUtil;
import com.dorrira.client.utils.Store;
import com.dorrira.client.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类说明：结算中心
 */
public class SettlementCenterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    private FrameLayout btnBack;

    private TextView txtTitle;

    /**
     * Replaced in initView by the list from the "checkProductList" extra, so this empty list only
     * lasts until then.
     */
    private ArrayList<ShoppingCartListBean.ShoppingCart> shoppingCartList = new ArrayList<ShoppingCartListBean.ShoppingCart>();

    private TextView txtTotalPrice;

    private SettlementGoodsListAdapter settlementGoodsListAdapter;

    private Button btnSettlement;

    private PayDialog payDialog;

    /**
     * Set by onCheckedChanged and read twice: once to build the pay_way string and again when the
     * GET_ORDER_PAYMENT response chooses a branch, so a change between those moments selects a
     * different branch.
     */
    private int payWay = 0; //0 为支付宝 1为微信支付

    /**
     * When this holds a non-empty order_no, the settlement button reopens the pay dialog instead
     * of creating a second order.
     */
    private CreatOrderBean creatOrderResponse; //创建订单返回结果

    /**
     * Written on the main thread just before alipayPay starts the worker thread that reads it.
     */
    private String payInfo;//支付宝订单信息

    private IWXAPI wxPayApi;

    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_settlement, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        // Unchecked cast: the extra must be an ArrayList of ShoppingCart, or the cast fails here.
        shoppingCartList = (ArrayList<ShoppingCartListBean.ShoppingCart>) getIntent().getSerializableExtra("checkProductList");

        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
        btnSettlement = (Button) findViewById(R.id.btnSettlement);
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // DISABLED mode keeps the list from triggering pull-to-refresh, since this screen has
        // nothing to reload.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);

        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        txtTitle.setText("确认订单");
        txtTitle.setTextColor(getResources().getColor(R.color.white));
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        btnSettlement.setOnClickListener(this);

        settlementGoodsListAdapter = new SettlementGoodsListAdapter(this);
        settlementGoodsListAdapter.setDataList(shoppingCartList);
        pullToRefreshListView.setAdapter(settlementGoodsListAdapter);

        // Reads "totalPrice" with a default of 0 and formats it to two decimals, so 12.5 shows as
        // ￥12.50.
        txtTotalPrice.setText("￥" + new DecimalFormat("0.00").format(getIntent().getDoubleExtra("totalPrice", 0)));

        payDialog = new PayDialog(this, R.style.DialogTheme);
        // The same IWXAPI instance is used later for the install check and for sendReq.
        wxPayApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxPayApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
            case R.id.btnSettlement:

                // Checking order_no as well as the two objects keeps a failed create response,
                // which may lack data, from counting as an existing order.
                if (creatOrderResponse != null && creatOrderResponse.data != null && !TextUtils.isEmpty(creatOrderResponse.data.order_no)) {
                    payDialog.show("" + new DecimalFormat("0.00").format(getIntent().getDoubleExtra("totalPrice", 0)));
                } else {
                    showLoading();
                    createOrder();
                }
                break;
            // getPayParam dereferences creatOrderResponse.data, so this click relies on an order
            // having been created first.
            case R.id.btnPay:
                showLoading();
                getPayParam();
                break;
        }
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        CreatOrderFactory creatOrderFactory = new CreatOrderFactory();
        // In buy-now mode only the first goods of the first shop is sent; numeric fields become
        // strings by concatenation, so num 2 is sent as "2".
        if (getIntent().hasExtra("is_buy_now") && getIntent().getBooleanExtra("is_buy_now", false)) {
            Map<String, String> prd = new HashMap<>();
            prd.put("goodsid", shoppingCartList.get(0).goods.get(0).goodsid);
            prd.put("number", "" + shoppingCartList.get(0).goods.get(0).num);
            prd.put("rule", "" + shoppingCartList.get(0).goods.get(0).rule);
            prd.put("rule1", shoppingCartList.get(0).goods.get(0).rule1);
            prd.put("remark", shoppingCartList.get(0).remark);
            creatOrderFactory.setGoodsData(prd);
        } else {
            ArrayList<String> cartIdList = new ArrayList<>();
            Map<String, String> prd = new HashMap<>();
            // Collects the cartid of every checked goods across all shops, and each shop's remark
            // keyed by its bid; a repeated bid overwrites the earlier remark.
            for (ShoppingCartListBean.ShoppingCart shopCar : shoppingCartList
                    ) {
                for (ShoppingCartListBean.ShopCarGoods carGoods:shopCar.goods
                        ) {
                    if (carGoods.isCheck) cartIdList.add(carGoods.cartid);
                }

                prd.put(shopCar.bid, shopCar.remark);
            }
            creatOrderFactory.setCartData(cartIdList);
            creatOrderFactory.setCartRemark(prd);
        }

        String address = creatOrderFactory.getUrlWithQueryString(Constants.URL_CREATE_ORDER);
        // The reply arrives in onResponseSuccess under the tag "CREATE_ORDER".
        PetClientManager.getInstance().makePostRequest(address, creatOrderFactory.create(),
                "CREATE_ORDER");
    }

    /**
     * 获取支付参数
     */
    private void getPayParam() {
        String pay_way = "";
        // Any payWay other than 0 or 1 leaves pay_way as the empty string.
        switch (payWay) {
            case 0:
                pay_way = "alipay";
                break;
            case 1:
                pay_way = "weixin";
                break;
        }

        GetPayParamFactory getPayParamFactory = new GetPayParamFactory();
        getPayParamFactory.setOrderNo(creatOrderResponse.data.order_no);
        getPayParamFactory.setPayWay(pay_way);
        String address = getPayParamFactory.getUrlWithQueryString(Constants.URL_GET_ORDER_PAYMENT);
        PetClientManager.getInstance().makePostRequest(address, getPayParamFactory.create(),
                "GET_ORDER_PAYMENT");
    }

    /**
     * PayTask.pay blocks, so it runs on its own thread; the result string goes to mMainHandler
     * with what set to 1 and is handled in handleMessage.
     */
    private void alipayPay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(SettlementCenterActivity.this);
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

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                hideLoading();
                // The raw string returned by PayTask is parsed into result and status fields.
                AliPayResult payResult = new AliPayResult((String) msg.obj);

                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                Intent intent = new Intent();
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    EventBus.getDefault().post(WXPayEntryActivity.WX_PAY_SUCCESS);

                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        TXToastUtil.getInstatnce().showMessage("支付结果确认中");
                    }
                    // A status of 8000 shows the pending toast but still posts the fail event.
                    EventBus.getDefault().post(WXPayEntryActivity.WX_PAY_FAIL);
                }
                break;
            case 2:
                TXToastUtil.getInstatnce().showMessage("检查结果为：" + msg.obj);
                break;
        }
        // Returns false for every message, including handled ones.
        return false;
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {
        hideLoading();
        // Expects the response event to be a JSONObject; it is turned back into a string so Gson
        // can map it onto the bean.
        JSONObject jsonObject = (JSONObject) evt;
        if (requestTag.equals("CREATE_ORDER")) {
            creatOrderResponse = new Gson().fromJson(jsonObject.toString(), CreatOrderBean.class);
            if (creatOrderResponse.code == 1) {
                // Code 1 marks success; the cart is told to refresh because the ordered items have
                // left it.
                EventBus.getDefault().post("refreshShopCartData");
                payDialog.show("" + new DecimalFormat("0.00").format(getIntent().getDoubleExtra("totalPrice", 0)));
            } else {
                TXToastUtil.getInstatnce().showMessage(creatOrderResponse.msg);
            }
        } else if (requestTag.equals("GET_ORDER_PAYMENT")) {
            PayParamsBean paramsBean = new Gson().fromJson(jsonObject.toString(), PayParamsBean.class);
            if (paramsBean.code == 1) {
                payDialog.dismiss();
                // Empties the shared Store list, then points it at the order list from this
                // response.
                Store.orderList.clear();
                Store.orderList = paramsBean.data.order;
                switch (payWay) {
                    case 0:
                        payInfo = PayWayUtil.setAliPayOrderInfo(paramsBean.data.alipay);
                        alipayPay();
                        break;
                    case 1:
                        if (isWXAppInstalledAndSupported()) {
                            wxPayApi.sendReq(PayWayUtil.wxPayWay(this, paramsBean.data.weixin));
                            //返回结果和支付状态由 WXPayEntryActivity 回调处理
                        } else {
                            TXToastUtil.getInstatnce().showMessage("请安装微信客户端");
                        }
                        break;
                }
            } else {
                TXToastUtil.getInstatnce().showMessage("获取支付信息失败");
            }
        }
    }

    /**
     * 检测用户是否安装微信和微信客户端是否支持支付功能
     *
     * @return true或false
     */
    private boolean isWXAppInstalledAndSupported() {
        // Both checks must pass: the app must be installed and must support the API that sendReq
        // uses.
        return wxPayApi.isWXAppInstalled() && wxPayApi.isWXAppSupportAPI();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtnAlipay:
                payWay = 0;
                break;

            case R.id.rbtnWx:
                payWay = 1;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(Object evt) {
        super.onEventMainThread(evt);
        if (evt instanceof String) {
            // "back_home" closes this screen without opening a result page.
            if (((String) evt).equals("back_home")) {
                finish();
            } else if (((String) evt).equals(WXPayEntryActivity.WX_PAY_SUCCESS)) {
                // Waits 500 ms, then opens the success page and finishes this activity, so back
                // navigation does not return here.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SettlementCenterActivity.this, PayResultActivity.class);
                        intent.putExtra("result", "success");
                        startActivity(intent);
                        finish();
                    }
                }, 500);
            } else if (((String) evt).equals(WXPayEntryActivity.WX_PAY_FAIL)) {
                // On failure the result page opens but this activity stays, and creatOrderResponse
                // is kept, so a later settlement click reopens the pay dialog for the same order.
                Intent intent = new Intent();
                intent.setClass(this, PayResultActivity.class);
                intent.putExtra("result", "fail");
                startActivity(intent);
            }
        }
    }
}
