/*
 * Shows the user's pets as rows of item_make_mypet, each with a head image, name, sex label, age
 * and breed text, and highlights one chosen row. Callers swap the data with setPetList and pick a
 * row with setSelectedPosition; both call notifyDataSetChanged, and getView then compares each
 * position with the stored selection to pick the row background. Row views are reused through a
 * ViewHolder kept in the view's tag. Images load through the shared ImageLoader, with land_logo
 * shown while loading, for an empty URI and on failure.
 */
package com.dorrira.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.dorrira.client.R;
import com.dorrira.client.bean.PetBean;

import java.util.ArrayList;

public class ServeMakePetListAdapter extends TXAbsAdapter {


    /**
     * Starts as an empty list so getCount returns 0 before any data is set; setPetList replaces it
     * with the caller's own list object.
     */
    public ArrayList<PetBean> petLists = new  ArrayList<PetBean>();
    /**
     * -1 matches no list position, so every row gets the plain white background until
     * setSelectedPosition is called.
     */
    private int selectPosiion = -1;
    private DisplayImageOptions options;
    /**
     * Holder of the row currently being bound; getView overwrites it on every call, so it only
     * refers to the right row during that call.
     */
    private ViewHolder viewHolder;

    public ServeMakePetListAdapter(Context context) {
        super(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.land_logo)
                .showImageForEmptyUri(R.drawable.land_logo)
                .showImageOnFail(R.drawable.land_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list appear on
     * the next redraw.
     */
    public void setPetList(ArrayList<PetBean> lists) {
        petLists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return petLists.size()!=0 ? petLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An empty list returns null instead of indexing into it.
        return petLists.size()!=0 ? petLists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Redraws only when the selection actually changes, which saves a full list refresh on
     * repeated taps of the same row.
     */
    public void setSelectedPosition(int position) {
        if (position != selectPosiion) {
            selectPosiion = position;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectPosiion;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PetBean petBean = petLists.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_make_mypet,null);
            viewHolder.imgBusinessHead = (TXSelectableRoundedImageView) convertView.findViewById(R.id.imgBusinessHead);
            viewHolder.txtPetName = (TextView) convertView.findViewById(R.id.txtPetName);
            viewHolder.txtPetSex = (TextView) convertView.findViewById(R.id.txtPetSex);
            viewHolder.txtPetBirthday = (TextView) convertView.findViewById(R.id.txtPetBirthday);
            viewHolder.txtPetBreed = (TextView) convertView.findViewById(R.id.txtPetBreed);
            viewHolder.lyMakeMyPet = (LinearLayout) convertView.findViewById(R.id.lyMakeMyPet);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(petBean.up_head,viewHolder.imgBusinessHead, options);
        viewHolder.txtPetName.setText(petBean.up_name);
        // up_sex must be non-null because equals is called on it; "1" and "2" map to fixed labels
        // and any other code falls through to the unknown label.
        if(petBean.up_sex.equals("1")){
            viewHolder.txtPetSex.setText("DD");
        }else if(petBean.up_sex.equals("2")){
            viewHolder.txtPetSex.setText(petBean.up_sex);
            viewHolder.txtPetSex.setText("MM");
        }else{
            viewHolder.txtPetSex.setText("未知");
        }
        viewHolder.txtPetBirthday.setText(petBean.up_age);
        viewHolder.txtPetBreed.setText(petBean.name);
        // The background is set on every bind, in both branches, because a recycled view keeps
        // whatever background its previous row had.
        if (selectPosiion == position) {
            viewHolder.lyMakeMyPet.setBackgroundResource(R.color.color_f5f5f5);
        }else {
            viewHolder.lyMakeMyPet.setBackgroundResource(R.drawable.bg_white_round_shape);
        }
        return convertView;
    }

    private class ViewHolder {
        public TXSelectableRoundedImageView imgBusinessHead;
        public TextView txtPetName;
        public TextView txtPetSex;
        public TextView txtPetBirthday;
        public TextView txtPetBreed;
        public LinearLayout lyMakeMyPet;
    }
}
