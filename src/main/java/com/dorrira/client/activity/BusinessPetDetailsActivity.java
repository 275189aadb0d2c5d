/*
 * Shows one pet item's details and lets the user book it, share it, call the shop or chat with it.
 * initView wires the views, dialogs and an empty auto-scrolling banner. initData then calls
 * getPetDetails, which sends a GET tagged with the "goods_id" extra; onResponseSuccess matches
 * that tag, parses the JSON with Gson and, on code 1, stores goodsDetailsBean, fills the views and
 * upserts a local Business row. onClick, onActivityResult and the EventBus handler all read that
 * shared bean afterwards. getPetDetails reads screenWidth, which initView sets, so the size
 * strings it sends depend on initView having run first.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXCirclePageIndicator;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.GoodsBannerAdapter;
import com.dorrira.client.bean.GoodsDetailsBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.customer.BusinessServeDialog;
import com.dorrira.client.customer.MakeOkDialog;
import com.dorrira.client.customer.ShareDialog;
import com.dorrira.client.easysdk.ChatActivity;
import com.dorrira.client.factory.GetGoodsDetailsFactory;
import com.dorrira.client.greendao.Business;
import com.dorrira.client.manager.DaoManager;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.utils.ShareUtil;
import com.dorrira.client.view.AutoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * Product detail screen for one business's pet item. It loads the item by the "goods_id" extra and
 * fills the banner, price, HTML description and business info. It also keeps a local Business row
 * for that business. Most click handlers dereference goodsDetailsBean.data.business, and only some
 * of them guard against the details not having arrived yet.
 */
public class BusinessPetDetailsActivity extends BaseActivity {
    /**
     * Request code for the booking screen started from btnMakeBusiness; onActivityResult uses it
     * to recognise that screen's result.
     */
    private static final int DEAL_PET_MAKE_SERVE = 1001;
    private FrameLayout btnBack;
    private TextView txtTitle, txtPetPrice, txtPetTitle, txtBusinessAddress, txtBusinessDistance, txtPetMonthSales, btnMakeBusiness;
    private TXCirclePageIndicator indicator;
    private AutoScrollViewPager bannerPager;
    private GoodsBannerAdapter goodsBannerAdapter;
    private WebView webviewPetDetails;
    /**
     * Width of the display in pixels. It sizes the square banner and the image proportions sent
     * with the detail request.
     */
    private int screenWidth;

    /**
     * Returns false for every message, so this screen handles no messages of its own.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    /**
     * Lets the base class see every event first, then reacts only to String events;
     * "showLiveServeOkDialog" opens or refreshes the booking-success dialog with the business logo
     * and name.
     */
    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (!(object instanceof String))
            return;
        String eventType = (String) object;
        switch (eventType) {
            case "showLiveServeOkDialog":
                // Both branches set the same logo, name and text; the only difference is that a
                // hidden dialog is shown first, the same order onActivityResult uses.
                if (makeOkDialog.isShowing()) {
                    makeOkDialog.setBusinessLogo(goodsDetailsBean.data.business.logo);
                    makeOkDialog.setBusinessName(goodsDetailsBean.data.business.name);
                    makeOkDialog.setIsChargeTxt("预约成功");

                }else {
                    makeOkDialog.show();
                    makeOkDialog.setBusinessLogo(goodsDetailsBean.data.business.logo);
                    makeOkDialog.setBusinessName(goodsDetailsBean.data.business.name);
                    makeOkDialog.setIsChargeTxt("预约成功");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseSuccess(String requestTag, Object info) {
        // Hides the loading indicator for any response, matching the showLoading call in initData.
        hideLoading();
        // The response object is cast to JSONObject and its text is parsed again by Gson into the
        // bean.
        JSONObject jsonObject = (JSONObject) info;
        // The tag must equal the one built in getPetDetails; both read the same "goods_id" extra,
        // e.g. "42" gives "BUSINESS_PET_DETAIL42". Responses with other tags are ignored.
        if (requestTag.equals("BUSINESS_PET_DETAIL" + getIntent().getStringExtra("goods_id"))) {
            GoodsDetailsBean detailsBean = new Gson().fromJson(jsonObject.toString(), GoodsDetailsBean .class);
            // Only code 1 fills the screen and keeps the bean. Any other code leaves the views
            // empty.
            if (detailsBean.code == 1) {
                goodsDetailsBean = detailsBean;
                // Indicator width fits n dots of 10dp plus n-1 gaps of 5dp, e.g. 4 pictures give
                // 40 + 15 = 55dp. Its height is fixed at 50dp.
                RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                        goodsDetailsBean.data.pics.size() * AndroidUtil.dip2px(this, 10) + (goodsDetailsBean.data.pics.size() - 1) * AndroidUtil.dip2px(this, 5),
                        AndroidUtil.dip2px(this, 50));
                indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The top margin is the screen width minus 20dp. Because initView made the banner
                // screenWidth tall, this puts the dots 20dp above the banner's bottom edge.
                indicatorParams.setMargins(0, TXSysInfoUtils.getDisplayMetrics(BusinessPetDetailsActivity.this).widthPixels - AndroidUtil.dip2px(this, 20), 0, 0);
                indicator.setLayoutParams(indicatorParams);
                // The adapter starts empty in initView; notifyDataSetChanged makes the pager pick
                // up the new picture list.
                goodsBannerAdapter.setBannerList(goodsDetailsBean.data.pics);
                goodsBannerAdapter.notifyDataSetChanged();
                txtPetTitle.setText(goodsDetailsBean.data.name);
                // The default price is min_price with two decimals, e.g. 12.5 becomes "￥12.50".
                txtPetPrice.setText("￥" + new DecimalFormat("0.00").format(goodsDetailsBean.data.min_price));
                // Only type 3 can show a range: min 10 and max 25 give "￥10.00~25.00", while equal
                // prices keep the single value. Other types keep the min_price text set above.
                switch (goodsDetailsBean.data.type) {
                    case 3:
                        if (goodsDetailsBean.data.max_price == goodsDetailsBean.data.min_price) {
                            txtPetPrice.setText("￥" + new DecimalFormat("0.00").format(goodsDetailsBean.data.min_price));
                        } else {
                            txtPetPrice.setText("￥" + new DecimalFormat("0.00").format(goodsDetailsBean.data.min_price)
                                    + "~" + new DecimalFormat("0.00").format(goodsDetailsBean.data.max_price));
                        }
                        break;
                }
                // Shows or hides the two service rows by which of select_up and aftermarket are
                // non-empty. Only when both are empty is lyServeHint hidden too, the row whose
                // click opens businessServeDialog with these same two texts.
                if ((!TextUtils.isEmpty(goodsDetailsBean.data.business.select_up) )&& (!TextUtils.isEmpty(goodsDetailsBean.data.business.aftermarket) )) {
                    findViewById(R.id.rlChoosePet).setVisibility(View.VISIBLE);
                    findViewById(R.id.rlSale).setVisibility(View.VISIBLE);
                } else if ((!TextUtils.isEmpty(goodsDetailsBean.data.business.select_up) )&& (TextUtils.isEmpty(goodsDetailsBean.data.business.aftermarket) )) {
                    findViewById(R.id.rlChoosePet).setVisibility(View.VISIBLE);
                    findViewById(R.id.rlSale).setVisibility(View.GONE);
                } else if ((TextUtils.isEmpty(goodsDetailsBean.data.business.select_up))&& (!TextUtils.isEmpty(goodsDetailsBean.data.business.aftermarket) )) {
                    findViewById(R.id.rlChoosePet).setVisibility(View.GONE);
                    findViewById(R.id.rlSale).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.rlChoosePet).setVisibility(View.GONE);
                    findViewById(R.id.rlSale).setVisibility(View.GONE);
                    findViewById(R.id.lyServeHint).setVisibility(View.GONE);
                }
                // Status "1" enables booking with the pink background and "2" disables it with
                // grey; any other value leaves the button as the layout defined it.
                if (goodsDetailsBean.data.business.status.equals("1")) {
                    btnMakeBusiness.setEnabled(true);
                    btnMakeBusiness.setBackgroundResource(R.drawable.bg_pink_selector);
                } else if (goodsDetailsBean.data.business.status.equals("2")) {
                    btnMakeBusiness.setEnabled(false);
                    btnMakeBusiness.setBackgroundResource(R.color.color_cccccc);
                }
                txtPetMonthSales.setText("月销量：" + goodsDetailsBean.data.business.sales);
                // The view named for the address shows the business name, and the view named for
                // distance shows the address.
                txtBusinessAddress.setText(goodsDetailsBean.data.business.name);
                txtBusinessDistance.setText("地址：" + goodsDetailsBean.data.business.address);
                // Wraps the item's HTML in a page whose script runs on load and sets every img to
                // full width with auto height, so pictures fit the WebView. The script only runs
                // because JavaScript is enabled just below.
                String htmlCodeFront = "<html> \n" +
                        "<head> \n" +
                        "<style type=\"text/css\"> \n" +
                        "body {}\n" +
                        "</style> \n" +
                        "</head> \n" +
                        "<body><script type='text/javascript'>" +
                        "window.onload = function(){\n" +
                        "var $img = document.getElementsByTagName('img');\n" +
                        "for(var p in  $img){\n" +
                        " $img[p].style.width = '100%';\n" +
                        "$img[p].style.height = 'auto'\n" +
                        "}\n" +
                        "}" +
                        "</script>";
                String htmlCodeBehind = "</body></html>";
                webviewPetDetails.getSettings().setJavaScriptEnabled(true);
                // SINGLE_COLUMN layout makes the description reflow to the view width.
                webviewPetDetails.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // The description goes in as it is, not URL-encoded, and is decoded as UTF-8.
                webviewPetDetails.loadDataWithBaseURL(null, htmlCodeFront + goodsDetailsBean.data.content + htmlCodeBehind, "text/html", "UTF-8", null);
                // Builds a local record of the business. The phone number goes into the name
                // column and the business name into nick_name.
                Business business_new = new Business();
                business_new.setHead(goodsDetailsBean.data.business.logo);
                business_new.setName(goodsDetailsBean.data.business.phone);
                business_new.setNick_name(goodsDetailsBean.data.business.name);
                business_new.setBid(goodsDetailsBean.data.business.bid);
                // Looks up the local row by the NAME column, which holds the phone, so the phone
                // acts as the key. With no match a new row is inserted; otherwise only the first
                // match is updated with the same four fields.
                List<Business> businesseList = DaoManager.getInstance().getDaoSession().getBusinessDao().queryRaw("WHERE NAME =?", goodsDetailsBean.data.business.phone);
                if (businesseList == null || businesseList.size() == 0) {
                    DaoManager.getInstance().getDaoSession().getBusinessDao().insert(business_new);
                } else {
                    Business business_new_ = businesseList.get(0);
                    business_new_.setHead(goodsDetailsBean.data.business.logo);
                    business_new_.setName(goodsDetailsBean.data.business.phone);
                    business_new_.setNick_name(goodsDetailsBean.data.business.name);
                    business_new_.setBid(goodsDetailsBean.data.business.bid);
                    DaoManager.getInstance().getDaoSession().getBusinessDao().update(business_new_);
                }
            }

        }
    }

    @Override
    public View inflateContentView() {
        // Inflates without a parent, so the base class is left to attach the returned view.
        return getLayoutInflater().inflate(R.layout.activity_business_pet_details, null);
    }

    @Override
    public void initData() {
        // The loading indicator stays up until onResponseSuccess hides it.
        showLoading();
        getPetDetails();
    }

    @Override
    public void updateView() {

    }

    /**
     * Success dialog shared by the EventBus handler, onActivityResult and the txtCallShop and
     * txtShare clicks.
     */
    private MakeOkDialog makeOkDialog;
    private ShareDialog shareDialog;
    private BusinessServeDialog businessServeDialog;
    /**
     * Null until a response with code 1 arrives; the null checks in onClick depend on that.
     */
    private GoodsDetailsBean goodsDetailsBean;


    @Override
    public void initView() {
        new ShareUtil(this, this);
        shareDialog = new ShareDialog(this, R.style.DialogTheme);
        businessServeDialog = new BusinessServeDialog(this, R.style.date_dialog);
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtPetPrice = (TextView) findViewById(R.id.txtPetPrice);
        txtPetTitle = (TextView) findViewById(R.id.txtPetTitle);
        txtBusinessAddress = (TextView) findViewById(R.id.txtBusinessAddress);
        txtPetMonthSales = (TextView) findViewById(R.id.txtPetMonthSales);
        txtBusinessDistance = (TextView) findViewById(R.id.txtBusinessDistance);
        btnMakeBusiness = (TextView) findViewById(R.id.btnMakeBusiness);
        bannerPager = (AutoScrollViewPager) findViewById(R.id.pager);
        indicator = (TXCirclePageIndicator) findViewById(R.id.indicator);
        webviewPetDetails = (WebView) findViewById(R.id.webview);

        // Restyles the shared title bar. The search button is reused as a share button with a
        // share icon and routed to onClick.
        txtTitle.setText("详情");
        txtTitle.setTextColor(getResources().getColor(R.color.color_666666));
        findViewById(R.id.btnSearch).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iconSearch)).setImageResource(R.drawable.icon_share_a);
        ((LinearLayout) findViewById(R.id.relaTop)).setBackgroundResource(R.color.white);
        findViewById(R.id.viewTopBg).setBackgroundResource(R.drawable.bg_top_gradiend);
        ((RelativeLayout) findViewById(R.id.rlTitleBg)).setBackgroundResource(R.color.white);
        ((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back_a);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        findViewById(R.id.imgPhone).setOnClickListener(this);
        findViewById(R.id.lyServeHint).setOnClickListener(this);
        findViewById(R.id.txtGoShop).setOnClickListener(this);
        findViewById(R.id.lyBusinessAddress).setOnClickListener(this);
        findViewById(R.id.btnConsultBusiness).setOnClickListener(this);
        btnMakeBusiness.setOnClickListener(this);
        // Makes the banner a square of the screen width, which the indicator margin in
        // onResponseSuccess relies on.
        screenWidth = TXSysInfoUtils.getDisplayMetrics(this).widthPixels;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        ((RelativeLayout) findViewById(R.id.lyBanner)).setLayoutParams(layoutParams);
        goodsBannerAdapter = new GoodsBannerAdapter(this);
        bannerPager.setAdapter(goodsBannerAdapter);
        // The indicator is bound to the pager before any pictures exist; it follows the adapter
        // once the response fills it.
        indicator.setViewPager(bannerPager);
        indicator.setCentered(false);
        // Auto-scroll starts while the banner is still empty, then the pager changes page every
        // 2000 ms.
        bannerPager.startAutoScroll();
        bannerPager.setBorderAnimation(false);
        bannerPager.setInterval(2000);
        makeOkDialog = new MakeOkDialog(BusinessPetDetailsActivity.this, R.style.alert_dialog);
    }

    /**
     * 登录环信
     *
     * @param phone
     * @param pwd
     */
    private void loginEMChat(String phone, String pwd) {
        // Returns quietly when the stored phone or password is empty, so the user gets no chat and
        // no message.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd))
            return;
        // Login runs asynchronously. On success the callback posts "login_emchat_success" and
        // opens the chat with phone, name and chatType 1, but without the productDetalis extra the
        // direct path adds.
        EMClient.getInstance().login(phone, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post("login_emchat_success");
                Intent intent = new Intent();
                intent.putExtra("phone", goodsDetailsBean.data.business.phone);
                intent.putExtra("name", goodsDetailsBean.data.business.name);
                intent.setClass(BusinessPetDetailsActivity.this, ChatActivity.class);
                intent.putExtra("chatType", 1);
                startActivity(intent);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                // The error toast is posted to the UI thread because the callback may arrive on
                // another thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        TXToastUtil.getInstatnce().showMessage("登录环信失败");
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; each case that launches a screen sets its own class and
        // extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Sharing needs a non-empty USER_TOKEN; without one the login screen opens. Booking
            // and consulting use the same check.
            case R.id.btnSearch:
                if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, "")))
                    shareDialog.show();
                else
                    startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btnMakeBusiness:
                if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
                    if (goodsDetailsBean == null) break;
                    intent.putExtra("goodsDetailsBean", goodsDetailsBean);
                    intent.putExtra("is_liveing", true);
                    intent.setClass(this, ServeMakeBusinessItemActivity.class);
                    // Sends the whole bean plus is_liveing=true; a RESULT_OK reply with data leads
                    // to the success dialog in onActivityResult.
                    startActivityForResult(intent, DEAL_PET_MAKE_SERVE);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.lyServeHint:
                if (goodsDetailsBean == null) break;
                // The dialog is shown before its two texts are set, the same show-then-fill order
                // used for the other dialogs here.
                businessServeDialog.show();
                businessServeDialog.setDropInServe(goodsDetailsBean.data.business.select_up);
                businessServeDialog.setAfterServe(goodsDetailsBean.data.business.aftermarket);
                break;
            case R.id.txtShareWx:
                if (goodsDetailsBean!=null) {
                    // Each share target gets the same arguments: a title built from the raw
                    // min_price (12.5 stays "12.5", not formatted), the item name, a share link
                    // ending in the "goods_id" extra, and the main picture. The share dialog
                    // closes afterwards. The other four share cases follow this pattern.
                    new ShareUtil(BusinessPetDetailsActivity.this, BusinessPetDetailsActivity.this).shareWX("仅售：￥" + goodsDetailsBean.data.min_price, goodsDetailsBean.data.name,
                            "http://www.petshop.example/Share/Share/share?type=pet&id=" + getIntent().getStringExtra("goods_id"), goodsDetailsBean.data.pic);
                        shareDialog.dismiss();
                }
                break;
            case R.id.txtShareFirend:
                if (goodsDetailsBean!=null) {
                    new ShareUtil(BusinessPetDetailsActivity.this, BusinessPetDetailsActivity.this).shareWXFriend("仅售：￥" + goodsDetailsBean.data.min_price, goodsDetailsBean.data.name,
                            "http://www.petshop.example/Share/Share/share?type=pet&id=" + getIntent().getStringExtra("goods_id"), goodsDetailsBean.data.pic);
                        shareDialog.dismiss();
                }
                break;
            case R.id.btnBack:
                backPage();
                break;
            case R.id.imgPhone:
                // Asks for confirmation with the mobile number as the message. Confirming starts
                // ACTION_CALL with a tel: URI, which Android allows only with the CALL_PHONE
                // permission.
                final AlertDialog callDialog = new AlertDialog(this, R.style.alert_dialog);
                callDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
                callDialog.show();
                callDialog.setMessage(goodsDetailsBean.data.business.mobile);
                callDialog.setShowTitle();
                callDialog.setTitle("确定拨打");
                callDialog.setAlertDialogListener("取消", "确定", new AlertDialog.DialogInterface() {

                    @Override
                    public void OnOkClickListener() {
                        callDialog.dismiss();
                        Intent intentCall = new Intent("android.intent.action.CALL", Uri.parse("tel:" + goodsDetailsBean.data.business.mobile));
                        startActivity(intentCall);

                    }

                    @Override
                    public void OnCancelClickListener() {
                        callDialog.dismiss();
                    }
                });
                break;
            case R.id.txtCallShop:
                // Closes the success dialog before asking to call. Unlike imgPhone, the message is
                // the fixed prompt rather than the number, but confirming dials the same mobile.
                makeOkDialog.dismiss();
                final AlertDialog exitDialog = new AlertDialog(this, R.style.alert_dialog);
                exitDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
                exitDialog.show();
                exitDialog.setMessage("确定拨打");
                exitDialog.setAlertDialogListener("取消", "确定", new AlertDialog.DialogInterface() {

                    @Override
                    public void OnOkClickListener() {
                        exitDialog.dismiss();
                        Intent intentCall = new Intent("android.intent.action.CALL", Uri.parse("tel:" + goodsDetailsBean.data.business.mobile));
                        startActivity(intentCall);

                    }

                    @Override
                    public void OnCancelClickListener() {
                        exitDialog.dismiss();
                    }
                });
                break;
            case R.id.txtShare:
                // Swaps the success dialog for the share dialog.
                makeOkDialog.dismiss();
                shareDialog.show();
                break;
            case R.id.btnConsultBusiness:
                if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
                    if (goodsDetailsBean == null) break;
                    // With a chat session already present, opens the chat directly and passes the
                    // whole bean as JSON. Otherwise it logs in with the stored phone and EASE_PWD,
                    // and loginEMChat opens the chat itself once login succeeds.
                    if (EMClient.getInstance().isLoggedInBefore()) {
                        intent.setClass(this, ChatActivity.class);
                        intent.putExtra("phone", goodsDetailsBean.data.business.phone);
                        intent.putExtra("name", goodsDetailsBean.data.business.name);
                        intent.putExtra("productDetalis", new Gson().toJson(goodsDetailsBean));
                        intent.putExtra("chatType", 1);
                        startActivity(intent);
                    } else if (!EMClient.getInstance().isLoggedInBefore()) {
                        loginEMChat(TXShareFileUtil.getInstance().getString(Constants.USER_PHONE, ""), TXShareFileUtil.getInstance().getString(Constants.EASE_PWD, ""));
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.lyBusinessAddress:
                if (goodsDetailsBean == null) break;
                // Copies the logo into business.pic on the shared bean before passing it on, so
                // every later use of the bean also sees pic equal to the logo.
                goodsDetailsBean.data.business.pic = goodsDetailsBean.data.business.logo;
                intent.putExtra("goodsDetailsBean", goodsDetailsBean);
                intent.setClass(this, BusinessLocationActivity.class);
                startActivity(intent);
                break;
            case R.id.txtGoShop:
                // When this screen was opened with a "businessDetails" extra, it goes back to the
                // previous screen instead of opening a new business screen.
                if (getIntent().hasExtra("businessDetails")) {
                    backPage();
                } else if (goodsDetailsBean != null) {
                    intent.setClass(this, BusinessDetailsActivity.class);
                    intent.putExtra("businessId", goodsDetailsBean.data.business.bid);
                    startActivity(intent);
                }
                break;
            case R.id.txtShareZone:
                if (goodsDetailsBean!=null) {
                    new ShareUtil(BusinessPetDetailsActivity.this, BusinessPetDetailsActivity.this).shareQQZone("仅售：￥" + goodsDetailsBean.data.min_price, goodsDetailsBean.data.name,
                            "http://www.petshop.example/Share/Share/share?type=pet&id=" + getIntent().getStringExtra("goods_id"), goodsDetailsBean.data.pic);
                        shareDialog.dismiss();
                }
                break;
            case R.id.txtShareQQ:
                if (goodsDetailsBean!=null) {
                    new ShareUtil(BusinessPetDetailsActivity.this, BusinessPetDetailsActivity.this).shareQQ("仅售：￥" + goodsDetailsBean.data.min_price, goodsDetailsBean.data.name,
                            "http://www.petshop.example/Share/Share/share?type=pet&id=" + getIntent().getStringExtra("goods_id"), goodsDetailsBean.data.pic);
                        shareDialog.dismiss();
                }
                break;
            case R.id.txtShareSina:
                if (goodsDetailsBean!=null) {
                    new ShareUtil(BusinessPetDetailsActivity.this, BusinessPetDetailsActivity.this).shareSina("仅售：￥" + goodsDetailsBean.data.min_price, goodsDetailsBean.data.name,
                            "http://www.petshop.example/Share/Share/share?type=pet&id=" + getIntent().getStringExtra("goods_id"), goodsDetailsBean.data.pic);
                        shareDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls the base class first so it sees every result, then handles only the booking
        // request.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DEAL_PET_MAKE_SERVE:
                // A cancelled booking, or one that returns no data, shows nothing.
                if (resultCode == RESULT_OK && data != null) {
                    makeOkDialog.show();
                    makeOkDialog.setBusinessLogo(goodsDetailsBean.data.business.logo);
                    makeOkDialog.setBusinessName(goodsDetailsBean.data.business.name);
                }
                break;
        }
    }


    private void getPetDetails() {
        GetGoodsDetailsFactory getPrdDetailsFactory = new GetGoodsDetailsFactory();
        getPrdDetailsFactory.setId(getIntent().getStringExtra("goods_id"));
        // Asks for square images at screen size, e.g. a 1080px width sends "1080_1080" in both
        // proportion fields.
        getPrdDetailsFactory.setProportion_pic(screenWidth + "_" + screenWidth);
        getPrdDetailsFactory.setProportion(screenWidth + "_" + screenWidth);
        String address = getPrdDetailsFactory.getUrlWithQueryString(Constants.URL_GOODS_DETAIL);
        // The tag combines a fixed prefix with goods_id; onResponseSuccess rebuilds it the same
        // way to claim the response.
        PetClientManager.getInstance().makeGetRequest(address, getPrdDetailsFactory.create(), "BUSINESS_PET_DETAIL" + getIntent().getStringExtra("goods_id"));


    }
}
