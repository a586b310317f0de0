/*
 * Draws a scrolling tab row for a ViewPager. setViewPager installs a page listener and builds one
 * TextView tab per adapter page, and that listener keeps currentPosition, currentPositionOffset
 * and selectedPosition in step with the pager. onDraw reads those fields to place the indicator
 * between two tabs while paging, and scrollToChild scrolls the strip so the tab being reached
 * stays in view. Style setters change a field and then either redraw or restyle the existing tabs.
 * The pager must already have its adapter, because buildTabs reads its count and titles.
 */
package com.melsaria.slidingtab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.szjwhandroid.R;

/**
 * Tab row for a ViewPager: one TextView per page title, an indicator under the current tab that
 * follows the paging, an underline over the whole width and dividers between the tabs. A tap on a
 * tab shows its page. The strip takes the pager's (single, r7) OnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private int tabCount;

	/** Page under the indicator's left edge, and how far the pager has moved past it (0..1). */
	private int currentPosition;
	private float currentPositionOffset;
	/**
	 * Page whose tab gets selectedTextColor. It changes in onPageSelected, which can fire in the
	 * middle of a swipe while currentPosition still follows the scroll.
	 */
	private int selectedPosition;
	/**
	 * Last scroll x that was asked for, so scrollToChild skips scrollTo calls that would not move
	 * the strip.
	 */
	private int lastScrollX;

	private final Paint rectPaint = new Paint();
	private final Paint dividerPaint = new Paint();

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int scrollOffset;
	private int tabBackgroundResId = R.drawable.background_tab;
	private boolean shouldExpand = true;
	private boolean textAllCaps = true;
	private int textSize;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets the tab container stretch to the strip's width when the tabs are
		// narrower, which the weighted tabs need in order to share the space.
		setFillViewport(true);
		// Makes sure onDraw runs for this view group, since the underline, indicator and dividers
		// are painted there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Defaults are given in dp and converted to pixels here, so the styled attributes below
		// can override them with pixel values. For example, dp(3) is 9 px at density 3.
		indicatorHeight = dp(3);
		underlineHeight = dp(2);
		dividerPadding = dp(12);
		tabPadding = dp(24);
		scrollOffset = dp(52);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
		// recycle hands the TypedArray back to the system, so it must come after the last read.
		a.recycle();

		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setAntiAlias(true);
		// Max keeps the divider at least one pixel wide on low-density screens, where dp(1)
		// truncates to 0.
		dividerPaint.setStrokeWidth(Math.max(1, dp(1)));
	}

	/**
	 * Truncates rather than rounds. For example, 12 dp at density 1.5 gives 18 px, but 3 dp at
	 * density 0.75 gives 2 px.
	 */
	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
				getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new PageListener());
		// Both the current and selected positions start at the pager's page with no offset, so the
		// first draw puts the indicator under that tab.
		currentPosition = selectedPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		buildTabs();
	}

	/** One tab per page; call again when the adapter's pages change. */
	private void buildTabs() {
		// Old tabs are removed first so that a rebuild does not add a second set.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence t = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			// A null title becomes an empty tab that still takes its share of the width and can
			// still be clicked.
			tab.setText(t == null ? "" : t);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			// Copied into a final local so each listener keeps its own index. For example, the
			// third tab always selects item 2.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// With room to spare the tabs share the width; otherwise the strip scrolls.
			if (shouldExpand) {
				lp.weight = 1f;
			}
			tabsContainer.addView(tab, lp);
		}
		// Styles are applied only after all tabs exist, because updateTabStyles walks the
		// container by index up to tabCount.
		updateTabStyles();
		// Posted so it runs after layout. Before layout, the children's getLeft is still 0 and the
		// scroll would land at the start.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setBackgroundResource(tabBackgroundResId);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setAllCaps(textAllCaps);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
	}

	private void scrollToChild(int position, int offset) {
		// Ignores calls made before any tabs exist, and calls for a page that has no tab.
		if (tabCount == 0 || position >= tabCount) {
			return;
		}
		// The target is the tab's left edge plus how far paging has moved into it. For example, a
		// tab at 300 px that is 200 px wide, half paged, gives 400.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Except at the very start, the tab is held scrollOffset pixels from the left edge so the
		// tab before it stays partly visible. With a target of 400 and a scrollOffset of 156, the
		// strip scrolls to 244.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();
		// Max covers two cases: a container wider than the strip while scrolling, and one narrower
		// than the strip when the tabs do not fill it.
		int width = Math.max(tabsContainer.getWidth(), getWidth());

		// Underline over the whole strip.
		rectPaint.setColor(underlineColor);
		// The underline is drawn first so the indicator, drawn later at the same bottom edge,
		// covers it where the two overlap.
		canvas.drawRect(0, height - underlineHeight, width, height, rectPaint);

		// Indicator: under the current tab, sliding towards the next one while paging.
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// Moves both edges linearly toward the next tab. For example, a current tab at 0–200, a
		// next tab at 200–350 and an offset of 0.5 give an indicator at 100–275. On the last tab
		// there is no next tab, so the indicator stays put.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);

		// Dividers between the tabs.
		dividerPaint.setColor(dividerColor);
		// Draws tabCount - 1 dividers, one at the right edge of each tab except the last.
		// dividerPadding keeps each divider short of the top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			float x = tabsContainer.getChildAt(i).getRight();
			canvas.drawLine(x, dividerPadding, x, height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Skips callbacks for pages beyond the tabs that were built.
			if (position >= tabCount) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The pixel offset is that fraction of the current tab's width, so the strip scrolls
			// in step with the indicator.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		/**
		 * Tracked so onPageSelected can tell a jump that has already settled from a selection made
		 * during a drag or settle.
		 */
		private int scrollState = ViewPager.SCROLL_STATE_IDLE;

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
			// A jump without scrolling (setCurrentItem(i, false)) reports no onPageScrolled.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = position;
				currentPositionOffset = 0f;
				scrollToChild(position, 0);
				invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Resets to the pager's current page with zero offset, so the indicator rests
				// exactly under one tab once motion stops.
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
		}
	}

	/**
	 * Colour and height setters change only what onDraw paints, so invalidate is enough. The text
	 * setters below call updateTabStyles instead, because each TextView keeps its own copy of the
	 * style.
	 */
	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/** Text size in pixels. */
	public void setTextSize(int textSizePx) {
		// Applied with COMPLEX_UNIT_PX in updateTabStyles, so sp values must be converted first.
		// For example, 14 sp at a scaled density of 2 is 28 px.
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	/** Text colour of the tab of the selected page. */
	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	/** Drawable resource behind each tab; 0 = none. */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
}
