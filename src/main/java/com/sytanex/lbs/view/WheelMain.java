/*
 * Drives three NumberPickers as a date chooser. initDateTimePicker sets the ranges and shows
 * today, and a change of year or month limits the day picker to that month's length. getTime reads
 * the choice back as yyyy-MM-dd.
 */
package com.sytanex.lbs.view;

import android.view.View;
import android.widget.NumberPicker;

import com.sytanex.lbs.core.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The year, month and day pickers of the date dialog.
 */
public class WheelMain {
	private final NumberPicker year, month, day;

	public WheelMain(View view) {
		year = (NumberPicker) view.findViewById(R.id.year);
		month = (NumberPicker) view.findViewById(R.id.month);
		day = (NumberPicker) view.findViewById(R.id.day);
		NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setDays();
			}
		};
		year.setOnValueChangedListener(days);
		month.setOnValueChangedListener(days);
	}

	/** Shows today. */
	public void initDateTimePicker() {
		Calendar c = Calendar.getInstance();
		year.setMinValue(1970);
		year.setMaxValue(2100);
		year.setValue(c.get(Calendar.YEAR));
		month.setMinValue(1);
		month.setMaxValue(12);
		month.setValue(c.get(Calendar.MONTH) + 1);
		day.setMinValue(1);
		// The day range is set before the value, because NumberPicker clamps a value to its
		// current range.
		setDays();
		day.setValue(c.get(Calendar.DAY_OF_MONTH));
	}

	/** Lets the day picker go up to the last day of the chosen month. */
	private void setDays() {
		Calendar c = Calendar.getInstance();
		// clear drops the current time of day, and day 1 keeps the date from rolling into the next
		// month.
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		// For example, month 2 of a leap year gives 29, and NumberPicker lowers a larger current
		// day to the new maximum.
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** The chosen day as yyyy-MM-dd. */
	public String getTime() {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		return String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(),
				day.getValue());
	}
}
