package com.dorrira.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tincent.android.adapter.TXAbsAdapter;
import com.dorrira.client.R;
import com.dorrira.client.bean.PetGroupBean;

import java.util.ArrayList;

/**
 * Breed list sorted by sortId (first letter of the pinyin, or "#"). The first row of each letter
 * shows that letter as a header, and getPositionForSection finds that row for the side bar.
 */
public class PetBreedListAdapter extends TXAbsAdapter {
    private ArrayList<PetGroupBean.Pet> petList = new ArrayList<PetGroupBean.Pet>();

    public PetBreedListAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * The list must already be sorted and carry sortIds; the caller calls notifyDataSetChanged.
     */
    public void setListData(ArrayList<PetGroupBean.Pet> list) {
        this.petList = list == null ? new ArrayList<PetGroupBean.Pet>() : list;
    }

    @Override
    public int getCount() {
        return petList.size();
    }

    @Override
    public Object getItem(int position) {
        return petList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PetGroupBean.Pet pet = petList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_pet_breed, null);
            holder.txtCatalog = (TextView) convertView.findViewById(R.id.txtCatalog);
            holder.txtPetBreed = (TextView) convertView.findViewById(R.id.txtPetBreed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header shows on the first row of its letter only.
        int section = getSectionForPosition(position);
        if (section != -1 && position == getPositionForSection(section)) {
            holder.txtCatalog.setVisibility(View.VISIBLE);
            holder.txtCatalog.setText(pet.sortId);
        } else {
            holder.txtCatalog.setVisibility(View.GONE);
        }
        holder.txtPetBreed.setText(pet.name);
        return convertView;
    }

    /**
     * The first character of the row's sortId, or -1 without one.
     */
    private int getSectionForPosition(int position) {
        String sortId = petList.get(position).sortId;
        return sortId == null || sortId.length() == 0 ? -1 : sortId.charAt(0);
    }

    /**
     * Index of the first row whose sortId starts with the given character, -1 if none does.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < petList.size(); i++) {
            String sortId = petList.get(i).sortId;
            if (sortId != null && sortId.length() > 0 && Character.toUpperCase(sortId.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    private class ViewHolder {
        TextView txtCatalog;
        TextView txtPetBreed;
    }
}
