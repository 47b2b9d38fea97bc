/*
 * Draws a horizontal row of dot bitmaps centred in the view: the selected bitmap at currentIndex
 * and the unselected bitmap everywhere else. Bitmaps are decoded and measured in onFinishInflate,
 * the view size is cached in onLayout, and onDraw combines both. Nothing is drawn while count is
 * zero or negative.
 */
package com.sytadex.go.launcherex.theme.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sytadex.go.launcherex.theme.cover.util.ErrorLogger;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

public class DotIndicator extends View {
	
	private Bitmap selectedBitmap;
	
	private Bitmap unselectedBitmap;
	
	private int selectedWidth;
	
	private int selectedHeight;
	
	private int unselectedWidth;
	
	private int unselectedHeight;
	
	private int count;
	
	private int currentIndex;
	
	/**
	 * Gap between dots in raw pixels, not scaled by screen density.
	 */
	private int spacing = 10;
	
	private int layoutWidth;
	
	private int layoutHeight;
	
	private Paint paint;
	
	public DotIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public DotIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onFinishInflate() {
		// A decode failure is logged; a null bitmap keeps zero sizes, and onDraw skips drawing it.
		try {
			selectedBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.upgrade_indicator_selected);
			unselectedBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.upgrade_indicator_unselected);
			updateBitmapSizes();
		} catch (Exception e) {
			ErrorLogger.log("Dotindicator", e);
		}
		super.onFinishInflate();
	}
	
	/**
	 * Caches the sizes so onDraw does not query the bitmaps; a null bitmap leaves its width and
	 * height at 0.
	 */
	private void updateBitmapSizes() {
		if (selectedBitmap != null) {
			selectedWidth = selectedBitmap.getWidth();
			selectedHeight = selectedBitmap.getHeight();
		}

		if (unselectedBitmap != null) {
			unselectedWidth = unselectedBitmap.getWidth();
			unselectedHeight = unselectedBitmap.getHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Kept for onDraw, which centres the row within these bounds.
		layoutWidth = right - left;
		layoutHeight = bottom - top;
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count <= 0) {
			super.onDraw(canvas);
			return;
		}
		paint.setAlpha(255);
		// The row is one selected dot plus count - 1 unselected dots, each with spacing, and the
		// free width is halved. Example: width 200, count 3, unselected width 10, selected width
		// 16 and spacing 10 give a row of 16 + 2 * 20 = 56, so startX = (200 - 56) >> 1 = 72.
		int startX = (layoutWidth - (count - 1) * (unselectedWidth + spacing)
				- selectedWidth) >> 1;
		canvas.save();
		// Only the selected height is used, so shorter unselected dots share its top edge rather
		// than being centred themselves.
		int startY = (layoutHeight - selectedHeight) >> 1;
		// 画选中之前的bitmap
		if (unselectedBitmap != null) {
			// Draws the currentIndex dots before the selected one, advancing startX by the
			// unselected width plus spacing each time.
			for (int i = 0; i < currentIndex; ++i) {
				canvas.drawBitmap(unselectedBitmap, startX, startY, paint);
				startX += unselectedWidth + spacing;
			}
		}
		// 画当前选中bitmap
		if (selectedBitmap != null) {
			canvas.drawBitmap(selectedBitmap, startX, startY, paint);
			startX += selectedWidth + spacing;
		}
		// 画选中之后的bitmap
		if (unselectedBitmap != null) {
			// Draws the remaining count - currentIndex - 1 dots after the selected one.
			for (int i = currentIndex + 1; i < count; ++i) {
				canvas.drawBitmap(unselectedBitmap, startX, startY, paint);
				startX += unselectedWidth + spacing;
			}
		}
		canvas.restore();
		super.onDraw(canvas);
	}
	
}
