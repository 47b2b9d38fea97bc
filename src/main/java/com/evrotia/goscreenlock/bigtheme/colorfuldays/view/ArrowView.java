/*
 * Draws an open white chevron, two round-capped strokes meeting at a tip; resetPoints computes the
 * three points once and onDraw rebuilds the path from them on every draw. The constructor sets its
 * own FrameLayout parameters, bottom centred with a 4 dp margin, so it expects a FrameLayout
 * parent.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

/**
 * 屏幕底部向上的箭头，提示上拉打开MenuBoard；按在它上面的拖动由MainContentView处理。
 */
public class ArrowView extends View {

	int strokeWidth = AppUtil.dpToPx(4.0f);
	int arrowWidth = AppUtil.dpToPx(44.0f);
	int arrowHeight = AppUtil.dpToPx(24.0f);

	Paint paint;

	Point leftPoint = new Point();
	Point rightPoint = new Point();
	Point tipPoint = new Point();
	Path arrowPath = new Path();

	public ArrowView(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(0xFFFFFFFF);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(arrowWidth, arrowHeight,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = AppUtil.dpToPx(4);
		setLayoutParams(lp);
		resetPoints();
	}

	/**
	 * Wings at the lower corners, tip at the top middle.
	 */
	public void resetPoints() {
		// Each point sits one stroke width in from the edges so the round caps are not clipped; if
		// the dp sizes map to 8, 88 and 48 px, the points are (8, 40), (80, 40) and (44, 8).
		leftPoint.set(strokeWidth, arrowHeight - strokeWidth);
		rightPoint.set(arrowWidth - strokeWidth, arrowHeight - strokeWidth);
		tipPoint.set(arrowWidth >> 1, strokeWidth);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Reusing one Path with reset avoids an allocation on every frame.
		arrowPath.reset();
		arrowPath.moveTo(leftPoint.x, leftPoint.y);
		arrowPath.lineTo(tipPoint.x, tipPoint.y);
		arrowPath.lineTo(rightPoint.x, rightPoint.y);
		canvas.drawPath(arrowPath, paint);
	}
}
