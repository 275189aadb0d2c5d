/*
 * Shows and edits the signed-in user's profile: head image, nickname, gender, birthday, phone,
 * likes and foster address. initView fills the labels from values saved through TXShareFileUtil,
 * and initData fills the likes label from the launching intent. onClick either opens a dialog or
 * starts a child activity for a result. The name, address, gender, birthday and likes edits each
 * set one of the shared fields nickName, petAddress, userSex, userBirthday or likeids, clear the
 * rest, then call updateUserInfo, which sends only the non-empty ones. Head images go from camera
 * or picker through CropImageActivity to updateUserHead, and onResponseSuccess saves the server's
 * reply and posts "update_user_info" on EventBus.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.ImageLibray.CropImageActivity;
import com.tincent.ImageLibray.ImageBucketActivity;
import com.tincent.android.util.TXFileUtils;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.LikeListBean;
import com.dorrira.client.bean.UserInfoBean;
import com.dorrira.client.customer.ChooseImageDialog;
import com.dorrira.client.customer.ChooseSexDialog;
import com.dorrira.client.customer.DatePickDialog;
import com.dorrira.client.factory.UpdateUserInfoFactory;
import com.dorrira.client.manager.PetClientManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity{
    private FrameLayout btnBack;
    private TextView txtTitle,txtName,txtGender,txtAge,txtPhone,txtLikes,txtPetAddress;
    /**
     * Image-flow request codes are 1 to 3 and the text-edit codes are in the 1000s, so the single
     * switch in onActivityResult can tell every result apart.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;// 拍照的requestCode
    private static final int REQUEST_CODE_SELECE_IMAGE = 2;// 读取本地图片的requestCode
    /**
     * Request code of the crop step, which both the camera branch and the picker branch start.
     */
    private static final int REQUEST_CROP_HEID = 3;
    private static final int UPDATE_NAME = 1001;
    private static final int UPDATE_PET_ADDRESS = 1002;
    private static final int UPDATE_USER_PHONE = 1003;
    private static final int UPDATE_USER_LIKE = 1004;
    private TXSelectableRoundedImageView imgHead;
    /**
     * likeLists holds the latest selection returned by ChooseUserLikeActivity, while Likes holds
     * the list passed in with the launching intent.
     */
    private ArrayList<LikeListBean.LikeList> likeLists = new ArrayList<>();
    private ArrayList<UserInfoBean.Like> Likes = new ArrayList<UserInfoBean.Like>();
    /**
     * nickName, petAddress, userSex, userBirthday and likeids work as one-shot flags for
     * updateUserInfo: non-empty means that field is sent. likes is the comma-joined title text
     * shown in txtLikes. imgPath carries the camera's target file from takePhoto to
     * onActivityResult. likes and likeids start as null.
     */
    private String likes,likeids,nickName = "",petAddress = "",userSex = "",userBirthday = "",imgPath = "";
    private DatePickDialog datePickDialog;
    private ChooseSexDialog chooseSexDialog;
    /**
     * Index 0 of the choose-image dialog opens the camera, and index 1 opens ImageBucketActivity,
     * whose result brings back a "path" extra.
     */
    public ChooseImageDialog.OnAlertSelectId alertSelectListener = new ChooseImageDialog.OnAlertSelectId() {
        final int MMAlertSelect1 = 0;
        final int MMAlertSelect2 = 1;

        public void onClick(int whichButton) {
            switch (whichButton) {
                case MMAlertSelect1:
                    takePhoto();
                    break;
                case MMAlertSelect2:
                    Intent intent1 = new Intent(PersonalInfoActivity.this, ImageBucketActivity.class);
                    startActivityForResult(intent1, REQUEST_CODE_SELECE_IMAGE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 拍照
     */
    private void takePhoto() {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = null;
            // A target file is made only when external storage is mounted; otherwise file stays
            // null, no activity is started and no message is shown.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                TXFileUtils.createDir(Constants.IMAGE_DIR);
                // The file name is the current time in milliseconds plus ".png", so each capture
                // gets a new file in Constants.IMAGE_DIR.
                file = new File(Constants.IMAGE_DIR + System.currentTimeMillis() + ".png");
                if (!file.exists()) {
                    file.createNewFile();
                }
            }

            if (file != null) {
                // The path is stored before launching because the camera writes to the
                // EXTRA_OUTPUT file, and onActivityResult finds that file again through imgPath,
                // not through the result intent.
                imgPath = file.getPath();
                Uri photoUri = Uri.fromFile(file);
                openCameraIntent.putExtra("orientation", 0);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // 1024 * 100 is 102400 bytes.
                openCameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 100);
                startActivityForResult(openCameraIntent, REQUEST_CODE_TAKE_PHOTO);
            }
        } catch (Exception e) {
            // Any exception here, such as an IOException from createNewFile, ends in a "cannot
            // open camera" toast instead of a crash.
            e.printStackTrace();
            TXToastUtil.getInstatnce().showMessage("无法打开相机");
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is made up front, but only the cases that start an activity fill in and use
        // it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.btnBack :
                backPage();
                break;
            case R.id.llUpdateHead :
                ChooseImageDialog.showAlert(PersonalInfoActivity.this, alertSelectListener, null);
                break;
            //修改用户名
            case R.id.llEditUserName :
                intent.setClass(PersonalInfoActivity.this,EditNameOrPetAddressActivity.class);
                intent.putExtra("action","update_name");
                startActivityForResult(intent,UPDATE_NAME);
                break;
            //修改性别
            case R.id.llGender :
                chooseSexDialog.show();
                break;
            case R.id.llAge :
                // Puts the date dialog in birthday mode before showing it.
                datePickDialog.setIsShowBrithday(true);
                datePickDialog.show();
                break;
            //绑定手机号
            case R.id.llUserPhone :
                intent.setClass(PersonalInfoActivity.this,EditNameOrPetAddressActivity.class);
                intent.putExtra("action","update_phone");
                startActivityForResult(intent,UPDATE_USER_PHONE);
                break;
            //用户喜好
            case R.id.llUserLikeInfo :
                // Passes the current comma-joined label text under "likes" to the chooser.
                intent.putExtra("likes",txtLikes.getText().toString());
                intent.setClass(PersonalInfoActivity.this,ChooseUserLikeActivity.class);
                startActivityForResult(intent,UPDATE_USER_LIKE);
                break;
            //寄养地址
            case R.id.llPetAddress :
                intent.setClass(PersonalInfoActivity.this,EditNameOrPetAddressActivity.class);
                intent.putExtra("action","update_pet_address");
                startActivityForResult(intent,UPDATE_PET_ADDRESS);
                break;
            // Confirm button of the date dialog: the chosen date becomes both the userBirthday
            // flag and the txtAge label.
            case R.id.txtConfirm :
                userBirthday = datePickDialog.getDate();
                datePickDialog.dismiss();
                txtAge.setText(datePickDialog.getDate());
                // Clearing the other flags makes updateUserInfo send only the birthday.
                likeids = ""; nickName = ""; petAddress = ""; userSex = "";
                showLoading();
                updateUserInfo();
                break;
            // Confirm button of the gender dialog. "1" shows the male label and "2" the female
            // label, while any other code leaves the label unchanged but is still sent.
            case R.id.txtSexConfirm :
                chooseSexDialog.dismiss();
                userSex = chooseSexDialog.getManSex();
                if(chooseSexDialog.getManSex().equals("1")){
                    txtGender.setText("男");
                }else if(chooseSexDialog.getManSex().equals("2")){
                    txtGender.setText("女");
                }
                likeids = ""; nickName = ""; petAddress = ""; userBirthday = "";
                showLoading();
                updateUserInfo();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // A camera result carries no data; success is judged by whether the file at imgPath
            // now exists.
            case REQUEST_CODE_TAKE_PHOTO :
                if(resultCode == RESULT_OK){
                    File file = new File(imgPath);
                    if (file.exists()) {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("path", imgPath);
                        intent.putExtra("w",1);
                        intent.putExtra("h",1);
                        startActivityForResult(intent, REQUEST_CROP_HEID);
                    } else {
                        TXToastUtil.getInstatnce().showMessage("抱歉，您找到的图片丢失了");
                    }
                }
                break;
            // The picker returns its chosen file under "path", which overwrites imgPath before
            // cropping.
            case REQUEST_CODE_SELECE_IMAGE :
                if(resultCode == RESULT_OK){
                    if(data != null){
                        imgPath = data.getStringExtra("path");
                        Intent intent1 = new Intent(this, CropImageActivity.class);
                        intent1.putExtra("path", imgPath);
                        intent1.putExtra("w",1);
                        intent1.putExtra("h",1);
                        startActivityForResult(intent1, REQUEST_CROP_HEID);
                    }
                }else{
                    TXToastUtil.getInstatnce().showMessage("抱歉，您找到的图片丢失了");
                }
                break;
            // The cropped file is decoded only to check and preview it; the same path string is
            // what updateUserHead uploads.
            case REQUEST_CROP_HEID :
                if(resultCode == RESULT_OK){
                    if (data != null) {
                        String url = data.getStringExtra("path");
                        // decodeFile gives null when the file is absent or cannot be decoded,
                        // which leads to the crop-failed toast.
                        Bitmap b = BitmapFactory.decodeFile(url);
                        if(b != null){
                            imgHead.setImageBitmap(b);
                            showLoading();
                            updateUserHead(url);
                        }else{
                            TXToastUtil.getInstatnce().showMessage("截图失败");
                        }
                    } else {
                        TXToastUtil.getInstatnce().showMessage("截图失败");
                    }
                }
                break;
            // The returned "editName" goes to the label first, and nickName is then taken from the
            // label, so the flag and the value sent are the same text.
            case UPDATE_NAME :
                if(resultCode == RESULT_OK){
                    txtName.setText(data.getStringExtra("editName"));
                    nickName = txtName.getText().toString();
                    likeids = ""; petAddress = ""; userSex = ""; userBirthday = "";
                    showLoading();
                    updateUserInfo();
                }
                break;
            case UPDATE_PET_ADDRESS :
                if(resultCode == RESULT_OK){
                    txtPetAddress.setText(data.getStringExtra("editPetName"));
                    likeids = ""; nickName = ""; petAddress = txtPetAddress.getText().toString(); userSex = ""; userBirthday = "";
                    showLoading();
                    updateUserInfo();
                }
                break;
            // A phone result only updates the label; no update request is sent from here.
            case UPDATE_USER_PHONE :
                if(resultCode == RESULT_OK){
                    txtPhone.setText(data.getStringExtra("editPhone"));
                }
                break;
            case UPDATE_USER_LIKE :
                //用户喜好
                if(resultCode == RESULT_OK){
                    likeids = ""; nickName = ""; petAddress = ""; userSex = ""; userBirthday = "";
                    // The "likes" extra must be an ArrayList of LikeListBean.LikeList.
                    likeLists = (ArrayList<LikeListBean.LikeList>)data.getSerializableExtra("likes");
                    if(likeLists.size() > 0){
                        likes = "";
                        // Joins titles and ids in step, comma-separated. For the titles "Cat" and
                        // "Dog" with ids "3" and "5", likes becomes "Cat,Dog" and likeids "3,5". A
                        // title already listed in likes is skipped together with its id.
                        for(int j = 0; j < likeLists.size(); j ++){
                            // With one item the title and id are taken as they are, with no
                            // joining.
                            if(likeLists.size() == 1){
                                likes = likeLists.get(j).title;
                                likeids = likeLists.get(j).ptid;
                                txtLikes.setText(likes);
                            }else if(likeLists.size() > 1){
                                if(TextUtils.isEmpty(likes)){
                                    likes = likeLists.get(j).title;
                                    likeids = likeLists.get(j).ptid;
                                }else if(!Arrays.asList(likes.split(",")).contains(likeLists.get(j).title)){
                                    likes = likes + ","+likeLists.get(j).title;
                                    likeids = likeids+ ","+likeLists.get(j).ptid;
                                }
                                txtLikes.setText(likes);
                            }
                        }
                    }else{
                        // An empty selection clears the label; because likeids is then empty,
                        // updateUserInfo does not call setUserLike.
                        likeids = "";
                        likes = "";
                        txtLikes.setText(likes);
                    }
                    showLoading();
                    updateUserInfo();
                }
                break;
        }
    }

    /**
     * A new factory is built per request. The flag fields only decide which setters run, and the
     * values come from the labels or the dialog. After a name edit, for example, only nickName is
     * non-empty, so only setUserNickName runs.
     */
    private void updateUserInfo(){
        UpdateUserInfoFactory updateUserInfoFactory = new UpdateUserInfoFactory();
        if(!TextUtils.isEmpty(nickName)){
            updateUserInfoFactory.setUserNickName(txtName.getText().toString());
        }
        if(!TextUtils.isEmpty(petAddress)){
            updateUserInfoFactory.setUserPetAdddress(txtPetAddress.getText().toString());
        }
        if(!TextUtils.isEmpty(userSex)){
            updateUserInfoFactory.setUserSex(chooseSexDialog.getManSex());
        }
        if(!TextUtils.isEmpty(userBirthday)){
            // Reads txtAge, which the date confirm has just set from the same getDate value stored
            // in userBirthday.
            updateUserInfoFactory.setUserBirthday(txtAge.getText().toString());
        }
        if(!TextUtils.isEmpty(likeids)){
            updateUserInfoFactory.setUserLike(likeids);
        }
        // The tag "UPDATE_USER_INFO" comes back in onResponseSuccess to pick the parser.
        String url = updateUserInfoFactory.getUrlWithQueryString(Constants.URL_UPDATE_USER_INFO);
        PetClientManager.getInstance().makePostRequest(url, updateUserInfoFactory.create(), "UPDATE_USER_INFO");
    }

    /**
     * The parameter shadows the field imgPath. With an empty path no head file is set, but the
     * request is still sent under the tag "UPDATE_USER_HEAD".
     */
    private void updateUserHead(String imgPath){
        UpdateUserInfoFactory updateUserInfoFactory = new UpdateUserInfoFactory();
        if(!TextUtils.isEmpty(imgPath)){
            updateUserInfoFactory.setUserHead(new File(imgPath));
        }
        String url = updateUserInfoFactory.getUrlWithQueryString(Constants.URL_UPDATE_USER_HEAD);
        PetClientManager.getInstance().makePostRequest(url, updateUserInfoFactory.create(), "UPDATE_USER_HEAD");
    }

    @Override
    public View inflateContentView() {
        // Inflated without a parent.
        return getLayoutInflater().inflate(R.layout.activity_personal_info,null);
    }

    @Override
    public void initData() {
        // Runs only when the launching intent carries "likes", an ArrayList of UserInfoBean.Like;
        // without it txtLikes keeps its layout text.
        if(getIntent().hasExtra("likes")){
            Likes = (ArrayList<UserInfoBean.Like>)getIntent().getSerializableExtra("likes");
            if(Likes.size() > 0){
                for(int j = 0; j < Likes.size(); j ++){
                    if(Likes.size() == 1){
                        likes = Likes.get(j).title;
                        txtLikes.setText(likes);
                    }else if(Likes.size() > 1) {
                        if(TextUtils.isEmpty(likes)){
                            likes = Likes.get(j).title;
                        }else if(!likes.contains(Likes.get(j).title)){
                            likes = likes + ","+Likes.get(j).title;
                        }
                        txtLikes.setText(likes);
                    }else if(Likes.size() == 0){
                        likes = "";
                        txtLikes.setText("");
                    }
                }
            }else{
                txtLikes.setText("");
            }
        }
    }

    @Override
    public void initView() {
        // The dialogs and views made here are used by onClick and onActivityResult, so this must
        // run before any click or result arrives.
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtName = (TextView) findViewById(R.id.txtName);
        txtGender = (TextView) findViewById(R.id.txtGender);
        txtAge = (TextView) findViewById(R.id.txtAge);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtLikes = (TextView) findViewById(R.id.txtLikes);
        txtPetAddress = (TextView) findViewById(R.id.txtPetAddress);
        imgHead = (TXSelectableRoundedImageView) findViewById(R.id.imgUserHead);

        txtTitle.setText("个人资料");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        ((TextView)findViewById(R.id.txtTitle)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView)findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));

        findViewById(R.id.llUpdateHead).setOnClickListener(this);
        findViewById(R.id.llEditUserName).setOnClickListener(this);
        findViewById(R.id.llGender).setOnClickListener(this);
        findViewById(R.id.llAge).setOnClickListener(this);
        findViewById(R.id.llGender).setOnClickListener(this);
        findViewById(R.id.llUserPhone).setOnClickListener(this);
        findViewById(R.id.llPetAddress).setOnClickListener(this);
        findViewById(R.id.llUserLikeInfo).setOnClickListener(this);

        // Loads the saved head URL; the default avatar shows while loading, for an empty URL and
        // on failure, and the image is cached in memory and on disk.
        ImageLoader.getInstance().displayImage(TXShareFileUtil.getInstance().getString(Constants.USER_PIC,""),imgHead,
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.me_picture_default_avatar)
                        .showImageForEmptyUri(R.drawable.me_picture_default_avatar)
                        .showImageOnFail(R.drawable.me_picture_default_avatar)
                        .cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build());

        txtPhone.setText(TXShareFileUtil.getInstance().getString(Constants.USER_PHONE,""));

        // An empty saved nickname shows a not-set placeholder instead of a blank label.
        if(TXShareFileUtil.getInstance().getString(Constants.USER_NIKE_NAME,"").length() == 0){
            txtName.setText("未设置");
        }else{
            txtName.setText(TXShareFileUtil.getInstance().getString(Constants.USER_NIKE_NAME,""));
        }

        if(TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_BIRTHDAY,""))){
            txtAge.setText("未设置");
        }else{
            txtAge.setText(TXShareFileUtil.getInstance().getString(Constants.USER_BIRTHDAY,""));
        }

        if(TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_PET_ADDRESS,""))){
            txtPetAddress.setText("");
        }else{
            txtPetAddress.setText(TXShareFileUtil.getInstance().getString(Constants.USER_PET_ADDRESS,""));
        }

        // Saved sex codes map as "1" to male and "2" to female; empty or any other value shows the
        // none label.
        if(TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_SEX,""))){
            txtGender.setText("无");
        }else if(TXShareFileUtil.getInstance().getString(Constants.USER_SEX,"").equals("1")){
            txtGender.setText("男");
        }else if(TXShareFileUtil.getInstance().getString(Constants.USER_SEX,"").equals("2")){
            txtGender.setText("女");
        }else{
            txtGender.setText("无");
        }

        datePickDialog = new DatePickDialog(this, R.style.date_dialog);
        // The order here is the one ChooseSexDialog is built with; the confirm handler reads its
        // result back as "1" or "2".
        String []sexlist = {"男","女"};
        chooseSexDialog = new ChooseSexDialog(this, R.style.date_dialog,sexlist);
    }

    @Override
    public void updateView() {

    }

    /**
     * Returns false, so no handler message is consumed here; handleAsynMsg below does the same.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {
        // The loading view is hidden first for either tag, since each request started showLoading.
        hideLoading();
        // The response arrives as a JSONObject and is reparsed with Gson through its string form.
        JSONObject jsonObject = (JSONObject)evt;
        if(requestTag.equals("UPDATE_USER_INFO")){
            UserInfoBean userInfoBean = new Gson().fromJson(jsonObject.toString(),UserInfoBean.class);
            // Code 1 marks success; any other code shows the server's msg and saves nothing.
            if(userInfoBean.code == 1){
                EventBus.getDefault().post("update_user_info");
                TXToastUtil.getInstatnce().showMessage("修改成功");
                // Every returned profile field is saved, so the next initView shows the server's
                // values, not only the edited one.
                TXShareFileUtil.getInstance().putString(Constants.USER_NIKE_NAME,userInfoBean.data.nickname);
                TXShareFileUtil.getInstance().putString(Constants.USER_PHONE,userInfoBean.data.phone);
                TXShareFileUtil.getInstance().putString(Constants.USER_PIC,userInfoBean.data.head);
                TXShareFileUtil.getInstance().putString(Constants.USER_BIRTHDAY,userInfoBean.data.birthday);
                TXShareFileUtil.getInstance().putString(Constants.USER_SEX,userInfoBean.data.sex);
                TXShareFileUtil.getInstance().putString(Constants.USER_PET_ADDRESS,userInfoBean.data.foster_address);
            }else{
                TXToastUtil.getInstatnce().showMessage(userInfoBean.msg);
            }
        }else if(requestTag.equals("UPDATE_USER_HEAD")){
            // A head response is parsed as a BaseBean only; on success the event is posted, but
            // USER_PIC is not rewritten here.
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(),BaseBean.class);
            if(baseBean.code == 1){
                TXToastUtil.getInstatnce().showMessage("修改成功");
                EventBus.getDefault().post("update_user_info");
            }else{
                TXToastUtil.getInstatnce().showMessage(baseBean.msg);
            }
        }
    }

}
