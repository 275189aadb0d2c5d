/*
 * Shows the message center: two entries that open MessageListActivity with type 0 or 1, each with
 * an unread badge, above a list of chat conversations. On every onResume it requests MESSAGE_COUNT
 * from the server to fill the badges. It also rebuilds the conversation list from the chat SDK's
 * local conversations, dropping empty ones and sorting newest first. The adapter and the row click
 * both look up the conversation id in the local Business table to find a nickname and logo, and
 * fall back to the id itself. A row click opens ChatActivity with the phone, the display name, the
 * head when known, and chatType 1.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.bean.MessageCountBean;
import com.dorrira.client.easysdk.ChatActivity;
import com.dorrira.client.factory.GeneralRequestFactory;
import com.dorrira.client.greendao.Business;
import com.dorrira.client.manager.DaoManager;
import com.dorrira.client.manager.PetClientManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息中心: the entries of 系统消息 and 通知消息 with their unread counts, and the chats with
 * businesses. A chat's user name is the business phone; its name and logo come from the local
 * Business table that the business and goods pages fill.
 */
public class MessageCenterActivity extends BaseActivity {

	private TextView txtTitle;
	private FrameLayout btnBack;
	private TextView txtSysCount, txtUserCount;
	private TextView txtNoConversation;
	private ListView lvConversation;

	private ConversationAdapter conversationAdapter;
	/**
	 * Shared by the adapter and the row click, so a position means the same conversation in both.
	 * It is cleared and refilled in place, never replaced.
	 */
	private ArrayList<EMConversation> conversationList = new ArrayList<EMConversation>();

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rlSysMessage:
			intent = new Intent(this, MessageListActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.rlUserMessage:
			intent = new Intent(this, MessageListActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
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
	public void onResponseSuccess(String requestTag, Object obj) {
		hideLoading();
		JSONObject jsonObject = (JSONObject) obj;
		// The same tag as MineFragment's request, so the Me tab's dot follows the counts shown here.
		if (requestTag.equals("MESSAGE_COUNT")) {
			MessageCountBean messageCountBean = new Gson().fromJson(jsonObject.toString(), MessageCountBean.class);
			if (messageCountBean.code == 1) {
				// On a reply other than code 1 the badges keep their last values.
				setCount(txtSysCount, messageCountBean.data.sys_count);
				setCount(txtUserCount, messageCountBean.data.user_count);
			} else {
				TXToastUtil.getInstatnce().showMessage(messageCountBean.msg);
			}
		}
	}

	/**
	 * Any count of 0 or below hides the badge. For example, 5 shows "5" and 150 shows "99+". It is
	 * used for the two entry badges and for each row's unread count.
	 */
	private void setCount(TextView txtCount, int count) {
		if (count > 0) {
			txtCount.setText(count > 99 ? "99+" : String.valueOf(count));
			txtCount.setVisibility(View.VISIBLE);
		} else {
			txtCount.setVisibility(View.GONE);
		}
	}

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_message_center, null);
	}

	@Override
	public void initView() {
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtSysCount = (TextView) findViewById(R.id.txtSysCount);
		txtUserCount = (TextView) findViewById(R.id.txtUserCount);
		txtNoConversation = (TextView) findViewById(R.id.txtNoConversation);
		lvConversation = (ListView) findViewById(R.id.lvConversation);
		txtTitle.setText("消息中心");
		btnBack.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
		btnBack.setOnClickListener(this);
		findViewById(R.id.rlSysMessage).setOnClickListener(this);
		findViewById(R.id.rlUserMessage).setOnClickListener(this);

		conversationAdapter = new ConversationAdapter();
		lvConversation.setAdapter(conversationAdapter);
		lvConversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The conversation id is used as the business phone, both for the lookup and as
				// the chat target.
				String phone = conversationList.get(position).conversationId();
				Business business = getBusiness(phone);
				Intent intent = new Intent(MessageCenterActivity.this, ChatActivity.class);
				intent.putExtra("phone", phone);
				// The name falls back to the phone when there is no matching business or its
				// nickname is empty.
				intent.putExtra("name", business != null && !TextUtils.isEmpty(business.getNick_name()) ? business.getNick_name() : phone);
				if (business != null) {
					intent.putExtra("bussiness_head", business.getHead());
				}
				// chatType is passed as 1 exactly as given.
				intent.putExtra("chatType", 1);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void updateView() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts and chats change while the message lists and chats are open, so both are read
		// again on every return.
		getMessageCount();
		// The list is built from local chat data only; no server call is needed for it.
		refreshConversations();
	}

	private void getMessageCount() {
		GeneralRequestFactory factory = new GeneralRequestFactory();
		String address = factory.getUrlWithQueryString(Constants.URL_MESSAGE_COUNT);
		PetClientManager.getInstance().makeGetRequest(address, factory.create(), "MESSAGE_COUNT");
	}

	/**
	 * Chats with at least one message, the latest first.
	 */
	private void refreshConversations() {
		// Clearing first means conversations deleted since the last visit drop out of the list.
		conversationList.clear();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			// Conversations with no last message are skipped. This also keeps the comparator and
			// getView from calling getMessage-related methods on a null message.
			if (conversation.getLastMessage() != null) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// Compares rather than subtracts, so large timestamps cannot overflow. For
				// example, l=2000 and r=1000 gives -1, which puts the newer lhs first.
				long l = lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage().getMsgTime();
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		conversationAdapter.notifyDataSetChanged();
		// The empty-state text shows only when no conversation has a message.
		txtNoConversation.setVisibility(conversationList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private Business getBusiness(String phone) {
		// Matches the NAME column against the phone and uses the first row. It returns null when
		// nothing matches or the query returns null. It runs on every row draw and on every click.
		List<Business> businessList = DaoManager.getInstance().getDaoSession().getBusinessDao().queryRaw("WHERE NAME =?", phone);
		return businessList != null && businessList.size() > 0 ? businessList.get(0) : null;
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	/**
	 * 会话列表Adapter
	 */
	private class ConversationAdapter extends TXAbsAdapter {

		/**
		 * The default avatar covers loading, an empty URI and failure, so a row with no business,
		 * which passes "", still shows an avatar.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.me_picture_default_avatar)
				.showImageForEmptyUri(R.drawable.me_picture_default_avatar)
				.showImageOnFail(R.drawable.me_picture_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		public ConversationAdapter() {
			super(MessageCenterActivity.this);
		}

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public Object getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and then reused through the ViewHolder tag, so every field is
			// set again for each position.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_message_conversation, null);
				viewHolder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
				viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
				viewHolder.txtLastMessage = (TextView) convertView.findViewById(R.id.txtLastMessage);
				viewHolder.txtUnread = (TextView) convertView.findViewById(R.id.txtUnread);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			EMConversation conversation = conversationList.get(position);
			String phone = conversation.conversationId();
			Business business = getBusiness(phone);
			if (business != null && !TextUtils.isEmpty(business.getNick_name())) {
				viewHolder.txtName.setText(business.getNick_name());
			} else {
				viewHolder.txtName.setText(phone);
			}
			ImageLoader.getInstance().displayImage(business != null ? business.getHead() : "", viewHolder.imgHead, options);
			// Cards are text messages too; their body text names them (商品详情 / 宠物详情).
			EMMessage lastMessage = conversation.getLastMessage();
			// Bodies that are not text, such as images or voice, leave the preview empty instead
			// of showing stale text from a reused row.
			if (lastMessage.getBody() instanceof EMTextMessageBody) {
				viewHolder.txtLastMessage.setText(((EMTextMessageBody) lastMessage.getBody()).getMessage());
			} else {
				viewHolder.txtLastMessage.setText("");
			}
			setCount(viewHolder.txtUnread, conversation.getUnreadMsgCount());
			return convertView;
		}

		private class ViewHolder {
			private ImageView imgHead;
			private TextView txtName;
			private TextView txtLastMessage;
			private TextView txtUnread;
		}
	}
}
