/*
 * Gives every screen shared handling of network-response events, a blank-state overlay, a
 * status-bar spacer and crash-reporting hooks. Response events reach onEventMainThread, which
 * picks one of the response callbacks that subclasses override. Subclasses must implement
 * onResponseSuccess, and the other callbacks only hide the loading indicator unless overridden.
 * onCreate adds the no-network and no-data views to containerRoot from the parent class before it
 * looks up their child views.
 */
package com.dorrira.client.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.tincent.android.activity.TXAbsActivity;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXSysInfoUtils;
import com.umeng.socialize.UMShareAPI;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.customer.InstanceDialog;

public abstract class BaseActivity extends TXAbsActivity {
    /**
     * Set in onCreate only after the launcher-duplicate check, so it stays null when that check
     * finishes the activity.
     */
    protected InputMethodManager inputMethodManager;

    public View noNetWorkView;
    public View noDataView;
    public TextView txtNoData;
    public ImageView imgNoData;
    public TextView txtReloadData;
    public TextView txtReload;

    @Override
    public void onEventMainThread(Object object) {
        // Events with any other type are ignored here.
        if (object instanceof TXResponseEvent) {
            TXResponseEvent event = (TXResponseEvent) object;
            if (event.statusCode == 200) {

                // A 200 status with a null or zero-length payload, such as object = [], counts as
                // empty data; only the first element is passed on success.
                if (event.object != null && event.object.length > 0) {
                    onResponseSuccess(event.requestTag, event.object[0]);
                } else {
                    onResponseDataEmpty(event.requestTag, event.message);
                }

            } else {

                onResponseFailed(event);
            }
        } else if (object instanceof String) {
            // Only this exact string opens the account-removed dialog; other strings do nothing.
            if (((String) object).equals("USER_REMOVED")) {

                // The dialog opens on this activity. Both buttons only dismiss it.
                final InstanceDialog emptyDialog = InstanceDialog.getInstance(this);
                emptyDialog.setMode(InstanceDialog.MODE_ONE_BUTTON);
                emptyDialog.show();
                emptyDialog.setMessage("您的账号已被删除！");
                emptyDialog.setAlertDialogListener("知道了", "知道了", new InstanceDialog.DialogInterface() {
                    @Override
                    public void OnOkClickListener() {
                        emptyDialog.dismiss();
                    }

                    @Override
                    public void OnCancelClickListener() {
                        emptyDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Each subclass decides what to do with the first payload element for its own request tags.
     */
    public abstract void onResponseSuccess(String requestTag, Object info);

    /**
     * Subclasses that override this and the failure callbacks should still hide the loading
     * indicator, or it stays on screen.
     */
    public void onResponseDataEmpty(String requestTag, String message) {
        hideLoading();
    }

    public void onResponseFailed(TXResponseEvent event) {
        hideLoading();
    }

    public void onResponseBusinessFailed(String error_msg) {
        hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Lets the layout draw under the status bar, which is why viewTopBg is resized below to
        // fill that strip.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Inflated with no parent and then added to containerRoot, so the lookups below can reach
        // their child views.
        noNetWorkView = LayoutInflater.from(this).inflate(R.layout.view_no_network, null);
        noDataView = LayoutInflater.from(this).inflate(R.layout.view_no_data, null);
        containerRoot.addView(noNetWorkView);
        containerRoot.addView(noDataView);

        imgNoData = (ImageView) containerRoot.findViewById(R.id.imgNoData);
        txtNoData = (TextView) containerRoot.findViewById(R.id.txtNoData);
        txtReloadData = (TextView) containerRoot.findViewById(R.id.txtReloadData);
        txtReload = (TextView) containerRoot.findViewById(R.id.txtReload);

        //启动第二个MainActivity时，就关闭。
        if (!isTaskRoot()) {
            // A launcher MAIN intent on an activity that is not the task root means the app was
            // launched again while already running, so this copy finishes and skips the rest of
            // setup.
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }


        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        // For a 1080-pixel-wide screen with a 63-pixel status bar, the spacer becomes 1080 by 63.
        int width = mDisplayMetrics.widthPixels;
        int tarHight = TXSysInfoUtils.getStatusHeight(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, tarHight);

        // Only layouts that include this view get the coloured spacer.
        View viewTopBg = containerRoot.findViewById(R.id.viewTopBg);
        if (viewTopBg != null) {
            viewTopBg.setLayoutParams(layoutParams);
            viewTopBg.setBackgroundColor(getResources().getColor(R.color.color_main));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bugtags is told of each resume and pause so its reporting follows the visible activity.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch goes to Bugtags first, then on to normal dispatch.
        Bugtags.onDispatchTouchEvent(this, ev);

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Logs the user's data out locally by writing empty strings over eight stored keys rather than
     * removing them.
     */
    public void cleanSharedPreferencesFile() {

        TXShareFileUtil.getInstance().putString(Constants.USER_TOKEN, "");
        TXShareFileUtil.getInstance().putString(Constants.USER_PHONE, "");
        TXShareFileUtil.getInstance().putString(Constants.USER_NAME, "");
        TXShareFileUtil.getInstance().putString(Constants.USER_NIKE_NAME, "");
        TXShareFileUtil.getInstance().putString(Constants.USER_PIC, "");
        TXShareFileUtil.getInstance().putString(Constants.USER_BIRTHDAY, "");
        TXShareFileUtil.getInstance().putString(Constants.USER_SEX, "");
        TXShareFileUtil.getInstance().putString(Constants.USER_PET_ADDRESS, "");

        // Also clears every notification this app has posted, so none remain after the stored user
        // data is blanked.
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes results on to UMShareAPI so share and third-party login flows started here get
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
