/*
 * Shows the outcome of a payment from the intent extra "result": only the exact value "success"
 * shows the success view and the share button, and anything else, including a missing extra, shows
 * the failure view. Both outcomes list the shared Store.orderList through TakeStoreAdapter. The
 * share button requests share text tagged SYSTEM_SHARE_TOPICE and opens the share dialog at once.
 * Each dialog entry passes the loaded strings to ShareUtil and then dismisses the dialog. The back
 * button clears Store.orderList, and back-home posts "back_home" on EventBus before finishing.
 */
package com.dorrira.client.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.TakeStoreAdapter;
import com.dorrira.client.bean.ShareTopicsBean;
import com.dorrira.client.customer.ShareDialog;
import com.dorrira.client.factory.TopiceShareFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.ShareUtil;
import com.dorrira.client.utils.Store;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class PayResultActivity extends BaseActivity {
    private TextView txtTitle, txtResult;
    private ImageView imgResult;
    private TextView btnBackOrder, btnBackHome;
    private LinearLayout lineFail, relaSuccess;
    private ListView petShopList;
    private TakeStoreAdapter takeStoreAdapter;
    private ShareTopicsBean shareTopicsBean;
    private ShareDialog shareDialog;
    /**
     * These start empty and are replaced together on a code-1 reply; shareUrl is a fixed address
     * rather than a value from the reply.
     */
    private String shareTitle = "", shareTitlef = "", sharePic = "", shareUrl = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                // Only the back button clears the shared order list; back-to-order and back-home
                // leave it intact.
                Store.orderList.clear();
                break;
            case R.id.btnBackOrder:
                finish();
                break;
            case R.id.btnBackHome:
                // Other screens listening on EventBus get "back_home" before this activity
                // finishes.
                EventBus.getDefault().post("back_home");
                finish();
                break;
            case R.id.txtShareWx:
                // shareTopicsBean stays null until the first successful SYSTEM_SHARE_TOPICE response,
                // so taps before then do nothing and leave the dialog open.
                if (shareTopicsBean != null) {
                    new ShareUtil(this, PayResultActivity.this).shareWX(shareTitlef, shareTitle, shareUrl, sharePic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareQQ:
                if (shareTopicsBean != null) {
                    new ShareUtil(this, PayResultActivity.this).shareQQ(shareTitlef, shareTitle, shareUrl, sharePic);
                    shareDialog.dismiss();

                }
                break;
            case R.id.txtShareFirend:
                if (shareTopicsBean != null) {
                    new ShareUtil(this, PayResultActivity.this).shareWXFriend(shareTitlef, shareTitle, shareUrl, sharePic);
                    shareDialog.dismiss();

                }
                break;
            case R.id.txtShareSina:
                if (shareTopicsBean != null) {
                    new ShareUtil(this, PayResultActivity.this).shareSina(shareTitlef, shareTitle, shareUrl, sharePic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareZone:
                if (shareTopicsBean != null) {
                    new ShareUtil(this, PayResultActivity.this).shareQQZone(shareTitlef, shareTitle, shareUrl, sharePic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.btnSearch:
                // The request is sent and the dialog is shown in the same tap, so the dialog can
                // be open before the strings arrive; each tap sends a new request, and a later
                // reply overwrites the fields.
                getTopiceShare();
                shareDialog.show();
                break;
            default:
                break;
        }
    }

    private void getTopiceShare() {
        TopiceShareFactory topiceShareFactory = new TopiceShareFactory();
        String address = topiceShareFactory.getUrlWithQueryString(Constants.URL_SYSTEM_SHARE_TOPICE);
        PetClientManager.getInstance().makeGetRequest(address, topiceShareFactory.create(), "SYSTEM_SHARE_TOPICE");
    }

    @Override
    public View inflateContentView() {
        TXDebug.o("start activity----------------1111111111111111111111111111111-------->", "pay_result");
        return getLayoutInflater().inflate(R.layout.activity_pay_result, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {

        // Assumes the reply is a JSONObject; any other type throws ClassCastException.
        JSONObject jsonObject = (JSONObject) evt;
        if (requestTag.equals("SYSTEM_SHARE_TOPICE")) {
            // Assigned only when code is 1, so the share buttons stay locked until the share
            // strings have been loaded.
            ShareTopicsBean bean = new Gson().fromJson(jsonObject.toString(), ShareTopicsBean.class);
            if (bean.code == 1) {
                shareTopicsBean = bean;
                shareTitle = shareTopicsBean.data.title;
                shareTitlef = shareTopicsBean.data.titlef;
                sharePic = shareTopicsBean.data.pic;
                shareUrl = "http://www.share-host.example/Share/Share/topics";
            } else {
                // On a failing code the server's msg is shown, and share data loaded by an earlier
                // reply stays in use.
                TXToastUtil.getInstatnce().showMessage(bean.msg);
            }
        }
    }

    @Override
    public void initData() {
        TXDebug.o("start activity----------------3333333333333333333333333333333-------->", "pay_result");
        // hasExtra guards a missing extra, and the comparison is case-sensitive, so "Success"
        // shows the failure view.
        if (getIntent().hasExtra("result") && getIntent().getStringExtra("result").equals("success")) {
            txtTitle.setText("支付成功");
            txtResult.setText("恭喜您，支付成功！");
            imgResult.setImageResource(R.drawable.icon_payment_success);
            // The share button is visible only on success, so share requests come only from this
            // state.
            findViewById(R.id.btnSearch).setVisibility(View.VISIBLE);
        } else {
            txtTitle.setText("支付失败");
            txtResult.setText("啊偶，支付失败！");
            imgResult.setImageResource(R.drawable.icon_payment_fail);
            lineFail.setVisibility(View.VISIBLE);
            relaSuccess.setVisibility(View.GONE);
            findViewById(R.id.btnSearch).setVisibility(View.GONE);
        }


        // initData uses txtTitle, imgResult, petShopList and the layouts bound in initView, so
        // initView must run first or these calls hit null.
        takeStoreAdapter = new TakeStoreAdapter(PayResultActivity.this);
        petShopList.setAdapter(takeStoreAdapter);
        // The adapter gets the static Store.orderList itself, so the list shows whatever orders
        // other screens left there.
        takeStoreAdapter.setDataList(Store.orderList);
    }

    @Override
    public void initView() {
        TXDebug.o("start activity----------------2222222222222222222-------->", "pay_result");
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtResult = (TextView) findViewById(R.id.txtResult);
        imgResult = (ImageView) findViewById(R.id.imgResult);
        btnBackOrder = (TextView) findViewById(R.id.btnBackOrder);
        btnBackHome = (TextView) findViewById(R.id.btnBackHome);
        lineFail = (LinearLayout) findViewById(R.id.lineFail);
        relaSuccess = (LinearLayout) findViewById(R.id.relaSuccess);
        petShopList = (ListView) findViewById(R.id.petShopList);
        findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iconSearch)).setImageResource(R.drawable.payment_icon_share);
        btnBackOrder.setOnClickListener(this);
        btnBackHome.setOnClickListener(this);
        new ShareUtil(this, this);
        // The dialog must exist before any click, because the btnSearch and share branches of
        // onClick call show and dismiss on it without a null check.
        shareDialog = new ShareDialog(this, R.style.DialogTheme);
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }
}
