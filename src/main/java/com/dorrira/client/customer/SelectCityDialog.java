/*
 * Three-wheel picker for province, city and area, built on a nested province, city and area list.
 * The caller sets the provinces with setProvinces, optionally sets codes to preselect with
 * setCurrentCode, and then shows the dialog. initView picks a default selection, searches the
 * lists for the requested codes, and installs wheel listeners that cascade a change down the
 * hierarchy. The chosen names and codes are kept in the public cur fields for the caller to read
 * after the OK callback. A wheel whose level has no entries is hidden.
 */
package com.dorrira.client.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dorrira.client.R;
import com.dorrira.client.adapter.AreaWheelAdapter;
import com.dorrira.client.adapter.CityWheelAdapter;
import com.dorrira.client.adapter.ProvinceWheelAdapter;
import com.dorrira.client.bean.AreaBean;
import com.dorrira.client.bean.CityBean;
import com.dorrira.client.bean.ProvinceBean;
import com.dorrira.client.view.OnWheelChangedListener;
import com.dorrira.client.view.WheelView;

import java.util.ArrayList;

/**
 * 城市对话框
 *
 */
public class SelectCityDialog extends Dialog {

	/**
	 * Must be set through setProvinces before the dialog is shown; initView reads it without a
	 * null check.
	 */
	private ArrayList<ProvinceBean> provinceList;
	/**
	 * Cities and areas of the current selection, replaced as the upper wheels change; each area
	 * list is taken from the selected city's Area field.
	 */
	private ArrayList<CityBean> cityList = new ArrayList<CityBean>();
	private ArrayList<AreaBean> areaList = new ArrayList<AreaBean>();

	/**
	 * Current selection read by the caller; an empty string means that level has no entries.
	 */
	public String curProvince = "";
	public String curCity = "";
	public String curArea = "";
	public String curProvinceCode = "";
	public String curCityCode = "";
	public String curAreaCode = "";
	/**
	 * Codes passed to setCurrentCode and used only by initView's searches; a code that matches no
	 * id leaves the default selection in place.
	 */
	public String curProvinceCode_ = "";
	public String curCityCode_ = "";
	public String curAreaCode_ = "";

	/**
	 * Indices found by those searches; each stays 0 when no code matches.
	 */
	private int currentProvinceIndex = 0;
	private int currentCityIndex = 0;
	private int currentAreaIndex = 0;

	private Activity activity;
	private DialogInterface mDialogInterface;
	private WheelView viewProvince;
	private WheelView viewCity;
	private WheelView viewArea;
	private Button btnOk;
	private Button btnCancel;

	public SelectCityDialog(Context context, int theme) {
		super(context, theme);
		activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.dialog_citys);
		initView();
	}

	public void setProvinces(ArrayList<ProvinceBean> provinceList) {
		this.provinceList = provinceList;
	}

	public void setCurrentCode(String provinceCode, String cityCode,
			String areaCode) {
		this.curProvinceCode_ = provinceCode;
		this.curCityCode_ = cityCode;
		this.curAreaCode_ = areaCode;
	}

	private void initView() {
		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		viewProvince = (WheelView) findViewById(R.id.viewProvince);
		viewCity = (WheelView) findViewById(R.id.viewCity);
		viewArea = (WheelView) findViewById(R.id.viewArea);
		// An empty name on the first province hides the province wheel, but a province is still
		// selected below.
		if (provinceList.size() > 0) {
			if (provinceList.get(0).name.length() == 0) {
				viewProvince.setVisibility(View.GONE);
			} else {
				viewProvince.setVisibility(View.VISIBLE);
			}
			// Default pick: with fewer than three entries the first is selected, otherwise the
			// third. For example, five provinces select provinceList.get(2) and take its cities.
			if (provinceList.size() < 3) {
				viewProvince
						.setAdapter(new ProvinceWheelAdapter(provinceList));
				viewProvince.setCurrentItem(0);
				this.cityList = provinceList.get(0).City;
				this.curProvince = provinceList.get(0).name.toString();
				this.curProvinceCode = provinceList.get(0).id.toString();
			} else {
				viewProvince.setAdapter(new ProvinceWheelAdapter(
						provinceList));
				viewProvince.setCurrentItem(2);
				this.cityList = provinceList.get(2).City;
				this.curProvince = provinceList.get(2).name.toString();
				this.curProvinceCode = provinceList.get(2).id.toString();
			}
		}
		// Same rule one level down on the chosen province's cities, which also fixes areaList; an
		// empty list hides the city wheel and leaves areaList empty.
		if (this.cityList.size() > 0) {
			if (this.cityList.size() < 3) {
				viewCity.setAdapter(new CityWheelAdapter(cityList));
				viewCity.setCurrentItem(0);
				viewCity.setVisibility(View.VISIBLE);
				this.areaList = this.cityList.get(0).Area;
				this.curCity = this.cityList.get(0).name.toString();
				this.curCityCode = this.cityList.get(0).id.toString();
			} else {
				viewCity.setAdapter(new CityWheelAdapter(cityList));
				viewCity.setCurrentItem(2);
				viewCity.setVisibility(View.VISIBLE);
				this.areaList = this.cityList.get(2).Area;
				this.curCity = this.cityList.get(2).name.toString();
				this.curCityCode = this.cityList.get(2).id.toString();
			}
		} else {
			viewCity.setVisibility(View.GONE);
		}
		// The chosen city's areas follow the same rule; this is the only place curArea and
		// curAreaCode get their default values.
		if (this.areaList.size() > 0) {
			if (this.areaList.size() < 3) {
				viewArea.setAdapter(new AreaWheelAdapter(areaList));
				viewArea.setCurrentItem(0);
				viewArea.setVisibility(View.VISIBLE);
				this.curArea = this.areaList.get(0).name.toString();
				this.curAreaCode = this.areaList.get(0).id.toString();
			} else {
				viewArea.setAdapter(new AreaWheelAdapter(areaList));
				viewArea.setCurrentItem(2);
				viewArea.setVisibility(View.VISIBLE);
				this.curArea = this.areaList.get(2).name.toString();
				this.curAreaCode = this.areaList.get(2).id.toString();
			}
		} else {
			viewArea.setVisibility(View.GONE);
		}

		// The first province whose id equals the requested code overrides the default, and the
		// loop stops at that match.
		for (int i = 0; i < provinceList.size(); i++) {
			if (provinceList.get(i).id.equals(this.curProvinceCode_) == true) {
				this.currentProvinceIndex = i;
				viewProvince.setCurrentItem(this.currentProvinceIndex);
				this.cityList = provinceList.get(this.currentProvinceIndex).City;
				this.curProvince = provinceList.get(this.currentProvinceIndex).name
						.toString();
				this.curProvinceCode = provinceList
						.get(this.currentProvinceIndex).id.toString();
				// The first city and its first area are taken here. The city search below, which
				// runs over this province's cities, may replace them.
				viewCity.setAdapter(new CityWheelAdapter(cityList));
				viewCity.setCurrentItem(0);
				// Each read is guarded by the list size, so a province without cities hides both
				// lower wheels and clears the current city and area values.
				viewCity.setVisibility(cityList.size() > 0 ? View.VISIBLE : View.GONE);
				this.areaList = cityList.size() > 0 ? cityList.get(0).Area : new ArrayList<AreaBean>();
				this.curCity = cityList.size() > 0 ? cityList.get(0).name.toString() : "";
				this.curCityCode = cityList.size() > 0 ? cityList.get(0).id.toString() : "";
				viewArea.setAdapter(new AreaWheelAdapter(areaList));
				viewArea.setCurrentItem(0);
				viewArea.setVisibility(areaList.size() > 0 ? View.VISIBLE : View.GONE);
				this.curArea = areaList.size() > 0 ? areaList.get(0).name.toString() : "";
				this.curAreaCode = areaList.size() > 0 ? areaList.get(0).id.toString() : "";
				break;
			}
		}

		// Searches cityList as the province step left it, which is the default province's cities
		// when no province code matched.
		for (int i = 0; i < cityList.size(); i++) {
			if (cityList.get(i).id.equals(this.curCityCode_) == true) {
				this.currentCityIndex = i;
				viewCity.setCurrentItem(this.currentCityIndex);
				viewCity.setCurrentItem(this.currentCityIndex);
				viewCity.setVisibility(View.VISIBLE);
				// Switches areaList to the found city's areas and rebuilds the area adapter, so
				// the area search below looks only in that city.
				this.areaList = cityList.get(this.currentCityIndex).Area;
				this.curCity = cityList.get(this.currentCityIndex).name
						.toString();
				this.curCityCode = cityList.get(this.currentCityIndex).id
						.toString();
				viewArea.setAdapter(new AreaWheelAdapter(areaList));
				break;
			}
		}

		// Only a code found in the final areaList changes the area; otherwise the values set above
		// stay.
		for (int i = 0; i < areaList.size(); i++) {
			if (areaList.get(i).id.equals(this.curAreaCode_) == true) {
				this.currentAreaIndex = i;
				viewArea.setCurrentItem(this.currentAreaIndex);
				viewArea.setCurrentItem(this.currentAreaIndex);
				viewArea.setVisibility(View.VISIBLE);
				this.curArea = areaList.get(this.currentAreaIndex).name
						.toString();
				this.curAreaCode = areaList.get(this.currentAreaIndex).id
						.toString();
				break;
			}
		}

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons dismiss before calling back; the OK callback is left to read the
				// cur fields.
				dismiss();
				if (mDialogInterface != null) {
					mDialogInterface.OnOkClickListener();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mDialogInterface != null) {
					mDialogInterface.OnCancelClickListener();
				}
			}
		});

		// A province change rebuilds the city adapter, resets city and area to their first
		// entries, and hides any wheel with nothing to show.
		viewProvince.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (provinceList.size() >= (newValue)) {
					curProvince = provinceList.get(newValue).name
							.toString();
					curProvinceCode = provinceList.get(newValue).id
							.toString();
					cityList = provinceList.get(newValue).City;
					viewCity.setAdapter(new CityWheelAdapter(cityList));
					if (cityList.size() > 0) {
						curCity = cityList.get(0).name.toString();
						curCityCode = cityList.get(0).id.toString();
						viewCity.setCurrentItem(0);
						viewCity.setVisibility(View.VISIBLE);
						areaList = cityList.get(0).Area;
						if (areaList.size() > 0) {
							curArea = areaList.get(0).name.toString();
							curAreaCode = areaList.get(0).id.toString();
							viewArea.setCurrentItem(0);
							viewArea.setVisibility(View.VISIBLE);
						} else {
							curArea = "";
							curAreaCode = "";
							viewArea.setVisibility(View.GONE);
						}
					} else {
						curCity = "";
						curCityCode = "";
						viewCity.setVisibility(View.GONE);
						areaList = new ArrayList<AreaBean>();
						curArea = "";
						curAreaCode = "";
						viewArea.setVisibility(View.GONE);
					}
					// Rebuilt once after both branches, with an empty list when the province has
					// no cities.
					viewArea.setAdapter(new AreaWheelAdapter(areaList));
				}
			}

		});

		// A city change resets only the area level to its first entry; the province values are
		// untouched.
		viewCity.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (cityList.size() >= (newValue)) {
					curCity = cityList.get(newValue).name.toString();
					curCityCode = cityList.get(newValue).id.toString();
					areaList = cityList.get(newValue).Area;
					viewArea.setAdapter(new AreaWheelAdapter(areaList));
					if (areaList.size() > 0) {
						curArea = areaList.get(0).name.toString();
						curAreaCode = areaList.get(0).id.toString();
						viewArea.setCurrentItem(0);
						viewArea.setVisibility(View.VISIBLE);
					} else {
						curArea = "";
						curAreaCode = "";
						viewArea.setVisibility(View.GONE);
					}
				}
			}

		});

		viewArea.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// An area change updates just the current area name and code.
				curArea = areaList.get(newValue).name.toString();
				curAreaCode = areaList.get(newValue).id.toString();
			}

		});
	}

	public void setAlertDialogListener(DialogInterface mDialogInterface) {
		this.mDialogInterface = mDialogInterface;
	}

	public interface DialogInterface {
		void OnOkClickListener();

		void OnCancelClickListener();
	}
}
