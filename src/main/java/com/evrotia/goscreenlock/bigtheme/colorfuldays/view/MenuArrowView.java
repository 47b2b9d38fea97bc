/*
 * Draws a chevron as a stroked path through three points, with the middle point lowered
 * currentOffset below the two ends. animateTo eases currentOffset from its present value to
 * bendOffset or to 0 over a duration, one step per onDraw, invalidating until the time is up.
 * updatePoints must run before the first draw, since it creates the path and points that onDraw
 * reads. While the menu board passes the limit computed in onDraw and
 * MainContentView.animDirection is 0, the whole chevron is lifted by the excess.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

/**
 * MenuBoard的箭头view
 */
public class MenuArrowView extends View {

	int strokeWidth = AppUtil.dpToPx(8.0f);
	int arrowSize = AppUtil.dpToPx(44.0f);
	int bendOffset = AppUtil.dpToPx(3.0f);
	/**
	 * Depth of the tip below the ends in pixels: 0 draws a straight line, bendOffset a V.
	 */
	int currentOffset = AppUtil.dpToPx(0.0f);
	int baseY;

	// 箭头线条画笔
	Paint paint;

	MenuBoardView menuBoard;

	// 三个点组成箭头折线
	Point leftPoint;
	Point rightPoint;
	Point tipPoint;
	Path arrowPath;

	public MenuArrowView(Context context, MenuBoardView menuBoard) {
		super(context);
		this.menuBoard = menuBoard;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(0xFF00233B);
	}

	/**
	 * Decelerating ease: a = 2(to - start)/d² makes start + a·d·t - a·t²/2 reach to at t = d
	 * with zero speed; start 0, to 9, d 100, t 50 gives 6.75.
	 */
	private float computeEasedOffset(float start, float to, long duration, long elapsed) {
		// Negative elapsed leaves start; past the duration the result is exactly to.
		float offset = start;
		if (elapsed >= 0) {
			float accelFactor = (to - start) * 2f / (duration * duration);
			offset = elapsed <= duration
					? start + accelFactor * duration * elapsed - accelFactor * elapsed
							* (elapsed / 2f)
					: to;
		}
		return offset;
	}

	int animDuration;
	int animStartOffset;
	long animStartTime;
	boolean animating = false;
	long elapsedTime = 0;
	boolean shouldBend = true;

	public void animateTo(int duration, boolean isBent) {
		animDuration = duration;
		shouldBend = isBent;
		animStartTime = System.currentTimeMillis();
		// Starting from the present offset lets a new animation take over mid-way without a jump.
		animStartOffset = currentOffset;
		animating = true;
		invalidate();
	}

	public void updatePoints() {
		if (arrowPath == null) {
			arrowPath = new Path();
		}
		if (leftPoint == null) {
			// Ends are inset by the stroke width, a third of arrowSize down: arrowSize 132 and
			// stroke 24 give left (24, 44), right (108, 44), tip (66, 44 + offset).
			leftPoint = new Point(strokeWidth, arrowSize / 3);
		} else {
			leftPoint.set(strokeWidth, arrowSize / 3);
		}
		if (rightPoint == null) {
			rightPoint = new Point(arrowSize - leftPoint.x, leftPoint.y);
		} else {
			rightPoint.set(arrowSize - leftPoint.x, leftPoint.y);
		}
		if (tipPoint == null) {
			tipPoint = new Point((leftPoint.x + rightPoint.x) >> 1, leftPoint.y + currentOffset);
		} else {
			tipPoint.set((leftPoint.x + rightPoint.x) >> 1, leftPoint.y + currentOffset);
		}
		baseY = tipPoint.y;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (menuBoard != null) {
				// This is top + 2·baseY - screenHeight: with screenHeight 1920, baseY 44 and top
				// 1900 it is 68, and the chevron is raised 68 px.
				int delta = menuBoard.getTop() + baseY
						- (RootView.screenHeight - baseY);
				if (delta > 0 && MainContentView.animDirection == 0) {
					leftPoint.set(leftPoint.x, baseY - currentOffset - delta);
					rightPoint.set(rightPoint.x, baseY - currentOffset - delta);
					tipPoint.set(tipPoint.x, baseY - delta);
				} else {
					leftPoint.set(leftPoint.x, baseY - currentOffset);
					rightPoint.set(rightPoint.x, baseY - currentOffset);
					tipPoint.set(tipPoint.x, baseY);
				}
			}
			arrowPath.reset();
			arrowPath.moveTo(leftPoint.x, leftPoint.y);
			arrowPath.lineTo(tipPoint.x, tipPoint.y);
			arrowPath.lineTo(rightPoint.x, rightPoint.y);
			canvas.drawPath(arrowPath, paint);

			if (animating) {
				elapsedTime = System.currentTimeMillis() - animStartTime;
				if (shouldBend) {
					currentOffset = (int) computeEasedOffset(animStartOffset, bendOffset,
							animDuration, elapsedTime);
				} else {
					currentOffset = (int) computeEasedOffset(animStartOffset, 0, animDuration,
							elapsedTime);
				}
				if (leftPoint != null && rightPoint != null && tipPoint != null) {
					leftPoint.set(leftPoint.x, baseY - currentOffset);
					rightPoint.set(rightPoint.x, baseY - currentOffset);
					tipPoint.set(tipPoint.x, baseY);
				}
				// The frame after time runs out has already computed the end offset, so clearing
				// here still draws it once more.
				if (elapsedTime > animDuration) {
					animating = false;
				}
				invalidate();
			}

		} catch (Exception e) {
		}

	}

}
