/*
 * Shows one record fetched from the server by the id passed in the "sid" extra: a picture pager,
 * title, region, post time, description, contact and a list of related records. initView binds the
 * views and sizes the banner, initData stores the id and sends the request, and onResponseSuccess
 * parses the JSON reply with Gson and fills the page. Tapping a related item or receiving a new
 * intent stores a new id and requests again on the same screen. The click handler reads the last
 * parsed bean and the share text and picture prepared from it to place calls and share.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tincent.android.util.TXDateUtil;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXCirclePageIndicator;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.PetDeatilBannerAdapter;
import com.dorrira.client.adapter.SameRecommendAdapter;
import com.dorrira.client.bean.SosPetDetailBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.customer.ShareDialog;
import com.dorrira.client.factory.GetPetDetailFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.AndroidUtil;
import com.dorrira.client.utils.DateUtil;
import com.dorrira.client.utils.ShareUtil;

import java.util.Date;

import org.json.JSONObject;

public class PetDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView txtTitle, txtNoData;
    private FrameLayout btnBack;
    private ListView listSameKind;
    private SameRecommendAdapter sameRecommendAdapter;
    /**
     * Id of the record last requested; the response tag must match it, and the share link appends
     * it.
     */
    private String sosPetId;
    private PetDeatilBannerAdapter petDeatilBannerAdapter;
    private ViewPager bannerPager;
    private TXCirclePageIndicator indicator;
    private TextView txtDetailContent, txtPetTitle, txtPetAddress, txtReleasseTime, txtName, txtPhone;
    private ScrollView myScrollView;
    private ImageView imgDefault;
    /**
     * Stays null until a response with code 1 arrives; the call and share clicks check it before
     * reading its data.
     */
    private SosPetDetailBean sosPetDetailBean;
    private ShareDialog shareDialog;
    /**
     * Both start empty and are filled from each successful response, so sharing before a load
     * passes empty strings.
     */
    private String sharePetPic = "";
    private String shareContent = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.txtCall:
                // Nothing happens on call until a record with data has loaded, because the dialog
                // and the dial URI need its phone number.
                if (sosPetDetailBean == null || sosPetDetailBean.data == null) {
                    break;
                }
                final AlertDialog callDialog = new AlertDialog(PetDetailActivity.this,
                        R.style.alert_dialog);
                callDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
                callDialog.show();
                callDialog.setMessage("确定拨打\n" + sosPetDetailBean.data.phone);
                callDialog.setAlertDialogListener("取消", "呼叫",
                        new AlertDialog.DialogInterface() {

                            @Override
                            public void OnOkClickListener() {
                                callDialog.dismiss();
                                // ACTION_CALL dials straight away rather than opening the dialer,
                                // and only after the user confirms in the dialog.
                                Intent intentCall = new Intent(
                                        Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + sosPetDetailBean.data.phone);
                                intentCall.setData(data);
                                startActivity(intentCall);
                            }

                            @Override
                            public void OnCancelClickListener() {
                                callDialog.dismiss();
                            }
                        });
                break;
            case R.id.txtShareWx:
                // The five share cases differ only in the ShareUtil method called; each passes the
                // share text, the title, a link ending in the current id and the first picture
                // name, then closes the share dialog.
                if (sosPetDetailBean != null) {
                    TXDebug.o("shareContent", shareContent);
                    new ShareUtil(this, PetDetailActivity.this).shareWX(shareContent, sosPetDetailBean.data.tiltle, "http://www.sharehost.example/Share/Share/share?type=sos&id=" + sosPetId, sharePetPic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareQQ:
                if (sosPetDetailBean != null) {
                    TXDebug.o("shareContent", shareContent);
                    new ShareUtil(this, PetDetailActivity.this).shareQQ(shareContent, sosPetDetailBean.data.tiltle, "http://www.sharehost.example/Share/Share/share?type=sos&id=" + sosPetId, sharePetPic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareFirend:
                if (sosPetDetailBean != null) {
                    TXDebug.o("shareContent", shareContent);
                    new ShareUtil(this, PetDetailActivity.this).shareWXFriend(shareContent, sosPetDetailBean.data.tiltle, "http://www.sharehost.example/Share/Share/share?type=sos&id=" + sosPetId, sharePetPic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareSina:
                if (sosPetDetailBean != null) {
                    TXDebug.o("shareContent", shareContent);
                    new ShareUtil(this, PetDetailActivity.this).shareSina(shareContent, sosPetDetailBean.data.tiltle, "http://www.sharehost.example/Share/Share/share?type=sos&id=" + sosPetId, sharePetPic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.txtShareZone:
                if (sosPetDetailBean != null) {
                    TXDebug.o("shareContent", shareContent);
                    new ShareUtil(this, PetDetailActivity.this).shareQQZone(shareContent, sosPetDetailBean.data.tiltle, "http://www.sharehost.example/Share/Share/share?type=sos&id=" + sosPetId, sharePetPic);
                    shareDialog.dismiss();
                }
                break;
            case R.id.btnSearch:
                // The header button opens the share dialog only when a non-empty user token is
                // stored; otherwise it sends the user to the login screen.
                if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, ""))) {
                    shareDialog.show();
                } else {
                    startActivity(new Intent(PetDetailActivity.this, LoginActivity.class));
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
    public void onResponseSuccess(String requestTag, Object evt) {
        // The loading indicator is hidden before the tag check, so it also closes for replies that
        // are otherwise ignored.
        hideLoading();
        JSONObject jsonObject = (JSONObject) evt;
        // The tag carries the id, so a reply for an id replaced since by a related-item tap or a
        // new intent fails this check and is ignored.
        if (requestTag.equals("GET_SOS_PET_DETAIL_" + sosPetId)) {
            SosPetDetailBean detailBean = new Gson().fromJson(jsonObject.toString(), SosPetDetailBean.class);
            // Only code 1 fills the page and keeps the bean. Any other code shows the server
            // message and leaves the views unchanged.
            if (detailBean.code == 1) {
                sosPetDetailBean = detailBean;

                // Posted to the view's queue, so the jump to the top runs after this method has
                // filled in the new content.
                myScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        myScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                // The first picture becomes the share image and the placeholder is cleared. Without
                // pictures, the share image is an empty string, the pager is emptied and the
                // default placeholder is shown over it.
                if (sosPetDetailBean.data.pic.size() > 0) {
                    sharePetPic = sosPetDetailBean.data.pic.get(0).picname;
                    imgDefault.setImageDrawable(null);
                    // Indicator width is n dots of 10dp plus n-1 gaps of 5dp, height 50dp; for 3
                    // pictures that is 30dp + 10dp = 40dp wide.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sosPetDetailBean.data.pic.size() * AndroidUtil.dip2px(this, 10) + (sosPetDetailBean.data.pic.size() - 1) * AndroidUtil.dip2px(this, 5), AndroidUtil.dip2px(this, 50));
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // Places the indicator 20dp above the banner's bottom edge; the banner is
                    // screen width times 4/5 tall, so on a 1080px screen the margin is 864px minus
                    // 20dp.
                    lp.setMargins(0, TXSysInfoUtils.getDisplayMetrics(this).widthPixels * 4 / 5 - AndroidUtil.dip2px(this, 20), 0, 0);
                    indicator.setLayoutParams(lp);
                    // A fresh adapter is built and bound to the pager and indicator on every load
                    // that has pictures, replacing the one made in initView.
                    petDeatilBannerAdapter = new PetDeatilBannerAdapter(this);
                    bannerPager.setAdapter(petDeatilBannerAdapter);
                    indicator.setViewPager(bannerPager);
                    indicator.setCentered(false);
                    petDeatilBannerAdapter.setBannerList(sosPetDetailBean.data.pic);
                    petDeatilBannerAdapter.notifyDataSetChanged();
                } else {
                    imgDefault.setImageResource(R.drawable.living_thing_picture_default);
                    sharePetPic = "";
                    // Without pictures the current adapter gets the empty list, so pages from an
                    // earlier record are cleared.
                    petDeatilBannerAdapter.setBannerList(sosPetDetailBean.data.pic);
                    petDeatilBannerAdapter.notifyDataSetChanged();
                }

                // The dot indicator shows only with two or more pictures; one picture or none
                // hides it.
                if (sosPetDetailBean.data.pic.size() > 1) {
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
                txtPetTitle.setText(sosPetDetailBean.data.tiltle);
                txtPetAddress.setText(sosPetDetailBean.data.region);
                // The post time is multiplied by 1000L into milliseconds, and the long literal
                // keeps the product in long arithmetic. A time today or yesterday gets a relative
                // label with only the clock time; any other day gets the full date.
                if (TXDateUtil.isToday(new Date(sosPetDetailBean.data.ordertime * 1000L))) {
                    txtReleasseTime.setText("发表时间 :今天" + DateUtil.date2Str(new Date(sosPetDetailBean.data.ordertime * 1000L), "  HH:mm:ss"));
                } else if (DateUtil.isYesterDay(new Date(sosPetDetailBean.data.ordertime * 1000L))) {
                    txtReleasseTime.setText("发表时间: 昨天" + DateUtil.date2Str(new Date(sosPetDetailBean.data.ordertime * 1000L), "  HH:mm:ss"));
                } else {
                    txtReleasseTime.setText("发表时间 :" + DateUtil.date2Str(new Date(sosPetDetailBean.data.ordertime * 1000L), "yyyy-MM-dd HH:mm:ss"));
                }
                String details;
                // With a remark, the remark becomes the share text and the description line;
                // without one, the title is shared and a placeholder description is shown.
                if (!TextUtils.isEmpty(sosPetDetailBean.data.remark)) {
                    shareContent = sosPetDetailBean.data.remark;
                    details = "\t\t\t\t描述：" + sosPetDetailBean.data.remark + "\r\n";
                    txtDetailContent.setText("\t\t\t\t地址：" + sosPetDetailBean.data.address);
                } else {
                    shareContent = sosPetDetailBean.data.tiltle;
                    details = "\t\t\t\t描述：无\r\n";
                }
                // The address line falls back to the region when the address is empty.
                if (!TextUtils.isEmpty(sosPetDetailBean.data.address)) {
                    details += "\t\t\t\t地址：" + sosPetDetailBean.data.address;
                } else {
                    details += "\t\t\t\t地址：" + sosPetDetailBean.data.region;
                }
                txtDetailContent.setText(details);
                txtName.setText(sosPetDetailBean.data.contact);
                txtPhone.setText(sosPetDetailBean.data.phone);

                // A non-empty related list goes to the adapter; an empty one hides the list and
                // shows the no-data text instead.
                if (sosPetDetailBean.data.list.size() > 0) {
                    sameRecommendAdapter.setDataList(sosPetDetailBean.data.list);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                    listSameKind.setVisibility(View.GONE);
                }
                myScrollView.smoothScrollTo(0, 20);
                // Opening with the "my_soslist" extra shows the share dialog as soon as the record
                // has loaded.
                if (getIntent().hasExtra("my_soslist")) {
                    shareDialog.show();
                }
            } else {
                TXToastUtil.getInstatnce().showMessage(detailBean.msg);
            }
        }

    }

    @Override
    public View inflateContentView() {
        // Inflated with a null parent, so the base class decides where the content view is
        // attached.
        return getLayoutInflater().inflate(R.layout.activity_pet_detail, null);
    }

    @Override
    public void initData() {
        txtTitle.setText("详情");
        sameRecommendAdapter = new SameRecommendAdapter(this);
        listSameKind.setAdapter(sameRecommendAdapter);
        showLoading();
        sosPetId = getIntent().getStringExtra("sid");
        getSosPetDetail(getIntent().getStringExtra("sid"));
    }

    @Override
    public void initView() {
        // The share dialog is created once and reused by the header button, the share cases and
        // the auto-show after loading.
        shareDialog = new ShareDialog(this, R.style.DialogTheme);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        imgDefault = (ImageView) findViewById(R.id.imgDefault);
        myScrollView = (ScrollView) findViewById(R.id.myScrollView);
        txtDetailContent = (TextView) findViewById(R.id.txtDetailContent);
        txtPetTitle = (TextView) findViewById(R.id.txtPetTitle);
        txtPetAddress = (TextView) findViewById(R.id.txtPetAddress);
        txtReleasseTime = (TextView) findViewById(R.id.txtReleasseTime);
        txtName = (TextView) findViewById(R.id.txtName);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        listSameKind = (ListView) findViewById(R.id.listSameKind);
        bannerPager = (ViewPager) findViewById(R.id.pager);
        indicator = (TXCirclePageIndicator) findViewById(R.id.indicator);
        int screenWidth = TXSysInfoUtils.getDisplayMetrics(this).widthPixels;
        // The banner is full screen width with height 4/5 of it, for example 1080 by 864 pixels.
        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 4 / 5);
        findViewById(R.id.lyBanner).setLayoutParams(pagerParams);
        petDeatilBannerAdapter = new PetDeatilBannerAdapter(this);
        bannerPager.setAdapter(petDeatilBannerAdapter);
        indicator.setViewPager(bannerPager);
        indicator.setCentered(false);
        // The header's search button is reused as the share button by showing it and swapping its
        // icon.
        findViewById(R.id.btnSearch).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iconSearch)).setImageResource(R.drawable.payment_icon_share);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        findViewById(R.id.txtCall).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        listSameKind.setOnItemClickListener(this);
    }

    /**
     * Sends a GET for one record, asking for pictures sized to the banner as "width_height", for
     * example "1080_864", and tags it with the id so onResponseSuccess can match the reply.
     */
    private void getSosPetDetail(String sid) {
        GetPetDetailFactory pictureFactory = new GetPetDetailFactory();
        pictureFactory.setSid(sid);
        pictureFactory.setProportion_pic(TXSysInfoUtils.getScreenWidth(this) + "_" + TXSysInfoUtils.getScreenWidth(this) * 4 / 5);
        pictureFactory.setProportion(TXSysInfoUtils.getScreenWidth(this) + "_" + TXSysInfoUtils.getScreenWidth(this) * 4 / 5);
        String url = pictureFactory
                .getUrlWithQueryString(Constants.URL_SOS_PET_DETAIL);
        PetClientManager.getInstance().makeGetRequest(url,
                pictureFactory.create(), "GET_SOS_PET_DETAIL_" + sid);
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Loads the tapped related record into this same screen; changing the id first makes any
        // still-pending reply for the old id fail the tag check.
        SosPetDetailBean.SameRecommend sameRecommend = (SosPetDetailBean.SameRecommend) sameRecommendAdapter.getItem(position);
        sosPetId = sameRecommend.sid;
        getSosPetDetail(sosPetId);
    }

    /**
     * Runs when this activity is reused for a new launch; it reads the id from the new intent and
     * reloads in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showLoading();
        sosPetId = intent.getStringExtra("sid");
        getSosPetDetail(intent.getStringExtra("sid"));
    }
}
