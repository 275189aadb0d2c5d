/*
 * Shows a form for posting a pet notice, either a new one or an edit of one passed in the
 * "sosTypeBean" extra, and sends it as a multipart POST. The intent's "type" picks the hints,
 * whether the address row shows and which fields are sent. initView binds the views and seeds the
 * region from the cached location. initData needs those views, so it runs after; it loads cached
 * pet groups, parses the region tree from an asset XML and, when editing, fills the form. Pictures
 * live in imgArrayListforSave as remote "http" URLs or local paths collected through
 * NewAlbumActivity's static mSelectedImage list. ReleaseContent builds and sends the request off
 * the main thread, then posts an EventBus refresh string and shows a success dialog.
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
import com.dorrira.client.customer.ShareDialog;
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
 * 编辑找宠发布
 */
public class EditReleaseActivity extends BaseActivity implements SelectCityDialog.DialogInterface, SelectPetGroupDialog.DialogPetTypeInterface {
    /**
     * Request code used both by selectPhoto and by the grid's tap past the last picture;
     * onActivityResult acts only on this code.
     */
    private static final int REQUEST_CODE_SELECE_IMAGE = 2;
    private FrameLayout btnBack;
    private TextView txtTitle;
    private String imgPath = "";
    private TextView txtCamer;
    private LinearLayout lineCamer;
    private EditText editDes;
    private EditText editTitle;
    private EditText editLinkName;
    private EditText editPhone;
    private TextView txtPetType;
    private LinearLayout lineAddressDetails;
    private EditText editAddressDetails;
    private TextView txtShopAddress;
    private ArrayList<ProvinceBean> provinceList;
    private ArrayList<CityBean> cityList;
    private ArrayList<AreaBean> areaList;
    /**
     * Ordered list of every picture shown in the grid, as remote URLs for pictures already posted
     * or local file paths for new ones; the adapter, the preview and the upload all read it.
     */
    private ArrayList<String> imgArrayListforSave = new ArrayList<String>();
    /**
     * JPEG bytes of the local pictures only, rebuilt from imgArrayListforSave on every send.
     */
    private ArrayList<byte[]> picListData = new ArrayList<byte[]>();
    /**
     * Pictures already on an edited post; they fill the front of imgArrayListforSave, so index i
     * here matches index i there.
     */
    public ArrayList<SosPetDetailBean.PetPic> petPicList = new ArrayList<>();
    private GridView imgGridView;
    private PicGridAdapter picAdapter;
    /**
     * Notice kind: 1 and 2 show the address row and send address and time; any other value hides
     * it.
     */
    private int type = 0;
    private String provinceId = "";
    private String cityId = "";
    private String areaId = "";
    private String petGroupId = "";
    private String curRegion = "";
    /**
     * Comma-joined spid values of already-posted pictures the user removed, sent as "delspid" when
     * editing; empty when none were removed.
     */
    private String spid = "";
    /**
     * Id of the posted notice, set in onPostExecute and passed to PetDetailActivity by the success
     * dialog.
     */
    private String sid = "";
    private SelectCityDialog selectCityDialog;
    private SelectPetGroupDialog selectPetGroupDialog;
    private ShareDialog shareDialog;
    private ArrayList<PetGroup> petGroupList;
    private SosTypeBean sosTypeBean;

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String method, Object response) {

    }

    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_release, null);
    }

    @Override
    public void initData() {
        picAdapter = new PicGridAdapter(this);
        imgGridView.setAdapter(picAdapter);

        // Without the extra the form acts as type 1; any value other than 1, 2 or 3 takes the
        // final branch.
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

        // 获取宠物分组
        petGroupList = new ArrayList<>();
        // The pet groups come from JSON cached under Constants.PET_TYPE. They replace the empty
        // list assigned just above, unless nothing is cached yet.
        PetGroupBean petGroupBean = new Gson().fromJson(TXShareFileUtil.getInstance().getString(Constants.PET_TYPE, ""), PetGroupBean.class);
        if (petGroupBean != null)
            petGroupList = petGroupBean.data;

        // readXML has to come before editReleaseInit, because showProvinceCityArea searches the
        // provinceList it builds.
        readXML();
        editReleaseInit();
    }

    /**
     * 我的发布信息初始化
     */
    private void editReleaseInit() {
        // The same hasExtra check decides edit mode again in doInBackground (URL, sid and delspid
        // parts) and in onPostExecute.
        if (getIntent().hasExtra("sosTypeBean")) {
            sosTypeBean = new SosTypeBean();
            sosTypeBean = (SosTypeBean) getIntent().getSerializableExtra("sosTypeBean");

            editTitle.setText(sosTypeBean.tiltle);
            editDes.setText(sosTypeBean.remark);
            editAddressDetails.setText(sosTypeBean.address);
            showProvinceCityArea(sosTypeBean.province, sosTypeBean.city, sosTypeBean.area);

            // Looks up the group whose ptid equals the bean's pettype; with no match the label
            // stays unchanged, and if several match the last one wins.
            for (int i = 0; i < petGroupList.size(); i++) {
                if (petGroupList.get(i).ptid.equals(sosTypeBean.pettype)) {
                    txtPetType.setText(petGroupList.get(i).name);
                }
            }

            editLinkName.setText(sosTypeBean.contact);
            editPhone.setText(sosTypeBean.phone);
            // From here on the bean's type, not the intent extra, decides which fields
            // doInBackground sends; the hints set in initData stay as the extra chose.
            type = sosTypeBean.type;
            petGroupId = sosTypeBean.pettype;
            // These overwrite the codes seeded from the cached location in initView, so an edit
            // keeps the post's own region.
            provinceId = sosTypeBean.province;
            cityId = sosTypeBean.city;
            areaId = sosTypeBean.area;
            curRegion = sosTypeBean.region;

            SosPetDetailBean.PetPic petPic;
            // Walks the bean's pictures from last to first, so they appear in reverse order; each
            // is added to both lists at the same index, which the delete case in onClick relies
            // on.
            for (int i = sosTypeBean.pics.size() - 1; i >= 0; i--) {
                petPic = sosTypeBean.pics.get(i);
                petPicList.add(petPic);
                imgArrayListforSave.add(petPic.picname);
            }

            // Swaps the relaCamer block for relaRaise, as onActivityResult does once the first
            // picture arrives; refreshImageView then adds whatever mSelectedImage holds, which
            // initView has cleared.
            if (petPicList.size() > 0) {
                findViewById(R.id.relaCamer).setVisibility(View.GONE);
                findViewById(R.id.relaRaise).setVisibility(View.VISIBLE);
                refreshImageView();
            }
        }
    }

    /**
     * Turns three region codes into names by nested search: province, then its cities, then that
     * city's areas. A level with no match stays an empty string, so a known province with an
     * unknown city code shows the province name followed by two spaces.
     */
    private void showProvinceCityArea(String provinceCode, String cityCode, String areaCade) {
        ArrayList<CityBean> chooseCity = new ArrayList<>();
        ArrayList<AreaBean> chooseArea = new ArrayList<>();
        String province = "";
        String city = "";
        String area = "";

        for (int i = 0; i < provinceList.size(); i++) {
            if (provinceList.get(i).id.equals(provinceCode) && provinceList.get(i).id.contains(provinceCode)) {
                province = provinceList.get(i).name;

                chooseCity.clear();
                chooseCity.addAll(provinceList.get(i).City);

                for (int j = 0; j < chooseCity.size(); j++) {
                    if (chooseCity.get(j).id.equals(cityCode)) {
                        city = chooseCity.get(j).name;

                        chooseArea.clear();
                        chooseArea.addAll(chooseCity.get(j).Area);

                        for (int x = 0; x < chooseArea.size(); x++) {
                            if (chooseArea.get(x).id.equals(areaCade)) {
                                area = chooseArea.get(x).name;
                            }
                        }
                    }
                }
            }
        }

        // Shows all three names separated by spaces, while OnOkClickListener later shows only city
        // and area.
        txtShopAddress.setText(province + " " + city + " " + area);
    }

    @Override
    public void initView() {
        // mSelectedImage is static and shared with NewAlbumActivity, so a selection left by an
        // earlier screen is cleared before this form uses it.
        if (NewAlbumActivity.mSelectedImage != null) {
            NewAlbumActivity.mSelectedImage.clear();
        }

        shareDialog = new ShareDialog(this,R.style.DialogTheme);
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

        // Seeds the shown region, the three codes and curRegion from the cached location JSON, and
        // points the city dialog at them; with nothing cached, the codes stay empty strings.
        if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""))) {
            LocationInfoBean locationInfoBean = new Gson().fromJson(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""), LocationInfoBean.class);
            txtShopAddress.setText(locationInfoBean.province + " " + locationInfoBean.city + " " + locationInfoBean.area);
            provinceId = locationInfoBean.provinceCode;
            cityId = locationInfoBean.cityCode;
            areaId = locationInfoBean.areaCode;
            // curRegion is city and area joined by a space, the same form OnOkClickListener
            // builds.
            curRegion = locationInfoBean.city + " " + locationInfoBean.area;
            selectCityDialog.setCurrentCode(provinceId, cityId, areaId);
        }
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.lineCamer:
                selectPhoto(intent);
                break;
            case R.id.btnBack:
                // Leaving clears the shared static selection and both picture lists, so nothing
                // carries over to the next opening.
                if (NewAlbumActivity.mSelectedImage != null) {
                    NewAlbumActivity.mSelectedImage.clear();
                }
                imgArrayListforSave.clear();
                petPicList.clear();
                finish();
                break;
            case R.id.lineAddress:
                // The listener is set on each open; the chosen codes come back through
                // OnOkClickListener.
                selectCityDialog.setAlertDialogListener(this);
                selectCityDialog.setProvinces(provinceList);
                selectCityDialog.show();
                break;
            case R.id.linePetType:
                // A new dialog is made on each click, and OnSaveClickListener reads the chosen
                // group from this latest instance.
                selectPetGroupDialog = new SelectPetGroupDialog(this, R.style.DialogTheme);
                selectPetGroupDialog.setAlertDialogListener(this);
                selectPetGroupDialog.setPetGroup(petGroupList);
                selectPetGroupDialog.show();
                break;
            case R.id.txtRelease:
                // The checks are joined with &&, so they stop at the first failure and later ones
                // are not run.
                if (!TXVerifyUtil.isEmpty(editTitle, "标题")
                        && !TXVerifyUtil.isEmpty(editLinkName, "联系人")
                        && !TXVerifyUtil.isEmpty(editPhone, "联系人电话")
                        && TXVerifyUtil.checkCellphone(editPhone)) {
                    // Lengths are counted after trim: a title of 9 characters plus spaces shows
                    // the toast and nothing is sent.
                    if (editTitle.getText().toString().trim().length() < 10) {
                        TXToastUtil.getInstatnce().showMessage("标题至少10个字");
                    } else if (editLinkName.getText().toString().trim().length() < 2) {
                        TXToastUtil.getInstatnce().showMessage("联系人至少2个字");
                    } else {
                        // showLoading is paired with hideLoading at the start of onPostExecute,
                        // which runs whether or not the request worked.
                        showLoading();
                        new ReleaseContent().execute();
                    }
                }
                break;
            case R.id.btnDelete:
                // The view's tag is read as the picture's position in imgArrayListforSave.
                int position = (Integer) view.getTag();
                imgArrayListforSave.remove(position);
                // Only positions inside petPicList are already-posted pictures; their spid is
                // appended with commas, so removing pictures whose spid are "7" and then "9" gives
                // "7,9". A new local picture is just dropped from the list.
                if (petPicList.size() > position) {
                    if(spid.length()>0){
                        spid += ","+petPicList.get(position).spid;
                    }else{
                        spid = petPicList.get(position).spid;
                    }

                    // Removing from both lists at the same position keeps them index-aligned for
                    // the next delete.
                    petPicList.remove(position);
                }
                // The adapter is handed the whole list again so the grid redraws without the
                // removed picture.
                picAdapter.setDataList(imgArrayListforSave);
                picAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 选择图片
     */
    private void selectPhoto(Intent intent) {
        intent.setClass(this, NewAlbumActivity.class);
        intent.putExtra("is_crop", false);
        // Passes how many pictures the form already holds as "size".
        intent.putExtra("size", imgArrayListforSave.size());
        startActivityForResult(intent, REQUEST_CODE_SELECE_IMAGE);
    }

    /**
     * 展示大图
     */
    private AdapterView.OnItemClickListener imgGridViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // A tap on the position just past the last picture opens the album, like selectPhoto;
            // any lower position opens the preview.
            if (i == imgArrayListforSave.size()) {
                Intent intent = new Intent();
                intent.setClass(EditReleaseActivity.this, NewAlbumActivity.class);
                intent.putExtra("is_crop", false);
                intent.putExtra("size", imgArrayListforSave.size());
                startActivityForResult(intent, REQUEST_CODE_SELECE_IMAGE);
            } else {
                // The preview is built from all shown pictures and opens at the tapped index.
                ArrayList<SosPetPics> sosPetPicList = new ArrayList<SosPetPics>();
                for (String imgPath : imgArrayListforSave) {
                    SosPetPics petPics = new SosPetPics();
                    petPics.pics = imgPath;
                    sosPetPicList.add(petPics);
                }

                Intent intent = new Intent();
                // The extra keys "indext", "pics" and "location" are read as written by
                // GestureImageViewActivity.
                intent.putExtra("indext", i);
                intent.putExtra("pics", sosPetPicList);
                intent.putExtra("location", "location");
                intent.setClass(EditReleaseActivity.this, GestureImageViewActivity.class);
                EditReleaseActivity.this.startActivity(intent);
            }
        }
    };

    private void showReleaseSuccess() {
        // A form left while it was sent has no window to show the notice on.
        if (isFinishing()) {
            return;
        }
        // The dialog can't be dismissed by back or an outside tap, so one of its two buttons
        // always decides what happens next.
        final ReleaseSuccessDialog releaseSuccessDialog = new ReleaseSuccessDialog(this, R.style.alert_dialog);
        releaseSuccessDialog.setCanceledOnTouchOutside(false);
        releaseSuccessDialog.setCancelable(false);
        releaseSuccessDialog.setMode(ReleaseSuccessDialog.MODE_TWO_BUTTON);
        releaseSuccessDialog.show();
        releaseSuccessDialog.setContent("发布成功");
        releaseSuccessDialog.setAlertDialogListener("分享收获", "返回",  new ReleaseSuccessDialog.DialogInterface() {
            @Override
            public void OnOkClickListener() {
                releaseSuccessDialog.dismiss();
                // Opens the detail screen for the sid set in onPostExecute, then closes the form.
                Intent intent = new Intent(EditReleaseActivity.this,PetDetailActivity.class);
                intent.putExtra("sid",sid);
                intent.putExtra("my_soslist","my_soslist");
                EditReleaseActivity.this.startActivity(intent);
                finish();
            }

            @Override
            public void OnCancelClickListener() {
                releaseSuccessDialog.dismiss();
                // Cancel clears the shared selection and both picture lists before closing, like
                // the back button.
                NewAlbumActivity.mSelectedImage.clear();
                imgArrayListforSave.clear();
                petPicList.clear();
                finish();
            }
        });
    }

    /**
     * Parses ProvinceAndCity.xml from assets into a tree of province, city and area beans, each
     * with its name and id attributes. Only element children named City and Area are used; text
     * and other nodes are skipped.
     */
    private void readXML() {
        provinceList = new ArrayList<ProvinceBean>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document dom;
        try {
            InputStream inStream = getAssets().open("ProvinceAndCity.xml");
            DocumentBuilder builder = factory.newDocumentBuilder();
            dom = builder.parse(inStream);
            Element root = dom.getDocumentElement();
            // getElementsByTagName returns every Province element below the root, at any depth, in
            // document order.
            NodeList items = root.getElementsByTagName("Province");// 查找所有Province节点
            for (int i = 0; i < items.getLength(); i++) {
                ProvinceBean provinceBean = new ProvinceBean();
                Element countryNode = (Element) items.item(i);
                // cityList and areaList are replaced per province and per city, so each bean keeps
                // its own list and the fields end up holding the last one parsed.
                cityList = new ArrayList<CityBean>();
                provinceBean.name = countryNode.getAttribute("name");
                provinceBean.id = countryNode.getAttribute("id");
                NodeList stateNodes = countryNode.getChildNodes();
                for (int j = 0; j < stateNodes.getLength(); j++) {
                    Node node = stateNodes.item(j);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element stateNode = (Element) node;
                        if ("City".equals(stateNode.getNodeName())) {
                            areaList = new ArrayList<AreaBean>();
                            CityBean cityBean = new CityBean();
                            cityBean.name = stateNode.getAttribute("name");
                            cityBean.id = stateNode.getAttribute("id");
                            NodeList cityNodes = stateNode.getChildNodes();
                            for (int k = 0; k < cityNodes.getLength(); k++) {
                                Node cNode = cityNodes.item(k);
                                if (cNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element cityNode = (Element) cNode;
                                    if ("Area".equals(cityNode.getNodeName())) {
                                        AreaBean areaBean = new AreaBean();
                                        areaBean.name = cityNode.getAttribute("name");
                                        areaBean.id = cityNode.getAttribute("id");

                                        // An area named 市辖区 is parsed but not added to its city's
                                        // area list.
                                        if (!areaBean.name.equals("市辖区")) {
                                            areaList.add(areaBean);
                                        }

                                        TXDebug.o("data", "areaList" + areaList.size()+areaBean.name);
                                    }
                                }
                            }
                            cityBean.Area = areaList;
                            cityList.add(cityBean);
                            TXDebug.o("data", "cityList" + cityList.size()+cityBean.name);
                        }
                    }
                }
                provinceBean.City = cityList;
                provinceList.add(provinceBean);
                TXDebug.o("data", "provinceList" + provinceList.size()+provinceBean.name);
            }
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the form on a background thread and handles the reply on the main thread.
     * doInBackground gives null on any failure, and onPostExecute turns that into the failure
     * toast.
     */
    private class ReleaseContent extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            // Each part below is written the same way: "--" plus boundary plus CRLF, a
            // Content-Disposition line, a blank line, the value, then CRLF.
            String end = "\r\n";
            String twoHyphens = "--";
            String boundary = "*****";
            HttpURLConnection con = null;
            DataOutputStream ds = null;
            InputStream is = null;
            try {
                String fileName = "publish";
                URL url = null;
                // An edit goes to URL_EDIT_MY_RELEASE and adds the sid and delspid parts; a new
                // notice goes to URL_SOS_RELEASE.
                if (getIntent().hasExtra("sosTypeBean")) {
                    url = new URL(Constants.URL_EDIT_MY_RELEASE);
                } else {
                    url = new URL(Constants.URL_SOS_RELEASE);
                }

                con = (HttpURLConnection) url.openConnection();
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.setRequestMethod("POST");
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Charset", "UTF-8");
                // The boundary given here has to match the one written before each part and in the
                // closing line.
                con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                ds = new DataOutputStream(con.getOutputStream());

                String usertoken = TXShareFileUtil.getInstance().getString(Constants.USER_TOKEN, "");
                // writeBytes keeps only the low byte of each char, which suits the ASCII headers;
                // values go through getBytes("utf-8") so Chinese text keeps all its bytes.
                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"token\"" + end);
                ds.writeBytes(end);
                ds.write(usertoken.getBytes("utf-8"));
                ds.writeBytes(end);

                if (getIntent().hasExtra("sosTypeBean")) {
                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; name=\"sid\"" + end);
                    ds.writeBytes(end);
                    ds.write(sosTypeBean.sid.getBytes("utf-8"));
                    ds.writeBytes(end);


                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; name=\"delspid\"" + end);
                    ds.writeBytes(end);
                    // delspid is sent even when empty, meaning no picture was removed.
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
                // Part names are sent exactly as written, "tiltle" included.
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

                // Only types 1 and 2 send address and time, with time set to the type number;
                // other types send neither part.
                if (type == 1) {
                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; name=\"address\"" + end);
                    ds.writeBytes(end);
                    ds.write(editAddressDetails.getText().toString().trim().getBytes("utf-8"));
                    ds.writeBytes(end);

                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; name=\"time\"" + end);
                    ds.writeBytes(end);
                    ds.write(String.valueOf(1).getBytes("utf-8"));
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
                    ds.write(String.valueOf(2).getBytes("utf-8"));
                    ds.writeBytes(end);
                }

                // Cleared first so a resend doesn't add the previous attempt's pictures again.
                picListData.clear();
                for (int i = 0; i < imgArrayListforSave.size(); i++) {
                    // Entries starting with "http" are already on the server and are not sent
                    // again; only local paths are decoded, scaled through TXBmpUtil with 480 and
                    // 800, and encoded.
                    if (!imgArrayListforSave.get(i).startsWith("http")) {
                        Bitmap bitmap = TXBmpUtil.calculateInSampleSize(imgArrayListforSave.get(i), 480, 800);
                        byte[] bytes = Bitmap2Bytes(bitmap);
                        // A picture that fails to decode is skipped, so the file numbers count
                        // only encoded pictures: two good local pictures become publish0.jpg and
                        // publish1.jpg.
                        if (bytes != null) {
                            picListData.add(bytes);
                        }
                    }
                }

                for (int i = 0; i < picListData.size(); i++) {
                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; name=\"pic[]\";filename=\"" + fileName + i + ".jpg\"" + end);
                    ds.writeBytes(end);
                    ds.write(picListData.get(i));
                    ds.writeBytes(end);
                }

                // The closing boundary has "--" on both sides, which ends the multipart body.
                ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
                ds.flush();

                // Reading the response is what completes the request. The body is collected as
                // bytes and decoded as UTF-8.
                is = con.getInputStream();
                int ch;
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                while ((ch = is.read()) != -1) {
                    b.write(ch);
                }
                ds.close();

                // A reply that isn't valid JSON throws here, and the catch leaves jsonObject null.
                jsonObject = new JSONObject(b.toString("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each close is guarded on its own, so a failure closing the input still lets the
                // output close and the connection disconnect.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (ds != null) {
                        ds.close();
                    }
                } catch (Exception ignored) {
                }
                if (con != null) {
                    con.disconnect();
                }
            }

            return jsonObject;
        }

        /**
         * Encodes a bitmap as JPEG at quality 100; a null bitmap gives null, which doInBackground
         * skips.
         */
        public byte[] Bitmap2Bytes(Bitmap bm) {
            byte[] baos = null;
            if (bm != null) {
                ByteArrayOutputStream baOut = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baOut);
                baos = baOut.toByteArray();
            }
            return baos;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            hideLoading();
            if (jsonObject != null) {
                ReleaseSosResponseBean baseBean = new Gson().fromJson(jsonObject.toString(), ReleaseSosResponseBean.class);
                // A code of 1 means success; any other code shows the reply's msg as a toast.
                if (baseBean.code == 1) {
                    if (getIntent().hasExtra("sosTypeBean")) {
                        // An edit keeps the edited post's sid and leaves the picture lists alone;
                        // a new post takes sid from the reply's data and clears them.
                        sid = sosTypeBean.sid;
                        // The two paths post different strings, "REFRESH_SOS_LIST" and
                        // "refresh_list", so each reaches only subscribers that check for that
                        // exact string.
                        EventBus.getDefault().post("REFRESH_SOS_LIST");
                    } else {
                        sid = baseBean.data.sid;
                        EventBus.getDefault().post("refresh_list");
                        NewAlbumActivity.mSelectedImage.clear();
                        imgArrayListforSave.clear();
                        petPicList.clear();
                    }
                    showReleaseSuccess();
                } else {
                    TXToastUtil.getInstatnce().showMessage(baseBean.msg);
                }
            } else {
                TXToastUtil.getInstatnce().showMessage("发布失败，请稍后重试");
            }

        }
    }

    /**
     * 刷新图片列表
     */
    private void refreshImageView() {
        // Appends every path in the shared mSelectedImage to the end of imgArrayListforSave, after
        // any pictures already there, then hands the list to the adapter.
        if (NewAlbumActivity.mSelectedImage != null) {
            for (int i = 0; i < NewAlbumActivity.mSelectedImage.size(); i++) {
                imgArrayListforSave.add(NewAlbumActivity.mSelectedImage.get(i));
            }
        }

        picAdapter.setDataList(imgArrayListforSave);
        picAdapter.notifyDataSetChanged();
        super.onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECE_IMAGE:
                if (resultCode == RESULT_OK && data != null) {
                    // "path" is read on every result, but only a "take_photo" result decodes it;
                    // otherwise the album's picks are expected in mSelectedImage.
                    imgPath = data.getStringExtra("path");
                    findViewById(R.id.relaCamer).setVisibility(View.GONE);
                    findViewById(R.id.relaRaise).setVisibility(View.VISIBLE);
                    if (data.hasExtra("take_photo")) {
                        // A camera photo is scaled, saved under IMAGE_DIR with a time-based name,
                        // and that file's ".JPEG" path is added to mSelectedImage; if decoding
                        // fails nothing is added.
                        Bitmap bitmap = TXBmpUtil.calculateInSampleSize(imgPath, 480, 800);
                        String temp_file_name = DateUtil.getSMillon2(new Date());
                        if (bitmap != null) {
                            TXBmpUtil.saveBitmap(bitmap, Constants.IMAGE_DIR, temp_file_name);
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
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static selection so it doesn't outlive this screen.
        if (NewAlbumActivity.mSelectedImage != null) {
            NewAlbumActivity.mSelectedImage.clear();
        }

        imgArrayListforSave.clear();
        petPicList.clear();
    }

    /**
     * Called by the city dialog: copies its chosen codes and rebuilds curRegion as "city area",
     * which is also the text shown.
     */
    @Override
    public void OnOkClickListener() {
        provinceId = selectCityDialog.curProvinceCode;
        cityId = selectCityDialog.curCityCode;
        areaId = selectCityDialog.curAreaCode;
        curRegion = selectCityDialog.curCity + " " + selectCityDialog.curArea;
        txtShopAddress.setText(curRegion);
    }

    @Override
    public void OnCancelClickListener() {

    }

    /**
     * Called by the pet group dialog: shows the chosen group's name and keeps its id as the
     * pettype sent on release.
     */
    @Override
    public void OnSaveClickListener() {
        txtPetType.setText(selectPetGroupDialog.curPetGroup);
        petGroupId = selectPetGroupDialog.curPetGroupId;
    }

    @Override
    public void OnRemoveClickListener() {

    }
}
