package com.melsaria.coustomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.szjwhandroid.R;

/**
 * ImageView that shows its image centre-cropped into a circle with a border ring
 * (attrs border_width, border_color).
 */
public class CircleImageView extends ImageView {

	private final int borderWidth;
	private final int borderColor;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	/** Drawable and size the shader was built for. */
	private Drawable shaderDrawable;
	private int shaderWidth, shaderHeight;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || w <= 0 || h <= 0) {
			return;
		}
		if (d != shaderDrawable || w != shaderWidth || h != shaderHeight) {
			buildShader(d, w, h);
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float outer = Math.min(w, h) / 2f;
		float inner = outer - borderWidth;
		if (bitmapPaint.getShader() != null) {
			canvas.drawCircle(cx, cy, inner, bitmapPaint);
		}
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
		}
	}

	private void buildShader(Drawable d, int w, int h) {
		shaderDrawable = d;
		shaderWidth = w;
		shaderHeight = h;
		Bitmap bitmap = toBitmap(d, w, h);
		if (bitmap == null) {
			bitmapPaint.setShader(null);
			return;
		}
		float size = Math.min(w, h) - 2f * borderWidth;
		// Centre-crop the bitmap onto the inner circle.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2f,
				getPaddingTop() + (h - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
	}

	private static Bitmap toBitmap(Drawable d, int w, int h) {
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			return ((BitmapDrawable) d).getBitmap();
		}
		int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
		int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		d.setBounds(0, 0, bw, bh);
		d.draw(c);
		return bitmap;
	}
}
