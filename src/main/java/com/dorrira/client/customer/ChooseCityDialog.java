/*
 * Lets the user pick a province, city and area on three linked wheels and exposes the result
 * through the public cur* name and code fields. setProvinces must be called before the dialog is
 * created, because initView reads the list at once; each province carries its cities and each city
 * its areas. A change on a higher wheel reloads the lower wheels and resets them to their first
 * entry. OK and Cancel dismiss the dialog, then notify the optional listener.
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

public class ChooseCityDialog extends Dialog {

	private Button btnOk, btnCancel;
	private WheelView viewProvince, viewCity, viewArea;
	private Activity activity;
	private DialogInterface mDialogInterface;

	private ArrayList<ProvinceBean> provinceList;
	private ArrayList<CityBean> cityList = new ArrayList<CityBean>();
	private ArrayList<AreaBean> areaList = new ArrayList<AreaBean>();

	/**
	 * An empty string means no selection at that level, and the listeners reset the city and area
	 * pairs to empty when a province or city has no children.
	 */
	public String curProvince = "", curCity = "", curArea = "", curProvinceCode = "", curCityCode = "", curAreaCode = "";

	public ChooseCityDialog(Context context, int dialogId) {
		super(context, dialogId);
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.dialog_citys);
		initView();
	}

	public void setProvinces(ArrayList<ProvinceBean> list) {
		provinceList = list;
	}

	/**
	 * Takes effect only when the province list is empty; otherwise initView replaces cityList with
	 * the chosen province's cities.
	 */
	public void setCity(ArrayList<CityBean> list) {
		cityList = list;
	}

	private void initView() {
		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		viewProvince = (WheelView) findViewById(R.id.viewProvince);
		viewCity = (WheelView) findViewById(R.id.viewCity);
		viewArea = (WheelView) findViewById(R.id.viewArea);

		if (provinceList.size() > 0) {
			// The province wheel is hidden when the first province has an empty name, but its
			// cities and areas are still loaded below.
			if (provinceList.get(0).name.length() == 0) {
				viewProvince.setVisibility(View.GONE);
			} else {
				viewProvince.setVisibility(View.VISIBLE);
			}
			// Picks the start index: with 5 provinces the wheel starts at index 2 and cityList
			// becomes provinceList.get(2).City; with 2 provinces it starts at index 0.
			if (provinceList.size() < 3) {
				viewProvince.setAdapter(new ProvinceWheelAdapter(provinceList));
				viewProvince.setCurrentItem(0);
				
				cityList = provinceList.get(0).City;
				
				curProvince = provinceList.get(0).name.toString();
				curProvinceCode = provinceList.get(0).id.toString();
			} else {
				viewProvince.setAdapter(new ProvinceWheelAdapter(provinceList));
				viewProvince.setCurrentItem(2);
				
				cityList = provinceList.get(2).City;
				
				curProvince = provinceList.get(2).name.toString();
				curProvinceCode = provinceList.get(2).id.toString();
			}
		}
		// Same start rule for cities; an empty list hides the city wheel and leaves the city
		// fields and areaList as they were.
		if (cityList.size() > 0) {
			if (cityList.size() < 3) {
				viewCity.setAdapter(new CityWheelAdapter(cityList));
				viewCity.setCurrentItem(0);
				viewCity.setVisibility(View.VISIBLE);
				
				areaList = cityList.get(0).Area;
				
				curCity = cityList.get(0).name.toString();
				curCityCode = cityList.get(0).id.toString();
			} else {
				viewCity.setAdapter(new CityWheelAdapter(cityList));
				viewCity.setCurrentItem(2);
				viewCity.setVisibility(View.VISIBLE);
				
				areaList = cityList.get(2).Area;
				
				curCity = cityList.get(2).name.toString();
				curCityCode = cityList.get(2).id.toString();
			}
		} else {
			viewCity.setVisibility(View.GONE);
		}
		// Same start rule for the areas of the chosen city; with no areas the wheel is hidden.
		if (areaList.size() > 0) {
			if (areaList.size() < 3) {
				viewArea.setAdapter(new AreaWheelAdapter(areaList));
				viewArea.setCurrentItem(0);
				viewArea.setVisibility(View.VISIBLE);
				
				curArea = areaList.get(0).name.toString();
				curAreaCode = areaList.get(0).id.toString();
			} else {
				viewArea.setAdapter(new AreaWheelAdapter(areaList));
				viewArea.setCurrentItem(2);
				viewArea.setVisibility(View.VISIBLE);
				
				curArea = areaList.get(2).name.toString();
				curAreaCode = areaList.get(2).id.toString();
			}
		} else {
			viewArea.setVisibility(View.GONE);
		}
		
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog closes before the callback runs, so the callback reads the final cur*
				// fields.
				dismiss();
				if (mDialogInterface != null) {
					mDialogInterface.OnOkClickListener();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				if (mDialogInterface != null) {
					mDialogInterface.OnCancelClickListener();
				}
			}
		});

		viewProvince.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// newValue is the new wheel index; the province at that index supplies the
				// province fields and the city list.
				if (provinceList.size() >= newValue) {
					curProvince = provinceList.get(newValue).name.toString();
					curProvinceCode = provinceList.get(newValue).id.toString();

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
						// A province without cities also clears the area list, so the area adapter
						// below is rebuilt empty.
						areaList = new ArrayList<AreaBean>();
						curArea = "";
						curAreaCode = "";
						viewArea.setVisibility(View.GONE);
					}
					// Set once after both branches so the area wheel always matches the areaList
					// just chosen.
					viewArea.setAdapter(new AreaWheelAdapter(areaList));
				}
			}
		});

		viewCity.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				if (cityList.size() >= newValue) {
					curCity = cityList.get(newValue).name.toString();
					curCityCode = cityList.get(newValue).id.toString();

					// Picking a city rebuilds only the area wheel; the province fields stay as
					// they are.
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
				// areaList is the list most recently loaded by the province or city listener.
				curArea = areaList.get(newValue).name.toString();
				curAreaCode = areaList.get(newValue).id.toString();
			}
		});
	}

	public void setAlertDialogListener(DialogInterface alertDialoginterface) {
		mDialogInterface = alertDialoginterface;
	}

	/**
	 * This nested type, not android.content.DialogInterface, is what setAlertDialogListener takes.
	 */
	public interface DialogInterface {
		public void OnOkClickListener();

		public void OnCancelClickListener();
	}
}
