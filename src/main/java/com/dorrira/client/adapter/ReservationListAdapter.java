/*
 * Binds reservation records to list rows through an adapter built on TXAbsAdapter. setDataList
 * swaps in the backing list, which getCount, getItem and getView then read. getView inflates or
 * reuses a row, keeps its child views in a ViewHolder stored as the row tag, and fills in shop
 * name, avatar, date, status, deposit badge and service type from one ReservationBean. Each row's
 * cancel button posts a String event on the default EventBus. Its contact button opens a
 * two-button dialog that can start a phone call through the hosting BaseActivity.
 */
package com.dorrira.client.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.adapter.TXAbsAdapter;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.bean.ReservationListBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.utils.DateUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

public class ReservationListAdapter extends TXAbsAdapter {
	/**
	 * Kept as a BaseActivity because both the contact dialog and the call intent are built on the
	 * activity itself.
	 */
	private BaseActivity context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ArrayList<ReservationListBean.ReservationBean> reservationList = new ArrayList<ReservationListBean.ReservationBean>();

	public ReservationListAdapter(BaseActivity context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// One set of options is shared by every row. The same default picture appears while
		// loading, for an empty URI and on failure, and loaded bitmaps are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.business_picture_default).showImageForEmptyUri(R.drawable.business_picture_default).showImageOnFail(R.drawable.business_picture_default)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Replaces the list reference outright. Null is accepted, and getCount then reports 0 rows.
	 */
	public void setDataList(ArrayList<ReservationListBean.ReservationBean> reservationList) {
		this.reservationList = reservationList;
	}

	@Override
	public int getCount() {
		return (reservationList != null) ? reservationList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (reservationList != null) ? reservationList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they do not follow an item when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ReservationListBean.ReservationBean reservationBean = reservationList.get(position);
		ViewHolder viewHolder;
		// Only a freshly inflated row pays for the findViewById lookups; a recycled row hands back
		// its holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_reservation, null);
			viewHolder.txtShopName = (TextView) convertView.findViewById(R.id.txtShopName);
			viewHolder.txtState = (TextView) convertView.findViewById(R.id.txtState);
			viewHolder.btnDelete = (TextView) convertView.findViewById(R.id.btnDelete);
			viewHolder.btnLinkUp = (TextView) convertView.findViewById(R.id.btnLinkUp);
			viewHolder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.txtServeType = (TextView) convertView.findViewById(R.id.txtServeType);
			viewHolder.txtReserveDeposit = (TextView) convertView.findViewById(R.id.txtReserveDeposit);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtShopName.setText(reservationBean.bname);
		imageLoader.displayImage(reservationBean.up_head, viewHolder.imgHead, options);
		viewHolder.txtName.setText(reservationBean.up_name);
		// starttime is in seconds and is multiplied by 1000 to get milliseconds, so 86400 becomes
		// 86400000. The 1000L literal makes the product a long.
		viewHolder.txtTime.setText("预约时间：" + DateUtil.date2Str(new Date(reservationBean.starttime * 1000L), "yyyy-MM-dd"));
		// Status -1 is cancelled, 0 is awaiting the shop, 1 is confirmed, 2 is done and 3 is
		// refused. Only status 0 shows the button, relabelled as cancel. Any other value keeps
		// whatever label and visibility the recycled row last had.
		switch (reservationBean.status) {
		case -1:
			viewHolder.txtState.setText("已取消");
			viewHolder.btnDelete.setVisibility(View.GONE);
			break;
		case 0:
			viewHolder.txtState.setText("等待店家确认中");
			viewHolder.btnDelete.setVisibility(View.VISIBLE);
			viewHolder.btnDelete.setText("取消");
			break;
		case 1:
			viewHolder.txtState.setText("店家已确认");
			viewHolder.btnDelete.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.txtState.setText("已完成");
			viewHolder.btnDelete.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.txtState.setText("店家已拒绝");
			viewHolder.btnDelete.setVisibility(View.GONE);
			break;
		}
		// Only values 0 and 1 change the deposit badge; any other value keeps the reused row's
		// visibility.
		if (reservationBean.pay_status == 0) {
			viewHolder.txtReserveDeposit.setVisibility(View.GONE);
		} else if (reservationBean.pay_status == 1) {
			viewHolder.txtReserveDeposit.setVisibility(View.VISIBLE);
		}
		// Items 2, 3 and 4 let the name wrap its content. Item 5 gives it zero width with weight
		// 1, so it takes the leftover width. Each case also forces a single line. Case 3 runs
		// after the plain time line set above and replaces it with a start-to-end range.
		switch (reservationBean.items) {
		case 2:
			viewHolder.txtName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			viewHolder.txtName.setSingleLine();
			viewHolder.txtServeType.setText("洗护");
			break;
		case 3:
			viewHolder.txtName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			viewHolder.txtName.setSingleLine();
			viewHolder.txtServeType.setText("寄养");
			viewHolder.txtTime.setText("寄养时间：" + DateUtil.date2Str(new Date(reservationBean.starttime * 1000L), "yyyy-MM-dd") + "到"
					+ DateUtil.date2Str(new Date(reservationBean.endtime * 1000L), "yyyy-MM-dd"));
			break;
		case 4:
			viewHolder.txtName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			viewHolder.txtName.setSingleLine();
			viewHolder.txtServeType.setText("诊疗");
			break;
		case 5:
			viewHolder.txtName.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			viewHolder.txtName.setSingleLine();
			viewHolder.txtServeType.setText("活体");
			break;
		}
		// The listener is rebound on every call, so a recycled row acts on its current bean. For
		// example, sid 12 posts "delete_reservation+12" for a subscriber to parse.
		viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post("delete_reservation+" + reservationBean.sid);
			}
		});

		viewHolder.btnLinkUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK dismisses the dialog and fires ACTION_CALL with a tel: URI built from the
				// bean's mobile, which Android runs only when the app holds the CALL_PHONE
				// permission. Cancel only dismisses.
				final AlertDialog callDialog = new AlertDialog(context, R.style.alert_dialog);
				callDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
				callDialog.show();
				callDialog.setMessage("确定拨打\n" + reservationBean.mobile);
				callDialog.setAlertDialogListener("取消", "呼叫", new AlertDialog.DialogInterface() {

					@Override
					public void OnOkClickListener() {
						callDialog.dismiss();
						Intent intentCall = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:" + reservationBean.mobile);
						intentCall.setData(data);
						context.startActivity(intentCall);
					}

					@Override
					public void OnCancelClickListener() {
						callDialog.dismiss();
					}
				});

			}
		});

		return convertView;
	}

	/**
	 * Holds one row's child views so getView can refill them without searching the view tree
	 * again.
	 */
	private class ViewHolder {
		private TextView txtShopName;
		private TextView txtState;
		private TextView btnDelete;
		private TextView btnLinkUp;
		private ImageView imgHead;
		private TextView txtName;
		private TextView txtServeType;
		private TextView txtReserveDeposit;
		private TextView txtTime;
	}
}
