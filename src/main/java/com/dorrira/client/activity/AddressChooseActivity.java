/*
 * Lets the user pick a city from two grids. One grid holds a single fixed Xi'an entry, the other
 * lists every province parsed from a bundled XML asset, and a header text shows the city from the
 * location saved in shared preferences. Tapping the Xi'an entry fills the location from the parsed
 * Shaanxi data, saves it as JSON under the same key, posts "change_city" and closes the page.
 * initView must run before initData, because initData fills adapters and views that initView
 * creates, and setDevelopCity needs the list that readXML builds.
 */
package com.dorrira.client.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.view.TXGridViewForScrollView;
import com.dorrira.client.Constants;
import com.dorrira.client.R;
import com.dorrira.client.adapter.ProvinceAdapter;
import com.dorrira.client.bean.AreaBean;
import com.dorrira.client.bean.CityBean;
import com.dorrira.client.bean.LocationInfoBean;
import com.dorrira.client.bean.ProvinceBean;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 城市选择
 *
 */
public class AddressChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private FrameLayout btnBack;
    private TextView txtTitle;
    private TextView txtLocationCity;
    private TXGridViewForScrollView gvProvinces;
    /**
     * Grid of fixed choices; its items are the only ones wired to onItemClick.
     */
    private TXGridViewForScrollView gvProvincesOk;
    //省份数据
    private ArrayList<ProvinceBean> provinceList;
    //城市数据
    private ArrayList<CityBean> cityList;
    //区县数据
    private ArrayList<AreaBean> areaList;

    private ProvinceAdapter provinceAdapter;
    private ProvinceAdapter provinceOkAdapter;
    private ArrayList<ProvinceBean> provinceOkList;
    /**
     * Holds the saved location once it is loaded from preferences; setDevelopCity creates or
     * updates it before writing it back.
     */
    private LocationInfoBean locationInfoBean;

    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_address_choose, null);
    }

    @Override
    public void initData() {
        provinceOkList = new ArrayList<>();
        // A single hardcoded entry with only a name set; its id stays unset, and setDevelopCity
        // does not read it.
        ProvinceBean provinceBean = new ProvinceBean();
        provinceBean.name = "西安市";
        provinceOkList.add(provinceBean);

        provinceOkAdapter.setData(provinceOkList);
        provinceOkAdapter.setIsChick(true);
        provinceOkAdapter.notifyDataSetChanged();

        //获取本地保存的定位信息
        if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""))) {
            getCtiyAreaList(TXShareFileUtil.getInstance().getString(Constants.LOCATION_INFO, ""));
        }

        //解析本地的xml文件
        readXML();
        provinceAdapter.setData(provinceList);
        provinceAdapter.notifyDataSetChanged();
    }

    /**
     * 设置为西安市并保存
     */
    private void setDevelopCity() {
        // Reuses a bean loaded from preferences, so any field not overwritten below keeps its
        // saved value.
        if (locationInfoBean == null) {
            locationInfoBean = new LocationInfoBean();
        }
        // The loops never break, so the last province named "陕西省" and its last city named "西安市"
        // win, and with no match the bean is saved unchanged. For example, with cities [宝鸡市, 西安市],
        // index 0 is skipped and index 1 supplies the city id, name and area list.
        for (int i = 0; i < provinceList.size(); i++) {
            if (provinceList.get(i).name.equals("陕西省")) {
                locationInfoBean.province = provinceList.get(i).name;
                locationInfoBean.provinceCode = provinceList.get(i).id;
                locationInfoBean.cityBeans = provinceList.get(i).City;
                for (int j = 0; j < locationInfoBean.cityBeans.size(); j++) {
                    if (locationInfoBean.cityBeans.get(j).name.equals("西安市")) {
                        locationInfoBean.cityCode = locationInfoBean.cityBeans.get(j).id;
                        locationInfoBean.city = locationInfoBean.cityBeans.get(j).name;
                        locationInfoBean.areaBeans = locationInfoBean.cityBeans.get(j).Area;
                    }
                }
            }
        }
        // Overwrites the stored location JSON that initData reads on the next visit.
        String locationInfo = new Gson().toJson(locationInfoBean);
        TXShareFileUtil.getInstance().putString(Constants.LOCATION_INFO, locationInfo);
    }

    private void getCtiyAreaList(String location_info) {
        // Replaces any earlier bean with the one decoded from the JSON; only a non-empty city name
        // updates the header text.
        locationInfoBean = new Gson().fromJson(location_info, LocationInfoBean.class);
        if (!TextUtils.isEmpty(locationInfoBean.city)) {
            txtLocationCity.setText(locationInfoBean.city);
        }
    }

    @Override
    public void initView() {
        provinceAdapter = new ProvinceAdapter(this);
        provinceOkAdapter = new ProvinceAdapter(this);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        txtLocationCity = (TextView) findViewById(R.id.txtLocationCity);
        findViewById(R.id.viewTopBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.rlTitleBg).setBackgroundColor(getResources().getColor(R.color.color_main));
        gvProvincesOk = (TXGridViewForScrollView) findViewById(R.id.gvProvincesOk);
        gvProvinces = (TXGridViewForScrollView) findViewById(R.id.gvProvincesNo);

        gvProvinces.setAdapter(provinceAdapter);
        gvProvincesOk.setAdapter(provinceOkAdapter);

        ImageView imgBack = (ImageView) this.findViewById(R.id.imgBack);
        imgBack.setImageResource(R.drawable.icon_back);
        txtTitle.setText("选择城市");
        txtTitle.setTextColor(getResources().getColor(R.color.white));

        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        txtLocationCity.setOnClickListener(this);
        // Only the fixed grid gets an item listener, so taps on the full province list do nothing
        // here.
        gvProvincesOk.setOnItemClickListener(this);
    }


    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtLocationCity:
                // Returns with the currently saved location, posting the same event as a grid pick
                // but saving nothing first.
                EventBus.getDefault().post("change_city");
                backPage();
                break;
            case R.id.btnBack:
                backPage();
                break;
        }
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {

    }

    /**
     * 解析XML文档
     */
    private void readXML() {
        // Created before the try block, so a parse failure still leaves a non-null, possibly
        // partial list.
        provinceList = new ArrayList<ProvinceBean>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            //获取本地的省市区的xml文件
            InputStream inStream = this.getAssets().open("ProvinceAndCity.xml");
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom = builder.parse(inStream);
            Element root = dom.getDocumentElement();

            // getElementsByTagName matches Province elements at any depth in document order, while
            // cities and areas below are taken only from direct element children.
            NodeList items = root.getElementsByTagName("Province");
            for (int i = 0; i < items.getLength(); i++) {
                ProvinceBean provinceBean = new ProvinceBean();
                Element countryNode = (Element) items.item(i);
                // The cityList and areaList fields get fresh lists for each province and city, so
                // each bean keeps its own list; afterwards the fields hold the last province's
                // cities and the last city's areas.
                cityList = new ArrayList<>();

                provinceBean.name = countryNode.getAttribute("name");
                provinceBean.id = countryNode.getAttribute("id");

                NodeList stateNodes = countryNode.getChildNodes();
                for (int j = 0; j < stateNodes.getLength(); j++) {
                    Node node = stateNodes.item(j);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element stateNode = (Element) node;
                        // Child elements with other names are ignored, and a City with no Area
                        // children gets an empty area list.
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
                                        areaList.add(areaBean);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //设置为西安市
        setDevelopCity();
        //发送改变城市通知
        EventBus.getDefault().post("change_city");
        backPage();
    }
}
