/*
 * Draws one cover image that can sway, fade or spin away, flip in the next frame and flip back
 * again, with progress driven by elapsed wall-clock time rather than per-frame steps. The
 * constructor and initialize load the frame bitmaps, shadow and touch items from the view data and
 * fix a home position, and prepare reloads them and resets state. start moves the phase from
 * normal to the shake timeline. Each frame, draw picks a routine by phase, and those routines
 * advance the frame index and the phase themselves. Touches in the normal phase switch to the next
 * item and hand it the event.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.sytadex.go.launcherex.theme.cover.CoverConfig;
import com.sytadex.go.launcherex.theme.cover.ui.effect.CoverEffectFactory;
import com.sytadex.go.launcherex.theme.cover.ui.effect.CoverItem;
import com.sytadex.go.launcherex.theme.cover.ui.effect.CoverPageBase;
import com.sytadex.go.launcherex.theme.cover.BitmapLoader;
import com.sytadex.go.launcherex.theme.middle.CoverItemData;
import com.sytadex.go.launcherex.theme.middle.CoverViewData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CoverFlipView extends CoverPageBase implements
		ThemeRefreshListener, ThemeAnimatable {
	private CoverViewData config;
	private List items;
	/**
	 * Frames keyed by the integer keys of config.bitmapPaths but read by position with valueAt, so
	 * frame order follows the SparseArray's ascending key order.
	 */
	private SparseArray bitmaps;
	private CoverItem currentItem;
	private int bitmapHeight;
	private int bitmapWidth;
	private CoverEffectFactory itemFactory;

	private static final int FLIP_UPPER = 1;
	private static final int FLIP_LOWER = 0;
	/**
	 * For style 1, upper draws two frames hinging past each other, and lower folds the one current
	 * frame away and back.
	 */
	private int flipDirection = FLIP_LOWER;

	/**
	 * When set, the shake timeline holds the new frame and then flips back instead of ending;
	 * resetToIdle clears it.
	 */
	private boolean shouldLoop;
	private Context context;
	/**
	 * Frame count taken once in initialize; prepare does not update it.
	 */
	private int cacheCount;

	private int style;
	private int flipAngle;
	private boolean wrapAround;
	/**
	 * Home position from computePosition; resetState and the flip-in step put x and y back here
	 * after the spin has moved y.
	 */
	private float homeY;
	private float homeX;
	ThemeRefreshListener listener;
	private int altFilterMode;
	/**
	 * Start of the current timeline in milliseconds; every phase computes its progress as now
	 * minus this value.
	 */
	private long animStartTime = System.currentTimeMillis();
	private String imageKey;
	private boolean mirrored;
	private int overlayX;
	private int overlayY;
	private boolean reverse;
	/**
	 * Translucent black drawn SRC_ATOP, so it darkens only where the bitmap already has pixels;
	 * used when a filter mode is 1.
	 */
	private PorterDuffColorFilter grayFilter;
	private Matrix tempMatrix;
	private static final int PHASE_NORMAL = 0;
	private static final int PHASE_ANIM_FLIP = 1;
	private static final int PHASE_BRIEFLY_ANIM_FLIP = 2;
	/**
	 * Volatile, so a phase written on one thread is seen by the next draw on another.
	 */
	private volatile int animPhase = PHASE_NORMAL;
	private long lastShakeTime;
	private int filterMode = 0;

	/**
	 * Position in bitmaps, not a key, of the frame the shake timeline flipped to.
	 */
	private int currentIndex = 0;
	/**
	 * Makes the 2000–2800 ms window advance the frame only once, although draw runs many times
	 * inside it.
	 */
	private boolean flipped;
	private boolean flipDone;
	/**
	 * Its sign is toggled about every 100 ms in the first second of the shake, which sways the
	 * frame left and right.
	 */
	private float skewFactor = 0.02F;
	public boolean drawEnabled = true;

	private BitmapLoader imageLoader;

	public CoverFlipView(ThemeRefreshListener listener, CoverViewData config,
			Context context, int screenWidth, int screenHeight, boolean isPortrait) {
		imageLoader = BitmapLoader.getInstance(context);
		mirrored = config.mirrored;
		offsetX = config.offsetX;
		offsetY = config.offsetY;
		imageKey = config.imageKey;
		shadowBitmap = imageLoader.load(imageKey);
		overlayX = config.overlayX;
		overlayY = config.overlayY;

		wrapAround = config.wrapAround;
		this.config = config;

		this.context = context;
		style = this.config.style;
		this.listener = listener;
		this.grayFilter = new PorterDuffColorFilter(0x55000000,
				PorterDuff.Mode.SRC_ATOP);
		tempMatrix = new Matrix();

		reverse = this.config.reverse;

		// Portrait ratios by default; the landscape pair replaces both when the screen is not
		// portrait.
		float xRatio = this.config.portraitX;
		float yRatio = this.config.portraitY;
		if(!isPortrait) {
			xRatio = this.config.landscapeX;
			yRatio = this.config.landscapeY;
		}
		if (config.bitmapPaths.size() > 0) { // the edge alignment reads the first frame
			currentBitmap = imageLoader.load((String) config.bitmapPaths.valueAt(0));
		}
		computePosition(xRatio, yRatio, config.alignX, config.alignY, screenWidth, screenHeight);

		initialize(this.config, this.context);

	}

	public void setFlipDirection(boolean flipDirection) {
		this.flipDirection = flipDirection ? FLIP_UPPER : FLIP_LOWER;
	}

	public void setShouldLoop(boolean shouldLoop) {
		this.shouldLoop = shouldLoop;
	}

	public void setFilterMode(int filterMode) {
		this.filterMode = filterMode;
	}

	/**
	 * x is always the ratio times the screen width. For y, when the screen is relatively taller
	 * than 480x800, y keeps the distance from the bottom, scaled by the mean of both ratios.
	 * Example on 720x1280 with yRatio 0.75: the ratios are 1.5 and 1.6, so y = 1280 -
	 * 1.55*800*0.25 = 970, where 1280*0.75 would give 960.
	 */
	private void computePosition(float xRatio, float yRatio, int alignX, int alignY, int screenWidth, int screenHeight) {
		float posX = screenWidth * xRatio;
		float posY = 0.0F;
		float widthRatio = screenWidth / 480.0f;
		float heightRatio = screenHeight / 800.0f;

		if (widthRatio < heightRatio) {
			posY = screenHeight - (widthRatio + heightRatio) / 2f * 800.0f * (1.0f - yRatio);
		} else {
			posY = screenHeight * yRatio;
		}

		x = posX;
		y = posY;

		// Align value 3 pins the right or bottom edge to the screen edge, and a y value of 4 pins
		// the bottom to the visible height, each using currentBitmap's scaled size. With no
		// bitmap, the ratio position stays.
		if (alignX == 3 && currentBitmap != null) { // align right
			x = CoverConfig.getScreenWidth()
					- (currentBitmap.getWidth() * CoverConfig.scale);
		}
		if (alignY == 3 && currentBitmap != null) {
			y = CoverConfig.getScreenHeight()
					- (currentBitmap.getHeight() * CoverConfig.scale);
		} else if (alignY == 4 && currentBitmap != null) {
			y = CoverConfig.getVisibleHeight()
					- (currentBitmap.getHeight() * CoverConfig.scale);
		}
		homeY = y;
		homeX = x;
	}

	/**
	 * Resets x and y to the new home position as well; after release, config is null and nothing
	 * happens.
	 */
	public void onLayoutChanged(boolean isPortrait, int screenWidth, int screenHeight) {
		if(config != null) {
			float xRatio = config.portraitX;
			float yRatio = config.portraitY;
			if(!isPortrait) {
				xRatio = config.landscapeX;
				yRatio = config.landscapeY;
			}
			computePosition(xRatio, yRatio, config.alignX, config.alignY, screenWidth, screenHeight);
		}
	}

	
	/**
	 * Refreshes each item from its data and reloads every frame into the existing bitmaps array,
	 * so initialize must already have built items from this same config. The index restarts at 0
	 * for a lower flip or a loop; otherwise the last flipped-to frame stays shown.
	 */
	public void prepare() {
		int itemSize = config.items.size();
		for (int i = 0; i < itemSize; i++) {
			itemFactory.updateItem(context, (CoverItem) items.get(i),
					(CoverItemData) config.items.get(i));
		}
		int cacheSize = config.bitmapPaths.size();
		for (int i = 0; i < cacheSize; i++) {
			int key = config.bitmapPaths.keyAt(i);
			bitmaps.put(key, imageLoader.load((String) config.bitmapPaths.get(key)));
		}

		if (flipDirection == FLIP_LOWER || shouldLoop) {
			currentIndex = 0;
		}

		// Keeps the current bitmap when the index is past the end, for example when there are no
		// frames.
		if(cacheSize > currentIndex) {
			currentBitmap = (Bitmap) bitmaps.valueAt(currentIndex);
		}
		resetState();
		drawEnabled = true;

		// Posts message 0 to the FlipHandler built with this view, only after drawing has been
		// enabled.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Leaves the frame index and the loop flag as they are.
	 */
	public void resetState() {
		x = homeX;
		y = homeY;
		flipDone = false;
		animPhase = PHASE_NORMAL;
	}

	private Handler handler = new FlipHandler(this);

	/**
	 * Builds the keyed frame cache and keeps its size in cacheCount. Records the first frame's
	 * scaled size, which hitTest uses. Creates one item per data entry with this view as owner,
	 * the first being current.
	 */
	private void initialize(CoverViewData config, Context context) {

		itemFactory = CoverEffectFactory.getInstance();

		int cacheSize = this.config.bitmapPaths.size();
		bitmaps = new SparseArray();
		for (int i = 0; i < cacheSize; i++) {
			final int key = this.config.bitmapPaths.keyAt(i);
			bitmaps.put(key, imageLoader.load((String) this.config.bitmapPaths.get(key)));
		}
		cacheCount = bitmaps.size();
		if (cacheSize > 0) {
			currentBitmap = (Bitmap) bitmaps.valueAt(0);
		}
		if (currentBitmap != null) {
			bitmapHeight = (int) (currentBitmap.getHeight() * CoverConfig.scale);
			bitmapWidth = (int) (currentBitmap.getWidth() * CoverConfig.scale);
		}

		items = new ArrayList();
		final int itemsSize = config.items.size();
		for (int i = 0; i < itemsSize; i++) {
			CoverItemData data = (CoverItemData) config.items.get(i);
			items.add(itemFactory.createItem(context, i, data, this));
		}
		currentItem = itemsSize > 0 ? (CoverItem) items.get(0) : null;
		itemIndex = 0;

		animPhase = PHASE_NORMAL;
	}

	/**
	 * Pivots a Camera x-axis rotation on the horizontal centre and bottom edge of currentBitmap,
	 * even when another bitmap such as the shadow is drawn. At 0 degrees it draws flat and at 90
	 * edge-on. Unlike drawBitmapFrame, it places the top-left at (x, y) without CoverConfig.scale.
	 */
	private void drawRotatedFrame(Camera camera, Matrix matrix, Canvas canvas,
			Paint paint, int rotateX, Bitmap bitmap, int filterMode) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		if (!isBitmapVisible()) {
			return;
		}

		tempMatrix.set(matrix);
		canvas.save();

		canvas.translate(x + (currentBitmap.getWidth() >> 1),
				y + currentBitmap.getHeight());

		camera.save();
		camera.rotateX(rotateX);
		camera.getMatrix(tempMatrix);
		canvas.concat(tempMatrix);
		camera.restore();

		canvas.translate(-(currentBitmap.getWidth() >> 1),
				-currentBitmap.getHeight());
		ColorFilter filter = paint.getColorFilter();
		if (filterMode == 1) {
			paint.setColorFilter(grayFilter);
		}
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.restore();
		tempMatrix.reset();

		if (filterMode == 1) {
			paint.setColorFilter(filter);
		}
	}

	/**
	 * Culls only in portrait without wrap-around: visible while x plus the scroll offset lies from
	 * minus half the screen width to the full width, for example -240 to 480 on a 480-wide screen.
	 */
	private boolean isBitmapVisible() {
		if (currentBitmap == null || currentBitmap.isRecycled()) {
			return false;
		}

		if (!wrapAround && CoverConfig.isPortrait()) {
			float absX = x + CoverConfig.scrollOffset;
			return (absX >= -(CoverConfig.getScreenWidth() >> 1))
					&& (absX <= CoverConfig.getScreenWidth());
		}
		return true;
	}

	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		// prepare turns drawing back on.
		if (!drawEnabled) {
			return;
		}
		long now = System.currentTimeMillis();
		switch (animPhase) {
		case PHASE_NORMAL:
			// Idle draws the frame, then the shadow shifted by the overlay offset, then the
			// current item on top.
			if (currentBitmap != null)
				drawBitmapFrame(currentBitmap, matrix, canvas, paint, false,
						255, filterMode, false);

			if (shadowBitmap != null) {
				drawBitmapFrame(shadowBitmap, matrix, canvas, paint, true, 255,
						filterMode, false);
			}
			if (currentItem != null)
				currentItem.draw(camera, matrix, canvas, paint);

			break;
		case PHASE_ANIM_FLIP:
			drawFlipPhase(camera, matrix, canvas, paint, now);
			break;
		case PHASE_BRIEFLY_ANIM_FLIP:
			drawShakePhase(camera, matrix, canvas, paint, now);
			break;
		}
	}

	/**
	 * Timeline from start: up to 1000 ms the frame sways by skew. Up to 2000 ms, style 0 fades out
	 * in the first 500 ms, and style 1 rises away while spinning. Up to 2800 ms the next frame
	 * flips in. After that it either holds and flips back when looping, or returns to idle.
	 */
	private void drawShakePhase(Camera camera, Matrix matrix, Canvas canvas,
			Paint paint, long now) {

		float timeDiff = now - animStartTime;

		if (timeDiff < 1000.0f) {
			// Toggles the skew at most once per 100 ms, whatever the frame rate.
			if (now - lastShakeTime > 100L) {
				skewFactor = -skewFactor;
				lastShakeTime = now;
			}
			drawBitmapFrame(currentBitmap, tempMatrix, canvas, paint, false,
					255, filterMode, true);
		} else if (timeDiff < 2000.0f) {
			timeDiff -= 1000.0f;
			if (style == 0) {
				if (timeDiff <= 500.0f) {
					// Linear fade: 250 ms in gives 255 - 127 = 128. Past 500 ms nothing is drawn.
					int alpha = 255 - (int) (timeDiff / 500.0f * 255.0f);
					drawBitmapFrame(currentBitmap, matrix, canvas, paint,
							false, alpha, altFilterMode, false);
				}
			} else if (style == 1) {
				float delta = 0;
				if (CoverConfig.isPortrait()) {
					delta = CoverConfig.getScreenHeight();
				} else {
					delta = CoverConfig.getScreenHeight() * 1.4f;
				}

				// Rises one screen height per second (1.4 heights in landscape) while turning
				// -1080 degrees per second. At 500 ms it is half a height up and at -540 degrees.
				y = homeY - delta * timeDiff / 1000.0f;
				timeDiff = -1080.0f * timeDiff / 1000.0f;
				drawSpinningFrame(camera, matrix, canvas, paint, (int) timeDiff,
						currentBitmap, filterMode);
			}
		} else if (timeDiff < 2800.0f) {
			// Advances once and wraps past the last frame to 0. When looping with more than one
			// frame, 0 is skipped, since the flip-back phase draws frame 0.
			if (!flipped) {
				flipped = true;
				currentIndex += 1;
				if (bitmaps != null) {
					if (currentIndex >= cacheCount)
						currentIndex = 0;
					if (shouldLoop && currentIndex == 0 && cacheCount > 1) {
						currentIndex = 1;
					}
					currentBitmap = (Bitmap) bitmaps.valueAt(currentIndex);
				}
			}
			// Undoes the style 1 rise before the new frame flips in.
			x = homeX;
			y = homeY;
			// The angle runs from 0 to -90 over 800 ms and is drawn plus 90, so the frame swings
			// from edge-on to flat. At 2400 ms it is -45, drawn at 45 degrees.
			flipAngle = (int) ((timeDiff - 1000.0f - 1000.0f) / 800.0f * -90.0f);
			drawRotatedFrame(camera, matrix, canvas, paint, flipAngle + 90,
					currentBitmap, filterMode);
		} else {
			if (shouldLoop) {
				// Holds the new frame flat until 5800 ms, then switches once to the flip phase
				// with a fresh clock; flipDone stops the switch repeating.
				if (timeDiff > 5800.0F) {
					if(!flipDone) {
						this.flipDone = true;
						animPhase=PHASE_ANIM_FLIP;
						animStartTime = System.currentTimeMillis();
					} 
					drawFlipPhase(camera, matrix, canvas, paint, now);
				} else {
					flipAngle = 0;
					drawRotatedFrame(camera, matrix, canvas, paint, flipAngle,
							currentBitmap, filterMode);
					drawRotatedFrame(camera, matrix, canvas, paint, flipAngle,
							shadowBitmap, filterMode);
				}
			} else {
				// Clearing flipped lets the next run advance the frame again.
				resetToIdle(camera, matrix, canvas, paint, now);
				flipped = false;
			}
		}
	}

	/**
	 * Ends any animation with a restarted clock and the loop off, and still draws this frame's
	 * bitmap and shadow flat.
	 */
	private void resetToIdle(Camera camera, Matrix matrix, Canvas canvas,
			Paint paint, long now) {

		shouldLoop = false;
		animPhase = PHASE_NORMAL;
		flipAngle = 0;
		animStartTime = now;

		drawRotatedFrame(camera, matrix, canvas, paint, flipAngle,
				currentBitmap, filterMode);
		drawRotatedFrame(camera, matrix, canvas, paint, flipAngle, shadowBitmap,
				filterMode);
	}

	/**
	 * Centres the bitmap on the point one width right of x and half a height below y, then rotates
	 * it there; like drawRotatedFrame, it ignores CoverConfig.scale.
	 */
	private void drawSpinningFrame(Camera camera, Matrix matrix, Canvas canvas,
			Paint paint, int degrees, Bitmap bitmap, int filterMode) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		if (!isBitmapVisible()) {
			return;
		}

		tempMatrix.set(matrix);
		canvas.save();
		canvas.translate(x + bitmap.getWidth(), y + (bitmap.getHeight() >> 1));

		canvas.rotate(degrees);
		canvas.translate(-(bitmap.getWidth() >> 1), -(bitmap.getHeight() >> 1));

		ColorFilter filter = paint.getColorFilter();
		if (filterMode == 1) {
			paint.setColorFilter(grayFilter);
		}
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.restore();
		tempMatrix.reset();

		if (filterMode == 1) {
			paint.setColorFilter(filter);
		}
	}

	/**
	 * Runs for 1400 ms and then returns to idle, restoring frame 0 when looping. Style 1 upper
	 * swings frame 0 from edge-on to flat while the current frame tips away. Lower folds one frame
	 * to edge-on and back, drawn at 45 degrees at 350 ms. Style 0 fades out then in, alpha 128 at
	 * 350 ms.
	 */
	private void drawFlipPhase(Camera camera, Matrix matrix, Canvas canvas,
			Paint paint, long now) {
		float timeDiff = now - animStartTime;
		if (timeDiff > 1400.0F) {
			if (shouldLoop) {
				if (bitmaps != null && cacheCount > 0) {
					currentBitmap = (Bitmap) bitmaps.valueAt(0);
				}
			}
			resetToIdle(camera, matrix, canvas, paint, now);
			return;
		}
		if (style == 1) {
			if (flipDirection == FLIP_UPPER) {
				flipAngle = (int) (timeDiff / 1400.0F * -90.0F);
				if (shouldLoop && bitmaps != null && cacheCount > 0) {
					currentBitmap = (Bitmap) bitmaps.valueAt(0);
				}
				drawRotatedFrame(camera, matrix, canvas, paint, flipAngle + 90,
						currentBitmap, filterMode);
				// Switches back to the looping frame, so currentBitmap still names it after this
				// draw.
				if (shouldLoop && bitmaps != null && cacheCount > currentIndex) {
					currentBitmap = (Bitmap) bitmaps.valueAt(currentIndex);
				}
				drawRotatedFrame(camera, matrix, canvas, paint, flipAngle,
						currentBitmap, altFilterMode);

			} else if (flipDirection == FLIP_LOWER) {
				if (timeDiff <= 700.0F) {
					flipAngle = -90
							- (int) (timeDiff / 700.0F * -90.0F);
					drawRotatedFrame(camera, matrix, canvas, paint, flipAngle + 90,
							currentBitmap, altFilterMode);
				} else {
					flipAngle = (int) ((timeDiff - 700.0F) / 700.0F * -90.0F);
					drawRotatedFrame(camera, matrix, canvas, paint, flipAngle + 90,
							currentBitmap, filterMode);
				}
			}
		} else if (style == 0) {
			if (timeDiff <= 700.0F) {
				int alpha = 255 - (int) (timeDiff / 700.0F * 255.0F);
				drawBitmapFrame(currentBitmap, matrix, canvas, paint, false,
						alpha, altFilterMode, false);
			} else {
				int alpha = (int) ((timeDiff - 700.0F) / 700.0F * 255.0F);
				drawBitmapFrame(currentBitmap, matrix, canvas, paint, false,
						alpha, filterMode, false);
			}
		}
	}

	/**
	 * Centres the bitmap on (x, y) at CoverConfig.scale, halving sizes with integer division
	 * before scaling. The shadow's overlay offset comes after the scale, so it is in unscaled
	 * bitmap pixels. Alpha is changed only when it differs and is restored after, as is the filter
	 * in mode 1, so the shared paint comes back unchanged.
	 */
	private void drawBitmapFrame(Bitmap bitmap, Matrix matrix, Canvas canvas,
			Paint paint, boolean shadow, int alpha, int filterMode, boolean skew) {
		if (bitmap == null || bitmap.isRecycled() || !visible) {
			return;
		}
		if (!isBitmapVisible()) {
			return;
		}
		int saveCount = canvas.save();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		canvas.translate(x - bitmapWidth / 2 * CoverConfig.scale, y - bitmapHeight
				/ 2 * CoverConfig.scale);
		canvas.scale(CoverConfig.scale, CoverConfig.scale);

		if (shadow) {
			canvas.translate(overlayX, overlayY);
		}

		int previousAlpha = paint.getAlpha();
		boolean sameAlpha = (previousAlpha == alpha);

		if (!sameAlpha) {
			paint.setAlpha(alpha);
		}

		ColorFilter filter = paint.getColorFilter();
		if (filterMode == 1) {
			paint.setColorFilter(grayFilter);
		}

		if (skew) {
			// Skews about the bottom centre, so the base stays put and the top leans.
			canvas.translate(bitmap.getWidth() >> 1, bitmap.getHeight());
			canvas.skew(skewFactor, skewFactor);
			canvas.translate(-(bitmap.getWidth() >> 1), -bitmap.getHeight());
		}

		canvas.drawBitmap(bitmap, matrix, paint);

		canvas.restoreToCount(saveCount);

		if (!sameAlpha) {
			paint.setAlpha(previousAlpha);
		}

		if (filterMode == 1) {
			paint.setColorFilter(filter);
		}
	}

	/**
	 * Only ACTION_DOWN in the normal phase counts, so touches during an animation return false. In
	 * landscape, y is shifted by height minus width before the hit test.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		boolean handled = false;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (animPhase == PHASE_NORMAL) {
				float tx = event.getX();
				float ty = event.getY();
				int screenWidth = CoverConfig.getScreenWidth();
				int screenHeight = CoverConfig.getScreenHeight();
				if (!CoverConfig.isPortrait()) {
					ty += (screenHeight - screenWidth);
				}

				boolean hit = hitTest(CoverConfig.isPortrait(), tx, ty);
				if (hit) {
					handled = true;
					// Moves from item 0 to item 1 once; itemIndex then stays non-zero and that
					// item keeps getting touches. With one item, 1 % 1 returns to item 0.
					if (itemIndex == 0 && items != null && items.size() > 0) {
						itemIndex += 1;
						itemIndex %= items.size();
						currentItem = (CoverItem) items.get(itemIndex);
					}
					if (currentItem != null) {
						currentItem.onTouch(event);
						handled = true;
					}
				}
			}
			break;
		}

		return handled;
	}

	/**
	 * Hits inside a box of the first frame's scaled size centred on (x, y), adding the scroll
	 * offset in portrait. A 200-wide frame at x 240 with no offset hits for tx 140 to 340.
	 */
	private boolean hitTest(boolean portrait, float tx, float ty) {
		boolean hit = false;

		if (currentBitmap == null) {
			return hit;
		}
		if (portrait) {
			if (Math.abs(x + CoverConfig.scrollOffset - tx) <= this.bitmapWidth >> 1) {
				hit = Math.abs(y - ty) <= bitmapHeight >> 1;
			}
		} else {
			if (Math.abs(x - tx) <= this.bitmapWidth >> 1) {
				hit = Math.abs(y - ty) <= bitmapHeight >> 1;
			}
		}
		return hit;
	}

	@Override
	public void release() {
		currentBitmap = null;
		shadowBitmap = null;
		imageLoader = null;
		if (currentItem != null) {
			currentItem.release();
			currentItem = null;
		}
		if (items != null) {
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				((CoverItem) iter.next()).release();
			}
			items.clear();
			items = null;
		}
		itemFactory = null;
		config = null;
		context = null;
		bitmaps = null;
		listener = null;
		tempMatrix = null;
	}

	@Override
	public boolean isReverse() {
		return false;
	}

	@Override
	public void refresh() {
		if (listener != null) {
			listener.refresh();
		}
	}

	@Override
	public void refresh(int l, int t, int r, int b) {
		if (listener != null) {
			listener.refresh(l, t, r, b);
		}
	}

	@Override
	public void refreshDelay(long delay) {
		if (listener != null) {
			listener.refreshDelay(delay);
		}
	}

	@Override
	public void refreshDelay(long delay, int l, int t, int r, int b) {
		if (listener != null) {
			listener.refreshDelay(delay, l, t, r, b);
		}
	}

	public boolean isFlipping() {
		return animPhase == PHASE_ANIM_FLIP
				|| animPhase == PHASE_BRIEFLY_ANIM_FLIP;
	}

	@Override
	public void start(float rate, boolean loop) {
		if (animPhase == PHASE_NORMAL) {
			animPhase = PHASE_BRIEFLY_ANIM_FLIP;
			shouldLoop = loop;
			flipDone = false;
			flipped = false;
			animStartTime = System.currentTimeMillis();
		}
	}
}
