package com.melsaria.utils;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Posts FinalData.TIMEOUT to a handler 5 seconds after each checkTimeOut call, using one shared
 * static Timer. The message is sent whatever happens in the meantime, so receivers decide whether
 * it still applies.
 */
public class TimeOutUtil {
	private static Timer timer;
	private static TimerTask task;
	private static TimeOutUtil timeOutUtil;
	
	private  TimeOutUtil(){
		
		
	}
	public static TimeOutUtil getInstance(){
		if(timeOutUtil==null){
			timeOutUtil=new TimeOutUtil();
		}
		return timeOutUtil;
	}
	public static Timer getTimerInstance(){
		if(timer==null){
			timer=new Timer();
		}
		return timer;
	}
	/**
	 * The handler is captured only when a new task is created; a later call with another handler
	 * returns the cached task unless task was cleared first.
	 */
	public static TimerTask getTimerTaskInstance(final Handler handler){
		if(task==null){
			task=new TimerTask() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(FinalData.TIMEOUT);
					
				}
			};
		}
		
		return task;
	}
	public static void checkTimeOut(Handler handler){
	 getTimerInstance();
	 task=null;// 已排定的任务不能再排，每次检查用这个handler新建一个
	 // The delay is 5000 ms, and the task runs on the Timer's own thread.
	 timer.schedule(getTimerTaskInstance(handler), 5000);
	}

}
