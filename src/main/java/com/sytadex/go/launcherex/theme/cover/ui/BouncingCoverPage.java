/*
 * Draws a two-part cover page: a stretched body bitmap and a scaled top bitmap, both rotated about
 * one pivot by a swing angle that the page animates. updateAnimation runs once per frame. Unless
 * the overlay child reports an update or the page is held, it advances a damped back-and-forth
 * swing or an eased move toward a target angle. draw then paints the current child behind the
 * rotated bitmaps. An ACTION_DOWN that passes hitTest starts a hold, which stops any swing, moves
 * to the next child and forwards events to the overlay child until ACTION_UP or ACTION_CANCEL.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.sytadex.go.launcherex.theme.cover.CoverConfig;
import com.sytadex.go.launcherex.theme.cover.animation.AnimationMath;
import com.sytadex.go.launcherex.theme.cover.ui.effect.CoverEffectFactory;
import com.sytadex.go.launcherex.theme.cover.ui.effect.CoverItem;
import com.sytadex.go.launcherex.theme.cover.ui.effect.CoverPageBase;

import java.util.ArrayList;
import java.util.List;

public class BouncingCoverPage extends CoverPageBase implements CoverLayer
{
	/**
	 * Wall-clock start in milliseconds of the current swing or eased move; elapsed time is
	 * measured from it and it restarts whenever a phase ends.
	 */
	private long animStartTime;
	/**
	 * Length in milliseconds of the eased return and settle moves toward targetAngle.
	 */
	private long duration = 600L;
	private int targetAngle;
	private float startAngle;

	/**
	 * Length of one swing in milliseconds: the first half accelerates and the second half
	 * decelerates, split by integer division.
	 */
	private long bounceDuration;
	private float bounceAccel;
	private float bounceStartAngle;
	private float bounceVelocity;
	private volatile boolean settling;
	private volatile boolean returning;
	private float flingVelocity = 0.f;
	private boolean flinging = false;
	public CoverItem overlayChild;
	/**
	 * Set once the swing amplitude drops below 10; the swing that follows is the last and ends
	 * with the angle snapped to zero.
	 */
	private boolean bounceActive;
	public CoverItem currentChild;
	public boolean visible = true;

	public BouncingCoverPage(Context context, Bitmap body, Bitmap top, int baseHeight, boolean fade, boolean calibratePosition, int offsetX, int offsetY, Bitmap shadow, boolean calibrateShadow, int shadowX, int shadowY, boolean merge, Rect shadowPosition, int horizontalAlign, int verticalAlign, long bounceDuration, boolean loop, float swingScale, float initialAngle, float pivotXRatio, float pivotYRatio)
	{
		this.context = context;
		bodyBitmap = body;
		topBitmap = top;
		this.baseHeight = baseHeight;
		// A zero base height means the body bitmap's own height is used.
		if (this.baseHeight == 0)
		{
			this.baseHeight = bodyBitmap.getHeight();
		}
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		shadowBitmap = shadow;
		shadowRect = shadowPosition;
		this.bounceDuration = bounceDuration;
		this.initialAngle = initialAngle;
		posX = this.offsetX;
		posY = this.offsetY;

		drawRect = new Rect();
		topRect = new Rect();

		// The top bitmap, when present, sets the page width; without it topHeight stays 0, so
		// height is just the base height.
		if (topBitmap != null)
		{
			width = topBitmap.getWidth();
			topHeight = topBitmap.getHeight();
		}
		else
		{
			width = bodyBitmap.getWidth();
		}

		height = this.baseHeight + topHeight;
		// The pivot ratios are fractions of the full page size: 0.5 and 0 on a 200x300 page put
		// the pivot at (100, 0).
		pivotX = width * pivotXRatio;
		pivotY = height * pivotYRatio;

		children = new ArrayList();
		mirrored = CoverConfig.isMirrored();
		angle = this.initialAngle;
		ready = true;
	}

	public void setPosition(float x, float y, Rect shadowPosition, boolean sizeChanged)
	{
		if (!sizeChanged)
		{
			// Without a size change, a stored maxOffset wins over x and is clamped so the page
			// stays on screen. With a 1080 screen, a 200-wide page and maxOffset 950, offsetX
			// becomes 880. maxOffset starts at -1, so x is used until a position is recorded.
			// offsetY is kept.
			if (maxOffset > CoverConfig.getScreenWidth() - width)
			{
				maxOffset = CoverConfig.getScreenWidth() - width;
			}
			if (maxOffset > 0)
			{
				offsetX = (int) maxOffset;
			}
			else
			{
				offsetX = (int) x;
			}

		}
		else
		{
			offsetX = (int) x;
			offsetY = (int) y;
		}
		posX = offsetX;
		posY = offsetY;

		this.shadowRect = shadowPosition;
		mirrored = CoverConfig.isMirrored();
		if (overlayChild != null)
		{
			overlayChild.onLayoutChanged();
		}
		for (int i = 0, len = children.size(); i < len; i++)
		{
			if (children.get(i) != null)
			{
				((CoverItem) children.get(i)).onLayoutChanged();
			}
		}
	}

	public void addChildAt(int childNumber, int childStyle, int interval, int repeat, Bitmap[] frames, Bitmap image, boolean loop, int delay, boolean reverse)
	{
		CoverItem child = CoverEffectFactory.getInstance().createItem(childNumber, childStyle, this, interval, frames, image, repeat, frames, null, null, null, null, loop, delay, reverse);
		// An indexed add inserts and shifts later children, so childNumber must lie between 0 and
		// the current size.
		children.add(childNumber, child);
	}

	public void setOverlayChild(int style, int interval, int repeat, Bitmap[] frames, Bitmap image, boolean loop, int delay, boolean reverse)
	{
		overlayChild = CoverEffectFactory.getInstance().createItem(0, style, this, interval, frames, image, repeat, frames, null, null, null, null, loop, delay, reverse);
	}

	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint)
	{
		if (ready && visible)
		{
			if (bodyBitmap == null)
			{
				return;
			}

			// The current child is painted first, so the body and top bitmaps appear over it.
			if (currentChild != null)
			{
				currentChild.draw(camera, matrix, canvas, paint);
			}

			if (drawEnabled)
			{
				int oldAlpha = paint.getAlpha();
				paint.setAlpha(alpha);

				// Angles beyond ±90 snap to ±80. The snap writes to angle itself, so it also
				// affects later hit tests and swings.
				if (angle < -90)
				{
					angle = -80;
				}
				if (angle > 90)
				{
					angle = 80;
				}

				if (bodyBitmap != null && bodyBitmap.isRecycled() == false)
				{
					canvas.save();
					// The body moves only horizontally. Its vertical extent comes from drawRect,
					// which grows with posY, so the body stretches down to the top bitmap.
					canvas.translate(posX, 0);
					canvas.rotate(angle, pivotX, pivotY);
					if (topBitmap != null)
					{
						// With a top bitmap, the body is centred in the page width, starts 500
						// pixels above offsetY and ends heightRatio of the top height past offsetY
						// + posY + baseHeight, so it overlaps the top.
						drawRect.set((width - bodyBitmap.getWidth()) / 2, offsetY - 500, (width + bodyBitmap.getWidth()) / 2, offsetY + (int) (posY + baseHeight + topBitmap.getHeight() * heightRatio));
					}
					else
					{
						drawRect.set(0, offsetY, width, offsetY + (int) (posY + baseHeight));
					}
					canvas.drawBitmap(bodyBitmap, null, drawRect, paint);
					canvas.restore();
				}

				if (topBitmap != null && topBitmap.isRecycled() == false)
				{
					canvas.save();
					canvas.translate(posX, posY);
					canvas.rotate(angle, pivotX, pivotY);
					// Scales the top bitmap about its own centre and shifts it down by baseHeight.
					// A 100x100 top at scale 0.8 spans 10..90 across and
					// baseHeight+10..baseHeight+90 down.
					topRect.set((int) (topBitmap.getWidth() * (1 - scale) / 2), baseHeight + (int) (topBitmap.getHeight() * (1 - scale) / 2), (int) (topBitmap.getWidth() * (1 + scale) / 2), baseHeight + (int) (topBitmap.getHeight() * (1 + scale) / 2));
					canvas.drawBitmap(topBitmap, null, topRect, paint);
					canvas.restore();
				}

				paint.setAlpha(oldAlpha);
			}
		}
	}

	@Override
	public void updateAnimation()
	{
		if (ready)
		{
			if (currentChild != null)
			{
				currentChild.update();
			}

			// While the overlay child reports an update, posX is recorded as maxOffset for
			// setPosition and the swing is frozen.
			if (overlayChild != null && overlayChild.update())
			{
				maxOffset = posX;
			}

			else if (!touched)
			{
				// A held page does not animate. A fling outranks the return, and the return
				// outranks settling.
				if (flinging)
				{
					animateBounce();
				}
				else if (returning)
				{
					long elapsed = System.currentTimeMillis() - animStartTime;
					angle = AnimationMath.interpolate(startAngle, targetAngle, duration, elapsed);
					// The phase ends only when the interpolated angle equals targetAngle exactly;
					// then both flags clear and the clock restarts.
					if (angle == targetAngle)
					{
						animStartTime = System.currentTimeMillis();
						returning = false;
						settling = false;
					}
				}
				else if (settling)
				{
					long elapsed = System.currentTimeMillis() - animStartTime;
					angle = AnimationMath.interpolate(startAngle, targetAngle, duration, elapsed);
					if (angle == targetAngle)
					{
						animStartTime = System.currentTimeMillis();
						settling = false;
					}
				}
			}
		}
	}

	/**
	 * Static, so the swings of every page are serialised on one lock.
	 */
	private static final byte[] animLock = new byte[0];

	/**
	 * Runs one swing per bounceDuration. The first half moves a·t²/2 from rest. The second half
	 * adds v·t − a·t²/2 with v = a·half, so the velocity falls back to zero. In total the swing
	 * moves a·half² from bounceStartAngle.
	 */
	private void animateBounce()
	{
		float firstHalf = 0.f;
		synchronized (animLock)
		{
			long elapsed = System.currentTimeMillis() - animStartTime;
			if (bounceActive)
			{
				// The last swing runs until elapsed passes bounceDuration, then stops the fling
				// and snaps the angle to zero.
				if (elapsed <= bounceDuration)
				{
					float f_end;
					if (elapsed <= bounceDuration / 2)
					{
						// initial velocity is zero
						f_end = bounceAccel * elapsed * elapsed / 2.f;
					}
					else
					{
						long half = bounceDuration / 2;
						firstHalf = bounceAccel * half * half / 2.f;
						elapsed = elapsed - half;
						f_end = bounceVelocity * elapsed - elapsed * (bounceAccel * elapsed) / 2.f;
					}
					angle = firstHalf + bounceStartAngle + f_end;
				}
				else
				{
					flinging = false;
					angle = 0.f;
					returning = false;
					settling = false;
					animStartTime = System.currentTimeMillis();
				}

			}
			else
			{
				if (elapsed < bounceDuration)
				{
					float f_end;
					if (elapsed <= bounceDuration / 2)
					{
						// initial velocity is zero
						f_end = bounceAccel * elapsed * elapsed / 2.f;
					}
					else
					{
						long half = bounceDuration / 2;
						firstHalf = bounceAccel * half * half / 2.f;
						elapsed = elapsed - half;
						f_end = bounceVelocity * elapsed - elapsed * (bounceAccel * elapsed) / 2.f;
					}
					angle = firstHalf + bounceStartAngle + f_end;
				}
				else
				{
					// start the next swing
					bounceDuration = (long) (bounceDuration * durationScale);
					bounceStartAngle = angle;
					animStartTime = System.currentTimeMillis();
					// Targets come from flingVelocity. While its size is 10 or more, it is negated
					// and multiplied by 0.8, and the next swing ends at flingVelocity + 0.1. Below
					// 10, the final swing moves by −flingVelocity, back near zero. Starting from
					// 20, the targets are −15.9, 12.9, −10.14 and 8.29, then the final swing goes
					// to about 0.1 and snaps to 0.
					if (Math.abs(flingVelocity) < 10.f)
					{
						long half = bounceDuration / 2;
						bounceAccel = -flingVelocity / (half * half);
						bounceVelocity = half * bounceAccel;
						bounceActive = true;
					}
					else
					{
						flingVelocity = -flingVelocity * velocityDamping;
						long half = bounceDuration / 2;
						bounceAccel = (flingVelocity - angle + 0.1f) / (half * half);
						bounceVelocity = bounceAccel * half;
					}
				}
			}
		}
	}

	/**
	 * Cancels any swing and puts the angle at zero.
	 */
	private void resetFling()
	{
		flinging = false;
		angle = 0;
	}

	/**
	 * Passes resume to each child in list order, then to the overlay.
	 */
	public void onResume()
	{
		if (children != null)
		{
			for (int i = 0; i < children.size(); i++)
			{
				((CoverItem) children.get(i)).onResume();
			}
		}
		if (overlayChild != null)
		{
			overlayChild.onResume();
		}
	}

	public void onPause()
	{
		if (children != null)
		{
			for (int i = 0; i < children.size(); i++)
			{
				((CoverItem) children.get(i)).onPause();
			}
		}
		if (overlayChild != null)
		{
			overlayChild.onPause();
		}
	}

	@Override
	public void onDestroy()
	{
		if (children != null)
		{
			for (int i = 0; i < children.size(); i++)
			{
				((CoverItem) children.get(i)).onDestroy();
			}
		}
		if (overlayChild != null)
		{
			overlayChild.onDestroy();
		}
	}

	public boolean hitTest(float x, float y)
	{
		return isInside(x, y);
	}

	private boolean isInside(float x, float y)
	{
		// The page is hittable only when upright, with angle exactly 0, and the point lies in the
		// top bitmap's band below baseHeight. For posX 50, posY 0, width 200, baseHeight 300 and
		// topHeight 100, x 50..250 with y 300..400 hits. Without a top bitmap the band is one line
		// tall.
		return !(angle != 0) && !(x < posX) && !(x > posX + width) && !(y < posY + baseHeight) && !(y > posY + baseHeight + topHeight);
	}

	@Override
	public boolean isDone()
	{
		// Always false, so the page never reports itself finished.
		return false;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		boolean consumed = false;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Is this page hit?
				if (hitTest(event.getX(), event.getY()))
				{
					resetFling();
					touched = true;
					// advance to the next child
					selectChild(null, currentIndex);
					// The current child's result is ignored; only the overlay child's answer
					// decides whether the event is consumed.
					if (currentChild != null)
					{
						currentChild.onTouchEvent(event);
					}
					if (overlayChild != null)
					{
						consumed = overlayChild.onTouchEvent(event);
					}
				}
				else
				{
					// A miss clears the hold, so later MOVE and UP events are not forwarded.
					touched = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (touched)
				{
					if (overlayChild != null)
					{
						consumed = overlayChild.onTouchEvent(event);
					}
					touched = false;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (touched)
				{
					if (overlayChild != null)
					{
						if(touched)
							consumed = overlayChild.onTouchEvent(event);
					}
				}
				break;

		}
		return consumed;
	}

	public List children;
	public boolean ready;
	private int offsetX;
	private int offsetY;
	/**
	 * Fraction of the top bitmap's height that the body reaches past baseHeight in draw.
	 */
	private float heightRatio = 0.2f;
	/**
	 * Factor applied to flingVelocity at each swing reversal.
	 */
	private float velocityDamping = 0.8f;
	/**
	 * Multiplies bounceDuration at each new swing; 1.0 keeps the swing length fixed.
	 */
	private float durationScale = 1.0f;
	/**
	 * Negative means no recorded offset; setPosition uses it only when it is positive.
	 */
	private float maxOffset = -1;
	private boolean mirrored;
	private float initialAngle;


	public void updateChildImages(int childNum, Bitmap[] bitmaps, Bitmap textureBitmap, Bitmap[] mailBitmaps, Bitmap[] musicBitmaps, Bitmap clockBitmap, Bitmap calendarBitmap, Bitmap compassBitmap)
	{
		// Out-of-range indices and empty slots are ignored.
		if (childNum >= 0 && childNum < children.size())
		{
			if (children.get(childNum) != null)
			{
				((CoverItem) children.get(childNum)).updateImages(bitmaps, textureBitmap, mailBitmaps, musicBitmaps, clockBitmap, calendarBitmap, compassBitmap);
			}
		}
	}

	public void updateOverlayImages(Bitmap[] bitmaps, Bitmap textureBitmap, Bitmap[] mailBitmaps, Bitmap[] musicBitmaps, Bitmap clockBitmap, Bitmap calendarBitmap, Bitmap compassBitmap)
	{
		// setOverlayChild must have run first, as overlayChild is used here without a null check.
		overlayChild.updateImages(bitmaps, textureBitmap, mailBitmaps, musicBitmaps, clockBitmap, calendarBitmap, compassBitmap);
	}

	private boolean touched = false;
	private boolean scrolling = false;

	public void selectChild(CoverItem sender, int childNumber)
	{
		if (children != null && children.size() > 0)
		{
			// Wraps around: with three children, index 2 selects 0. An empty or null list leaves
			// the selection unchanged.
			currentIndex = (childNumber + 1) % children.size();
			currentChild = (CoverItem) children.get(currentIndex);
		}
	}

	public Bitmap topBitmap;
	public int baseHeight;
	private Rect drawRect;
	private Rect topRect;
	private int topHeight;
}
