/*
 * Collects a pet and its parasite, immunity, weight and remark answers for a consultation, then
 * opens ChatActivity with them serialized as JSON. initData reads the business detail from the
 * intent and seeds a DiagnosesPetChooseBean with both flags at 1. The radio listeners and
 * onActivityResult then fill that same bean as the user works. Tapping the pet area starts
 * MyPetListActivity for a result, and the chosen PetBean comes back through onActivityResult.
 * Submit needs a stored user token and a prior EMClient login; without the login it calls
 * loginEMChat, whose success callback repeats the checks and opens the chat.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.bean.BusinessDetailBean;
import com.dorrira.client.bean.DiagnosesPetChooseBean;
import com.dorrira.client.bean.PetBean;
import com.dorrira.client.easysdk.ChatActivity;

import de.greenrobot.event.EventBus;

public class DiagnosesPetChooseActivity extends BaseActivity {
    private FrameLayout btnBack;
    private TextView txtTitle;
    private LinearLayout lyChoosePetInfo,lyPetInfo;
    private TXSelectableRoundedImageView imgPetHead;
    private TextView txtChooseHint,txtPetName,txtPetSex,txtPetBirthday,txtPetBreed;
    private RadioGroup radioGroupParasite,radioGroupImmune;
    private EditText editWeight,editRemark;

    /**
     * Set to the chosen pet's upid in onActivityResult.
     */
    private String petid;
    private DisplayImageOptions options;
    /**
     * Stays null when the "businessDetail" extra is absent; both submit paths read data.phone and
     * data.name from it to address the chat.
     */
    private BusinessDetailBean businessDetailBean;
    private int isParasite;
    private int isImmune;
    /**
     * Request code that onActivityResult matches to recognise the pet list's reply.
     */
    private static final int MY_PET_CHOOSE=1001;//我的宠物选择
    /**
     * The single object the form fills: flags from the radio groups, petBean from
     * onActivityResult, and weight and remark copied at submit time. It is serialized whole with
     * Gson into the chat intent.
     */
    private DiagnosesPetChooseBean petChooseBean;



    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_diagnoses_pet_choose,null);
    }

    @Override
    public void initData() {
        // Read only when present, so businessDetailBean can remain null.
        if (getIntent().hasExtra("businessDetail")){
            businessDetailBean= (BusinessDetailBean) getIntent().getSerializableExtra("businessDetail");
        }
        petChooseBean=new DiagnosesPetChooseBean();
        // Both flags start at 1, the value the listeners use for the Yes buttons, so a user who
        // never changes a radio group submits 1 for each.
        petChooseBean.isParasite=1;
        petChooseBean.isImmune=1;

    }

    @Override
    public void initView() {
        // Loading, empty-URI and failed states all show the default avatar, and images are cached
        // in memory and on disk; onActivityResult uses these options for the pet head.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.me_picture_default_avatar)
                .showImageForEmptyUri(R.drawable.me_picture_default_avatar)
                .showImageOnFail(R.drawable.me_picture_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        btnBack= (FrameLayout) findViewById(R.id.btnBack);
        txtTitle= (TextView) findViewById(R.id.txtTitle);

        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        ((ImageView)findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        btnBack.setVisibility(View.VISIBLE);
        txtTitle.setTextColor(getResources().getColor(R.color.white));

        txtTitle.setText("问诊");

        lyChoosePetInfo= (LinearLayout) findViewById(R.id.lyChoosePetInfo);
        lyPetInfo= (LinearLayout) findViewById(R.id.lyPetInfo);
        imgPetHead= (TXSelectableRoundedImageView) findViewById(R.id.imgPetHead);
        txtChooseHint= (TextView) findViewById(R.id.txtChooseHint);
        txtPetName= (TextView) findViewById(R.id.txtPetName);
        txtPetSex= (TextView) findViewById(R.id.txtPetSex);
        txtPetBirthday= (TextView) findViewById(R.id.txtPetBirthday);
        txtPetBreed= (TextView) findViewById(R.id.txtPetBreed);

        radioGroupParasite= (RadioGroup) findViewById(R.id.radioGroupParasite);
        radioGroupImmune= (RadioGroup) findViewById(R.id.radioGroupImmune);
        editWeight= (EditText) findViewById(R.id.editWeight);
        editRemark= (EditText) findViewById(R.id.editRemark);

        // The activity itself handles back, both pet-choosing views and submit; onClick dispatches
        // by view id.
        btnBack.setOnClickListener(this);
        lyChoosePetInfo.setOnClickListener(this);
        txtChooseHint.setOnClickListener(this);
        findViewById(R.id.btnSubmitPet).setOnClickListener(this);

        // Maps the checked button to 1 or 0 in petChooseBean; any other id leaves the current
        // value unchanged.
        radioGroupParasite.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radioYesParasite:
                        petChooseBean.isParasite=1;
                        break;
                    case R.id.radioNoParasite:
                        petChooseBean.isParasite=0;
                        break;
                }
            }
        });

        // Same 1/0 mapping as the parasite group, written to isImmune.
        radioGroupImmune.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radioYesImmune:
                        petChooseBean.isImmune=1;
                        break;
                    case R.id.radioNoImmune:
                        petChooseBean.isImmune=0;
                        break;
                }
            }
        });
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onClick(View v) {
        // Created for every click but only used by the choose and submit branches.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.btnBack:
                backPage();
                break;
            // The hint and the pet panel both open the pet list with the "choosePet" extra; the
            // reply arrives in onActivityResult under MY_PET_CHOOSE.
            case R.id.txtChooseHint:
            case R.id.lyChoosePetInfo:
                intent.setClass(this,MyPetListActivity.class);
                intent.putExtra("choosePet","choosePet");
                startActivityForResult(intent,MY_PET_CHOOSE);
                break;

            // Checks run in order. First a non-empty stored USER_TOKEN, else LoginActivity opens.
            // Then a previous EMClient login, else loginEMChat starts and this tap ends. Then a
            // chosen pet, else a toast. Finally a non-empty weight.
            case R.id.btnSubmitPet:
                if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN,""))) {
                    if (EMClient.getInstance().isLoggedInBefore()) {
                        if (petChooseBean.petBean!=null) {
                            // Only the weight is required; the remark is copied even when empty.
                            if (!TXVerifyUtil.isEmpty(editWeight, "宠物体重")) {
                                petChooseBean.petWeight = editWeight.getText().toString();
                                petChooseBean.petRemark = editRemark.getText().toString();
                                intent.setClass(this, ChatActivity.class);
                                intent.putExtra("phone", businessDetailBean.data.phone);
                                intent.putExtra("name", businessDetailBean.data.name);
                                // The whole bean, including the nested PetBean, travels as one
                                // JSON string under "diagnosesPet", with chatType 1 beside it.
                                intent.putExtra("diagnosesPet", new Gson().toJson(petChooseBean));
                                intent.putExtra("chatType", 1);
                                startActivity(intent);
                                backPage();
                            }
                        }else{
                            TXToastUtil.getInstatnce().showMessage("请选择宠物");
                        }
                    } else {
                        // Credentials come from the stored USER_PHONE and EASE_PWD. If either is
                        // empty, loginEMChat does nothing, so the tap has no visible effect.
                        if (!EMClient.getInstance().isLoggedInBefore()){
                            loginEMChat(TXShareFileUtil.getInstance().getString(Constants.USER_PHONE,""), TXShareFileUtil.getInstance().getString(Constants.EASE_PWD,""));
                        }
                    }
                }else{
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case MY_PET_CHOOSE:
                // A cancelled pick or a null data intent leaves the previous selection and views
                // as they were.
                if (resultCode==RESULT_OK&&data!=null){
                    PetBean  petBean= (PetBean) data.getSerializableExtra("petBean");
                    petid=petBean.upid;
                    petChooseBean.petBean=petBean;
                    // After the first pick the hint stays hidden, while lyChoosePetInfo still
                    // reopens the list to change the pet.
                    txtChooseHint.setVisibility(View.GONE);
                    lyPetInfo.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(petBean.up_head,imgPetHead,options);
                    txtPetName.setText(petBean.up_name);
                    // up_sex "1" and "2" each get a fixed label; any other string falls to the
                    // third label.
                    if (petBean.up_sex.equals("1")){
                        txtPetSex.setText("DD");
                    }else if (petBean.up_sex.equals("2")){
                        txtPetSex.setText("MM");
                    }else{
                        txtPetSex.setText("未知");
                    }
                    // up_age is shown as-is in the birthday field, and the pet's name field in the
                    // breed field.
                    txtPetBirthday.setText(petBean.up_age);
                    txtPetBreed.setText(petBean.name);
                }
                break;

            default:

                break;
        }
    }

    //EM登录环信
    private void loginEMChat(final String name, final String pwd) {
        // When either credential is empty there is no login attempt and no message.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
            // Both outcomes touch views only through runOnUiThread.
            EMClient.getInstance().login(name, pwd, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // The event is posted before the form is rechecked, so subscribers learn of
                    // the login even if the chat then does not open.
                    EventBus.getDefault().post("login_emchat_success");
                    // Like the direct path, this one checks the pet and weight and copies
                    // editWeight and editRemark on the UI thread. It does not call backPage.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (petChooseBean.petBean==null) {
                                TXToastUtil.getInstatnce().showMessage("请选择宠物");
                                return;
                            }
                            if (TXVerifyUtil.isEmpty(editWeight, "宠物体重")) {
                                return;
                            }
                            petChooseBean.petWeight = editWeight.getText().toString();
                            petChooseBean.petRemark = editRemark.getText().toString();
                            Intent intent=new Intent();
                            intent.setClass(DiagnosesPetChooseActivity.this, ChatActivity.class);
                            intent.putExtra("phone", businessDetailBean.data.phone);
                            intent.putExtra("name", businessDetailBean.data.name);
                            intent.putExtra("diagnosesPet", new Gson().toJson(petChooseBean));
                            intent.putExtra("chatType", 1);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }

                @Override
                public void onError(int i, String s) {
                    // A failed login only shows a toast; the user can tap submit again to retry.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TXToastUtil.getInstatnce().showMessage("登录环信失败");
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onResponseSuccess(String tag, Object result) {

    }

    /**
     * Neither message hook is used here; returning false leaves each message unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }
}
