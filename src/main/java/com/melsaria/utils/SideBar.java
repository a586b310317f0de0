/*
 * Splits the view's height into 27 equal bands, A to Z then #, draws each label centred in its
 * band and turns a touch's y into a band index. The field choose carries the highlighted band from
 * touch handling to onDraw. A press on a new band updates it, notifies and redraws. Lifting or
 * cancelling resets it to -1, removes the background and hides the overlay.
 */
package com.melsaria.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.szjwhandroid.R;

/**
 * Vertical letter index A..Z, # beside a list. Touching or sliding over a letter reports it to
 * the listener and shows it in the overlay TextView given by setTextView until the finger lifts.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * -1 means no band is highlighted; keeping the last index also makes moves within one band do
	 * nothing.
	 */
	private int choose = -1;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Text size is 80% of a band, capped at 14sp: a 540px view has 20px bands, so the size is
		// 16px unless 14sp comes out smaller.
		float cell = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xFF3399FF : 0xFF666666);
			paint.setFakeBoldText(i == choose);
			// Subtracting the mean of ascent (negative) and descent moves the baseline so the
			// glyph sits centred on the band's middle.
			float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Example: a 540px bar touched at y=100 gives (int)(100/540*27) = 5, which is F. A y below
		// the bottom gives 27 or more, which the range check below ignores.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundResource(0);
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			setBackgroundResource(R.drawable.sidebar_background);
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (textDialog != null) {
					textDialog.setText(LETTERS[index]);
					textDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Returning true for every action keeps the MOVE and UP events of the same gesture coming
		// to this view.
		return true;
	}
}
