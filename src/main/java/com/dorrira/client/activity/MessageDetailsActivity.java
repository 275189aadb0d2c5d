/*
 * Shows one message fetched by id and reports back whether it loaded. initData shows the loader
 * and requests the detail using the "msid" extra. onResponseSuccess parses the JSON into
 * MessageDetailsBean and, when code is 1, fills the time, title and body and sets readStatus to 1.
 * Both the on-screen back button and the hardware back key return readStatus in a RESULT_OK
 * intent, so the caller gets 0 when the detail never loaded.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tincent.android.util.TXDateUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.bean.MessageDetailsBean;
import com.dorrira.client.factory.GetMessageDetailsFactory;
import com.dorrira.client.manager.PetClientManager;
import com.dorrira.client.utils.DateUtil;

import java.util.Date;

import org.json.JSONObject;

/**
 * 消息详情
 *
 */

public class MessageDetailsActivity extends BaseActivity{

    private TextView txtTitle;
    private FrameLayout btnBack;
    private TextView txtMessageTitle;
    private TextView txtTime;
    private TextView txtCotent;
    /**
     * Starts at 0 and becomes 1 only after a detail response with code 1; it is sent back under
     * the "readStatus" extra.
     */
    private int readStatus = 0;


	@Override
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.btnBack:
            Intent intent = new Intent();
            // Sets the same RESULT_OK intent as the back-key path, so the list screen receives
            // readStatus whichever way the user leaves.
            intent.putExtra("readStatus", readStatus);
            setResult(RESULT_OK, intent);
			backPage();
            break;
		default:
			break;
		}
	}

	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The result is set before backPage runs, and returning true consumes the key so
	        // super.onKeyDown does not handle it as well.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
                Intent intent = new Intent();
                intent.putExtra("readStatus", readStatus);
                setResult(RESULT_OK, intent);
                this.backPage();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
    public void onResponseSuccess(final String requestTag, Object evt) {
        hideLoading();
        final JSONObject jsonObject = (JSONObject)evt;
        // Only replies tagged "MESSAGE_DETAILS", the tag getMessageList sends, are parsed; a code
        // other than 1 leaves the views and readStatus unchanged.
        if(requestTag.equals("MESSAGE_DETAILS")){
        	MessageDetailsBean messageDetailsBean = new Gson().fromJson(jsonObject.toString(), MessageDetailsBean.class);
            if(messageDetailsBean.code == 1) {
                readStatus = 1;
                // createtime is multiplied by 1000L to turn seconds into milliseconds in long
                // arithmetic, e.g. 1,700 becomes 1,700,000 ms. The label is "今天" or "昨天" plus the
                // clock time, or a full date when neither matches.
                if (TXDateUtil.isToday(new Date(messageDetailsBean.data.createtime * 1000L))) {//今天
                    txtTime.setText("今天"+ DateUtil.date2Str(new Date(messageDetailsBean.data.createtime* 1000L),"  HH:mm:ss"));
                } else if (DateUtil.isYesterDay(new Date(messageDetailsBean.data.createtime* 1000L))) {//昨天
                    txtTime.setText("昨天" + DateUtil.date2Str(new Date(messageDetailsBean.data.createtime* 1000L),"  HH:mm:ss"));
                } else {
                    txtTime.setText(DateUtil.date2Str(new Date(messageDetailsBean.data.createtime* 1000L), "yyyy-MM-dd HH:mm:ss"));
                }
                txtMessageTitle.setText(messageDetailsBean.data.title);
                txtCotent.setText(messageDetailsBean.data.content);
            }
        }
	}

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_message_details, null);
	}

	@Override
	public void initData() {
		showLoading();
		getMessageList();
	}

	/**
	 * Despite its name, fetches a single message: the id comes from the "msid" extra that the list
	 * screen puts in, and the tag routes the reply to onResponseSuccess.
	 */
	private void getMessageList() {
		 GetMessageDetailsFactory getMessageDetailsFactory = new GetMessageDetailsFactory();
		 getMessageDetailsFactory.setId(getIntent().getStringExtra("msid"));
	     String strUrl = getMessageDetailsFactory.getUrlWithQueryString(Constants.URL_MESSAGE_DETAILS);
	     PetClientManager.getInstance().makeGetRequest(strUrl, getMessageDetailsFactory.create(), "MESSAGE_DETAILS");
	}

	@Override
	public void updateView() {
		
	}

	@Override
	public void initView() {
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtMessageTitle = (TextView) findViewById(R.id.txtMessageTitle);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtCotent = (TextView) findViewById(R.id.txtCotent);
        txtTitle.setText("详情");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		((ImageView)findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

}
