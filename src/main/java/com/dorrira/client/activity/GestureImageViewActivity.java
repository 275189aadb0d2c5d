/*
 * Shows a swipeable pager of images with a "current/total" counter. initData reads the image list
 * from the intent in one of three forms and flattens it into bannerList, a list of image strings.
 * It hands that list to GestureImageAdapter and then jumps to the page given by "indext".
 * onPageSelected keeps the counter in step as pages change.
 */
package com.dorrira.client.activity;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorrira.client.R;
import com.dorrira.client.adapter.GestureImageAdapter;
import com.dorrira.client.bean.SosPetDetailBean;
import com.dorrira.client.bean.SosPetPics;
import com.dorrira.client.customer.MutipleTouchViewPager;

import java.util.ArrayList;

public class GestureImageViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private MutipleTouchViewPager imageViewPager;
    private TextView txtIndex;

    /**
     * Starts empty so the petBanner and default branches can append to it. The banner branch
     * replaces it with the intent's list instead.
     */
    private ArrayList<String> bannerList = new ArrayList<>();
    private ArrayList<SosPetPics> picsList;
    private GestureImageAdapter gestureImageAdapter;

    /** 记住从第几个图片跳转过来的 */
    public int indext = 0;
    public boolean isViewOriginal = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_gesture_imgview, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        // Reads the start page, which defaults to 0. imageViewPager and txtIndex are bound in
        // initView, which must run before this method.
        indext = getIntent().getIntExtra("indext", 0);
        gestureImageAdapter = new GestureImageAdapter(this);
        // Any "location" extra, whatever its value, calls setLocaion(0) on the adapter.
        if (getIntent().hasExtra("location"))
            gestureImageAdapter.setLocaion(0);
        if (getIntent().hasExtra("banner")) {
            bannerList = getIntent().getStringArrayListExtra("pics");
            gestureImageAdapter.updateListData(bannerList);
            imageViewPager.setAdapter(gestureImageAdapter);
        } else if (getIntent().hasExtra("petBanner")) {
            // For "petBanner", the "pics" extra holds PetPic objects, and each picname is appended
            // in order.
            ArrayList<SosPetDetailBean.PetPic> petPics = (ArrayList<SosPetDetailBean.PetPic>) getIntent().getSerializableExtra("pics");
            for (int i = 0; i < petPics.size(); i++) {
                bannerList.add(petPics.get(i).picname);
            }
            gestureImageAdapter.updateListData(bannerList);
            imageViewPager.setAdapter(gestureImageAdapter);
        } else {
            // With neither flag, "pics" holds SosPetPics, and each pics string is appended in
            // order.
            picsList = (ArrayList<SosPetPics>) getIntent().getSerializableExtra("pics");
            for (int i = 0; i < picsList.size(); i++) {
                bannerList.add(picsList.get(i).pics);
            }

            gestureImageAdapter.updateListData(bannerList);
            imageViewPager.setAdapter(gestureImageAdapter);
        }

        // The listener is set before setCurrentItem, so a jump updates the counter. For example,
        // indext 2 with 5 images fires onPageSelected and shows "3/5", while indext 0 causes no
        // page change and leaves "1/5".
        txtIndex.setText("1/" + bannerList.size());
        imageViewPager.setOnPageChangeListener(this);
        imageViewPager.setCurrentItem(indext);
    }

    @Override
    public void initView() {
        imageViewPager = (MutipleTouchViewPager) findViewById(R.id.imageViewPager);
        txtIndex = (TextView) findViewById(R.id.txtIndex);

        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is 0-based, so page 0 of 4 images shows "1/4".
        txtIndex.setText((position + 1) + "/" + bannerList.size());
    }

    @Override
    public void onResponseSuccess(String tag, Object object) {

    }
}
