/*
 * Lists PetBean entries, each row showing an avatar loaded through ImageLoader, the name, a sex
 * label, the up_age value and the name field. setPetList replaces the list and notifies at once.
 * getView recycles rows through a holder kept in the view tag.
 */
package com.dorrira.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.dorrira.client.R;
import com.dorrira.client.bean.PetBean;

import java.util.ArrayList;

/**我的宠物Adapter
 *
 */
public class MyPetListAdapter extends TXAbsAdapter {

	/**
	 * Kept as a field but reassigned on every getView call, so it only refers to the row being
	 * bound.
	 */
	private ViewHolder viewHolder;
	/**
	 * Public and read directly by getCount and getView; it starts empty and must not be null,
	 * since both call size or get on it without a check.
	 */
	public ArrayList<PetBean> petLists = new ArrayList<PetBean>();		//宠物列表
	/**
	 * One options object serves every row, showing the default avatar while loading, for an empty
	 * URI and on failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.business_picture_default_avatar) //设置图片在下载期间显示的图片  
	.showImageForEmptyUri(R.drawable.business_picture_default_avatar)//设置图片Uri为空或是错误的时候显示的图片  
	.showImageOnFail(R.drawable.business_picture_default_avatar)  //设置图片加载/解码过程中错误时候显示的图片  
	.cacheInMemory(true)//设置下载的图片是否缓存在内存中  
	.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中  
	.displayer(new SimpleBitmapDisplayer()) // SimpleBitmapDisplayer ,简单的图像显示
	.build(); //创建配置过的DisplayImageOption对象
	
	public MyPetListAdapter(Context context) {
		super(context);
	}
	
	public void setPetList(ArrayList<PetBean> petLists) {
		this.petLists = petLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Equals the list size, so an empty list reports zero.
		return petLists.size() != 0 ? petLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return petLists.size() != 0 ? petLists.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PetBean petBean = petLists.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.item_mypet, null);
			viewHolder.imgBusinessHead = (TXSelectableRoundedImageView) convertView.findViewById(R.id.imgBusinessHead);
			viewHolder.txtPetName = (TextView) convertView.findViewById(R.id.txtPetName);
			viewHolder.txtPetSex = (TextView) convertView.findViewById(R.id.txtPetSex);
			viewHolder.txtPetBirthday = (TextView) convertView.findViewById(R.id.txtPetBirthday);
			viewHolder.txtPetBreed = (TextView) convertView.findViewById(R.id.txtPetBreed);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(petBean.up_head, viewHolder.imgBusinessHead, options);
		viewHolder.txtPetName.setText(petBean.up_name);
		// up_sex "1" shows DD, "2" shows MM, and anything else shows 未知; equals is called on
		// up_sex, so it must be non-null.
		if(petBean.up_sex.equals("1")){
			viewHolder.txtPetSex.setText("DD");
		}else if (petBean.up_sex.equals("2")) {
			viewHolder.txtPetSex.setText("MM");
		} else {
			viewHolder.txtPetSex.setText("未知");
		}
		viewHolder.txtPetBirthday.setText(petBean.up_age);
		viewHolder.txtPetBreed.setText(petBean.name);
		return convertView;
	}
	
	private class ViewHolder{
		public TXSelectableRoundedImageView imgBusinessHead;
		public TextView txtPetName;
		public TextView txtPetSex;
		public TextView txtPetBirthday;
		public TextView txtPetBreed;
	}

}
