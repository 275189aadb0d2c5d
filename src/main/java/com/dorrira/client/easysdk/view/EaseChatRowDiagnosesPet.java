/*
 * Renders a chat message whose "msgtype" attribute holds a "track" object with a pet's profile, in
 * a receive or send layout chosen by the message direction. onInflatView picks the layout and
 * onFindViewById binds its views, so both must run before onSetUpView writes the pet's name, sex,
 * age, breed, avatar, deworming and immunity flags and a weight-plus-remark text into them. The
 * row sets no click handlers, and onUpdateView only asks the owning adapter to refresh.
 */
package com.dorrira.client.easysdk.view;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.dorrira.client.R;

import org.json.JSONObject;

public class EaseChatRowDiagnosesPet extends EaseChatRow {
	private ImageView imgUserhead;
	private TXSelectableRoundedImageView imgPetHead;
	private LinearLayout lyChoosePet;
	private LinearLayout lyPetInfo;
	private TextView txtChoosePet;
	private TextView txtSendPetInfo;
	private TextView txtPetName;
	private TextView txtPetBirthday;// 生日
	private TextView txtPetBreed;// 品种
	private TextView txtPetSex;
	private TextView txtIsParasite;// 除虫
	private TextView txtIsImmune;// 免疫
	private TextView txtPetRemark;//备注
	protected static final int REQUEST_CODE_PET = 4;

	public EaseChatRowDiagnosesPet(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		// A RECEIVE message gets the receive layout and any other direction gets the send layout,
		// so both layouts must define every id looked up in onFindViewById.
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.costom_chat_row_diagnoses_receive_trick : R.layout.costom_chat_row_diagnoses_send_trick, this);
	}

	@Override
	protected void onFindViewById() {
		imgUserhead = (TXSelectableRoundedImageView) findViewById(R.id.iv_userhead);
		imgPetHead = (TXSelectableRoundedImageView) findViewById(R.id.imgPetHead);
		txtChoosePet = (TextView) findViewById(R.id.txtChoosePet);
		txtPetName = (TextView) findViewById(R.id.txtPetName);
		txtPetBirthday = (TextView) findViewById(R.id.txtPetBirthday);
		txtPetBreed = (TextView) findViewById(R.id.txtPetBreed);
		txtPetSex = (TextView) findViewById(R.id.txtPetSex);
		txtPetBirthday = (TextView) findViewById(R.id.txtPetBirthday);
		
		txtIsParasite = (TextView) findViewById(R.id.txtIsParasite);
		txtIsImmune = (TextView) findViewById(R.id.txtIsImmune);
		txtPetRemark = (TextView) findViewById(R.id.txtPetRemark);
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {
	}

	@Override
	protected void onSetUpView() {
		try {
			// A missing key or a value of the wrong type throws into the catch below, which only
			// logs and clears the pet views of the row.
			JSONObject jsonobject = message.getJSONObjectAttribute("msgtype");
			if (jsonobject.has("track")) {
				final JSONObject track = jsonobject.getJSONObject("track");
				// isNull is true both when "upid" is absent and when it is JSON null; in that case
				// no pet view is written, and only the user avatar is hidden below.
				if (!track.isNull("upid")) {
					track.getString("upid");
					String PetName = track.getString("petName");// 宠物名称
					String PetSex = track.getString("petSex");// 1:DD，2:MM
					String PetAge = track.getString("petAge");// 宠物年龄
					String petHead = track.getString("petHead");// 宠物头像
					String petBeeed = track.getString("petBeeed");// 宠物品种

					// getInt also accepts a numeric string such as "1", while a non-numeric value
					// throws into the catch.
					int isParasite = track.getInt("isParasite");//除虫（1：已，0：未）
					int isImmune = track.getInt("isImmune");//免疫（1：已，0：未）
					String petWeight = track.getString("petWeight");//体重
					String petRemark = track.getString("petRemark");//备注
					
					txtPetName.setText(PetName);
					// petSex is compared as text, and getString turns a JSON number 1 into "1", so
					// both forms match; any other value, such as "0" or "", shows the not-set
					// label.
					if (PetSex.equals("1")) {
						txtPetSex.setText("DD");
					} else if (PetSex.equals("2")) {
						txtPetSex.setText("MM");
					} else {
						txtPetSex.setText("未设置");
					}
					ImageLoader.getInstance().displayImage(petHead, imgPetHead, options);
					
					// Values other than 1 and 0 change neither the text nor the background, so the
					// view keeps whatever it already showed; the immunity check below follows the
					// same rule.
					if(isParasite == 1){
						txtIsParasite.setText("已驱虫");
						txtIsParasite.setBackgroundResource(R.drawable.bg_square_frame_yellow_shape);
					}else if(isParasite == 0){
						txtIsParasite.setText("未驱虫");
						txtIsParasite.setBackgroundResource(R.drawable.bg_square_frame_xgray_shape);
					}
					if(isImmune == 1){
						txtIsImmune.setText("已免疫");
						txtIsImmune.setBackgroundResource(R.drawable.bg_square_frame_yellow_shape);
					}else if(isImmune == 0){
						txtIsImmune.setText("未免疫");
						txtIsImmune.setBackgroundResource(R.drawable.bg_square_frame_xgray_shape);
					}
					
					txtPetBirthday.setText(PetAge);
					txtPetBreed.setText(petBeeed);
					// With petWeight "5.2" and petRemark "calm", the text reads "体重：5.2kg", a line
					// break, "详情描述：", another line break, then "calm".
					txtPetRemark.setText("体重：" + petWeight + "kg\r\n详情描述：\r\n" + petRemark);
				}
				// The user avatar is hidden whenever a track exists, whether or not a pet id is
				// present.
				imgUserhead.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every text is blanked so no value from a partly finished setup stays on screen.
			txtPetName.setText("");
			txtPetSex.setText("");
			txtPetBirthday.setText("");
			txtPetBreed.setText("");
			txtIsParasite.setText("");
			txtIsImmune.setText("");
			txtPetRemark.setText("");
			// Handing the loader a null URI replaces any avatar the row was showing.
			ImageLoader.getInstance().displayImage(null, imgPetHead, options);
		}
	}
}
