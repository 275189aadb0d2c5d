/*
 * Lets the user create a pet post, or edit an existing one, and upload it as a hand-built
 * multipart POST with pictures. initView binds the views and fills the region from a stored
 * location. initData sets the texts for the post type, loads pet groups from preferences, parses
 * the region tree from an XML asset and, when an existing post is passed in, fills the form from
 * it. The region and pet-group dialogs report back through the listener methods, which write the
 * ids that are later sent. Pictures arrive from NewAlbumActivity through its static mSelectedImage
 * list and are merged into imgArrayListforSave, whose first petPicList.size() entries are always
 * the stored server pictures in the same order; deleting and uploading both rely on that.
 * ReleaseContent sends the form, and its onPostExecute posts an EventBus string and shows the
 * success dialog.
 */
package com.dorrira.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.PicGridAdapter;
import com.dorrira.client.bean.AreaBean;
import com.dorrira.client.bean.CityBean;
import com.dorrira.client.bean.LocationInfoBean;
import com.dorrira.client.bean.PetGroup;
import com.dorrira.client.bean.PetGroupBean;
import com.dorrira.client.bean.ProvinceBean;
import com.dorrira.client.bean.ReleaseSosResponseBean;
import com.dorrira.client.bean.SosPetDetailBean;
import com.dorrira.client.bean.SosPetPics;
import com.dorrira.client.bean.SosTypeBean;
import com.dorrira.client.customer.ReleaseSuccessDialog;
import com.dorrira.client.customer.SelectCityDialog;
import com.dorrira.client.customer.SelectPetGroupDialog;
import com.dorrira.client.utils.DateUtil;
import com.dorrira.client.utils.TXBmpUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves as the listener for both dialogs: OnOkClickListener and OnCancelClickListener come from
 * SelectCityDialog, while OnSaveClickListener and OnRemoveClickListener come from
 * SelectPetGroupDialog.
 */
public class ReleaseActivity extends BaseActivity implements SelectCityDialog.DialogInterface, SelectPetGroupDialog.DialogPetTypeInterface {
    private FrameLayout btnBack;
    private TextView txtTitle, txtCamer, txtShopAddress, txtPetType;
    private LinearLayout lineCamer;
    private EditText editPhone, editDes, editTitle, editLinkName, editAddressDetails;
    private GridView imgGridView;
    /**
     * The one request code used by both album launches, the camera row and the grid's add cell;
     * onActivityResult only reacts to this code.
     */
    private static final int REQUEST_CODE_SELECE_IMAGE = 2;
    /**
     * Path returned by the album in the "path" extra; the code reads it only when the result also
     * has "take_photo".
     */
    private String imgPath = "";
    /**
     * Paths or stored picture names shown in the grid, in display order. The first
     * petPicList.size() entries are the server pictures and the rest are local files.
     */
    private ArrayList<String> imgArrayListforSave = new ArrayList<>();
    /**
     * Upload bytes for each index of imgArrayListforSave, rebuilt on every send. Server-picture
     * slots hold null so that the indexes of both lists match.
     */
    private ArrayList<byte[]> picListData = new ArrayList<>();
    private ArrayList<PetGroup> petGroupList;// 宠物分组
    private ArrayList<ProvinceBean> provinceList;
    private ArrayList<CityBean> cityList;
    private ArrayList<AreaBean> areaList;
    /**
     * Pictures of the post being edited, in the same order as the start of imgArrayListforSave;
     * each one carries the spid that a delete reports.
     */
    public ArrayList<SosPetDetailBean.PetPic> petPicList = new ArrayList<>();
    private PicGridAdapter picAdapter;
    private LinearLayout lineAddressDetails;
    private SelectCityDialog selectCityDialog;
    private SelectPetGroupDialog selectPetGroupDialog;
    private int type = 0;//1发布丢宠，2发布捡宠，3发布领养，其他发布送养
    /**
     * Ids sent as form fields. They stay empty strings until a stored location, an edited post or
     * a dialog sets them, and an empty value is still sent.
     */
    private String provinceId = "", cityId = "", areaId = "", petGroupId = "";
    private String curRegion = "";
    /**
     * Comma-joined spids of server pictures removed in this session, sent as delspid only when
     * editing.
     */
    private String spid = "";
    /**
     * Id of the post just saved, set in onPostExecute and read by the success dialog's first
     * button.
     */
    private String sid = "";
    /**
     * Only set in edit mode; doInBackground and onPostExecute read its sid.
     */
    private SosTypeBean sosTypeBean;

    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_release, null);
    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String httpTag, Object result) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mSelectedImage is static, so it outlives this activity; it is cleared here so the next
        // form does not start with old picks.
        NewAlbumActivity.mSelectedImage.clear();
        imgArrayListforSave.clear();
        petPicList.clear();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void initData() {
        picAdapter = new PicGridAdapter(this);
        imgGridView.setAdapter(picAdapter);
        // With no "type" extra the form behaves as type 1.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            txtCamer.setText("传个照片吧");
            editDes.setHint("请详细描述您丢失宠物的特征");
            editAddressDetails.setHint("请输入丢宠详细地址");
            lineAddressDetails.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            txtCamer.setText("传个照片吧");
            editDes.setHint("请详细描述您捡到宠物的特征");
            editAddressDetails.setHint("请输入捡宠详细地址");
            lineAddressDetails.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            txtCamer.setText("上传照片吧");
            editDes.setHint("请详细描述您的领养条件");
            lineAddressDetails.setVisibility(View.GONE);
        } else {
            txtCamer.setText("上传照片吧");
            editDes.setHint("请详细描述您的送养条件");
            lineAddressDetails.setVisibility(View.GONE);
        }
        // Starts empty so the loops over pet groups still work when no groups are stored.
        petGroupList = new ArrayList<>();
        // With an empty PET_TYPE Gson returns null, and the list stays empty.
        PetGroupBean petGroupBean = new Gson().fromJson(TXShareFileUtil.getInstance().getString(Constants.PET_TYPE, ""), PetGroupBean.class);
        if (petGroupBean != null)
            petGroupList = petGroupBean.data;
        // readXML must run before editReleaseInit, because showProvinceCityArea walks provinceList
        // to turn codes into names.
        readXML();
        editReleaseInit();
    }

    private void editReleaseInit() {
        // The "sosTypeBean" extra is the edit-mode switch; doInBackground and onPostExecute test
        // the same extra to pick the endpoint and the success path.
        if (getIntent().hasExtra("sosTypeBean")) {
            sosTypeBean = new SosTypeBean();
            sosTypeBean = (SosTypeBean) getIntent().getSerializableExtra("sosTypeBean");
            editTitle.setText(sosTypeBean.tiltle);
            editDes.setText(sosTypeBean.remark);
            editAddressDetails.setText(sosTypeBean.address);
            showProvinceCityArea(sosTypeBean.province, sosTypeBean.city, sosTypeBean.area);
            // No break: when several groups share the ptid the last one's name is shown, and when
            // none match the label keeps its default text.
            for (int i = 0; i < petGroupList.size(); i++) {
                if (petGroupList.get(i).ptid.equals(sosTypeBean.pettype)) {
                    txtPetType.setText(petGroupList.get(i).name);
                }
            }
            editLinkName.setText(sosTypeBean.contact);
            editPhone.setText(sosTypeBean.phone);
            // The sent type comes from the stored post, even though the hints above were chosen
            // from the intent's type.
            type = sosTypeBean.type;
            petGroupId = sosTypeBean.pettype;
            provinceId = sosTypeBean.province;
            cityId = sosTypeBean.city;
            areaId = sosTypeBean.area;
            curRegion = sosTypeBean.region;
            // Walks the stored pictures from last to first, so [a, b, c] becomes petPicList [c, b,
            // a] and grid entries c, b, a. Both lists get the same picture at each index, which
            // keeps the prefix rule.
            for (int i = sosTypeBean.pics.size() - 1; i >= 0; i--) {
                SosPetDetailBean.PetPic petPic = sosTypeBean.pics.get(i);
                petPicList.add(petPic);
                imgArrayListforSave.add(petPic.picname);
            }
            // With no stored pictures the camera placeholder stays and the grid stays hidden.
            if (petPicList.size() > 0) {
                findViewById(R.id.relaCamer).setVisibility(View.GONE);
                findViewById(R.id.relaRaise).setVisibility(View.VISIBLE);
                // Also appends whatever mSelectedImage holds at this point, after the stored
                // pictures.
                refreshImageView();
            }
        }

    }

    /**
     * Turns the three codes into names. Each level is only searched inside the matched parent, and
     * any level that does not match leaves its name empty. For example, a known province with an
     * unknown city shows the province name followed by two spaces.
     */
    private void showProvinceCityArea(String provinceCode, String cityCode, String areaCade) {
        ArrayList<CityBean> chooseCity = new ArrayList<>();
        ArrayList<AreaBean> chooseArea = new ArrayList<>();
        String province = "", city = "", area = "";
        for (int i = 0; i < provinceList.size(); i++) {
            if (provinceList.get(i).id.equals(provinceCode)) {
                if (provinceList.get(i).id.contains(provinceCode)) {
                    province = provinceList.get(i).name;
                    chooseCity.clear();
                    chooseCity.addAll(provinceList.get(i).City);
                    for (int j = 0; j < chooseCity.size(); j++) {
                        if (chooseCity.get(j).id.equals(cityCode)) {
                            city = chooseCity.get(j).name;
                            chooseArea.clear();
                            chooseArea.addAll(chooseCity.get(j).Area);
                            for (int x = 0; x < chooseArea.size(); x++) {
                                if (chooseArea.get(x).id.equals(areaCade)){
                                    area = chooseArea.get(x).name;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Unlike OnOkClickListener, this text includes the province name.
        txtShopAddress.setText(province + " " + city + " " + area);
    }

    @Override
    public void initView() {
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        lineCamer = (LinearLayout) findViewById(R.id.lineCamer);
        txtCamer = (TextView) findViewById(R.id.txtCamer);
        txtShopAddress = (TextView) findViewById(R.id.txtShopAddress);
        editDes = (EditText) findViewById(R.id.editDes);
        editTitle = (EditText) findViewById(R.id.editTitle);
        editLinkName = (EditText) findViewById(R.id.editLinkName);
        imgGridView = (GridView) findViewById(R.id.imgGridView);
        editPhone = (EditText) findViewById(R.id.editPhone);
        txtPetType = (TextView) findViewById(R.id.txtPetType);
        lineAddressDetails = (LinearLayout) findViewById(R.id.lineAddressDetails);
        editAddressDetails = (EditText) findViewById(R.id.editAddressDetails);

        txtTitle.setText("发布");
        ((TextView) findViewById(R.id.txtTitle)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        btnBack.setVisibility(View.VISIBLE);
        findViewById(R.id.txtRelease).setOnClickListener(this);
        findViewById(R.id.lineAddress).setOnClickListener(this);
        findViewById(R.id.linePetType).setOnClickListener(this);
        btnBack.setOnClickListener(this);
        lineCamer.setOnClickListener(this);
        imgGridView.setOnItemClickListener(imgGridViewItemClickListener);

        selectCityDialog = new SelectCityDialog(this, R.style.DialogTheme);
        // Prefills the region from a stored location JSON when one exists; editReleaseInit writes
        // the same fields again for an edited post.
        if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""))) {
            LocationInfoBean locationInfoBean = new Gson().fromJson(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""), LocationInfoBean.class);
            txtShopAddress.setText(locationInfoBean.province + " " + locationInfoBean.city + " " + locationInfoBean.area);
            provinceId = locationInfoBean.provinceCode;
            cityId = locationInfoBean.cityCode;
            areaId = locationInfoBean.areaCode;
            // The region text leaves out the province, the same format that OnOkClickListener
            // builds.
            curRegion = locationInfoBean.city + " " + locationInfoBean.area;
            // Opens the city dialog on the prefilled codes the first time it is shown.
            selectCityDialog.setCurrentCode(provinceId, cityId, areaId);
        }
    }

    private AdapterView.OnItemClickListener imgGridViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A position equal to the picture count is the cell after the last picture; that cell
            // opens the album instead of the viewer.
            if (position == (imgArrayListforSave.size())) {
                Intent intent = new Intent();
                intent.setClass(ReleaseActivity.this, NewAlbumActivity.class);
                intent.putExtra("is_crop", false);
                // Passes the number of pictures already chosen to the album.
                intent.putExtra("size", imgArrayListforSave.size());
                startActivityForResult(intent, REQUEST_CODE_SELECE_IMAGE);
            } else {
                // The viewer list is built from all shown pictures, and position is passed as the
                // start index.
                ArrayList<SosPetPics> sosPetPicList = new ArrayList<>();
                for (String imgPath : imgArrayListforSave){
                    SosPetPics petPics = new SosPetPics();
                    petPics.pics = imgPath;
                    sosPetPicList.add(petPics);
                }
                Intent intent = new Intent();
                intent.putExtra("indext", position);
                intent.putExtra("pics", sosPetPicList);
                intent.putExtra("location","location");
                intent.setClass(ReleaseActivity.this, GestureImageViewActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The camera row appears before any picture is chosen; afterwards onActivityResult
            // hides its container and adding goes through the grid.
            case R.id.lineCamer: // 拍摄
                selectPhoto(intent);
                break;
            case R.id.btnBack:
                // Clears the same shared state as onDestroy before leaving.
                NewAlbumActivity.mSelectedImage.clear();
                imgArrayListforSave.clear();
                petPicList.clear();
                finish();
                break;
            case R.id.lineAddress:
                // The listener and province tree are set again on each open; if readXML failed
                // early, provinceList may be empty or partial.
                selectCityDialog.setAlertDialogListener(this);
                selectCityDialog.setProvinces(provinceList);
                selectCityDialog.show();
                break;
            case R.id.linePetType:
                // A new dialog is made on each open, so OnSaveClickListener reads the selection
                // from the latest instance only.
                selectPetGroupDialog = new SelectPetGroupDialog(this, R.style.DialogTheme);
                selectPetGroupDialog.setAlertDialogListener(this);
                selectPetGroupDialog.setPetGroup(petGroupList);
                selectPetGroupDialog.show();
                break;
            case R.id.txtRelease:
                // Checks run in order and the first failing one stops the send; the empty and
                // phone checks are left to TXVerifyUtil.
                if (TXVerifyUtil.isEmpty(editTitle, "标题")) {
                    return;
                } else if (TXVerifyUtil.isEmpty(editLinkName, "联系人")) {
                    return;
                } else if (TXVerifyUtil.isEmpty(editPhone, "联系人电话")) {
                    return;
                } else if (!TXVerifyUtil.checkCellphone(editPhone)) {
                    return;
                } else if (editTitle.getText().toString().trim().length() < 10) {
                    TXToastUtil.getInstatnce().showMessage("标题至少10个字");
                } else if (editLinkName.getText().toString().trim().length() < 2) {
                    TXToastUtil.getInstatnce().showMessage("联系人至少2个字");
                } else {
                    // The loading indicator stays up until onPostExecute calls hideLoading on both
                    // success and failure.
                    showLoading();
                    new ReleaseContent().execute();
                }
                break;
            case R.id.btnDelete:// 删除
                // The delete button's tag holds its grid index as an Integer.
                int position = (int) v.getTag();
                imgArrayListforSave.remove(position);
                // Only indexes inside the server prefix belong to stored pictures; deleting a
                // local picture records no spid.
                if (petPicList.size() > position) {
                    if (spid.length() > 0) {
                        // Deleting stored pictures with spids 7 and then 9 gives spid "7,9".
                        spid = spid + "," + petPicList.get(position).spid;
                    } else {
                        spid = petPicList.get(position).spid;
                    }
                    // Removing the same index from both lists keeps the server pictures at the
                    // front of imgArrayListforSave.
                    petPicList.remove(position);
                }
                picAdapter.setDataList(imgArrayListforSave);
                picAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void selectPhoto(Intent intent) {
        intent.setClass(this, NewAlbumActivity.class);
        intent.putExtra("is_crop", false);
        intent.putExtra("size", imgArrayListforSave.size());
        startActivityForResult(intent, REQUEST_CODE_SELECE_IMAGE);
    }


    /**
     * Each button dismisses the dialog and finishes this activity. The first one also opens
     * PetDetailActivity with sid, and the second one also clears the shared picture lists.
     */
    private void showReleaseSuccess() {
        // The success dialog cannot be cancelled, so it closes only through one of its two
        // buttons. The first opens the post detail using sid, which is set just before in
        // onPostExecute. A form left while it was sent has no window to show it on.
        if (isFinishing()) {
            return;
        }
        final ReleaseSuccessDialog releaseSuccessDialog = new ReleaseSuccessDialog(this, R.style.alert_dialog);
        releaseSuccessDialog.setCanceledOnTouchOutside(false);
        releaseSuccessDialog.setCancelable(false);
        releaseSuccessDialog.setMode(ReleaseSuccessDialog.MODE_TWO_BUTTON);
        releaseSuccessDialog.show();
        releaseSuccessDialog.setContent("发布成功");
        releaseSuccessDialog.setAlertDialogListener("分享收获", "返回", new ReleaseSuccessDialog.DialogInterface() {
            @Override
            public void OnOkClickListener() {
                releaseSuccessDialog.dismiss();
                Intent intent = new Intent(ReleaseActivity.this, PetDetailActivity.class);
                intent.putExtra("sid", sid);
                intent.putExtra("my_soslist", "my_soslist");
                startActivity(intent);
                finish();
            }

            @Override
            public void OnCancelClickListener() {
                releaseSuccessDialog.dismiss();
                NewAlbumActivity.mSelectedImage.clear();
                imgArrayListforSave.clear();
                petPicList.clear();
                finish();
            }
        });
    }

    /**
     * 解析省市区数据
     */
    private void readXML() {
        // Rebuilt from scratch on each call.
        provinceList = new ArrayList<ProvinceBean>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            InputStream inStream = getAssets().open("ProvinceAndCity.xml");
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom = builder.parse(inStream);
            Element root = dom.getDocumentElement();
            // getElementsByTagName matches Province elements at any depth under the root, not only
            // direct children.
            NodeList items = root.getElementsByTagName("Province");// 查找所有Province节点
            // 遍历Province节点
            for (int i = 0; i < items.getLength(); i++) {
                ProvinceBean provinceBean = new ProvinceBean();
                Element countryNode = (Element) items.item(i);
                // A new list for each province, so every ProvinceBean owns its own city list;
                // after the loop the field holds the last province's cities.
                cityList = new ArrayList<CityBean>();
                provinceBean.name = countryNode.getAttribute("name");
                provinceBean.id = countryNode.getAttribute("id");

                // 遍历City子节点
                NodeList stateNodes = countryNode.getChildNodes();
                for (int j = 0; j < stateNodes.getLength(); j++) {
                    Node node = stateNodes.item(j);
                    // Child lists also include whitespace text nodes, so only elements named City,
                    // and under those Area, are read.
                    if (node.getNodeType() == Node.ELEMENT_NODE) { // 过滤空白节点
                        Element stateNode = (Element) node;
                        if ("City".equals(stateNode.getNodeName())) { // 只处理City节点

                            areaList = new ArrayList<AreaBean>();
                            CityBean cityBean = new CityBean();
                            cityBean.name = stateNode.getAttribute("name");
                            cityBean.id = stateNode.getAttribute("id");

                            // 遍历Area子节点
                            NodeList cityNodes = stateNode.getChildNodes();
                            for (int k = 0; k < cityNodes.getLength(); k++) {
                                Node cNode = cityNodes.item(k);
                                if (cNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element cityNode = (Element) cNode;
                                    if ("Area".equals(cityNode.getNodeName())) {
                                        AreaBean areaBean = new AreaBean();
                                        areaBean.name = cityNode.getAttribute("name");
                                        areaBean.id = cityNode.getAttribute("id");
                                        // Areas with this exact name are left out of the list but
                                        // are still logged.
                                        if (!areaBean.name.equals("市辖区")) {
                                            areaList.add(areaBean);
                                        }
                                        TXDebug.o("data", "areaList" + areaList.size() + areaBean.name);
                                    }
                                }
                            }
                            cityBean.Area = areaList;
                            cityList.add(cityBean);
                            TXDebug.o("data", "cityList" + cityList.size() + cityBean.name);
                        }
                    }
                }
                provinceBean.City = cityList;
                provinceList.add(provinceBean);
                TXDebug.o("data", "provinceList" + provinceList.size() + provinceBean.name);
            }
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends every entry of the static mSelectedImage list to the grid list without clearing it,
     * then rebinds the adapter.
     */
    private void refreshImageView() {
        for (int i = 0; i < NewAlbumActivity.mSelectedImage.size(); i++) {
            imgArrayListforSave.add(NewAlbumActivity.mSelectedImage.get(i));
        }
        picAdapter.setDataList(imgArrayListforSave);
        picAdapter.notifyDataSetChanged();
        super.onRestart();
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECE_IMAGE:
                // A cancelled pick or a null result leaves the grid unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    imgPath = data.getStringExtra("path");
                    findViewById(R.id.relaCamer).setVisibility(View.GONE);
                    findViewById(R.id.relaRaise).setVisibility(View.VISIBLE);
                    if (data.hasExtra("take_photo")) {
                        // The camera photo is decoded with 480 by 800 passed as the size bounds,
                        // then saved again under IMAGE_DIR with a time-based name.
                        Bitmap bitmap = TXBmpUtil.calculateInSampleSize(imgPath, 480, 800);
                        String temp_file_name = DateUtil.getSMillon2(new Date());
                        // If decoding fails the photo is not added, but the grid is still shown
                        // and refreshed.
                        if (bitmap != null) {
                            TXBmpUtil.saveBitmap(bitmap, Constants.IMAGE_DIR, temp_file_name);
                            // The path is built from the same directory and name given to
                            // saveBitmap, plus ".JPEG".
                            NewAlbumActivity.mSelectedImage.add(Constants.IMAGE_DIR + temp_file_name + ".JPEG");
                        }
                    }
                    refreshImageView();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void OnOkClickListener() {
        // Takes the dialog's current codes as the ids to send; the shown text and the sent region
        // both leave out the province.
        provinceId = selectCityDialog.curProvinceCode;
        cityId = selectCityDialog.curCityCode;
        areaId = selectCityDialog.curAreaCode;
        curRegion = selectCityDialog.curCity + " " + selectCityDialog.curArea;
        txtShopAddress.setText(curRegion);
    }

    @Override
    public void OnCancelClickListener() {
    }

    @Override
    public void OnSaveClickListener() {
        // Keeps the label and the sent pettype id in step with the dialog's choice.
        txtPetType.setText(selectPetGroupDialog.curPetGroup);
        petGroupId = selectPetGroupDialog.curPetGroupId;
    }

    @Override
    public void OnRemoveClickListener() {
    }

    /**
     * Sends the form on a background thread and returns the parsed JSON reply, or null on any
     * failure; onPostExecute then reports the result on the UI thread.
     */
    private class ReleaseContent extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Pieces of a multipart body written by hand: every part starts with "--*****" and
            // CRLF, then its header line, then an empty line, then the value and a CRLF.
            String end = "\r\n";
            String twoHyphens = "--";
            String boundary = "*****";
            HttpURLConnection con = null;
            DataOutputStream ds = null;
            InputStream is = null;
            try {
                URL url;
                // Editing an existing post and creating a new one go to different endpoints.
                if (getIntent().hasExtra("sosTypeBean")) {
                    url = new URL(Constants.URL_EDIT_MY_RELEASE);
                } else {
                    url = new URL(Constants.URL_SOS_RELEASE);
                }
                con = (HttpURLConnection) url.openConnection();
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false); // 不允许使用缓存
                con.setRequestMethod("POST");
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Charset", "UTF-8");
                con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
                ds = new DataOutputStream(con.getOutputStream());

                String usertoken = TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, "");
                // The token part is always first, and a missing token is sent as an empty value.
                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"token\"" + end);
                ds.writeBytes(end);
                // writeBytes keeps only the low byte of each char, so only ASCII header text is
                // written with it, while values go through UTF-8 getBytes.
                ds.write(usertoken.getBytes("utf-8"));
                ds.writeBytes(end);

                // Edit mode adds the post id and the removed picture ids; delspid is sent even
                // when it is empty.
                if (getIntent().hasExtra("sosTypeBean")) {
                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; name=\"sid\"" + end);
                    ds.writeBytes(end);
                    ds.write(sosTypeBean.sid.getBytes("utf-8"));
                    ds.writeBytes(end);
                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; name=\"delspid\"" + end);
                    ds.writeBytes(end);
                    ds.write(spid.getBytes("utf-8"));
                    ds.writeBytes(end);
                }

                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"pettype\"" + end);
                ds.writeBytes(end);
                ds.write(petGroupId.getBytes("utf-8"));
                ds.writeBytes(end);

                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"type\"" + end);
                ds.writeBytes(end);
                ds.write(String.valueOf(type).getBytes("utf-8"));
                ds.writeBytes(end);

                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"province\"" + end);
                ds.writeBytes(end);
                ds.write(provinceId.getBytes("utf-8"));
                ds.writeBytes(end);

                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"city\"" + end);
                ds.writeBytes(end);
                ds.write(cityId.getBytes("utf-8"));
                ds.writeBytes(end);

                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"area\"" + end);
                ds.writeBytes(end);
                ds.write(areaId.getBytes("utf-8"));
                ds.writeBytes(end);

                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"region\"" + end);
                ds.writeBytes(end);
                ds.write(curRegion.getBytes("utf-8"));
                ds.writeBytes(end);

                ds.writeBytes(twoHyphens + boundary + end);
                // The field name "tiltle" matches the SosTypeBean field read in editReleaseInit.
                ds.writeBytes("Content-Disposition: form-data; name=\"tiltle\"" + end);
                ds.writeBytes(end);
                ds.write(editTitle.getText().toString().trim().getBytes("utf-8"));
                ds.writeBytes(end);

                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"contact\"" + end);
                ds.writeBytes(end);
                ds.write(editLinkName.getText().toString().trim().getBytes("utf-8"));
                ds.writeBytes(end);

                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"phone\"" + end);
                ds.writeBytes(end);
                ds.write(editPhone.getText().toString().trim().getBytes("utf-8"));
                ds.writeBytes(end);

                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"remark\"" + end);
                ds.writeBytes(end);
                ds.write(editDes.getText().toString().trim().getBytes("utf-8"));
                ds.writeBytes(end);

                // Only types 1 and 2 send an address and a time; the time value is the same digit
                // as the type. Other types send neither.
                if (type == 1) {
                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; name=\"address\"" + end);
                    ds.writeBytes(end);
                    ds.write(editAddressDetails.getText().toString().trim().getBytes("utf-8"));
                    ds.writeBytes(end);

                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; name=\"time\"" + end);
                    ds.writeBytes(end);
                    ds.write(("1").getBytes("utf-8"));
                    ds.writeBytes(end);
                } else if (type == 2) {
                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; name=\"address\"" + end);
                    ds.writeBytes(end);
                    ds.write(editAddressDetails.getText().toString().trim().getBytes("utf-8"));
                    ds.writeBytes(end);

                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; name=\"time\"" + end);
                    ds.writeBytes(end);
                    ds.write(("2").getBytes("utf-8"));
                    ds.writeBytes(end);
                }


                String fileName = "publish";
                Bitmap bitmap;
                // Cleared so that a second send in the same session does not reuse or shift the
                // old bytes.
                picListData.clear();
                for (int i = 0; i < imgArrayListforSave.size(); i++) {
                    if (i < petPicList.size()) {
                        // Stored pictures are already on the server and are not sent again.
                        picListData.add(null);
                        continue;
                    }
                    // Each local picture is decoded with the 480 by 800 bounds and then
                    // recompressed to JPEG.
                    bitmap = TXBmpUtil.calculateInSampleSize(imgArrayListforSave.get(i), 480, 800);
                    byte[] bytes = Bitmap2Bytes(bitmap);
                    picListData.add(bytes);
                }
                // With 2 stored and 3 local pictures this loop runs for i = 2, 3 and 4 and sends
                // publish2.jpg, publish3.jpg and publish4.jpg.
                for (int i = petPicList.size(); i < imgArrayListforSave.size(); i++) {
                    ds.writeBytes(twoHyphens + boundary + end);
                    // Files are named publish plus the list index and .jpg in list order, all
                    // under the field pic[].
                    ds.writeBytes("Content-Disposition: form-data; name=\"pic[]\";" + "filename=\"" + fileName + i + ".jpg\"" + end);
                    ds.writeBytes(end);
                    // If a picture failed to decode, its slot is null and this write throws. The
                    // catch below then returns null, so the whole post fails with the failure
                    // toast.
                    ds.write(picListData.get(i));
                    ds.writeBytes(end);
                }

                // The closing delimiter has the extra trailing dashes that end the multipart body.
                ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
                ds.flush();

                // Reading the response happens only after the whole body is flushed. Each byte
                // read is collected and the whole response is decoded as UTF-8.
                is = con.getInputStream();
                int ch;
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                while ((ch = is.read()) != -1) {
                    b.write(ch);
                }
                ds.close();
                // A reply that is not a JSON object throws here and is treated like any other
                // failure.
                return new JSONObject(b.toString("UTF-8"));

            } catch (Exception e) {
                // Any error, whether network, encoding or a null picture, falls through to the
                // final return null.
                e.printStackTrace();
            } finally {
                // Streams are closed and the connection is dropped on every path, including a
                // normal return.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (ds != null) {
                        ds.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (con != null) {
                    con.disconnect();
                }
            }


            return null;
        }

        /**
         * Returns null for a null bitmap, otherwise the bitmap compressed to JPEG at quality 100.
         */
        public byte[] Bitmap2Bytes(Bitmap bm) {
            byte[] bytes = null;
            if (bm != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                bytes = baos.toByteArray();
            }
            return bytes;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            hideLoading();
            // A null result covers every failure in doInBackground, and all of them get the same
            // toast.
            if (result == null) {
                TXToastUtil.getInstatnce().showMessage("发布失败，请稍后重试");
                return;
            }
            ReleaseSosResponseBean baseBean = new Gson().fromJson(result.toString(), ReleaseSosResponseBean.class);
            // Only code 1 counts as success; any other code shows the server's msg text.
            if (baseBean.code == 1) {
                // An edit keeps its known sid and posts "REFRESH_SOS_LIST". A new post takes its
                // sid from the reply, posts "refresh_list" and clears the picture lists right
                // away.
                if (getIntent().hasExtra("sosTypeBean")) {
                    sid = sosTypeBean.sid;
                    EventBus.getDefault().post("REFRESH_SOS_LIST");
                } else {
                    sid = baseBean.data.sid;
                    EventBus.getDefault().post("refresh_list");
                    NewAlbumActivity.mSelectedImage.clear();
                    imgArrayListforSave.clear();
                    petPicList.clear();
                }
                // Shown on success in both modes; sid is already set here for the dialog's first
                // button.
                showReleaseSuccess();
            } else {
                TXToastUtil.getInstatnce().showMessage(baseBean.msg);
            }
        }
    }

}
