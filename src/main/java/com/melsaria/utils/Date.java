/*
 * Builds a ten-digit MMddHHmmss string from the current local Calendar, padding each part below 10
 * with a leading zero. For example, 5 March at 09:07:03 gives "0305090703". The string fields hold
 * a padded part only when that part was below 10.
 */
package com.melsaria.utils;

import java.util.Calendar;

public class Date {
	String monthstr;
	String hourstr;
	String secondstr;
	String minutestr;
	String daystr;
	public Date(){
		
	}
	/*
	 * 返回当前时间，格式为MMddHHmmss
	 */
	public String show(){
		StringBuilder stringBuilder=new StringBuilder();
		Calendar c=Calendar.getInstance();
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
		int month=c.get(Calendar.MONTH)+1;
		if(month<10){
			monthstr="0"+month;
			stringBuilder.append(monthstr);
		}else{
			stringBuilder.append(""+month);
		}
		// Prints only the month part built so far.
		System.out.println(stringBuilder.toString());
		int day=c.get(Calendar.DAY_OF_MONTH);
		if(day<10){
			daystr="0"+day;
			stringBuilder.append(daystr);
		}else{
			stringBuilder.append(""+day);
		}
		int hour=c.get(Calendar.HOUR_OF_DAY);
		if(hour<10){
			hourstr="0"+hour;
			stringBuilder.append(hourstr);
		}else{
			stringBuilder.append(""+hour);
		}
		int minute=c.get(Calendar.MINUTE);
		if(minute<10){
			minutestr="0"+minute;
			stringBuilder.append(minutestr);
		}else{
			stringBuilder.append(""+minute);
			
		}
		int second=c.get(Calendar.SECOND);
		if(second<10){
			secondstr="0"+second;
			stringBuilder.append(secondstr);
		}else{	
			stringBuilder.append(second);
		}
		return stringBuilder.toString();
	}
}
