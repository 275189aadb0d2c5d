/*
 * Shows a NumberPicker of sex labels and turns the chosen index into a code string. The picker is
 * built in initView, then initData restyles its selection divider by reflection on NumberPicker's
 * private fields. Confirm is handled by the owning Activity, which reads the choice through getSex
 * or getManSex.
 */
package com.dorrira.client.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorrira.client.R;

import java.lang.reflect.Field;

public class ChooseSexDialog extends Dialog {

	private TextView txtSexConfirm;
	private Activity activity;
	private NumberPicker sexNumberPicker;
	/**
	 * Picker index of the choice; starts at 0 to match setValue(0) and changes only through the
	 * value-change listener.
	 */
	private int sex = 0;
	private String[] sexlist = {"保密", "DD", "MM" };

	public ChooseSexDialog(Context context) {
		super(context);
		activity = (Activity) context;
	}

	/**
	 * The array replaces the default labels and its length sets the picker's maximum index; the
	 * code mapping stays the same.
	 */
	public ChooseSexDialog(Context context, int theme, String[] sexlist) {
		super(context, theme);
		activity = (Activity) context;
		this.sexlist = sexlist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_sex);
		initView();
		// Must run after initView, which assigns sexNumberPicker.
		initData();
	}

	private void initData() {
		
		setNumberPickerDividerColor(sexNumberPicker);
	}

	private void initView() {

		txtSexConfirm = (TextView) findViewById(R.id.txtSexConfirm);
		// The Activity must implement View.OnClickListener, or this cast throws
		// ClassCastException; confirming does not dismiss the dialog here.
		txtSexConfirm.setOnClickListener((View.OnClickListener) activity);

		findViewById(R.id.rlDateChoose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		findViewById(R.id.txtSexCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		sexNumberPicker = (NumberPicker) findViewById(R.id.sexNumberPicker);
		sexNumberPicker.setDisplayedValues(sexlist);
		sexNumberPicker.setMinValue(0);
		sexNumberPicker.setFocusable(true);
		sexNumberPicker.setFocusableInTouchMode(true);
		sexNumberPicker.setMaxValue(sexlist.length - 1);
		sexNumberPicker.setValue(0);
		sexNumberPicker.setOnValueChangedListener(sexChangedListener);
		sexNumberPicker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS); 
	}

	private android.widget.NumberPicker.OnValueChangeListener sexChangedListener = new android.widget.NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
			sex = sexNumberPicker.getValue();
		}
	};
	
	/**
	 * 获取返回的性别类型
	 */
	public String getSex() {
		// Maps each index to the same digit: index 2 gives "2", any index above 2 gives "0".
		String sendSex;
		switch (sex) {
		case 0:
			sendSex = "0";
			break;
		case 1:
			sendSex = "1";
			break;
		case 2:
			sendSex = "2";
			break;
		default:
			sendSex = "0";
			break;
		}
		return sendSex;
	}
	/**
	 * 获取性别传入值
	 */
	public String getManSex() {
		// Shifts the index up by one: 0 gives "1", 1 gives "2", and 2 or any other value gives
		// "1".
		String sendSex;
		switch (sex) {
		case 0:
			sendSex = "1";
			break;
		case 1:
			sendSex = "2";
			break;
		default:
			sendSex = "1";
			break;
		}
		return sendSex;
	}
	
	// Walks the fields until the divider is found; for every field before it, the divider height is set to 1
	private void setNumberPickerDividerColor(NumberPicker number) {
		NumberPicker picker = number; 
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) { 
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					// Replaces the divider with a ColorDrawable of R.color.transparent; failures
					// are only printed.
					pf.set(picker, new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				break; 
			} 
			for (Field ph : pickerFields) { 
				if(ph.getName().equals("mSelectionDividerHeight")){
					ph.setAccessible(true); 
					try {
						ph.set(picker, 1);
					} catch (Exception e) { 
						e.printStackTrace(); 
					} 
					break;
				}
			}
		} 
	} 
}
