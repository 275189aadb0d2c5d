/*
 * Renders a chat message whose "msgtype" attribute holds a "track" object that either names a
 * chosen pet through a non-null "upid" or does not yet name one. Without a pet, the row shows a
 * choose prompt; with a pet, it shows the pet's name, sex, age, breed and avatar. Tapping the
 * choose area opens MyPetListActivity for a result under REQUEST_CODE_PET. The send button builds
 * a text message that copies the pet fields with "isSend" set and posts it on the default
 * EventBus. Constructing a row also posts a DeleteMessageBean that carries this message's id.
 */
package com.dorrira.client.easysdk.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.activity.MyPetListActivity;
import com.dorrira.client.bean.DeleteMessageBean;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseChatRowPet extends EaseChatRow {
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
	/**
	 * This request code, 4, is passed to startActivityForResult, so the result comes back to the
	 * hosting activity's onActivityResult under the same code.
	 */
	protected static final int REQUEST_CODE_PET = 4;

	public EaseChatRowPet(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
		// The bean is posted each time a row object is built for this message, before any view
		// setup, so subscribers can receive the same id more than once.
		DeleteMessageBean bean = new DeleteMessageBean();
		bean.messageId = message.getMsgId();
		EventBus.getDefault().post(bean);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.costom_chat_row_pet_receive_trick : R.layout.costom_chat_row_pet_send_trick, this);
	}

	@Override
	protected void onFindViewById() {
		imgUserhead = (TXSelectableRoundedImageView) findViewById(R.id.iv_userhead);

		lyChoosePet = (LinearLayout) findViewById(R.id.lyChoosePet);
		lyPetInfo = (LinearLayout) findViewById(R.id.lyPetInfo);
		// This default listener is set as soon as the views are found; onSetUpView replaces it
		// when a pet is shown, and when there is no upid this one stays, so the prompt still opens
		// the pet list.
		lyChoosePet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MyPetListActivity.class);
				intent.putExtra("choosePet", "choosePet");
				activity.startActivityForResult(intent, REQUEST_CODE_PET);
			}
		});
		imgPetHead = (TXSelectableRoundedImageView) findViewById(R.id.imgPetHead);
		txtChoosePet = (TextView) findViewById(R.id.txtChoosePet);
		txtPetName = (TextView) findViewById(R.id.txtPetName);
		txtPetBirthday = (TextView) findViewById(R.id.txtPetBirthday);
		txtPetBreed = (TextView) findViewById(R.id.txtPetBreed);
		txtPetSex = (TextView) findViewById(R.id.txtPetSex);
		txtSendPetInfo = (TextView) findViewById(R.id.txtSendPetInfo);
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
			JSONObject jsonobject = message.getJSONObjectAttribute("msgtype");
			if (jsonobject.has("track")) {
				final JSONObject track = jsonobject.getJSONObject("track");
				// A missing or null upid means no pet has been chosen yet, so only the choose
				// prompt is shown.
				if (track.isNull("upid")) {
					txtChoosePet.setVisibility(View.VISIBLE);
					lyPetInfo.setVisibility(View.GONE);
				} else {
					txtChoosePet.setVisibility(View.GONE);
					lyPetInfo.setVisibility(View.VISIBLE);
					track.getString("upid");
					String PetName = track.getString("petName");// 宠物名称
					String PetSex = track.getString("petSex");// 1:DD，2:MM
					String PetAge = track.getString("petAge");// 宠物年龄
					String petHead = track.getString("petHead");// 宠物头像
					String petBeeed = track.getString("petBeeed");// 宠物品种

					txtPetName.setText(PetName);
					// petSex is compared as text: "1" shows DD, "2" shows MM, and any other value,
					// such as "", shows the not-set label.
					if (PetSex.equals("1")) {
						txtPetSex.setText("DD");
					} else if (PetSex.equals("2")) {
						txtPetSex.setText("MM");
					} else {
						txtPetSex.setText("未设置");
					}
					ImageLoader.getInstance().displayImage(petHead, imgPetHead, options);
					txtPetBirthday.setText(PetAge);
					txtPetBreed.setText(petBeeed);

					boolean isSend = false;
					if (!track.isNull("isSend")) {
						isSend = track.getBoolean("isSend");
					}
					// Once the card has been sent, the expand icon is hidden and the choose area
					// stops responding, so a sent pet cannot be changed from this row.
					if (isSend) {
						txtSendPetInfo.setVisibility(View.GONE);
						findViewById(R.id.imgExpand).setVisibility(View.GONE);
						lyChoosePet.setOnClickListener(null);
					} else {
						txtSendPetInfo.setVisibility(View.VISIBLE);
						findViewById(R.id.imgExpand).setVisibility(View.VISIBLE);
						lyChoosePet.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, MyPetListActivity.class);
								intent.putExtra("choosePet", "choosePet");
								activity.startActivityForResult(intent, REQUEST_CODE_PET);
							}
						});
					}
				}

				// The user avatar is hidden and the send listener is attached whether or not a pet
				// is chosen, so the click handler has to check for the pet itself.
				imgUserhead.setVisibility(View.GONE);
				txtSendPetInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a upid, the click shows a toast asking the user to choose a pet
						// and sends nothing.
						if (track.isNull("upid")) {
							TXToastUtil.getInstatnce().showMessage("请选择宠物");
						} else {
							EMMessage textMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
							textMsg.setFrom(TXShareFileUtil.getInstance().getString(Constants.USER_PHONE, ""));
							EMTextMessageBody txtBody = new EMTextMessageBody("宠物详情");
							textMsg.addBody(txtBody);

							JSONObject petMsgType = new JSONObject();
							JSONObject petTrack = new JSONObject();
							try {
								// Only these six fields are copied, plus isSend true, so the row
								// built from the posted message hides the send button and locks
								// the choice under the isSend branch above.
								petTrack.put("upid", track.getString("upid"));
								petTrack.put("petName", track.getString("petName"));
								petTrack.put("petSex", track.getString("petSex"));
								petTrack.put("petAge", track.getString("petAge"));
								petTrack.put("petBeeed", track.getString("petBeeed"));
								petTrack.put("petHead", track.getString("petHead"));
								petTrack.put("isSend", true);
								petMsgType.put("track", petTrack);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							textMsg.setAttribute("msgtype", petMsgType);
							// This extra attribute uses the same string for key and value, so it
							// works only as a marker on the message.
							textMsg.setAttribute("petBean", "petBean");
							EventBus.getDefault().post(textMsg);
						}
					}
				});
			}
		} catch (Exception e) {
			// The catch only logs, so every view keeps whatever state the layout or an earlier
			// setup left in it.
			e.printStackTrace();
		}
	}
}
