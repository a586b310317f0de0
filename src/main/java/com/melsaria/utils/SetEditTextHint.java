/*
 * Sets the hint as a SpannableString whose whole length carries a 14 dp size span, so only the
 * hint shrinks and typed text keeps its size.
 */
package com.melsaria.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

public class SetEditTextHint {

	// 设置字号较小的提示文字
	public static void setHint(EditText editText, String hint) {
		SpannableString ss = new SpannableString(hint);
		ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(ss);
	}
}
