/*
 * Binds a list of property names to equal-width cells. The cell at the selected index is shown in
 * pink with white text, and every other cell gets a gray stroke and gray text. Callers set the
 * list and the index and then refresh the view themselves, since neither setter notifies.
 */
package com.dorrira.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.util.TXSysInfoUtils;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.utils.AndroidUtil;

import java.util.ArrayList;

public class GoodsPropertyAdapter extends TXAbsAdapter {

	private Context context;
	/**
	 * Starts at 0, so the first entry is highlighted until another index is set.
	 */
	private int currentIndex = 0;
	private ArrayList<String> propertyList;
	private int screenWidth;
	
	public GoodsPropertyAdapter(BaseActivity context) {
		super(context);
		this.context = context;
		screenWidth = TXSysInfoUtils.getDisplayMetrics(context).widthPixels;
	}
	
	public void setDataList(ArrayList<String> propertyList) {
		this.propertyList = propertyList;
	}
	
	public void setCurrentSelectIndex(int indext) {
		currentIndex = indext;
	}
	
	@Override
	public int getCount() {
		return propertyList != null ? propertyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return propertyList != null ? propertyList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// getView is only reached when getCount is above zero, which requires a non-null list.
		String name = propertyList.get(position);
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.item_property, null);
			viewHolder.txtProperty = (TextView) convertView.findViewById(R.id.txtProperty);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Splits the width left after 56dp and three 8dp spacings among four cells, each 24dp
		// tall; for example, if dip2px gives 168 and 24 on a 1080px screen, each cell is
		// (1080-168-72)/4 = 210px wide.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((screenWidth - AndroidUtil.dip2px(context, 56) - 3 * AndroidUtil.dip2px(context, 8)) / 4, AndroidUtil.dip2px(context, 24));
		viewHolder.txtProperty.setLayoutParams(params);
		
		viewHolder.txtProperty.setText(name);
		if(currentIndex == position) {
			viewHolder.txtProperty.setBackgroundResource(R.drawable.bg_round_frame_pink_shape);
			viewHolder.txtProperty.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			viewHolder.txtProperty.setBackgroundResource(R.drawable.bg_gray_stroke);
			viewHolder.txtProperty.setTextColor(context.getResources().getColor(R.color.gray));
		}
		return convertView;
	}
	
	public class ViewHolder {
		private TextView txtProperty;
	}

}
