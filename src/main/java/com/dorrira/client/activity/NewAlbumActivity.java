/*
 * Lets the user pick an image from the device's JPEG/PNG folders, or take a new photo, and returns
 * a file path as the activity result, optionally after cropping. initView calls getImages. Its
 * background task reads the media store, groups images by parent folder into mImageFloders and
 * makes the folder with the most images mImgDir. The task's final message makes mHandler fill the
 * grid and build the folder popup, and onPostExecute then opens that popup. Choosing a folder
 * calls selected, which rebuilds the grid. The first entry of the static mSelectedImage list feeds
 * the next, submit and crop steps, and camera and crop results return through onActivityResult.
 */
package com.dorrira.client.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tincent.ImageLibray.CropImageActivity;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXFileUtils;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.NewAlbumAdapter;
import com.dorrira.client.bean.ImageFloder;
import com.dorrira.client.customer.ListImageDirPopupWindow;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * @Job :	相册
 */
public class NewAlbumActivity extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelected,AbsListView.OnScrollListener {

    /**
     * The scan thread sends this to mMainHandler each time it finds a folder with more images than
     * any before it. handleMessage sets the title when a message with this what is handled.
     */
    private static final int MSG_REFRESH_FOLDER_NAME=1000;
    /**
     * 取出选择的照片
     */
    public static ArrayList<String> mSelectedImage = new ArrayList<String>();

    /*修改步骤：（1）下面两个常量用作拍照和裁剪的请求码*/
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CROP_HEID = 3;

    private GridView mGirdView;
    private NewAlbumAdapter mAdapter;

    /**
     * Bare file names, not paths, in a fixed-size list from Arrays.asList; the adapter also
     * receives the folder's absolute path so it can build full paths.
     */
    private List<String> mImgs;
    private TextView txtTitle;

    private FrameLayout btnBack;
    /**
     * Only one of btnSubmit and btnNext is made visible; initView chooses by the "action" extra.
     */
    private FrameLayout  btnSubmit;
    private FrameLayout btnNext;
    /**
     * Bound to R.id.relaTop; the folder popup drops down from it.
     */
    private LinearLayout lineTop;
    private ImageView imgDown;

    /**
     * Folder shown in the grid. It stays null until the scan finds a folder with at least one
     * matching file, and data2View stops with a toast while it is null.
     */
    private File mImgDir;
    /**
     * Set in data2View: 1 when the "phone_num" extra is present, otherwise 9.
     */
    private int total;//最多能选几张
    /**
     * Parent folders already turned into ImageFloder entries, so each folder is listed and counted
     * once per scan; set to null when the scan ends.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    /**
     * Largest folder image count seen so far. It starts at 0, so a folder needs at least one
     * matching file to become mImgDir.
     */
    private int mPicsSize;
    /**
     * One entry per distinct folder, in the order it first appears in the cursor.
     */
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    /**
     * Holds the camera file path from takePhoto until onActivityResult, then the cropped path.
     */
    private String imgPath="";
    /**
     * Name of the largest folder so far; the scan thread writes it and handleMessage reads it.
     */
    private String folderName;

    //修剪图片

    private int aspectX = 1;
    /**
     * With aspectX, sent to CropImageActivity as the "w" and "h" extras; both stay 1 in this
     * class.
     */
    private int aspectY = 1;
    private int hasPicNum=0;

    /**
     * Created on the main thread with the default constructor, so handleMessage runs there;
     * msg.what is ignored and any message ends loading.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            data2View();
            initListDirPopupWindw();
        }
    };

    /*修改步骤：（2）展示扫描到的图片数据到页面上，即显示在GridView上*/
    private void data2View() {
        //1、判断图片文件夹是否存在，如果不存在，则结束掉
        if (mImgDir == null) {
            // Reached when no folder held a nonempty .jpg, .png or .jpeg file, for example when
            // the media store returned no rows.
            Toast.makeText(getApplicationContext(), "一张图片没扫描到!", Toast.LENGTH_SHORT).show();
            return;
        }
        //2、如果存在，则取对应的文件名称。为后期点击不同的文件夹，实现图片的列表展示
        mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // The suffix test is case-sensitive, so "a.JPG" is dropped, as are zero-length
                // files; the scan and selected use the same test, so folder counts match the grid.
                return (filename.endsWith(".jpg") || filename.endsWith(".png")|| filename.endsWith(".jpeg")) && new File(dir.getAbsolutePath()+"/"+filename).length()>0;
            }
        }));
        //3、由于是多图选择，这里我们需要图片的选择数量等参数
        //获得需要展示的图片数量
        if (getIntent().hasExtra("phone_num")) {
            // The adapter receives total minus the caller's "size" extra (default 0) as the
            // remaining count: with total 9 and size 3 it gets 6.
            total = 1;
        } else {
            total = 9;
        }
        //实例化适配器，并把初始化需要的参数传入进去
        mAdapter = new NewAlbumAdapter(this, mImgs, R.layout.item_picture, mImgDir.getAbsolutePath(), total - getIntent().getIntExtra("size", 0), total);
        //设置是否需要多选模式
        mAdapter.setSelectList();
        //把新实例的适配器设置给GridView，最终实现UI的时时刷新
        mGirdView.setAdapter(mAdapter);
    }

    /**
     * (3)初始化展示图片文件夹的popupWindow
     */
    private void initListDirPopupWindw() {
        // Built only after the scan, because the popup takes mImageFloders as it stands at that
        // moment.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null);
        mListImageDirPopupWindow = new ListImageDirPopupWindow(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, mImageFloders, view);
        mListImageDirPopupWindow.setOutsideTouchable(true);
        mListImageDirPopupWindow.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 恢复背景亮度
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });
        // 设置选择文件夹的回调
        mListImageDirPopupWindow.setOnImageDirSelected(this);
        // Both entries route to this activity's onClick, where lineTakePhotoDir starts the camera.
        view.findViewById(R.id.linePhotoDir).setOnClickListener(this);
        view.findViewById(R.id.lineTakePhotoDir).setOnClickListener(this);
    }

    /*修改步骤：（4）本步骤开始真正实现：扫图片*/
    private void getImages() {
        //1、如果没合理的存储，则直接提示
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted storage no scan runs and mHandler is never triggered, so the grid
            // adapter and popup stay unset.
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading state lasts until mHandler calls hideLoading after the scan.
        showLoading();
        //2、实现图片扫描的异步线程
        new AsyncTask<Void, Void, Void>() {

            // The popup is created by mHandler from the message sent at the end of doInBackground.
            // That message is queued on the main thread before this result is delivered. A screen
            // left during the scan has no window to show it on.
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (isFinishing()) {
                    return;
                }
                mListImageDirPopupWindow
                        .showAsDropDown(lineTop, 0, 0);
                // Replaces the largest folder's name, set earlier through MSG_REFRESH_FOLDER_NAME,
                // with the generic album label while the popup is open.
                txtTitle.setText("相册");
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                String firstImage = null;

                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // The query keeps only image/jpeg and image/png rows and sorts by DATE_MODIFIED
                // with no direction, so it is ascending.
                ContentResolver mContentResolver = getContentResolver();
                //只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED);

                Log.e("TAG", mCursor.getCount() + "");
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));

                    Log.e("TAG", path);
                    //用于展示相册初始化界面

                    if (firstImage == null){
                        firstImage = path;
                    }
                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null){
                        // A path with no parent folder cannot be grouped, so that row is skipped.
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    ImageFloder imageFloder = null;
                    // 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
                    if (mDirPaths.contains(dirPath)) {
                        // A later image from a known folder adds nothing, because the first row
                        // already listed and counted the whole folder.
                        continue;
                    } else {
                        mDirPaths.add(dirPath);
                        // 初始化imageFloder
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        // The first row for a folder in DATE_MODIFIED order becomes its cover
                        // path.
                        imageFloder.setFirstImagePath(path);
                    }
                    // The count comes from the folder listing, not from cursor rows, so it can
                    // include files the media store has not indexed.
                    String[] picList = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return (filename.endsWith(".jpg") || filename.endsWith(".png")|| filename.endsWith(".jpeg")) && new File(dir.getAbsolutePath()+"/"+filename).length()>0;
                        }
                    });
                    int picSize = 0;
                    // list returns null when the folder can't be read, which gives a count of 0.
                    if (picList != null) {
                        picSize = picList.length;
                    }
                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);

                    // Strict comparison, so ties keep the earlier folder: with counts 5, 12 and
                    // 12, the second folder becomes mImgDir.
                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        folderName=imageFloder.getName();
                        mMainHandler.sendEmptyMessage(MSG_REFRESH_FOLDER_NAME);
                        mImgDir = parentFile;
                    }
                }
                mCursor.close();
                // 扫描完成，辅助的HashSet也就可以释放内存了
                mDirPaths = null;
                // Queued on the main thread before onPostExecute's result, so the popup exists
                // when onPostExecute shows it.
                mHandler.sendEmptyMessage(0x110);
                return  null;
            }
        }.execute();
    }

    @Override
    public void selected(ImageFloder floder) {
        // Keeps the total and remaining count from data2View, so picks stay within the same limit
        // after a folder switch.
        mImgDir = new File(floder.getDir());
        mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return (filename.endsWith(".jpg") || filename.endsWith(".png")|| filename.endsWith(".jpeg")) && new File(dir.getAbsolutePath()+"/"+filename).length()>0;
            }
        }));
        //设置列表显示的过滤
        mAdapter = new NewAlbumAdapter(this, mImgs,
                R.layout.item_picture, mImgDir.getAbsolutePath(),total - getIntent().getIntExtra("size", 0),total);

        mAdapter.setSelectList();
        mGirdView.setAdapter(mAdapter);
        // Removes every "/": a name of "/Camera" becomes "Camera".
        txtTitle.setText(floder.getName().contains("/")?floder.getName().replace("/","") : floder.getName());
        mListImageDirPopupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // The static selection is cleared on back so a later opening starts empty.
                finish();
                mSelectedImage.clear();
                break;
            case R.id.relaTitle:
                // The popup exists only after mHandler has run initListDirPopupWindw, that is,
                // after the scan.
                mListImageDirPopupWindow
                        .showAsDropDown(lineTop, 0, 0);
                break;
            case R.id.lineTakePhoto://拍照
            case R.id.lineTakePhotoDir://拍照
                takePhoto();
                break;
            // Shown only for the "release" action; it always crops the first selected image.
            case R.id.btnNext:
                //进入裁剪
                if (mSelectedImage.size() >0 ) {
                    Intent intent = new Intent(NewAlbumActivity.this,CropImageActivity.class);
                    intent.putExtra("path", mSelectedImage.get(0));
                    intent.putExtra("w", aspectX);
                    intent.putExtra("h", aspectY);
                    startActivityForResult(intent, REQUEST_CROP_HEID);
                }else TXToastUtil.getInstatnce().showMessage("请选择图片");
                break;
            case R.id.btnSubmit:
                //设置是否需要裁剪
                if(getIntent().getBooleanExtra("is_crop",true)){
                    if (mSelectedImage.size() >0 ) {
                        Intent intent = new Intent(NewAlbumActivity.this,CropImageActivity.class);
                        intent.putExtra("path", mSelectedImage.get(0));
                        TXDebug.o("path",mSelectedImage.get(0));
                        intent.putExtra("w", aspectX);
                        intent.putExtra("h", aspectY);
                        startActivityForResult(intent, REQUEST_CROP_HEID);
                    }
                }else {
                    if (mSelectedImage.size() >0 ) {
                        // Returns the first selected path uncropped with RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("path", mSelectedImage.get(0));
                        setResult(RESULT_OK, intent);
                        finish();
                    }else TXToastUtil.getInstatnce().showMessage("请选择图片");
                }
                break;
        }
    }

    /**
     * Only MSG_REFRESH_FOLDER_NAME is acted on; it always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case MSG_REFRESH_FOLDER_NAME:
                txtTitle.setText(folderName.contains("/")?folderName.replace("/","") : folderName);
                break;
        }
        return false;
    }

    @Override
    public void initData() {

    }

    /**
     * (5)在initView中开始调用System的方法实现GridView的的视图数据显示
     */
    @Override
    public void initView() {
        //初始化注册控件
        mGirdView = (GridView) findViewById(R.id.myGrid);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        btnSubmit = (FrameLayout) findViewById(R.id.btnSubmit);
        btnNext = (FrameLayout) findViewById(R.id.btnNext);
        lineTop = (LinearLayout) findViewById(R.id.relaTop);
        imgDown = (ImageView) findViewById(R.id.imgDown);
        //设置拍照
        findViewById(R.id.lineTakePhoto).setOnClickListener(this);
        findViewById(R.id.relaTitle).setOnClickListener(this);
        // The null check comes first; only the exact value "release" shows btnNext, and anything
        // else shows btnSubmit.
        if(getIntent().getStringExtra("action")!=null &&getIntent().getStringExtra("action").equals("release")){
            btnNext.setVisibility(View.VISIBLE);
            btnNext.setOnClickListener(this);
        }else {
            btnSubmit.setVisibility(View.VISIBLE);
            btnSubmit.setOnClickListener(this);
        }

        imgDown.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        mGirdView.setOnScrollListener(this);
        // Called last, once txtTitle, mGirdView and lineTop are bound, because the scan's results
        // and messages use them.
        getImages();

    }

    @Override
    public void updateView() {

    }

    /*修改步骤：（6）调用摄像头拍照功能，并跳入裁剪界面*/
    private void takePhoto() {
        //调用系统相机进行拍照。关联：onActivityResult的requestCode为 REQUEST_CODE_TAKE_PHOTO
        try {
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
                // The file is created only with mounted storage; otherwise photoFile stays null
                // and the camera is not started.
                File photoFile = null;
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    TXFileUtils.createDir(Constants.IMAGE_DIR);
                    // Named by the current time in milliseconds with a ".png" suffix, under
                    // Constants.IMAGE_DIR.
                    photoFile = new File(Constants.IMAGE_DIR +System.currentTimeMillis()+".png");
                    if (!photoFile.exists()) {
                        photoFile.createNewFile();
                    }
                }

                if (photoFile != null) {
                    // Saved because the capture writes to EXTRA_OUTPUT, and onActivityResult reads
                    // the image from this remembered path.
                    imgPath=photoFile.getPath();
                    Uri photoUri = Uri.fromFile(photoFile);
                    openCameraIntent.putExtra("orientation", 0);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // A size limit of 1024*100 = 102400 bytes.
                    openCameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024*100) ;
                    startActivityForResult(openCameraIntent, REQUEST_CODE_TAKE_PHOTO);
                }
        } catch (Exception e) {
            // Any failure is only printed, and no camera opens.
            e.printStackTrace();
        }
    }


    /*修改步骤：（7）*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //调用系统相机拍照的返回
            case REQUEST_CODE_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    //获取拍照成功图片路径,调用裁剪功能
                    //判断是否需要裁剪
                    if (getIntent().getBooleanExtra("is_crop",true)){
                        Intent intent = new Intent(NewAlbumActivity.this,CropImageActivity.class);
                        intent.putExtra("path", imgPath);
                        intent.putExtra("w", aspectX);
                        intent.putExtra("h", aspectY);
                        startActivityForResult(intent, REQUEST_CROP_HEID);
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("path", imgPath);
                        intent.putExtra("take_photo","take_photo");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case REQUEST_CROP_HEID:
                if (resultCode == RESULT_OK) {
                    //获取裁剪成功图片路径
                    if (data != null) {
                        // The crop screen's "path" replaces imgPath and is returned to the caller.
                        imgPath = data.getStringExtra("path");
                        Intent photoIntent = new Intent();
                        photoIntent.putExtra("path", imgPath);
                        setResult(RESULT_OK, photoIntent);
                        finish();
                    } else {
                        TXToastUtil.getInstatnce().showMessage("截图失败");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {

    }

    @Override
    public View inflateContentView() {
        // The list is static, so it keeps entries from an earlier instance until it is cleared
        // here.
        if (mSelectedImage != null){
            mSelectedImage.clear();
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return getLayoutInflater().inflate(R.layout.activity_album, null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Called with 1 on every scroll state change; it relies on mAdapter, which data2View or
        // selected sets.
        mAdapter.setRefreshPicture(1);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
