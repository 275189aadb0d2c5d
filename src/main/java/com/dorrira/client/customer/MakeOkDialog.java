/*
 * Shows a confirmation dialog with a business logo, a business name and a charge text. The
 * constructors cast the context to Activity and build image-loading options. onCreate inflates the
 * layout, finds the views, and then fills them from the stored logo and name. Share and call-shop
 * clicks go to the host activity, and a tap on the root layout closes the dialog. The setters also
 * write to the views, so they rely on onCreate having run.
 */
package com.dorrira.client.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.dorrira.client.R;

/**
 * 预约成功对话框
 *
 */
public class MakeOkDialog extends Dialog {

    /**
     * Host activity; initView casts it to the click listener of the share and call-shop labels.
     */
    private Activity activity;

    private TXSelectableRoundedImageView imgBusinessHead;
    private TextView txtBusinessName;
    private TextView txtIsCharge;
    private TextView txtShare;
    private TextView txtCallShop;


    private DisplayImageOptions options;

    private String businessNmae;
    private String logo;

    public MakeOkDialog(Context context) {
        super(context);
        this.activity = (Activity) context;
        // The default avatar is shown while loading, for an empty URI and on failure; images are
        // cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.me_picture_default_avatar)
                .showImageForEmptyUri(R.drawable.me_picture_default_avatar)
                .showImageOnFail(R.drawable.me_picture_default_avatar)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
    }


    public MakeOkDialog(Context context, int theme) {
        super(context, theme);
        this.activity = (Activity) context;
        // Same options as the one-argument constructor, but with the land logo as the placeholder
        // in all three cases.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.land_logo)
                .showImageForEmptyUri(R.drawable.land_logo)
                .showImageOnFail(R.drawable.land_logo)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_serve_make_ok);
        initView();
        initDate();
    }


    private void initDate() {
        ImageLoader.getInstance().displayImage(logo, imgBusinessHead, options);
        txtBusinessName.setText(businessNmae);
    }

    private void initView() {
        findViewById(R.id.rlMakeOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        imgBusinessHead = (TXSelectableRoundedImageView) findViewById(R.id.imgBusinessHead);
        txtBusinessName = (TextView) findViewById(R.id.txtBusinessName);
        txtIsCharge = (TextView) findViewById(R.id.txtIsCharge);
        txtShare = (TextView) findViewById(R.id.txtShare);
        txtCallShop = (TextView) findViewById(R.id.txtCallShop);
        // Both labels report clicks to the host activity, which tells them apart by view id; the
        // cast fails at runtime if the activity does not implement View.OnClickListener.
        txtShare.setOnClickListener((View.OnClickListener) activity);
        txtCallShop.setOnClickListener((View.OnClickListener) activity);
    }


    /**
     * 设置商家头像
     *
     * @param businessLogo
     */
    public void setBusinessLogo(String businessLogo) {
        this.logo = businessLogo;
        // Keeps the URL in logo so a later initDate shows the same image, and also loads it at
        // once into the view that initView assigned.
        ImageLoader.getInstance().displayImage(logo, imgBusinessHead, options);
    }

    /**
     * 设置商家名称
     *
     * @param name
     */
    public void setBusinessName(String name) {
        this.businessNmae = name;
        txtBusinessName.setText(businessNmae);
    }

    /**
     * 设置是否收费
     *
     * @param txt
     */
    public void setIsChargeTxt(String txt) {
        txtIsCharge.setText(txt);
    }

}
