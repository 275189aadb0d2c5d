/*
 * A one-shot location request turned into stored address data. The constructor configures the
 * client and starts it with this object as listener. onLocationChanged shuts the client down on
 * the first callback, then fills a LocationInfoBean. matchCodes walks the bundled province XML,
 * using childElements for nested levels, to add codes and lists to that bean before Gson
 * serializes it. The Context is kept only so the asset can be opened when the fix arrives.
 */
package com.dorrira.client.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.dorrira.client.Constants;
import com.dorrira.client.bean.AreaBean;
import com.dorrira.client.bean.CityBean;
import com.dorrira.client.bean.LocationInfoBean;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 定位. Creating one starts a single location fix. On success the AMapLocation is posted on
 * EventBus, the place is matched by name against assets/ProvinceAndCity.xml and stored as a
 * LocationInfoBean under Constants.LOCATION_INFO, and then "location_success" is posted. A failed
 * fix changes nothing.
 */
public class LocationUtil implements AMapLocationListener {
	private Context context;
	private AMapLocationClient locationClient;

	/**
	 * Options are set before startLocation, so the single fix runs in high-accuracy mode and
	 * carries address names, which matchCodes later compares against.
	 */
	public LocationUtil(Context context) {
		this.context = context;
		locationClient = new AMapLocationClient(context);
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setOnceLocation(true);
		option.setNeedAddress(true);
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(this);
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// 只定位一次
		locationClient.onDestroy();
		// Error code 0 means success; a null result or any other code only writes the code and
		// error text to the log and returns before any event or storage.
		if (location == null || location.getErrorCode() != 0) {
			TXDebug.o("location", location == null ? "定位失败" : "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
			return;
		}
		// The raw AMapLocation is posted before the XML lookup, so its subscribers get coordinates
		// and names even if matching later fails.
		EventBus.getDefault().post(location);

		LocationInfoBean locationInfoBean = new LocationInfoBean();
		locationInfoBean.province = location.getProvince();
		locationInfoBean.city = location.getCity();
		locationInfoBean.area = location.getDistrict();
		locationInfoBean.latitude = String.valueOf(location.getLatitude());
		locationInfoBean.longitude = String.valueOf(location.getLongitude());
		matchCodes(locationInfoBean);

		// The JSON is saved before "location_success" is posted, so a subscriber that reads
		// Constants.LOCATION_INFO on that event sees this fix.
		TXShareFileUtil.getInstance().putString(Constants.LOCATION_INFO, new Gson().toJson(locationInfoBean));
		EventBus.getDefault().post("location_success");
	}

	/**
	 * Fills the province, city and area codes and the city and area lists from the asset, as
	 * AddressChooseActivity does. Names not found there leave their code and lists unset.
	 */
	private void matchCodes(LocationInfoBean locationInfoBean) {
		try {
			InputStream inStream = context.getAssets().open("ProvinceAndCity.xml");
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inStream).getDocumentElement();
			inStream.close();

			NodeList provinces = root.getElementsByTagName("Province");
			for (int i = 0; i < provinces.getLength(); i++) {
				Element provinceNode = (Element) provinces.item(i);
				// Names are compared by exact string equality with what the SDK returned; any
				// spelling difference leaves every code and list unset.
				if (!provinceNode.getAttribute("name").equals(locationInfoBean.province)) {
					continue;
				}
				locationInfoBean.provinceCode = provinceNode.getAttribute("id");
				ArrayList<CityBean> cityBeans = new ArrayList<CityBean>();
				// Every city of the matched province is collected into cityBeans, not only the
				// located one.
				for (Element cityNode : childElements(provinceNode, "City")) {
					CityBean cityBean = new CityBean();
					cityBean.name = cityNode.getAttribute("name");
					cityBean.id = cityNode.getAttribute("id");
					for (Element areaNode : childElements(cityNode, "Area")) {
						AreaBean areaBean = new AreaBean();
						areaBean.name = areaNode.getAttribute("name");
						areaBean.id = areaNode.getAttribute("id");
						cityBean.Area.add(areaBean);
					}
					cityBeans.add(cityBean);
					// The loop keeps going after a match, so if two areas share a name the later
					// one's id is the one stored.
					if (cityBean.name.equals(locationInfoBean.city)) {
						locationInfoBean.cityCode = cityBean.id;
						locationInfoBean.areaBeans = cityBean.Area;
						for (AreaBean areaBean : cityBean.Area) {
							if (areaBean.name.equals(locationInfoBean.area)) {
								locationInfoBean.areaCode = areaBean.id;
							}
						}
					}
				}
				locationInfoBean.cityBeans = cityBeans;
				// Only the first province whose name matches is used.
				break;
			}
		} catch (Exception e) {
			TXDebug.o(e, "read ProvinceAndCity.xml");
		}
	}

	/**
	 * Only direct children with exactly this tag are returned, unlike getElementsByTagName, which
	 * also reaches nested descendants; text and whitespace nodes are skipped.
	 */
	private static ArrayList<Element> childElements(Element parent, String name) {
		ArrayList<Element> elements = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

}
