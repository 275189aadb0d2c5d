/*
 * Fills each cell of an image-picking grid with a picture from one folder, using the folder path
 * plus "/" plus the file name, and toggles the cell's selection on tap. Selection is kept in two
 * places. The per-position isSelected map is used in single-choice mode, when total is 1. The
 * static NewAlbumActivity.mSelectedImage list of full paths is shared with the activity and used
 * in both modes. setSelectList must fill the map before cells are drawn, because convert reads it
 * for every position.
 */
package com.dorrira.client.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.R;
import com.dorrira.client.activity.NewAlbumActivity;
import com.dorrira.client.customer.ChoosePicViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewAlbumAdapter extends
        ChoosePicsAdapter<String> {

    private NewAlbumActivity context;

    /**
     * 文件夹路径
     */
    private String mDirPath;
    /**
     * Selection limit. A value of 1 switches taps to single choice, and the limit toast also shows
     * this number.
     */
    private int total = 0;
    // 0 为存在缓存中，1 为更新
    private int isRefreshPic = 1;
    /**
     * How many more pictures may be added in multi-choice mode; each tap compares the shared
     * list's size against it.
     */
    private int remain;

    public NewAlbumAdapter(NewAlbumActivity context, List<String> mDatas,
                           int itemLayoutId, String dirPath, int remain, int total) {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
        this.context = context;
        this.remain = remain;
        this.total = total;
    }

    /**
     * Puts false for every current position. convert unboxes isSelected.get for its position, so a
     * position with no entry would throw NullPointerException. Call this after the data is set and
     * before the grid draws.
     */
    public void setSelectList() {
        for (int i = 0; i < mDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Pass 1 to make every cell reload its picture on the next redraw; single-choice taps set it
     * to 0 and leave it there.
     */
    public void setRefreshPicture(int flag) {
        this.isRefreshPic = flag;
    }

    private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    @Override
    public void convert(final ChoosePicViewHolder helper, final String item) {

        final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
        // Single-choice taps set this to 0 before notifyDataSetChanged. The redraw then only
        // updates check marks for cells that still show their own picture, instead of resetting
        // every cell to the placeholder and reloading it.
        if (isRefreshPic == 1
                || !(mDirPath + "/" + item).equals(mImageView.getTag(R.id.id_item_image))) {
            // 设置默认图片
            helper.setImageResource(R.id.id_item_image,
                    R.drawable.icon_no_record);

            helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
            // The check above compares against this tag to tell whether a recycled ImageView
            // already shows this picture.
            mImageView.setTag(R.id.id_item_image, mDirPath + "/" + item);

        }
        final CheckBox cbChooseStatus = (CheckBox) helper.getView(R.id.cbChooseStatus);
        // Makes each cell a square a third of the screen width, so a screen 1080 pixels wide gives
        // 360 by 360.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                context.mDisplayMetrics.widthPixels / 3,
                context.mDisplayMetrics.widthPixels / 3);

        mImageView.setLayoutParams(layoutParams);
        // 设置ImageView的点击事件

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (total == 1) {
                        isRefreshPic = 0;

                        // 单选：再次点击已选中的图片则取消选择
                        boolean selected = true;
                        // Example: if position 3 is already selected, tapping it makes selected
                        // false, every entry is cleared and mSelectedImage ends up empty. Tapping
                        // an unselected cell clears the others and leaves only its path in the
                        // list.
                        if (isSelected.get(helper.getPosition())) {
                            selected = false;
                        }
                        for(Integer p : isSelected.keySet()){
                            isSelected.put(p, false);
                        }
                        isSelected.put(helper.getPosition(), selected);
                        notifyDataSetChanged();
                        NewAlbumActivity.mSelectedImage.clear();
                        if(selected) {
                            // 添加到数组中
                            NewAlbumActivity.mSelectedImage.add(mDirPath + "/" + item);
                        }


                    } else {

                        // In multi-choice mode the tap toggles the path in the shared list and
                        // sets this cell's check box directly, without a redraw.
                        if (NewAlbumActivity.mSelectedImage != null
                                && NewAlbumActivity.mSelectedImage.contains(mDirPath
                                + "/" + item)) {

                            // 从数组中冲移除
                            NewAlbumActivity.mSelectedImage.remove(mDirPath + "/" + item);
                            cbChooseStatus.setChecked(false);
                        } else {
                            // With remain at 2, the first two taps on different pictures add them;
                            // a third tap shows the toast and adds nothing.
                            if (NewAlbumActivity.mSelectedImage != null
                                    && NewAlbumActivity.mSelectedImage.size() < remain) {

                                // 添加到数组中
                                NewAlbumActivity.mSelectedImage.add(mDirPath + "/" + item);
                                cbChooseStatus.setChecked(true);
                            } else {
                                TXToastUtil.getInstatnce().showMessage("最多只能选择" + total + "张图片");
                            }

                        }
                    }

            }
        });


        // The map gives the single-choice state. A path found in the shared list then forces the
        // box on, which is how multi-choice cells show their state after a redraw or a scroll.
        cbChooseStatus.setChecked(isSelected.get(helper.getPosition()));
        if (NewAlbumActivity.mSelectedImage != null
                && NewAlbumActivity.mSelectedImage
                .contains(mDirPath + "/" + item)) {
            cbChooseStatus.setChecked(true);
        }

    }

}
