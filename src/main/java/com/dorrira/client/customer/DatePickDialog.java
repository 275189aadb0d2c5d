/*
 * Shows three NumberPickers for year, month and day that start on today's date, and keeps their
 * upper bounds at the real length of the chosen month. In birthday mode, the default, years run
 * from 1970 to the current year and nothing past today can be picked; otherwise years run from the
 * current one to 3000. initView sets the ranges and listeners during onCreate, so
 * setChooseBrithday only counts if called before the dialog is first created, while setShowDate
 * and getDate work on the pickers and need it created. Each picker change copies the values into
 * the fields and passes them to the optional OnDateTimeChangedListener; the confirm button is
 * handled by the owning Activity.
 */
package com.dorrira.client.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tincent.android.util.TXDebug;
import com.dorrira.client.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DatePickDialog extends Dialog {

	/**
	 * Optional callback; while it is null, changes are only stored in the fields.
	 */
	private OnDateTimeChangedListener OnDateTimeChangedListener;
	private NumberPicker amOrpmNumberPicker;
	private NumberPicker yearNumberPicker;
	private NumberPicker monthNumberPicker;
	private NumberPicker dayNumberPicker;
	private TextView txtCancel;
	private TextView btnOk;
	/**
	 * Snapshot taken when the views are built; every "today" bound and every current-year check
	 * compares against it, so it does not move while the dialog stays open.
	 */
	private Calendar date;
	/**
	 * year through minute are what the listener receives; year, month and day follow the pickers
	 * after each change, while hour and minute come only from the snapshot, hour being the 12-hour
	 * Calendar.HOUR value from 0 to 11.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	/**
	 * Upper bounds last given to the month and day pickers.
	 */
	private int month_num = 12;
	private int day_num = 31;
	private TextView txtBirthday;
	private boolean isShowBrithday = false;
	private Activity activity;
	/**
	 * True by default; read in initView and in every change listener.
	 */
	private boolean isChooseBrithday = true;

	/**
	 * The context must be an Activity or the cast throws ClassCastException; the same Activity
	 * later receives the confirm click and supplies colour resources.
	 */
	public DatePickDialog(Context context) {
		super(context);
		activity = (Activity) context;
	}

	public DatePickDialog(Context context, int theme) {
		super(context, theme);
		activity = (Activity) context;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(

		WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 当软键盘弹出的时候，会压缩屏幕
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date);
		// initView must run first, because initData works on the pickers it looks up.
		initView();
		initData();
	}

	private void initData() {
		setNumberPickerDividerColor(yearNumberPicker);
		setNumberPickerDividerColor(monthNumberPicker);
		setNumberPickerDividerColor(dayNumberPicker);
	}

	private void initView() {
		// Calendar months are zero-based, hence the +1 so that month holds 1 to 12.
		date = Calendar.getInstance();
		year = date.get(Calendar.YEAR);
		month = date.get(Calendar.MONTH) + 1;
		day = date.get(Calendar.DAY_OF_MONTH);
		hour = date.get(Calendar.HOUR);
		minute = date.get(Calendar.MINUTE);

		findViewById(R.id.rlDateChoose).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DatePickDialog.this.dismiss();
					}
				});

		btnOk = (TextView) this.findViewById(R.id.txtConfirm);
		txtCancel = (TextView) this.findViewById(R.id.txtCancel);
		yearNumberPicker = (NumberPicker) this
				.findViewById(R.id.yearNumberPicker);
		monthNumberPicker = (NumberPicker) this
				.findViewById(R.id.monthNumberPicker);
		dayNumberPicker = (NumberPicker) this
				.findViewById(R.id.dayNumberPicker);

		// In birthday mode month_num becomes today's month, so months after it are not offered
		// when the picker opens on the current year.
		if (isChooseBrithday) {
			yearNumberPicker.setMinValue(1970);
			yearNumberPicker.setMaxValue(year);
			this.month_num = this.date.get(Calendar.MONTH) + 1;
			this.day_num = this.date.get(Calendar.DATE);
		} else {
			yearNumberPicker.setMinValue(year);
			yearNumberPicker.setMaxValue(3000);
		}
		// day_num ends up as the length of the current month: 28 or 29 for February depending on
		// leap year, 30 or 31 for the rest. In birthday mode it is then capped at today's date.
		if (this.month == 2) {
			if (isLeapYear(this.year)) {
				this.day_num = 29;
			} else {
				this.day_num = 28;
			}
		} else if (this.month == 1 || month == 3 || month == 5 || month == 7
				|| month == 8 || month == 10 || month == 12) {
			this.day_num = 31;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			this.day_num = 30;
		}
		if (isChooseBrithday) {
			this.day_num = this.date.get(Calendar.DATE);
		}
		yearNumberPicker.setFocusable(false);
		yearNumberPicker.setValue(this.year);
		yearNumberPicker.setFocusableInTouchMode(true);
		// The year picker stops at its ends instead of wrapping from the maximum back to the
		// minimum.
		yearNumberPicker.setWrapSelectorWheel(false);
		yearNumberPicker.setOnValueChangedListener(yearChangedListener);
		yearNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);// 禁止文字编辑，避免弹出软键盘
		monthNumberPicker.setMinValue(1);
		monthNumberPicker.setMaxValue(this.month_num);
		monthNumberPicker.setFocusable(true);
		monthNumberPicker.setFocusableInTouchMode(true);
		monthNumberPicker.setValue(this.month);
		monthNumberPicker.setOnValueChangedListener(monthChangedListener);
		monthNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		dayNumberPicker.setMinValue(1);
		dayNumberPicker.setMaxValue(this.day_num);
		dayNumberPicker.setFocusable(true);
		dayNumberPicker.setFocusableInTouchMode(true);
		dayNumberPicker.setValue(this.day);
		// The day picker's listener is MinuteChangedListener; it only copies the day and notifies.
		dayNumberPicker.setOnValueChangedListener(MinuteChangedListener);
		dayNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// The Activity must implement View.OnClickListener or this cast throws; the dialog does
		// not dismiss itself on confirm.
		btnOk.setOnClickListener((View.OnClickListener) activity);

		txtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickDialog.this.dismiss();
			}
		});

	}

	/**
	 * Gregorian rule: 1996 is leap, 1900 is not because it is divisible by 100 but not by 400, and
	 * 2000 is leap again because it is divisible by 400.
	 */
	private Boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
	}

	/**
	 * Runs when the year changes. It recomputes the selected month's length for the new year, then
	 * narrows or widens the month and day bounds; for example, February goes from 28 to 29 days
	 * when a leap year is chosen.
	 */
	private NumberPicker.OnValueChangeListener yearChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			year = yearNumberPicker.getValue();
			// Only the current year can need caps taken from today; any other year gets all 12
			// months.
			if (yearNumberPicker.getValue() == date.get(Calendar.YEAR)) {
				if (monthNumberPicker.getValue() == 2) {
					if (isLeapYear(yearNumberPicker.getValue())) {
						day_num = 29;
					} else {
						day_num = 28;
					}

				} else if (monthNumberPicker.getValue() == 1
						|| monthNumberPicker.getValue() == 3
						|| monthNumberPicker.getValue() == 5
						|| monthNumberPicker.getValue() == 7
						|| monthNumberPicker.getValue() == 8
						|| monthNumberPicker.getValue() == 10
						|| monthNumberPicker.getValue() == 12) {
					day_num = 31;
				} else if (monthNumberPicker.getValue() == 4
						|| monthNumberPicker.getValue() == 6
						|| monthNumberPicker.getValue() == 9
						|| monthNumberPicker.getValue() == 11) {
					day_num = 30;
				}

				// In birthday mode, within the current year the month cap becomes today's month,
				// and the day cap becomes today's date when today's month is selected.
				if (isChooseBrithday) {
					month_num = date.get(Calendar.MONTH) + 1;
					monthNumberPicker.setMaxValue(month_num);
					if (monthNumberPicker.getValue() == month_num) {
						day_num = date.get(Calendar.DATE);
					}
					dayNumberPicker.setMaxValue(day_num);
				} else {
					dayNumberPicker.setMaxValue(day_num);
				}

				TXDebug.o("choose_month", month + "月当月最大天数  " + day_num);

			} else {
				if (monthNumberPicker.getValue() == 2) {
					if (isLeapYear(yearNumberPicker.getValue())) {
						day_num = 29;
					} else {
						day_num = 28;
					}

				} else if (monthNumberPicker.getValue() == 1
						|| monthNumberPicker.getValue() == 3
						|| monthNumberPicker.getValue() == 5
						|| monthNumberPicker.getValue() == 7
						|| monthNumberPicker.getValue() == 8
						|| monthNumberPicker.getValue() == 10
						|| monthNumberPicker.getValue() == 12) {
					day_num = 31;
				} else if (monthNumberPicker.getValue() == 4
						|| monthNumberPicker.getValue() == 6
						|| monthNumberPicker.getValue() == 9
						|| monthNumberPicker.getValue() == 11) {
					day_num = 30;
				}

				// Leaving the current year restores all 12 months in either mode, along with the
				// selected month's full length.
				month_num = 12;
				monthNumberPicker.setMaxValue(month_num);
				dayNumberPicker.setMaxValue(day_num);

				TXDebug.o("choose_month", month + "月当月最大天数  " + day_num);
			}

			// Month and day are read after the bounds change, so the fields hold what the pickers
			// show afterwards.
			month = monthNumberPicker.getValue();
			day = dayNumberPicker.getValue();
			onDateTimeChanged();
		}
	};

	/**
	 * Runs when the month changes and resizes only the day bound, except that in the current year
	 * and month, birthday mode also resets both caps to today.
	 */
	private NumberPicker.OnValueChangeListener monthChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			month = monthNumberPicker.getValue();
			// Matches only when the picked year and month both equal the snapshot's.
			if (yearNumberPicker.getValue() == date.get(Calendar.YEAR)
					&& monthNumberPicker.getValue() == date.get(Calendar.MONTH) + 1) {
				if (monthNumberPicker.getValue() == 2) {
					if (isLeapYear(yearNumberPicker.getValue())) {
						day_num = 29;
					} else {
						day_num = 28;
					}

				} else if (monthNumberPicker.getValue() == 1
						|| monthNumberPicker.getValue() == 3
						|| monthNumberPicker.getValue() == 5
						|| monthNumberPicker.getValue() == 7
						|| monthNumberPicker.getValue() == 8
						|| monthNumberPicker.getValue() == 10
						|| monthNumberPicker.getValue() == 12) {
					day_num = 31;
				} else if (monthNumberPicker.getValue() == 4
						|| monthNumberPicker.getValue() == 6
						|| monthNumberPicker.getValue() == 9
						|| monthNumberPicker.getValue() == 11) {
					day_num = 30;
				}

				if (isChooseBrithday) {
					month_num = date.get(Calendar.MONTH) + 1;
					// This overwrites the month length computed above, so in birthday mode the day
					// cap becomes today's date.
					day_num = date.get(Calendar.DATE);
					monthNumberPicker.setMaxValue(month_num);
					dayNumberPicker.setMaxValue(day_num);
				} else {
					dayNumberPicker.setMaxValue(day_num);
				}

				TXDebug.o("choose_month_", month + "月当月最大天数  " + day_num);

			} else {
				if (monthNumberPicker.getValue() == 2) {
					if (isLeapYear(yearNumberPicker.getValue())) {
						day_num = 29;
					} else {
						day_num = 28;
					}

				} else if (monthNumberPicker.getValue() == 1
						|| monthNumberPicker.getValue() == 3
						|| monthNumberPicker.getValue() == 5
						|| monthNumberPicker.getValue() == 7
						|| monthNumberPicker.getValue() == 8
						|| monthNumberPicker.getValue() == 10
						|| monthNumberPicker.getValue() == 12) {
					day_num = 31;
				} else if (monthNumberPicker.getValue() == 4
						|| monthNumberPicker.getValue() == 6
						|| monthNumberPicker.getValue() == 9
						|| monthNumberPicker.getValue() == 11) {
					day_num = 30;
				}

				TXDebug.o("choose_month", month + "月当月最大天数  " + day_num);

				// Any other year and month pair gets the full length, e.g. April 30, or February
				// 28 or 29 depending on the chosen year.
				dayNumberPicker.setMaxValue(day_num);

			}
			onDateTimeChanged();
		}
	};
	private NumberPicker.OnValueChangeListener MinuteChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			day = dayNumberPicker.getValue();
			onDateTimeChanged();
		}
	};

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {

		this.OnDateTimeChangedListener = callback;
	}

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(DatePickDialog view, int year, int month, int day, int hour, int minute);
	}

	/**
	 * Sends the fields to the listener if one is set, then calls updateTitle with the snapshot
	 * time.
	 */
	private void onDateTimeChanged() {
		if (this.OnDateTimeChangedListener != null) {
			this.OnDateTimeChangedListener.onDateTimeChanged(this, year, month, day, hour, minute);
		}
		updateTitle(date.getTimeInMillis());
	}

	private void updateTitle(long time) {

	}

	/**
	 * Reaches into NumberPicker's private fields by reflection to replace the selection divider
	 * drawable with one made from R.color.transparent. If no field has that name nothing changes,
	 * and the exceptions caught here are printed and swallowed.
	 */
	private void setNumberPickerDividerColor(NumberPicker numberPicker) {
		NumberPicker picker = numberPicker;

		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				// Stops at the divider field; fields after it are not examined.
				break;
			}

			// This scan is nested in the outer loop, so mSelectionDividerHeight is set to 1 once
			// for every field examined before mSelectionDivider, and not at all if the divider
			// field comes first in getDeclaredFields' unspecified order.
			for (Field ph : pickerFields) {
				if (ph.getName().equals("mSelectionDividerHeight")) {
					ph.setAccessible(true);
					try {
						ph.set(picker, 1);//设置Integer类型数字高  
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}

	/**
	 * Builds year-month-day text from the pickers rather than the fields, padding one-digit
	 * values: month 3 becomes 03, while 11 stays 11. Call only after the dialog is created.
	 */
	public String getDate() {
		StringBuilder sb = new StringBuilder();
		return sb.append(yearNumberPicker.getValue())
				.append("-")
				.append(monthNumberPicker.getValue() >= 10 ? monthNumberPicker
						.getValue() : "0" + monthNumberPicker.getValue())
				.append("-")
				.append(dayNumberPicker.getValue() >= 10 ? dayNumberPicker
						.getValue() : "0" + dayNumberPicker.getValue())
				.toString();
	}

	public void setIsShowBrithday(boolean isShow) {
		isShowBrithday = isShow;
	}

	public void setChooseBrithday(boolean isChooseBrithday) {
		this.isChooseBrithday = isChooseBrithday;
	}

	/**
	 * Moves the pickers to a dash-separated year-month-day string; empty text or the literal 保密
	 * leaves them as they are. Call only after the dialog is created.
	 */
	public void setShowDate(String showDate) {
		if (TextUtils.isEmpty(showDate) || showDate.equals("保密")) {
			return;
		}
		// Year is the first four characters, day the last two, and month whatever lies from index
		// 5 up to the third-last character; for a ten-character string that is indexes 5 and 6.
		// Text that is too short or not numeric throws.
		int showYear = Integer.valueOf(showDate.substring(0, 4));
		int showMonth = Integer.valueOf(showDate.substring(5,
				showDate.length() - 3));
		int showDay = Integer.valueOf(showDate.substring(showDate.length() - 2,
				showDate.length()));
		// The current year and month take today's month and date as caps in either mode, so the
		// February value computed just below is then overwritten by today's date.
		if (showYear == date.get(Calendar.YEAR)
				&& showMonth == date.get(Calendar.MONTH) + 1) {
			if (showMonth == 2) {
				if (isLeapYear(showYear)) {
					day_num = 29;
				} else {
					day_num = 28;
				}

			}
			month_num = date.get(Calendar.MONTH) + 1;
			day_num = date.get(Calendar.DATE);
			monthNumberPicker.setMaxValue(month_num);
			dayNumberPicker.setMaxValue(day_num);

		} else {
			if (showMonth == 2) {
				if (isLeapYear(showYear)) {
					day_num = 29;
				} else {
					day_num = 28;
				}

			} else if (showMonth == 1 || showMonth == 3 || showMonth == 5
					|| showMonth == 7 || showMonth == 8 || showMonth == 10
					|| showMonth == 12) {
				day_num = 31;
			} else if (showMonth == 4 || showMonth == 6 || showMonth == 9
					|| showMonth == 11) {
				day_num = 30;
			}

			// Any other year and month pair gets all 12 months and that month's full length.
			month_num = 12;
			monthNumberPicker.setMaxValue(month_num);
			dayNumberPicker.setMaxValue(day_num);
		}
		// The bounds are set before the values so that the values fall inside the new ranges.
		yearNumberPicker.setValue(showYear);
		monthNumberPicker.setValue(showMonth);
		dayNumberPicker.setValue(showDay);
	}

	@Override
	public void show() {
		super.show();
		if (isShowBrithday) {
		}
	}
}
