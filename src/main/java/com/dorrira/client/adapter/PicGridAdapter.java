package com.dorrira.client.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dorrira.client.R;

import java.util.ArrayList;

public class PicGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> imgArrayList;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private boolean isShowDeleteBtn = true;

    /**
     * ImageLoader
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public PicGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_no_record)
                .showImageForEmptyUri(R.drawable.icon_no_record)
                .showImageOnFail(R.drawable.icon_no_record).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setDataList(ArrayList<String> list) {
        this.imgArrayList = list;
    }

    public void setShowDeleteBtn(boolean isShow) {
        this.isShowDeleteBtn = isShow;
    }


    /**
     * Example: 4 pictures give 5 cells, with the add cell at position 4; 9 pictures give exactly 9
     * cells and no add cell; a null list gives none.
     */
    @Override
    public int getCount() {

        // 未满 9 张时多出一格用于添加图片
        return imgArrayList != null?(imgArrayList.size() == 9? 9:imgArrayList.size() + 1):0;
    }

    @Override
    public Object getItem(int arg0) {

        // Returns null for every position; getView reads each cell's entry straight from
        // imgArrayList.
        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    /**
     * Item设置
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_published_grida,
                    parent, false);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.item_grida_image);
            holder.btnDelete = (Button) convertView
                    .findViewById(R.id.btnDelete);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }



        // Picture cells make the button visible here and the add cell hides it further down, so a
        // recycled cell does not keep the wrong state.
        if(isShowDeleteBtn) {
            if (position < imgArrayList.size()) {
                holder.btnDelete.setVisibility(View.VISIBLE);
            }
        } else {
            holder.btnDelete.setVisibility(View.GONE);
        }
        if (imgArrayList != null && imgArrayList.size() >= 0) {

                // The position equal to the list size is the add cell.
                if (position == imgArrayList.size()) {
                    // 设置加号图片
                    holder.image.setImageBitmap(BitmapFactory.decodeResource(
                            context.getResources(),
                            R.drawable.release_icon_add));
                    holder.btnDelete.setVisibility(View.GONE);


                    if (position == 9) {
                        holder.image.setVisibility(View.GONE);
                    }


                } else {
                    if (!imgArrayList.get(position).startsWith("http")) {

                        if (!TextUtils.isEmpty(imgArrayList.get(position))) {
                            imageLoader.displayImage("file://" + imgArrayList.get(position),
                                    holder.image, options);
                        } else {
                            holder.image.setImageResource(R.drawable.business_picture_default);
                        }


                    } else {


                        imageLoader.displayImage(imgArrayList.get(position),
                                holder.image, options);
                    }
                }
        } else {

            // 设置加号图片
            holder.image.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.release_icon_add));
            holder.btnDelete.setVisibility(View.GONE);
        }

        // The cast throws ClassCastException unless the constructor's Context implements
        // View.OnClickListener. The tag is set on every bind, so a recycled button reports its
        // current position.
        holder.btnDelete.setOnClickListener((View.OnClickListener) context);
        holder.btnDelete.setTag(position);
        return convertView;
    }

    public class ViewHolder {
        public Button btnDelete;
        public ImageView image;
    }
}
