/*
 * An ImageView that reports press and release to an optional BackgroudListener through a touch
 * listener that each constructor installs; the listener is set later via setBackgroundListener,
 * and while it is null events are ignored.
 */
package com.melsaria.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MyImageButton extends ImageView{
	BackgroudListener backgroudListener;
	public MyImageButton(Context context,AttributeSet attrs,int defstyle) {
		super(context,attrs,defstyle);
		initView();
	}
	public MyImageButton(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView();
	}
	public MyImageButton(Context context) {
		super(context);
		initView();
	}
	private void initView() {
		setOnTouchListener(new ButtonListenr());
	}
	public void setBackgroundListener(BackgroudListener backgroudListener) {
		this.backgroudListener = backgroudListener;
	}
	//按下和抬起时通知监听器
	public class ButtonListenr implements OnTouchListener{

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// DOWN notifies the listener of the press, UP and CANCEL of its end; MOVE falls through to default.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (backgroudListener!=null) {
					backgroudListener.setfoucusbackgroudBitmap(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (backgroudListener!=null) {
					backgroudListener.setfoucusbackgroudBitmap(false);
				}
				break;
			default:
				break;
			}
			// Returning false leaves the event to the view's own handling, so clicks still work;
			// UP and CANCEL reach this listener only if that handling consumes the DOWN, as a
			// clickable view does.
			return false;
		}
		
	}
	interface BackgroudListener{
		//点击时回调方法
		void setfoucusbackgroudBitmap(boolean hasfoucs);
	}
}
