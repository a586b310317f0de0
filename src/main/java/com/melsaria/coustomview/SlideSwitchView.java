package com.melsaria.coustomview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Two-state switch drawn with solid colours: green track with the knob on the right = on, grey
 * track with the knob on the left = off. A tap toggles it, a drag moves the knob and the side it
 * is released on decides. The listener hears user changes only, not setChecked.
 */
public class SlideSwitchView extends android.view.View {

	public interface OnSwitchChangedListener {
		void onSwitchChange(SlideSwitchView view, boolean isChecked);
	}

	private static final int COLOR_ON = 0xFF4CAF50;
	private static final int COLOR_OFF = 0xFFBDBDBD;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final int touchSlop;

	private boolean checked;
	private OnSwitchChangedListener listener;

	/** Knob position while dragging: 0 = off side, 1 = on side; < 0 when not dragging. */
	private float dragFraction = -1f;
	private float downX;
	private float downFraction;

	public SlideSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		dragFraction = -1f;
		invalidate();
	}

	public void setOnChangeListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(dp(56), widthMeasureSpec), resolveSize(dp(30), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float fraction = dragFraction >= 0 ? dragFraction : (checked ? 1f : 0f);
		boolean onSide = fraction >= 0.5f;

		paint.setColor(onSide ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);

		// Word on the free side of the track.
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(h * 0.45f);
		paint.setTextAlign(Paint.Align.CENTER);
		float textY = h / 2 - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(onSide ? "开" : "关", onSide ? (w - h) / 2 : w - (w - h) / 2, textY, paint);

		float inset = h * 0.1f;
		float knob = h - 2 * inset;
		float left = inset + fraction * (w - 2 * inset - knob);
		rect.set(left, inset, left + knob, inset + knob);
		canvas.drawOval(rect, paint);
	}

	/** A tap (or an accessibility click) toggles the switch. */
	@Override
	public boolean performClick() {
		changeByUser(!checked);
		return super.performClick();
	}

	private void changeByUser(boolean newState) {
		if (newState != checked) {
			checked = newState;
			invalidate();
			if (listener != null) {
				listener.onSwitchChange(this, checked);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float travel = Math.max(1f, getWidth() - getHeight());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downFraction = checked ? 1f : 0f;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			if (dragFraction >= 0 || Math.abs(dx) > touchSlop) {
				dragFraction = Math.max(0f, Math.min(1f, downFraction + dx / travel));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragFraction >= 0) {
				boolean onSide = dragFraction >= 0.5f;
				dragFraction = -1f;
				invalidate();
				changeByUser(onSide);
			} else {
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragFraction = -1f;
			invalidate();
			return true;
		}
		return true;
	}
}
