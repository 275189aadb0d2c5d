/*
 * Shows message rows with a relative timestamp, a title, the content and an unread marker.
 * setDataList swaps the list and notifies, and getView recycles rows through a ViewHolder kept in
 * the view tag.
 */
package com.dorrira.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.util.TXDateUtil;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.bean.MessageListBean;
import com.dorrira.client.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**消息列表Adapter
 *
 */
public class MessageListAdapter extends TXAbsAdapter {

	private LayoutInflater inflater;
	private BaseActivity context;
	private ArrayList<MessageListBean.Message> messageList = new ArrayList<MessageListBean.Message>();
	
	public MessageListAdapter(BaseActivity context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is allowed: getCount then reports zero and getView is not reached.
	 */
	public void setDataList(ArrayList<MessageListBean.Message> messageList) {
		this.messageList = messageList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return null == messageList ? 0 : messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return null == messageList ? null : messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		MessageListBean.Message message = messageList.get(position);
		if (null == convertView){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_message, null);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			viewHolder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
			viewHolder.imgRedPoint = (ImageView) convertView.findViewById(R.id.imgRedPoint);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// createtime is scaled by 1000L into milliseconds computed as a long; for example,
		// 1,500,000,000 becomes 1,500,000,000,000, far past the int limit of 2,147,483,647.
		if(TXDateUtil.isToday(new Date(message.createtime * 1000L))) {
			// Today shows its label followed by the time, spaced by the pattern's leading two
			// spaces. Yesterday does the same with its own label, and anything older shows the
			// full date and time.
			viewHolder.txtTime.setText("今天" + DateUtil.date2Str(new Date(message.createtime * 1000L), "  HH:mm:ss"));
		}else if(DateUtil.isYesterDay(new Date(message.createtime * 1000L))){
			viewHolder.txtTime.setText("昨天" + DateUtil.date2Str(new Date(message.createtime * 1000L), "  HH:mm:ss"));
		}else{
			viewHolder.txtTime.setText(DateUtil.date2Str(new Date(message.createtime * 1000L), "yyyy-MM-dd HH:mm:ss"));
		}
		viewHolder.txtTitle.setText(message.title);
		viewHolder.txtContent.setText(message.content);
		// 0是未读，1是已读
		switch (message.status) {
		case 0:
			viewHolder.imgRedPoint.setVisibility(View.VISIBLE);
			break;

		case 1:
			viewHolder.imgRedPoint.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * Holds the four views looked up once for each inflated row.
	 */
	private class ViewHolder{
		private TextView txtTime;
		private TextView txtTitle;
		private TextView txtContent;
		private ImageView imgRedPoint;
	}
}
