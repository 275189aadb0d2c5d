/*
 * Shows a bottom sheet with a single wheel of pet groups and reports the user's pick. The caller
 * passes the list in with setPetGroup before show, since onCreate builds the wheel from it. A
 * wheel listener keeps currentIndex in step with the wheel, and OK reads the chosen group's name
 * and ptid from that index. Both buttons dismiss the dialog before calling the listener.
 */
package com.dorrira.client.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dorrira.client.R;
import com.dorrira.client.adapter.PetGroupWheelAdapter;
import com.dorrira.client.bean.PetGroup;
import com.dorrira.client.view.OnWheelChangedListener;
import com.dorrira.client.view.WheelView;

import java.util.ArrayList;

/**
 * 宠物分类对话框: one wheel of pet groups. OK stores the shown group in curPetGroup (name) and
 * curPetGroupId (ptid) and calls OnSaveClickListener; cancel calls OnRemoveClickListener. It uses
 * the city dialog's layout with only the first wheel shown.
 */
public class SelectPetGroupDialog extends Dialog {

	/**
	 * Must be set with setPetGroup before show.
	 */
	private ArrayList<PetGroup> petGroupList = new ArrayList<PetGroup>();

	/** Read by the caller after OK. */
	public String curPetGroup = "";
	public String curPetGroupId = "";

	/**
	 * Index into petGroupList of the item the wheel shows. Only the changing listener updates it
	 * after setup.
	 */
	private int currentIndex = 0;
	private DialogPetTypeInterface mDialogInterface;
	private WheelView viewPetGroup;

	public SelectPetGroupDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_citys);
		Window window = getWindow();
		// Docks the window at the bottom at full screen width, with the height wrapping the wheel
		// and buttons.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		initView();
	}

	public void setPetGroup(ArrayList<PetGroup> petGroupList) {
		// A null argument keeps the current list, which starts empty, so the wheel adapter never
		// gets a null list.
		if (petGroupList != null) {
			this.petGroupList = petGroupList;
		}
	}

	private void initView() {
		viewPetGroup = (WheelView) findViewById(R.id.viewProvince);
		findViewById(R.id.viewCity).setVisibility(View.GONE);
		findViewById(R.id.viewArea).setVisibility(View.GONE);
		viewPetGroup.setVisibility(View.VISIBLE);
		viewPetGroup.setAdapter(new PetGroupWheelAdapter(petGroupList));
		viewPetGroup.setCurrentItem(0);
		// Kept equal to the wheel's starting item, so pressing OK without scrolling still selects
		// the first group.
		currentIndex = 0;
		viewPetGroup.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentIndex = newValue;
			}
		});

		((Button) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// With an empty list, index 0 fails this check. The two fields then keep their
				// earlier values (initially ""), but OnSaveClickListener still fires.
				if (currentIndex >= 0 && currentIndex < petGroupList.size()) {
					curPetGroup = petGroupList.get(currentIndex).name;
					curPetGroupId = petGroupList.get(currentIndex).ptid;
				}
				if (mDialogInterface != null) {
					mDialogInterface.OnSaveClickListener();
				}
			}
		});

		((Button) findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mDialogInterface != null) {
					mDialogInterface.OnRemoveClickListener();
				}
			}
		});
	}

	public void setAlertDialogListener(DialogPetTypeInterface mDialogInterface) {
		this.mDialogInterface = mDialogInterface;
	}

	/**
	 * Named apart from SelectCityDialog.DialogInterface, since screens implement both.
	 */
	public interface DialogPetTypeInterface {
		void OnSaveClickListener();

		void OnRemoveClickListener();
	}
}
