/*
 * Chat screen between the user and one business. initView resolves the title and logo, and must
 * run before initData because the adapter it creates is refreshed there. initData copies the
 * stored conversation into messageList, registers for incoming messages, and either adds a local
 * card or sends one, depending on the intent extra. Every outgoing message goes through
 * sendMessage, which hands it to the chat SDK and appends it to messageList. The single
 * MessageAdapter draws messageList; it is fed by sends, by matching received messages, by EventBus
 * posts from card rows and by pet picks returned in onActivityResult.
 */
package com.dorrira.client.easysdk;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.bean.DeleteMessageBean;
import com.dorrira.client.bean.DiagnosesPetChooseBean;
import com.dorrira.client.bean.GoodsDetailsBean;
import com.dorrira.client.bean.PetBean;
import com.dorrira.client.easysdk.view.EaseChatRowDiagnosesPet;
import com.dorrira.client.easysdk.view.EaseChatRowGood;
import com.dorrira.client.easysdk.view.EaseChatRowPet;
import com.dorrira.client.greendao.Business;
import com.dorrira.client.manager.DaoManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 咨询: the chat with one business, whose chat user name is its phone ("phone" extra). Text
 * messages are plain rows; product, pet and diagnosis cards use the rows in easysdk/view, told
 * apart by the marker attribute each card carries ("productDetails", "petBean", "diagnosesPet").
 * The card rows do not send themselves: they post the message to send on EventBus.
 */
public class ChatActivity extends BaseActivity implements EMMessageListener {

	/** MyPetListActivity returns the picked pet under this code (EaseChatRowPet.REQUEST_CODE_PET). */
	private static final int REQUEST_CODE_PET = 4;

	/**
	 * These are the MessageAdapter view types; they must stay within 0 to 4 because
	 * getViewTypeCount returns 5 and the list needs every type below that count.
	 */
	private static final int TYPE_TXT_SEND = 0;
	private static final int TYPE_TXT_RECEIVE = 1;
	private static final int TYPE_GOOD = 2;
	private static final int TYPE_PET = 3;
	private static final int TYPE_DIAGNOSES = 4;

	private FrameLayout btnBack;
	private TextView txtTitle;
	private ListView lvMessage;
	private EditText editMessage;

	/**
	 * This is the business phone from the "phone" extra. It is the recipient of every outgoing
	 * message and the only sender whose incoming messages are shown.
	 */
	private String toChatUsername;
	/**
	 * Logo URL drawn beside received text. It comes from the "bussiness_head" extra or the first
	 * matching Business row.
	 */
	private String businessHead;
	/**
	 * Set in initData. It is used to mark incoming messages read and to drop pet cards from the
	 * stored chat.
	 */
	private EMConversation conversation;
	/**
	 * What the list shows: the stored messages, then what is sent or received here, plus the
	 * local (not yet sent) cards, which are kept out of the conversation.
	 */
	private ArrayList<EMMessage> messageList = new ArrayList<EMMessage>();
	/** The unsent pet card on show, replaced when another pet is picked. */
	private EMMessage localPetMessage;
	private MessageAdapter messageAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
			// An empty input stops here, so nothing is sent and the field keeps its contents.
			if (TXVerifyUtil.isEmpty(editMessage, "消息"))
				return;
			sendMessage(EMMessage.createTxtSendMessage(editMessage.getText().toString(), toChatUsername));
			editMessage.setText("");
			break;
		case R.id.btnBack:
			backPage();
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
	public void onResponseSuccess(String requestTag, Object info) {
	}

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_chat, null);
	}

	@Override
	public void initView() {
		toChatUsername = getIntent().getStringExtra("phone");
		businessHead = getIntent().getStringExtra("bussiness_head");
		String name = getIntent().getStringExtra("name");

		// The shop's name and logo fall back to the local Business table (filled by the business
		// and goods pages), then to the phone.
		List<Business> businessList = DaoManager.getInstance().getDaoSession().getBusinessDao().queryRaw("WHERE NAME =?", toChatUsername);
		// Only the first matching row is read, and only to fill values the extras left empty. For
		// example, an empty "name" extra with a row nick_name of "Pet Shop" gives the title "Pet
		// Shop".
		if (businessList != null && businessList.size() > 0) {
			if (TextUtils.isEmpty(name)) {
				name = businessList.get(0).getNick_name();
			}
			if (TextUtils.isEmpty(businessHead)) {
				businessHead = businessList.get(0).getHead();
			}
		}

		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		lvMessage = (ListView) findViewById(R.id.lvMessage);
		editMessage = (EditText) findViewById(R.id.editMessage);
		// With no name from either source, the title falls back to the phone.
		txtTitle.setText(TextUtils.isEmpty(name) ? toChatUsername : name);
		btnBack.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
		btnBack.setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);

		// The adapter exists before initData fills messageList and calls refreshList, which
		// dereferences it.
		messageAdapter = new MessageAdapter();
		lvMessage.setAdapter(messageAdapter);
	}

	@Override
	public void initData() {
		// The last argument asks the SDK to create the conversation if it does not exist, so the
		// calls below have a conversation to work on.
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true);
		conversation.markAllMessagesAsRead();
		// The stored messages are copied, so local cards added to messageList later are never
		// written to the conversation.
		messageList.addAll(conversation.getAllMessages());
		// Registered once the stored messages are in the list; removed again in onDestroy.
		EMClient.getInstance().chatManager().addMessageListener(this);

		// At most one card extra is used, checked in the order product, diagnosis, pet.
		if (getIntent().hasExtra("productDetalis")) {
			// The product card is only shown; its own send link posts the copy to send.
			GoodsDetailsBean goodsDetailsBean = new Gson().fromJson(getIntent().getStringExtra("productDetalis"), GoodsDetailsBean.class);
			if (goodsDetailsBean != null && goodsDetailsBean.data != null) {
				messageList.add(createGoodMessage(goodsDetailsBean.data));
			}
		} else if (getIntent().hasExtra("diagnosesPet")) {
			// The diagnosis row has no send link, so the card goes out at once.
			DiagnosesPetChooseBean diagnosesPetChooseBean = new Gson().fromJson(getIntent().getStringExtra("diagnosesPet"), DiagnosesPetChooseBean.class);
			if (diagnosesPetChooseBean != null && diagnosesPetChooseBean.petBean != null) {
				sendMessage(createDiagnosesMessage(diagnosesPetChooseBean));
			}
		} else if (getIntent().hasExtra("petBean")) {
			// A pet card without a pet: the prompt to pick one.
			localPetMessage = createPetMessage(null);
			messageList.add(localPetMessage);
		}
		// This redraws the list and scrolls to the newest row.
		refreshList();
	}

	@Override
	public void updateView() {
	}

	/**
	 * Builds an outgoing TXT message whose body is a fixed caption and whose "msgtype" attribute
	 * wraps the track object as {"track": {...}}. The sender is the stored USER_PHONE, or "" if
	 * that is unset. The marker attribute holds its own name as its value, for example "petBean" =
	 * "petBean", so getItemViewType finds a non-empty string there.
	 */
	private EMMessage createCardMessage(String text, String marker, JSONObject track) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setFrom(TXShareFileUtil.getInstance().getString(Constants.USER_PHONE, ""));
		message.setTo(toChatUsername);
		message.addBody(new EMTextMessageBody(text));
		JSONObject msgType = new JSONObject();
		try {
			msgType.put("track", track);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setAttribute("msgtype", msgType);
		message.setAttribute(marker, marker);
		return message;
	}

	/**
	 * The rows read every track key with getString, so a missing value goes in as "".
	 */
	private static void putTrack(JSONObject track, String key, Object value) {
		try {
			track.put(key, value == null ? "" : value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private EMMessage createGoodMessage(GoodsDetailsBean.GoodsDetails goods) {
		JSONObject track = new JSONObject();
		putTrack(track, "goodsid", goods.goodsid);
		putTrack(track, "title", goods.name);
		// The price is kept as text with two decimals, so 12.5 becomes "12.50" and 3 becomes
		// "3.00".
		putTrack(track, "price", new DecimalFormat("0.00").format(goods.min_price));
		putTrack(track, "sales", goods.sales);
		// The numeric type is stored as text, for example 2 becomes "2".
		putTrack(track, "goodType", String.valueOf(goods.type));
		putTrack(track, "img_url", goods.pic);
		// Product and pet cards start with isSend false; the diagnosis card carries true because
		// initData sends it straight away.
		putTrack(track, "isSend", false);
		return createCardMessage("商品详情", "productDetails", track);
	}

	/**
	 * A pet card not sent yet; with a null pet it is the prompt to pick one (no "upid").
	 */
	private EMMessage createPetMessage(PetBean petBean) {
		JSONObject track = new JSONObject();
		if (petBean != null) {
			putPet(track, petBean);
		}
		putTrack(track, "isSend", false);
		return createCardMessage("宠物详情", "petBean", track);
	}

	private EMMessage createDiagnosesMessage(DiagnosesPetChooseBean bean) {
		JSONObject track = new JSONObject();
		// bean.petBean must not be null, because putPet reads its fields directly; initData checks
		// this before calling.
		putPet(track, bean.petBean);
		putTrack(track, "isParasite", bean.isParasite);
		putTrack(track, "isImmune", bean.isImmune);
		putTrack(track, "petWeight", bean.petWeight);
		putTrack(track, "petRemark", bean.petRemark);
		putTrack(track, "isSend", true);
		return createCardMessage("问诊详情", "diagnosesPet", track);
	}

	/**
	 * Writes the six pet keys shared by pet and diagnosis cards. petBean must be non-null.
	 */
	private void putPet(JSONObject track, PetBean petBean) {
		putTrack(track, "upid", petBean.upid);
		putTrack(track, "petName", petBean.up_name);
		putTrack(track, "petSex", petBean.up_sex);
		putTrack(track, "petAge", petBean.up_age);
		putTrack(track, "petHead", petBean.up_head);
		putTrack(track, "petBeeed", petBean.name);
	}

	/**
	 * The recipient is set again so that cards posted by rows always go to this chat's partner.
	 * The callback is attached before sending, and it only reports failures, with a toast posted
	 * to the UI thread. The message is appended whether or not the send later succeeds, so a
	 * failed message stays on screen.
	 */
	private void sendMessage(EMMessage message) {
		message.setTo(toChatUsername);
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TXToastUtil.getInstatnce().showMessage("发送失败");
					}
				});
			}
		});
		EMClient.getInstance().chatManager().sendMessage(message);
		messageList.add(message);
		refreshList();
	}

	private void refreshList() {
		messageAdapter.notifyDataSetChanged();
		// Jumps the list to the last message after every change.
		lvMessage.setSelection(messageList.size() - 1);
	}

	@Override
	public void onEventMainThread(Object evt) {
		super.onEventMainThread(evt);
		// A posted card is sent through sendMessage, which appends it, so the local card stays in
		// the list and the sent copy appears after it.
		if (evt instanceof EMMessage) {
			// A card that its row's send link posted.
			sendMessage((EMMessage) evt);
		} else if (evt instanceof DeleteMessageBean) {
			// Posted by each pet row as it is built: pet cards are not kept in the stored chat.
			conversation.removeMessage(((DeleteMessageBean) evt).messageId);
		}
	}

	@Override
	public void onMessageReceived(final List<EMMessage> messages) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (EMMessage message : messages) {
					// Messages from other users are skipped. Each shown message is marked read so
					// it does not count as unread. The list is refreshed even when no message
					// matched.
					if (toChatUsername != null && toChatUsername.equals(message.getFrom())) {
						conversation.markMessageAsRead(message.getMsgId());
						messageList.add(message);
					}
				}
				refreshList();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or missing data leaves the current pet card
		// unchanged.
		if (requestCode == REQUEST_CODE_PET && resultCode == RESULT_OK && data != null) {
			PetBean petBean = (PetBean) data.getSerializableExtra("petBean");
			if (petBean != null) {
				// The picked pet replaces the prompt (or the previous pick) in place.
				EMMessage petMessage = createPetMessage(petBean);
				// When there was no prompt card, localPetMessage is null and indexOf gives -1 (the
				// list holds no nulls), so the new card is appended at the end.
				int index = messageList.indexOf(localPetMessage);
				if (index >= 0) {
					messageList.set(index, petMessage);
				} else {
					messageList.add(petMessage);
				}
				localPetMessage = petMessage;
				refreshList();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the activity goes away, so the SDK stops calling onMessageReceived
		// on it.
		EMClient.getInstance().chatManager().removeMessageListener(this);
		super.onDestroy();
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	/**
	 * 聊天消息Adapter. Card rows are built afresh for each message (EaseChatRowPet reports itself
	 * in its constructor); text rows are reused.
	 */
	private class MessageAdapter extends TXAbsAdapter {

		/**
		 * The default avatar covers loading, a null or empty URL and failed loads, so an unknown
		 * logo still shows an image.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.me_picture_default_avatar)
				.showImageForEmptyUri(R.drawable.me_picture_default_avatar)
				.showImageOnFail(R.drawable.me_picture_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		public MessageAdapter() {
			super(ChatActivity.this);
		}

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Five types, from TYPE_TXT_SEND to TYPE_DIAGNOSES.
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			EMMessage message = messageList.get(position);
			// Markers are tested in the order product, pet, diagnosis. A missing attribute yields
			// the null default, which counts as no marker, so a message with no marker is a text
			// row placed by its direction.
			if (!TextUtils.isEmpty(message.getStringAttribute("productDetails", null))) {
				return TYPE_GOOD;
			} else if (!TextUtils.isEmpty(message.getStringAttribute("petBean", null))) {
				return TYPE_PET;
			} else if (!TextUtils.isEmpty(message.getStringAttribute("diagnosesPet", null))) {
				return TYPE_DIAGNOSES;
			}
			return message.direct() == EMMessage.Direct.RECEIVE ? TYPE_TXT_RECEIVE : TYPE_TXT_SEND;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = messageList.get(position);
			int type = getItemViewType(position);
			// Card rows ignore convertView and are built anew on every call, so no card view is
			// reused for another position.
			if (type == TYPE_GOOD || type == TYPE_PET || type == TYPE_DIAGNOSES) {
				com.hyphenate.easeui.widget.chatrow.EaseChatRow row;
				if (type == TYPE_GOOD) {
					row = new EaseChatRowGood(ChatActivity.this, message, position, this);
				} else if (type == TYPE_PET) {
					row = new EaseChatRowPet(ChatActivity.this, message, position, this);
				} else {
					row = new EaseChatRowDiagnosesPet(ChatActivity.this, message, position, this);
				}
				row.setUpView(message, position);
				return row;
			}

			ViewHolder viewHolder;
			// Text rows reuse convertView; getItemViewType guarantees the recycled view came from
			// item_chat_text.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_chat_text, null);
				viewHolder.imgHeadLeft = (ImageView) convertView.findViewById(R.id.imgHeadLeft);
				viewHolder.imgHeadRight = (ImageView) convertView.findViewById(R.id.imgHeadRight);
				viewHolder.txtChatContent = (TextView) convertView.findViewById(R.id.txtChatContent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Non-text bodies get an empty bubble rather than keeping the text of a recycled view.
			if (message.getBody() instanceof EMTextMessageBody) {
				viewHolder.txtChatContent.setText(((EMTextMessageBody) message.getBody()).getMessage());
			} else {
				viewHolder.txtChatContent.setText("");
			}
			// Received messages sit on the left under the shop's logo, sent ones on the right.
			if (type == TYPE_TXT_RECEIVE) {
				((LinearLayout) convertView).setGravity(Gravity.LEFT);
				// Each branch sets visibility, background, colour and avatar, so a view recycled
				// from the other side never keeps that side's look.
				viewHolder.imgHeadLeft.setVisibility(View.VISIBLE);
				viewHolder.imgHeadRight.setVisibility(View.GONE);
				viewHolder.txtChatContent.setBackgroundResource(R.color.white);
				viewHolder.txtChatContent.setTextColor(getResources().getColor(R.color.light_black));
				ImageLoader.getInstance().displayImage(businessHead, viewHolder.imgHeadLeft, options);
			} else {
				((LinearLayout) convertView).setGravity(Gravity.RIGHT);
				viewHolder.imgHeadLeft.setVisibility(View.GONE);
				viewHolder.imgHeadRight.setVisibility(View.VISIBLE);
				viewHolder.txtChatContent.setBackgroundResource(R.color.color_main);
				viewHolder.txtChatContent.setTextColor(getResources().getColor(R.color.white));
				// The user's own avatar is read from USER_PIC; when it is unset the value is ""
				// and the default avatar is shown.
				ImageLoader.getInstance().displayImage(TXShareFileUtil.getInstance().getString(Constants.USER_PIC, ""), viewHolder.imgHeadRight, options);
			}
			return convertView;
		}

		/**
		 * Caches the three child views of a text row so recycling skips the findViewById lookups.
		 */
		private class ViewHolder {
			private ImageView imgHeadLeft;
			private ImageView imgHeadRight;
			private TextView txtChatContent;
		}
	}
}
