/*
 * Screen for adding, editing, viewing or deleting a pet, with the mode chosen by the launching
 * intent. A "petBean" extra opens edit mode: the form is filled from that object and both save and
 * delete are offered. A "petid" extra opens detail mode: the screen fetches the pet from the
 * server and shows it read-only. With neither extra the add-mode defaults set in initView stay.
 * Field clicks open the sex and date dialogs, a breed picker, or a camera/album chooser whose
 * image passes through a crop screen before it is accepted. Requests go through PetClientManager
 * with a string tag, and onResponseSuccess branches on that tag.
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
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.ImageLibray.CropImageActivity;
import com.tincent.ImageLibray.ImageBucketActivity;
import com.tincent.android.util.TXDateUtil;
import com.tincent.android.util.TXFileUtils;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.bean.BaseBean;
import com.dorrira.client.bean.PetBean;
import com.dorrira.client.bean.PetGroupBean;
import com.dorrira.client.bean.PetListBean;
import com.dorrira.client.customer.AlertDialog;
import com.dorrira.client.customer.ChooseImageDialog;
import com.dorrira.client.customer.ChooseSexDialog;
import com.dorrira.client.customer.DatePickDialog;
import com.dorrira.client.factory.EditMyPetFactory;
import com.dorrira.client.factory.PetInfoFactory;
import com.dorrira.client.manager.PetClientManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class EditPetActivity extends BaseActivity {

	/**
	 * Request code for the breed picker. It is kept apart from codes 1–3, which the photo flow
	 * uses, so onActivityResult can tell the results apart.
	 */
	private static final int CHOOSE_PET_BREED = 1001;

	private TXSelectableRoundedImageView imgPetHead;
	private DisplayImageOptions options;

	private EditText editPetName;
	private EditText editPetColor;
	private TextView txtPetBirthday;
	private TextView txtPetBreed;
	private TextView txtPetSex;

	private FrameLayout btnBack;
	private TextView txtTitle;
	private TextView txtUpdatePet;

	private ChooseSexDialog chooseSexDialog;
	private DatePickDialog datePickDialog;
	/**
	 * Passed with its size to the album screen by selectPhoto.
	 */
	private ArrayList<String> imgArrayListforSave = new ArrayList<String>();
	private LinearLayout lineCamer;
	private LinearLayout linePetBirthday;
	private LinearLayout linePetColor;
	private LinearLayout linePetBreed;
	/**
	 * The pet being edited, set only from the "petBean" extra. It stays null in add and detail
	 * modes, yet editMtPet and deletePetInfo read it.
	 */
	private PetBean petBean;

	/**
	 * Breed id sent to the server. Edit mode seeds it from petBean.up_breed, and submitPut and
	 * editMtPet overwrite it with pet.ptid once a breed has been chosen.
	 */
	private String petTypeId;

	/**
	 * Breed returned by ChoosePetTypeActivity. It is null until the user picks one, so the request
	 * builders check it before preferring it over petTypeId.
	 */
	private PetGroupBean.Pet pet;

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_edit_pet, null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void initData() {
		// The same logo drawable is shown while loading, for an empty URI and on failure. Images
		// are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.land_logo).showImageForEmptyUri(R.drawable.land_logo).showImageOnFail(R.drawable.land_logo).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		// This branch and the next use views looked up in initView, so initView must have run
		// first. Edit mode hides the camera hint and the add button, and shows the save and delete
		// buttons.
		if (getIntent().hasExtra("petBean")) {
			petBean = (PetBean) getIntent().getSerializableExtra("petBean");
			lineCamer.setVisibility(View.GONE);
			txtTitle.setText("编辑");
			findViewById(R.id.txtSubmitPet).setVisibility(View.GONE);
			txtUpdatePet.setVisibility(View.VISIBLE);
			findViewById(R.id.btnFinish).setVisibility(View.VISIBLE);
			setPetInfo();
		} else if (getIntent().hasExtra("petid")) {
			txtUpdatePet.setVisibility(View.GONE);
			findViewById(R.id.txtSubmitPet).setVisibility(View.GONE);
			txtTitle.setText("详情");
			showLoading();
			getMypetDetails(getIntent().getStringExtra("petid"));
		}
	}

	/**
	 * Puts the pet id into the query string of a GET request. The reply comes back to
	 * onResponseSuccess under the tag "MY_PET_DETAILS".
	 */
	private void getMypetDetails(String petid) {
		EditMyPetFactory myPetFactory = new EditMyPetFactory();
		myPetFactory.setPetId(petid);
		String address = myPetFactory.getUrlWithQueryString(Constants.URL_MY_PET_DETAILS);
		PetClientManager.getInstance().makeGetRequest(address, myPetFactory.create(), "MY_PET_DETAILS");
	}

	private void setPetInfo() {
		ImageLoader.getInstance().displayImage(petBean.up_head, imgPetHead, options);
		editPetName.setText(petBean.up_name);
		// Sex code "1" maps to "DD" and "2" to "MM", and any other value to the third label. The
		// detail response and the sex dialog confirmation use the same mapping.
		if (petBean.up_sex.equals("1")) {
			txtPetSex.setText("DD");
		} else if (petBean.up_sex.equals("2")) {
			txtPetSex.setText("MM");
		} else {
			txtPetSex.setText("保密");
		}
		petTypeId = petBean.up_breed;
		txtPetBreed.setText(petBean.name);
		// up_birth holds seconds, while Date expects milliseconds. Casting to long before
		// multiplying keeps values such as 1500000000 × 1000 = 1.5e12 from overflowing int.
		txtPetBirthday.setText(TXDateUtil.date2Str(new Date(((long) petBean.up_birth) * 1000), "yyyy-MM-dd"));
		editPetColor.setText(petBean.up_color);
		// Filled fields are right-aligned. The detail response applies the same layout.
		editPetName.setGravity(Gravity.RIGHT);
		txtPetSex.setGravity(Gravity.RIGHT);
		txtPetBreed.setGravity(Gravity.RIGHT);
		txtPetBirthday.setGravity(Gravity.RIGHT);
		editPetColor.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	/**
	 * Sends the delete as a GET keyed by petBean.upid, so petBean must have been set by edit mode.
	 * The reply is handled under "MY_PET_DETETE".
	 */
	private void deletePetInfo() {
		PetInfoFactory deletePetInfoFactory = new PetInfoFactory();
		deletePetInfoFactory.setPetId(petBean.upid);
		String address = deletePetInfoFactory.getUrlWithQueryString(Constants.URL_MY_PET_DETETE);
		PetClientManager.getInstance().makeGetRequest(address, deletePetInfoFactory.create(), "MY_PET_DETETE");
	}

	@Override
	public void initView() {

		// Title bar views are looked up before the form views. Every clickable view is routed to
		// this activity's onClick.
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);

		// Both the top strip and the title bar take the main color, and the "finish" button in the
		// header becomes the delete action.
		findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
		findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
		((ImageView)findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
		((TextView)findViewById(R.id.txtFinish)).setText("删除");
		
		btnBack.setVisibility(View.VISIBLE);
		txtTitle.setTextColor(getResources().getColor(R.color.white));
		imgPetHead = (TXSelectableRoundedImageView) findViewById(R.id.imgPetHead);
		lineCamer = (LinearLayout) findViewById(R.id.lineCamer);
		linePetBirthday = (LinearLayout) findViewById(R.id.linePetBirthday);
		linePetColor = (LinearLayout) findViewById(R.id.linePetColor);
		linePetBreed = (LinearLayout) findViewById(R.id.linePetBreed);
		editPetName = (EditText) findViewById(R.id.editPetName);
		txtPetSex = (TextView) findViewById(R.id.txtPetSex);
		txtPetBreed = (TextView) findViewById(R.id.txtPetBreed);
		editPetColor = (EditText) findViewById(R.id.editPetColor);
		txtPetBirthday = (TextView) findViewById(R.id.txtPetBirthday);

		findViewById(R.id.txtSubmitPet).setOnClickListener(this);
		
		// The view with id txtDeletePet is held as txtUpdatePet and relabelled as save. Its click
		// runs editMtPet, not a delete.
		txtUpdatePet = (TextView) findViewById(R.id.txtDeletePet);
		txtUpdatePet.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		imgPetHead.setOnClickListener(this);
		txtPetBreed.setOnClickListener(this);
		txtPetSex.setOnClickListener(this);
		txtPetBirthday.setOnClickListener(this);
		findViewById(R.id.btnFinish).setOnClickListener(this);
		
		btnBack.setVisibility(View.VISIBLE);
		// These are add-mode defaults. initData later replaces the title and button visibility for
		// edit and detail modes.
		txtTitle.setText("添加宠物");
		txtUpdatePet.setText("保存");

		datePickDialog = new DatePickDialog(this, R.style.date_dialog);
		// Labels passed to the sex dialog. The txtSexConfirm branch turns the dialog's code back
		// into one of these strings.
		String[] sexlist = { "保密", "DD", "MM" };
		chooseSexDialog = new ChooseSexDialog(this, R.style.date_dialog, sexlist);

	}

	@Override
	public void updateView() {

	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		// Hiding the spinner first clears it for every tag, whether the call succeeded or failed.
		// For each tag, code 1 means success; otherwise the server's msg is shown.
		hideLoading();
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("ADD_MY_PET")) {
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
			if (baseBean.code == 1) {
				TXToastUtil.getInstatnce().showMessage("添加成功");
				// RESULT_OK lets the caller refresh after an add or delete. An edit instead posts
				// "refresh_my_pet" on EventBus before finishing.
				setResult(RESULT_OK);
				finish();
			} else {
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		} else if (requestTag.equals("MY_PET_DETETE")) {
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
			if (baseBean.code == 1) {
				TXToastUtil.getInstatnce().showMessage("删除成功");
				setResult(RESULT_OK);
				finish();
			} else {
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		} else if (requestTag.equals("EDIT_MY_PET")) {
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
			if (baseBean.code == 1) {
				TXToastUtil.getInstatnce().showMessage("编辑成功");
				EventBus.getDefault().post("refresh_my_pet");
				finish();
			} else {
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		} else if (requestTag.equals("MY_PET_DETAILS")) {
			// Only the first entry of data is used. After the fields are filled, all inputs are
			// disabled and the arrow drawables removed, so the screen reads as a plain detail
			// view.
			PetListBean myPetDetailBean = new Gson().fromJson(jsonObject.toString(), PetListBean.class);
			if (myPetDetailBean.code == 1) {
				lineCamer.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(myPetDetailBean.data.get(0).up_head, imgPetHead, options);
				editPetName.setText(myPetDetailBean.data.get(0).name);
				if (myPetDetailBean.data.get(0).up_sex.equals("1")) {
					txtPetSex.setText("DD");
				} else if (myPetDetailBean.data.get(0).up_sex.equals("2")) {
					txtPetSex.setText("MM");
				} else {
					txtPetSex.setText("保密");
				}
				txtPetBreed.setText(myPetDetailBean.data.get(0).up_breed);
				txtPetBirthday.setText(myPetDetailBean.data.get(0).up_age);
				editPetColor.setText("未知");
				editPetName.setGravity(Gravity.RIGHT);
				txtPetSex.setGravity(Gravity.RIGHT);
				txtPetBreed.setGravity(Gravity.RIGHT);
				txtPetBirthday.setGravity(Gravity.RIGHT);
				editPetColor.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

				imgPetHead.setEnabled(false);
				editPetName.setEnabled(false);
				txtPetSex.setEnabled(false);
				txtPetBreed.setEnabled(false);
				txtPetBirthday.setEnabled(false);
				editPetColor.setEnabled(false);
				txtPetSex.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				txtPetBreed.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				txtPetBirthday.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

			} else {
				TXToastUtil.getInstatnce().showMessage(myPetDetailBean.msg);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the breed case uses this intent. It is created for every click regardless.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.txtPetSex:
			chooseSexDialog.show();
			break;
		case R.id.txtPetBirthday:
			// 选择出生日期
			datePickDialog.show();
			break;
		case R.id.txtPetBreed:
			intent.setClass(this, ChoosePetTypeActivity.class);
			startActivityForResult(intent, CHOOSE_PET_BREED);
			break;
		case R.id.imgPetHead:
			ChooseImageDialog.showAlert(EditPetActivity.this, alertSelectListener, null);
			break;
		case R.id.txtSubmitPet:
			// Checks run in a fixed order, and the first empty field shows its toast and stops the
			// submit. imgPath stays empty until a crop succeeds, so the photo check comes first.
			if (imgPath.length() == 0) {
				TXToastUtil.getInstatnce().showMessage("您还没有上传宠物头像");
			} else if (editPetName.getText().toString().length() == 0) {
				TXToastUtil.getInstatnce().showMessage("您还没有填宠物写名称");
			} else if (txtPetSex.getText().toString().length() == 0) {
				TXToastUtil.getInstatnce().showMessage("您还没有选择宠物性别");
			} else if (txtPetBirthday.getText().toString().length() == 0) {
				TXToastUtil.getInstatnce().showMessage("您还没有选择宠物生日");
			} else if (txtPetBreed.getText().toString().length() == 0) {
				TXToastUtil.getInstatnce().showMessage("您还没有选择宠物类型");
			} else if (editPetColor.getText().toString().length() == 0) {
				TXToastUtil.getInstatnce().showMessage("您还没有填宠物毛色");
			} else {
				showLoading();
				submitPut();
			}
			break;

		// Saves changes in edit mode, sending only the fields that changed.
		case R.id.txtDeletePet:
			showLoading();
			editMtPet();
			break;

		case R.id.btnBack:
			backPage();
			break;

		case R.id.txtConfirm:
			datePickDialog.dismiss();
			// A non-empty birthday tells editMtPet that the date dialog was confirmed.
			birthday = datePickDialog.getDate();
			txtPetBirthday.setText(birthday);
			break;
		case R.id.txtSexConfirm:
			chooseSexDialog.dismiss();
			// sexPicked tells editMtPet to send a sex code. Without it, an edit never changes the
			// stored sex.
			sexPicked = true;
			if (chooseSexDialog.getSex().equals("1")) {
				txtPetSex.setText("DD");
			} else if (chooseSexDialog.getSex().equals("2")) {
				txtPetSex.setText("MM");
			} else {
				txtPetSex.setText("保密");
			}
			break;
		case R.id.btnFinish:
			// Deletion runs only after OK in this two-button confirmation. Cancel just closes the
			// dialog.
			final AlertDialog deletePetDialog = new AlertDialog(EditPetActivity.this, R.style.alert_dialog);
			deletePetDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
			deletePetDialog.show();
			deletePetDialog.setMessage("您确定要删除宠物？");
			deletePetDialog.setAlertDialogListener("取消", "确定", new AlertDialog.DialogInterface() {

				@Override
				public void OnOkClickListener() {
					deletePetDialog.dismiss();
					showLoading();
					deletePetInfo();
				}

				@Override
				public void OnCancelClickListener() {
					deletePetDialog.dismiss();
				}
			});
			break;

		default:
			break;

		}
	}

	/**
	 * Sends every field of a new pet as a POST, including the cropped image file. The sex comes
	 * straight from the dialog's current code even if the user never opened it.
	 */
	private void submitPut() {
		PetInfoFactory addPetInfoFactory = new PetInfoFactory();
		addPetInfoFactory.setPetName(editPetName.getText().toString());
		// A breed chosen in the picker replaces any id in petTypeId.
		if (pet != null && !TextUtils.isEmpty(String.valueOf(pet.ptid)) && !TextUtils.isEmpty(pet.name)) {
			petTypeId = String.valueOf(pet.ptid);
		}
		addPetInfoFactory.setPetBreed(petTypeId);
		addPetInfoFactory.setPetColor(editPetColor.getText().toString().trim());
		addPetInfoFactory.setPetAge(txtPetBirthday.getText().toString());
		addPetInfoFactory.setPetHeadFile(new File(imgPath));
		addPetInfoFactory.setPetSex(chooseSexDialog.getSex());
		String address = addPetInfoFactory.getUrlWithQueryString(Constants.URL_ADD_MY_PET);
		PetClientManager.getInstance().makePostRequest(address, addPetInfoFactory.create(), "ADD_MY_PET");

	}

	/**
	 * Always sends the pet id and owner id. Name and color go only when they differ, after
	 * trimming, from petBean. Breed goes only when one was picked, birthday only when a date was
	 * confirmed, image only when a crop succeeded, and sex only when confirmed.
	 */
	private void editMtPet() {
		EditMyPetFactory editMyPetFactory = new EditMyPetFactory();
		editMyPetFactory.setPetId(petBean.upid);
		editMyPetFactory.setUserId(petBean.uid);
		if (!petBean.up_name.equals(editPetName.getText().toString().trim())) {
			editMyPetFactory.setPetName(editPetName.getText().toString().trim());
		}
		if (pet != null && !TextUtils.isEmpty(String.valueOf(pet.ptid)) && !TextUtils.isEmpty(pet.name)) {
			petTypeId = String.valueOf(pet.ptid);
			editMyPetFactory.setPetBreed(petTypeId);
		}
		if (!petBean.up_color.equals(editPetColor.getText().toString().trim())) {
			editMyPetFactory.setPetColor(editPetColor.getText().toString().trim());
		}
		if (birthday.length() > 0) {
			// The date sent is the text in the birthday field, which was set from the same dialog
			// value.
			editMyPetFactory.setPetAge(txtPetBirthday.getText().toString());
		}
		if (imgPath.length() > 0) {
			editMyPetFactory.setPetHeadFile(new File(imgPath));
		}
		if (sexPicked) {
			editMyPetFactory.setPetSex(chooseSexDialog.getSex());
		}
		String address = editMyPetFactory.getUrlWithQueryString(Constants.URL_MY_PET_EDIT);
		PetClientManager.getInstance().makePostRequest(address, editMyPetFactory.create(), "EDIT_MY_PET");
	}

	/**
	 * Parses a "yyyy-MM-dd" string in the default time zone and returns epoch milliseconds. On a
	 * ParseException it prints the stack trace and returns 0.
	 */
	public static long getTime(String user_time) {
		long l = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
			d = sdf.parse(user_time);
			l = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * Request codes for the photo flow: camera and album results both lead to crop (3), and only
	 * the crop result updates imgPath.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO = 1; // 拍照
	private static final int REQUEST_CODE_SELECE_IMAGE = 2; // 相册选择
	private static final int REQUEST_CROP_HEID = 3;

	/**
	 * Path of the accepted cropped head image. An empty value means no new photo, which both
	 * submitPut's validation and editMtPet check.
	 */
	private String imgPath = "";

	// Source image awaiting crop; imgPath changes only after a crop succeeds.
	private String photoPath = "";

	/**
	 * Date text from the date dialog; empty until a date is confirmed.
	 */
	private String birthday = "";

	/**
	 * Set only when the sex dialog is confirmed.
	 */
	private boolean sexPicked;

	/**
	 * Creates an empty file for the camera to write into. The file is created only when external
	 * storage is mounted; otherwise no camera starts and no message appears. Any exception shows
	 * the cannot-open-camera toast.
	 */
	private void takePhoto() {
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = null;
			// 保存原始图片
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String appDir = Constants.IMAGE_DIR;
				TXFileUtils.createDir(appDir);
				// The millisecond timestamp gives each capture its own file. photoPath is set before
				// the camera starts so the result handler can find it.
				file = new File(appDir + System.currentTimeMillis() + ".png");
				if (!file.exists()) {
					file.createNewFile();
				}
			}
			if (file != null) {
				photoPath = file.getPath();
				Uri uri = Uri.fromFile(file);

				openCameraIntent.putExtra("orientation", 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// The size limit is 100 × 1024 = 102400 bytes.
				openCameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 100 * 1024);
				startActivityForResult(openCameraIntent, REQUEST_CODE_TAKE_PHOTO);
			}
		} catch (Exception e) {
			e.printStackTrace();
			TXToastUtil.getInstatnce().showMessage("无法打开相机");
		}
	}

	// 选择图片
	private void selectPhoto(Intent intent) {

		intent.setClass(this, NewAlbumActivity.class);
		intent.putExtra("phone_num", 1 + "");
		intent.putExtra("is_crop", true);
		intent.putExtra("size", imgArrayListforSave.size());
		intent.putStringArrayListExtra("imgArrayListforSave", imgArrayListforSave);
		startActivityForResult(intent, REQUEST_CODE_SELECE_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_TAKE_PHOTO: // 拍照回调
			if (resultCode == RESULT_OK) {
				final File file = new File(photoPath);
				// The camera can return OK without writing the file, so the file's existence is
				// checked before cropping.
				if (file.exists()) {
					// 裁剪图片
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", photoPath);
					intent.putExtra("w", 1);
					intent.putExtra("h", 1);
					startActivityForResult(intent, REQUEST_CROP_HEID);
				} else {
					TXToastUtil.getInstatnce().showMessage("抱歉，您找到的图片丢失了");
				}
			}
			break;
		case REQUEST_CODE_SELECE_IMAGE: // 相册选择回调
			// Cancelling the album shows a toast, whereas cancelling the camera does nothing.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					photoPath = data.getStringExtra("path");
					// 裁剪图片
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", photoPath);
					// The crop screen gets equal "w" and "h" values of 1.
					intent.putExtra("w", 1);
					intent.putExtra("h", 1);
					startActivityForResult(intent, REQUEST_CROP_HEID);
				}
			} else {
				TXToastUtil.getInstatnce().showMessage("抱歉，您找到的图片丢失了");
			}
			break;
		case REQUEST_CROP_HEID:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String cropPath = data.getStringExtra("path");
					// Decoding the cropped file checks that it is readable before imgPath is
					// changed. On failure, imgPath keeps its previous value.
					Bitmap b = BitmapFactory.decodeFile(cropPath);
					if (b != null) {
						imgPath = cropPath;
						imgPetHead.setImageBitmap(b);
						findViewById(R.id.lineCamer).setVisibility(View.GONE);
					} else {
						TXToastUtil.getInstatnce().showMessage("截图失败");
					}
				} else {
					TXToastUtil.getInstatnce().showMessage("截图失败");
				}
			}
			break;
		case CHOOSE_PET_BREED:
			if (resultCode == RESULT_OK && data != null) {
				// Shows the breed name. Its ptid is read later by submitPut or editMtPet.
				pet = (PetGroupBean.Pet) data.getSerializableExtra("petBreedInfo");
				txtPetBreed.setText(pet.name);
			}
			break;
		default:
			break;
		}
	}

	// 点击弹出拍照或者相册对话框
	public ChooseImageDialog.OnAlertSelectId alertSelectListener = new ChooseImageDialog.OnAlertSelectId() {
		// Chooser button indexes: 0 opens the camera and 1 opens the album bucket screen. The
		// album result returns under REQUEST_CODE_SELECE_IMAGE with a "path" extra.
		final int MMAlertSelect1 = 0;
		final int MMAlertSelect2 = 1;

		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
			case MMAlertSelect1:// 拍照
				takePhoto();
				break;
			case MMAlertSelect2:// 点击相册
				startActivityForResult(new Intent(EditPetActivity.this, ImageBucketActivity.class), REQUEST_CODE_SELECE_IMAGE);
				break;
			}
		}
	};

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}
}
