/*
 * Works like the other property adapter but uses the item_size_property layout and sets no width,
 * so each cell keeps the size the layout gives it. The row at currentIndex gets the pink
 * background and white text. Every other row is reset to the gray stroke and gray text, which
 * matters because rows are recycled. Neither setter notifies, so callers refresh the list after
 * changing the data or the selection.
 */
package com.dorrira.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.util.TXSysInfoUtils;
import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;

import java.util.ArrayList;

public class GoodsSizePropertyAdapter extends TXAbsAdapter {

	private Context context;
	/**
	 * Defaults to 0, which highlights the first entry; an index outside the list highlights none.
	 */
	private int currentIndex = 0;
	private ArrayList<String> propertyList;
	private int screenWidth;
	
	public GoodsSizePropertyAdapter(BaseActivity context) {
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
		String name = propertyList.get(position);
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.item_size_property, null);
			viewHolder.txtProperty = (TextView) convertView.findViewById(R.id.txtProperty);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row reuses the holder stored in its tag when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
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
