/*
 * Lists pickup orders. Each PayParamsBean.Order becomes a row with the shop name and its
 * take_code, plus a button that asks for confirmation before calling the order's mobile number.
 * setDataList replaces the list and redraws. getView recycles rows through a ViewHolder kept in
 * the view tag and rebinds the text and the click handler on every call.
 */
package com.dorrira.client.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tincent.android.adapter.TXAbsAdapter;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.bean.PayParamsBean;
import com.dorrira.client.customer.AlertDialog;

import java.util.ArrayList;

public class TakeStoreAdapter extends TXAbsAdapter
{
	private ArrayList<PayParamsBean.Order> orderList;

	private LayoutInflater inflater;

	private BaseActivity context;

	public TakeStoreAdapter(BaseActivity context)
	{
		super(context);
		this.orderList = new ArrayList<PayParamsBean.Order>();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the reference as given; null is allowed and makes getCount return 0.
	 */
	public void setDataList(ArrayList<PayParamsBean.Order> orderList)
	{
		this.orderList = orderList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return orderList != null ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return orderList != null ? orderList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final PayParamsBean.Order order = orderList.get(position);

		ViewHolder viewHolder;

		if (convertView == null)
		{
			viewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_pet_shop, null);

			viewHolder.txtStoreName = (TextView) convertView
					.findViewById(R.id.txtStoreName);

			viewHolder.btnLinkStore = (TextView) convertView
					.findViewById(R.id.btnLinkStore);
			
			viewHolder.txtTakeStore = (TextView) convertView
					.findViewById(R.id.txtTakeStore);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtStoreName.setText(order.name);
		
		viewHolder.txtTakeStore.setText("提货码："+order.take_code);

		// The listener is replaced on each bind because rows are recycled, so a click always uses
		// the order this row shows now, captured as final above.
		viewHolder.btnLinkStore.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final AlertDialog callDialog = new AlertDialog(context,
						R.style.alert_dialog);
				callDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
				callDialog.show();
				// The message and the button listener are set after show(); the number sits on its
				// own line under the prompt.
				callDialog.setMessage("确定拨打\n"+order.mobile);
				callDialog.setAlertDialogListener("取消", "呼叫",
						new AlertDialog.DialogInterface()
						{

							@Override
							public void OnOkClickListener()
							{
								callDialog.dismiss();
								// ACTION_CALL dials straight away, which on Android needs the
								// CALL_PHONE permission; the tel: URI carries order.mobile
								// unchanged.
								Intent intentCall = new Intent(
										Intent.ACTION_CALL);
								Uri data = Uri.parse("tel:" + order.mobile);
								intentCall.setData(data);
								context.startActivity(intentCall);
							}

							@Override
							public void OnCancelClickListener()
							{
								callDialog.dismiss();
							}
						});

			}
		});

		return convertView;
	}

	private class ViewHolder
	{
		private TextView txtStoreName;

		private TextView txtTakeStore;

		private TextView btnLinkStore;
	}
}
