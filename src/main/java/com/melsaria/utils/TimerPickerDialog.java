package com.melsaria.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TimePicker;

import com.example.szjwhandroid.R;

import java.util.Calendar;

/**
 * Dialog that sets its content to the dialog_timerpicker layout when created, and reads the
 * current hour and minute from Calendar at that moment.
 */
public class TimerPickerDialog extends Dialog {

       TimePickerDialog.OnTimeSetListener setting = new TimePickerDialog.OnTimeSetListener() {
		
	
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
		}
	};
	
	public TimerPickerDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_timerpicker);
		
		Calendar calendar=Calendar.getInstance();
		// HOUR_OF_DAY gives the 24-hour value, 0 to 23.
		int hourOfDay=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);
		
		
	}
	
}
