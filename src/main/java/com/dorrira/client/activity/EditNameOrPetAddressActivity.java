/*
 * Edits a single text value (a nickname, pet-keeping address or phone number, chosen by the
 * "action" extra) and returns it to the caller as an activity result. initData sets the title and
 * prefills the nickname or address from TXShareFileUtil, falling back to a hint when the stored
 * value is empty; phone mode only sets a hint. A text watcher shows the clear button only while
 * the field has text. Saving an empty field shows an action-specific toast and stays on the page.
 * Otherwise the text goes under an action-specific key, RESULT_OK is set and the page closes.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;

public class EditNameOrPetAddressActivity extends BaseActivity {
    private FrameLayout btnBack;
    private FrameLayout btnSubmit;
    private TextView txtTitle;
    private TextView txtSubmit;
    private EditText editInfo;
    private ImageView imgEmptyEdit;


    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_edit_name_or_petaddress, null);
    }

    @Override
    public void initData() {
        // Reads txtTitle and editInfo, which initView assigns, so it needs initView to have run
        // first. An absent or unrecognised action leaves the title and field untouched.
        if (getIntent().hasExtra("action") && getIntent().getStringExtra("action").equals("update_name")) {
            txtTitle.setText("修改昵称");
            // An empty stored nickname gets a hint; a stored one is prefilled so the user edits it
            // rather than retyping.
            if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_NIKE_NAME, ""))) {
                editInfo.setHint("请输入昵称");
            } else {
                editInfo.setText(TXShareFileUtil.getInstance().getString(Constants.USER_NIKE_NAME, ""));
            }
        } else if (getIntent().hasExtra("action") && getIntent().getStringExtra("action").equals("update_pet_address")) {
            txtTitle.setText("修改养宠地址");
            if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.USER_PET_ADDRESS, ""))) {
                editInfo.setHint("请输入养宠地址");
            } else {
                editInfo.setText(TXShareFileUtil.getInstance().getString(Constants.USER_PET_ADDRESS, ""));
            }
        }else if (getIntent().hasExtra("action") && getIntent().getStringExtra("action").equals("update_phone")) {
            // No stored phone is read, so this mode always starts blank.
            txtTitle.setText("修改手机号");
            editInfo.setHint("请输入手机号");
        }
    }

    @Override
    public void initView() {
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        btnSubmit = (FrameLayout) findViewById(R.id.btnSubmit);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtSubmit = (TextView) findViewById(R.id.txtSubmit);
        editInfo = (EditText) findViewById(R.id.editInfo);
        imgEmptyEdit = (ImageView) findViewById(R.id.imgEmptyEdit);

        txtSubmit.setText("保存");
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(this);
        // The clear button empties the field; its visibility follows the text watcher below.
        imgEmptyEdit.setOnClickListener(this);

        findViewById(R.id.btnSubmitInfo).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtTitle)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));

        editInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear button; any other text shows it.
                if (s.length() == 0) {
                    imgEmptyEdit.setVisibility(View.GONE);
                } else if (s.length() > 0) {
                    imgEmptyEdit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onClick(View v) {
        // The result intent, which carries at most one extra.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
            case R.id.imgEmptyEdit:
                // Clearing fires onTextChanged with length 0, which hides this button.
                editInfo.setText("");
                break;
            case R.id.btnSubmit:
                // Only the length is checked, so text made only of spaces is accepted.
                if (editInfo.getText().toString().length() == 0) {
                    if (getIntent().hasExtra("action") && getIntent().getStringExtra("action").equals("update_name")) {
                        TXToastUtil.getInstatnce().showMessage("请输入昵称");
                    } else if (getIntent().hasExtra("action") && getIntent().getStringExtra("action").equals("update_pet_address")) {
                        TXToastUtil.getInstatnce().showMessage("请输入养宠地址");
                    } else if (getIntent().hasExtra("action") && getIntent().getStringExtra("action").equals("update_phone")) {
                        TXToastUtil.getInstatnce().showMessage("请输入手机号");
                    }
                } else {
                    // Result key per action: update_name gives editName, update_pet_address gives
                    // editPetName, and update_phone gives editPhone. With no matching action,
                    // RESULT_OK is still set with an empty intent.
                    if (getIntent().hasExtra("action") && getIntent().getStringExtra("action").equals("update_name")) {
                        intent.putExtra("editName", editInfo.getText().toString());
                    } else if (getIntent().hasExtra("action") && getIntent().getStringExtra("action").equals("update_pet_address")) {
                        intent.putExtra("editPetName", editInfo.getText().toString());
                    }else if (getIntent().hasExtra("action") && getIntent().getStringExtra("action").equals("update_phone")) {
                        intent.putExtra("editPhone", editInfo.getText().toString());
                    }
                    // setResult comes before backPage so the caller receives the value.
                    setResult(RESULT_OK, intent);
                    backPage();
                }
                break;
        }
    }

    @Override
    public void onResponseSuccess(String tag, Object result) {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
