/*
 * Renders one themed icon on a GL canvas from a configured set of frame bitmaps plus a shadow
 * bitmap, and runs timed animations over it. The constructor lays the icon out from fractional
 * config positions, then loads frames and tap items; draw is called on every frame and dispatches
 * on animPhase. start moves an idle icon into the timed sequence of drawByTime, which may hand
 * over to drawOpening, and either path ends in resetAndDraw, which returns animPhase to 0. Touches
 * that hit an idle icon advance and forward to the current tap item, and refresh calls are passed
 * on to the listener given at construction.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.sytadex.go.launcherex.theme.cover.CoverConfig;
import com.sytadex.go.launcherex.theme.cover.BitmapLoader;
import com.sytadex.go.launcherex.theme.cover.ui.effect.ItemFactory;
import com.sytadex.go.launcherex.theme.cover.ui.effect.ThemeItem;
import com.sytadex.go.launcherex.theme.middle.CoverItemData;
import com.sytadex.go.launcherex.theme.middle.IconConfig;
import com.sytadex.go.launcherex.theme.middle.util.BitmapUtil;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws a frame-based icon with a shadow and a list of tap items. animPhase selects the mode: 0 idle,
 * 1 drawOpening, 2 drawByTime. drawX and drawY hold the current draw position; baseX and
 * baseY keep the laid-out one.
 */
public class ThemeAnimatedIcon extends MiddleItem implements ThemeRefreshListener, ThemeAnimatable {
	private Context context;
	private BitmapLoader bitmapLoader;
	private float baseX;
	private float baseY;

	private IconConfig config;
	/**
	 * Frame drawables keyed by the same int keys as config.bitmapPaths; reads use valueAt, so
	 * frameIndex is a position in key order, not a key.
	 */
	private SparseArray frameDrawables;
	/**
	 * Position in frameDrawables of the frame being shown; drawByTime advances it once per timed
	 * sequence.
	 */
	private int frameIndex = 0;
	private int altFilterMode;
	/**
	 * Number of frames that actually loaded in initResources, which can be fewer than the
	 * configured paths.
	 */
	private int frameCount;
	private int rotationAngle;
	private boolean looping;

	/**
	 * Time of the last sign flip of skewFactor; drawByTime flips again only after more than 100
	 * ms.
	 */
	private long lastSwingTime;

	private List items;
	private ThemeItem currentItem;
	private ItemFactory itemFactory;

	private boolean mirrored;
	private String bitmapPath;
	private int offsetX;
	private int offsetY;

	// 0: idle, 1: drawOpening, 2: drawByTime
	private volatile int animPhase = 0;
	/**
	 * Start of the current timed phase in ms; drawByTime and drawOpening measure elapsed time from
	 * it, and start, resetAndDraw and the switch into phase 1 reset it.
	 */
	private long startTime = System.currentTimeMillis();

	private int frameWidth;
	private int frameHeight;
	/**
	 * Set from start's loop flag or setReversed and cleared by resetAndDraw; when true, drawByTime
	 * skips frame 0 while advancing and continues into drawOpening instead of returning to idle.
	 */
	private boolean reversed;
	/**
	 * Skew applied by drawScaled when skew is requested; its sign flips during the first phase of
	 * drawByTime.
	 */
	private float skewFactor = 0.02F;

	/**
	 * Guards the one-time switch to animPhase 1 in drawByTime, so startTime is reset only once.
	 */
	private boolean phaseStarted;
	/**
	 * Guards the one-time frame advance at the start of drawByTime's flip-in phase.
	 */
	private boolean swingStarted;

	/**
	 * A value of 1 applies the tint filter in the draw helpers; any other value draws untinted.
	 */
	private int filterMode = 0;
	private PorterDuffColorFilter tintFilter;
	private Handler handler = new AnimatedIconHandler(this);
	/**
	 * From config.wrapAround; when true, isOnScreen skips the horizontal scroll culling.
	 */
	private boolean ignoreBounds;
	private Matrix skewMatrix;
	ThemeRefreshListener listener;
	/**
	 * 1 after setDirection(true), otherwise 0; it picks the drawOpening branch and decides whether
	 * reload keeps frameIndex.
	 */
	private int direction = 0;
	/**
	 * From config.style: 0 selects the fading animations, 1 the rotating and flipping ones.
	 */
	private int animType;

	public ThemeAnimatedIcon(ThemeRefreshListener listener,
			IconConfig config, Context context, int screenWidth,
			int screenHeight, boolean isPortrait) {
		this.bitmapLoader = BitmapLoader.getInstance(context);

		this.mirrored = config.mirrored;
		this.x = config.x;
		this.y = config.y;

		this.bitmapPath = config.imageKey;
		// The shadow drawable is created only when the bitmap loaded and is not recycled, so
		// shadowDrawable can stay null and draw then skips it.
		this.shadowBitmap = this.bitmapLoader.loadBitmap(this.bitmapPath);
		if ((this.shadowBitmap != null) && !this.shadowBitmap.isRecycled()) {
			this.shadowDrawable = BitmapUtil.createDrawable(this.shadowBitmap);
		}

		this.offsetX = config.offsetX;
		this.offsetY = config.offsetY;
		this.ignoreBounds = config.wrapAround;

		this.config = config;
		this.context = context;
		this.animType = config.style;
		this.listener = listener;

		this.tintFilter = new PorterDuffColorFilter(1426063360, PorterDuff.Mode.SRC_ATOP);
		this.skewMatrix = new Matrix();
		this.looping = config.reverse;

		// Portrait and landscape use separate fractional positions from the config.
		float fx = this.config.portraitX;
		float fy = this.config.portraitY;
		if (!isPortrait) {
			fx = this.config.landscapeX;
			fy = this.config.landscapeY;
		}
		if (config.bitmapPaths.size() > 0) { // the edge alignment reads the first frame
			// If this load returns null, layoutItem ignores alignment values 3 and 4;
			// initResources later sets mainBitmap again when the first frame loads.
			this.mainBitmap = this.bitmapLoader.loadBitmap((String) config.bitmapPaths.valueAt(0));
		}
		// Layout runs before initResources, so it depends on the mainBitmap loaded just above; it
		// also fixes baseX and baseY, which resetState and the animations return to.
		layoutItem(fx, fy, config.alignX, config.alignY, screenWidth, screenHeight);
		initResources(this.config, this.context);
	}

	// Timed sequence: swing, then fade or spin away, then swap frame and flip in, then settle.
	private void drawByTime(GLCanvas canvas, Paint paint, long ms) {
		float elapsed = ms - this.startTime;
		// Phase one, 0 to 1000 ms: the icon sways, with skewFactor changing sign at most once
		// every 100 ms.
		if (elapsed < 1000.0F) {
			if (ms - this.lastSwingTime > 100L) {
				this.skewFactor = (-this.skewFactor);
				this.lastSwingTime = ms;
			}
			drawScaled(this.mainDrawable, canvas, paint, false, 255, this.filterMode, true);
		} else if (elapsed < 2000.0F) {
			elapsed -= 1000.0F;
			if (this.animType == 0) {
				int alpha = 255;
				if (elapsed <= 500.0D) {
					// Alpha falls to 0 over the first 500 ms; for example elapsed 250 gives 255 -
					// 127 = 128. After 500 ms nothing is drawn in this phase.
					alpha -= (int) (255.0F * (elapsed / 500.0F));
					drawScaled(this.mainDrawable, canvas, paint, false, alpha, this.altFilterMode, false);
				}
			} else if (this.animType == 1) {
				float shift = CoverConfig.isPortrait() ? CoverConfig.getScreenHeight() : CoverConfig.getScreenHeight() * 1.4F;
				// drawY decreases by shift over the 1000 ms: one screen height in portrait and 1.4
				// times that in landscape.
				this.drawY = (this.baseY - shift * elapsed / 1000.0F);

				// -1080 degrees over 1000 ms, so the icon spins three full turns while it moves.
				int deg = (int) (-1080.0F * elapsed / 1000.0F);
				drawRotated(canvas, paint, deg, this.mainDrawable, this.filterMode);
			}
		} else if (elapsed < 2800.0F){
			if (!this.swingStarted) {
				this.swingStarted = true;
				this.frameIndex += 1;
				if (this.frameDrawables != null) {
					// Wraps past the last frame; when reversed, frame 0 is skipped, e.g. with
					// frameCount 3 and frameIndex 2 the index goes to 3, wraps to 0, then becomes
					// 1.
					if (this.frameIndex >= this.frameCount) {
						this.frameIndex = 0;
					}
					if ((this.reversed) && (this.frameIndex == 0) && (this.frameCount > 1)) {
						this.frameIndex += 1;
					}
					this.mainDrawable = (GLDrawable) this.frameDrawables.valueAt(this.frameIndex);
				}
			}

			// Restores the laid-out position, which phase two may have moved.
			this.drawX = this.baseX;
			this.drawY = this.baseY;
			// The angle runs from 0 at 2000 ms to -90 at 2800 ms, so the degree passed goes from
			// 90 to 0 and the height factor cos goes from 0 to 1; elapsed 2400 gives -45, drawn at
			// 45.
			this.rotationAngle = (int) ((elapsed - 1000.0F - 1000.0F) / 800.0F * -90.0F);
			drawFlipped(canvas, paint, this.rotationAngle + 90, this.mainDrawable, this.filterMode);
		} else {
			// When reversed, the frame and shadow are held still until 5800 ms, then drawOpening
			// takes over as animPhase 1 with a fresh startTime; otherwise the icon returns to idle
			// at once.
			if (this.reversed) {
				if (elapsed > 5800.0D) {
					if (!this.phaseStarted) {
						this.phaseStarted = true;
						this.animPhase = 1;
						this.startTime = System.currentTimeMillis();
					}
					drawOpening(canvas, paint, ms);
				} else {
					this.rotationAngle = 0;
					drawFlipped(canvas, paint, this.rotationAngle, this.mainDrawable, this.filterMode);
					drawFlipped(canvas, paint, this.rotationAngle, this.shadowDrawable, this.filterMode);
				}
			} else {
				resetAndDraw(canvas, paint, ms);
				this.swingStarted = false;
			}

		}

	}

	public void setDirection(boolean isClose) {
		this.direction = (isClose ? 1 : 0);
	}

	public void setReversed(boolean flag) {
		this.reversed = flag;
	}

	public void setFilterMode(int filterMode) {
		this.filterMode = filterMode;
	}

	// Positions are relative to a 480x800 reference screen.
	private void layoutItem(float posX, float posY, int layoutRefX, int layoutRefY, int screenWidth, int screenHeight) {
		float coeffX = screenWidth / 480.0F;
		float coeffY = screenHeight / 800.0F;
		// When the screen is relatively taller than 480x800, y is measured up from the bottom
		// using the mean of both coefficients; for example 480x960 gives 1 and 1.2, so posY 0.5
		// puts drawY at 960 - 1.1 * 800 * 0.5 = 520. Otherwise y is simply posY times the height.
		if (coeffX < coeffY) {
			this.drawX = (posX * screenWidth);
			this.drawY = (screenHeight - (coeffX + coeffY) / 2.0F * 800.0F * (1.0F - posY));
		} else {
			this.drawX = (posX * screenWidth);
			this.drawY = (screenHeight * posY);
		}

		// Alignment 3 pins the scaled frame to the right or bottom edge of the CoverConfig screen,
		// and 4 pins it to the bottom of the content height; these use CoverConfig sizes, not the
		// screen sizes passed in.
		if ((layoutRefX == 3) && (this.mainBitmap != null)) {
			this.drawX = (CoverConfig.getScreenWidth() - this.mainBitmap.getWidth() * CoverConfig.scale);
		}

		if ((layoutRefY == 3) && (this.mainBitmap != null)) {
			this.drawY = (CoverConfig.getScreenHeight() - this.mainBitmap.getHeight() * CoverConfig.scale);
		} else if ((layoutRefY == 4) && (this.mainBitmap != null)) {
			this.drawY = (CoverConfig.getContentHeight() - this.mainBitmap.getHeight() * CoverConfig.scale);
		}


		// Snapshot of the laid-out position, which later resets copy back into drawX and drawY.
		this.baseY = this.drawY;
		this.baseX = this.drawX;
	}

	public void relayout(boolean isPortrait, int screenWidth, int screenHeight) {
		// After release, config is null, so relayout does nothing.
		if (this.config != null) {
			float fx = this.config.portraitX;
			float fy = this.config.portraitY;
			if (!isPortrait) {
				fx = this.config.landscapeX;
				fy = this.config.landscapeY;
			}
			layoutItem(fx, fy, this.config.alignX, this.config.alignY, screenWidth, screenHeight);
		}
	}

	/**
	 * Requires items to match config.items in size. Frames are replaced by key. frameIndex is kept
	 * only when direction is 1 and the icon is not reversed.
	 */
	public void reload() {
		ThemeItem item;
		int count = this.config.items.size();
		for (int i = 0; i < count; ++i) {
			item = (ThemeItem) this.items.get(i);
			this.itemFactory.reloadItem(this.context, item, (CoverItemData) this.config.items.get(i));
		}

		count = this.config.bitmapPaths.size();
		for (int i = 0; i < count; ++i) {
			int key = this.config.bitmapPaths.keyAt(i);
			Bitmap bmp = this.bitmapLoader.loadBitmap((String) this.config.bitmapPaths.get(key));
			// put replaces the drawable at a key that already exists, so the key order that
			// valueAt relies on is kept.
			this.frameDrawables.put(key, BitmapUtil.createDrawable(bmp));
		}

		if ((this.direction == 0) || (this.reversed)) {
			this.frameIndex = 0;
		}

		// count here is the number of configured paths.
		if (count > this.frameIndex) {
			this.mainDrawable = ((GLDrawable) this.frameDrawables.valueAt(this.frameIndex));
			// mainBitmap follows the selected frame, because drawFlipped and isOnScreen read its
			// size and state.
			this.mainBitmap = this.mainDrawable.getBitmap();
		}

		this.shadowBitmap = this.bitmapLoader.loadBitmap(this.bitmapPath);
		if ((this.shadowBitmap != null) && !this.shadowBitmap.isRecycled()) {
			this.shadowDrawable = BitmapUtil.createDrawable(this.shadowBitmap);
		}

		// The position is reset before the icon is enabled, so the first draw after reload uses
		// the laid-out position.
		resetState();
		this.enabled = true;
		this.handler.sendEmptyMessage(0);
	}

	public void resetState() {
		this.drawX = this.baseX;
		this.drawY = this.baseY;
		this.phaseStarted = false;
		this.animPhase = 0;
	}

	/**
	 * With empty config.items there is no current tap item. Frames whose bitmap fails to load are
	 * skipped, so frameCount can be smaller than bitmapPaths. mainBitmap is set only if the first
	 * path loads.
	 */
	private void initResources(IconConfig config, Context context) {
		this.itemFactory = ItemFactory.getInstance();
		int count = this.config.bitmapPaths.size();
		this.frameDrawables = new SparseArray();
		ThemeItem item;
		for (int i = 0; i < count; ++i) {
			int key = this.config.bitmapPaths.keyAt(i);
			Bitmap bmp = this.bitmapLoader.loadBitmap((String) this.config.bitmapPaths.get(key));
			if (bmp == null) {
				continue;
			}
			this.frameDrawables.put(key, BitmapUtil.createDrawable(bmp));
			// frameWidth and frameHeight, which hitTest uses, come only from this first frame;
			// mainDrawable is a separate drawable from the frameDrawables entry for the same
			// bitmap.
			if (i == 0) {
				this.mainBitmap = bmp;
				this.frameHeight = this.mainBitmap.getHeight();
				this.frameWidth = this.mainBitmap.getWidth();
				this.mainDrawable = BitmapUtil.createDrawable(bmp);
			}
		}
		this.frameCount = this.frameDrawables.size();
		this.items = new ArrayList();
		count = config.items.size();

		for (int i = 0; i < count; ++i) {
			item = this.itemFactory.createItem(context, i, (CoverItemData) config.items.get(i), this);
			this.items.add(item);
		}
		this.currentItem = count > 0 ? ((ThemeItem) this.items.get(0)) : null;
		this.itemIndex = 0;
		this.animPhase = 0;
	}

	/**
	 * Draws the drawable with its origin at (drawX, drawY), turned by deg about the
	 * horizontal axis through its bottom centre (seen face on, so its height shrinks by cos deg).
	 * The paint filter is saved and put back only in mode 1.
	 */
	private void drawFlipped(GLCanvas canvas, Paint paint, int deg, Drawable drawable, int filterMode) {
		if ((drawable != null) && (isOnScreen())) {
			canvas.save();
			// The pivot and offset use mainBitmap's size for every drawable passed, the shadow
			// included.
			float fx = this.drawX + (this.mainBitmap.getWidth() >> 1);
			float fy = this.drawY + this.mainBitmap.getHeight();
			canvas.translate(fx, fy);
			canvas.scale(1.0F, (float) Math.cos(Math.toRadians(deg)));
			canvas.translate(-(this.mainBitmap.getWidth() >> 1),
					-this.mainBitmap.getHeight());

			ColorFilter cf = paint.getColorFilter();
			if (filterMode == 1) {
				paint.setColorFilter(this.tintFilter);
			}
			canvas.drawDrawable(drawable);
			canvas.restore();
			if (filterMode == 1) {
				paint.setColorFilter(cf);
			}
		}
	}

	private boolean isOnScreen() {
		boolean onScreen = true;
		// A missing or recycled main bitmap makes every drawing helper skip its drawing.
		if ((this.mainBitmap == null) || (this.mainBitmap.isRecycled())) {
			onScreen = false;
		} else if (!this.ignoreBounds && CoverConfig.isPortrait()) {
			float locX = this.drawX + CoverConfig.scrollOffset;
			if ((locX < -(CoverConfig.getScreenWidth() >> 1))
					|| (locX > CoverConfig.getScreenWidth())) {
				onScreen = false;
			}
		}

		return onScreen;
	}

	public void draw(GLCanvas canvas, Paint paint) {
		// Nothing is drawn until enabled is set; reload sets it.
		if (!this.enabled) {
			return;
		}
		// One timestamp per frame is passed down, so every step of a phase sees the same time.
		long ms = System.currentTimeMillis();
		switch (animPhase) {
		case 0:
			if (this.mainDrawable != null) {
				// In idle the frame is drawn at full alpha without skew, then the shadow on top,
				// then the current tap item.
				drawScaled(this.mainDrawable, canvas, paint, false, 255, this.filterMode, false);
			}
			if (this.shadowDrawable != null) {
				drawScaled(this.shadowDrawable, canvas, paint, false, 255, this.filterMode, false);
			}
			if (this.currentItem != null) {
				this.currentItem.draw(canvas, paint);
			}
			break;
		case 1:
			drawOpening(canvas, paint, ms);
			break;
		case 2:
			drawByTime(canvas, paint, ms);
			break;
		default:
		}

	}

	/**
	 * Ends any animation: it returns to idle, clears reversed so a later cycle needs start with
	 * loop true again, and draws the frame and shadow flat this once.
	 */
	private void resetAndDraw(GLCanvas canvas, Paint paint, long offset) {
		this.reversed = false;
		this.animPhase = 0;
		this.rotationAngle = 0;
		this.startTime = offset;
		drawFlipped(canvas, paint, this.rotationAngle, this.mainDrawable, this.filterMode);
		drawFlipped(canvas, paint, this.rotationAngle, this.shadowDrawable, this.filterMode);
	}

	private void drawRotated(GLCanvas canvas, Paint paint, int deg,
			Drawable drawable, int filterMode) {
		if ((drawable != null) && isOnScreen()) {
			canvas.save();
			// The rotation pivot is the drawable's own centre, taken from its own bitmap rather
			// than from mainBitmap.
			int halfW = ((GLDrawable) drawable).getBitmap().getWidth() >> 1;
			int halfH = ((GLDrawable) drawable).getBitmap().getHeight() >> 1;
			float fx = this.drawX + halfW;
			float fy = this.drawY + halfH;
			canvas.translate(fx, fy);
			canvas.rotate(deg);
			canvas.translate(-halfW, -halfH);

			ColorFilter cf = drawable.getColorFilter();
			if (filterMode == 1) {
				drawable.setColorFilter(1426063360, PorterDuff.Mode.SRC_ATOP);
			}
			canvas.drawDrawable(drawable);
			canvas.restore();
			if (filterMode == 1) {
				drawable.setColorFilter(cf);
			}
		}
	}

	/**
	 * Runs for 1400 ms. In animType 1 with direction 0, the angle goes from -90 to 0 over the
	 * first 700 ms and back to -90 over the second. In animType 0, alpha drops from 255 to 0 over
	 * the first 700 ms, then rises from 0 to 255 over the second.
	 */
	private void drawOpening(GLCanvas canvas, Paint paint, long ms) {
		float elapsed = ms - this.startTime;
		if (elapsed <= 1400.0F) {
			if (animType == 1) {
				if (this.direction == 1) {
					// Direction 1: the angle goes from 0 to -90 over the full 1400 ms. The first
					// drawing, at angle + 90, grows from flat to full height while the current
					// frame shrinks to flat; at 700 ms both are at cos 45, about 0.71.
					this.rotationAngle = (int) (-90.0F * (elapsed / 1400.0F));
					if (this.reversed && this.frameDrawables != null && frameCount > 0) {
						this.mainDrawable = (GLDrawable) this.frameDrawables.valueAt(0);
					}
					drawFlipped(canvas, paint, this.rotationAngle + 90, this.mainDrawable, this.filterMode);
					if(this.reversed && this.frameDrawables != null && frameCount > this.frameIndex) {
						this.mainDrawable = (GLDrawable) this.frameDrawables.valueAt(this.frameIndex);
					}
					drawFlipped(canvas, paint, this.rotationAngle, this.mainDrawable, this.altFilterMode);
				} else if (this.direction == 0) {
					if (elapsed <= 700.0D) {
						// Direction 0: at 0 ms the degree passed is 0, so the frame is at full
						// height; at 700 ms it is 90, so the frame is flat; the second half grows
						// it back. Elapsed 350 gives an angle of -45.
						this.rotationAngle = -90 - (int) (-90.0F * (elapsed / 700.0F));
						drawFlipped(canvas, paint, this.rotationAngle + 90, this.mainDrawable, this.altFilterMode);
					} else {
						this.rotationAngle = (int) (-90.0F * ((elapsed - 700.0F) / 700.0F));
						drawFlipped(canvas, paint, this.rotationAngle + 90, this.mainDrawable, this.filterMode);
					}
				}
			} else if (animType == 0) {
				if (elapsed <= 700.0D) {
					// For example, elapsed 350 gives 255 - 127 = 128.
					int alpha = 255 - (int) ((elapsed / 700.0F) * 255.0F);
					drawScaled(this.mainDrawable, canvas, paint, false, alpha, this.altFilterMode, false);
				} else {
					int alpha = (int) (255.0F * ((elapsed - 700.0F) / 700.0F));
					drawScaled(this.mainDrawable, canvas, paint, false, alpha, this.filterMode, false);
				}
			}
		} else {
			// After 1400 ms a reversed icon shows frame 0 again before resetting; frameIndex
			// itself is left unchanged.
			if(this.reversed && this.frameDrawables != null && frameCount > 0) {
				this.mainDrawable = (GLDrawable) this.frameDrawables.valueAt(0);
			}
			resetAndDraw(canvas, paint, ms);
		}
	}

	/**
	 * Centres the drawable on (drawX, drawY) at CoverConfig.scale. width/2 is integer
	 * division; for example, width 101 at scale 1.5 gives 75. Alpha is changed only when it
	 * differs and is put back afterwards.
	 */
	private void drawScaled(Drawable drawable, GLCanvas canvas, Paint paint, boolean offsetEnabled, int alpha, int filterMode, boolean skew) {
		if (this.visible && (drawable != null) && isOnScreen()) {
			int count = canvas.save();
			int width = ((GLDrawable) drawable).getBitmap().getWidth();
			int height = ((GLDrawable) drawable).getBitmap().getHeight();
			float left = this.drawX - width/2*CoverConfig.scale;
			float top = this.drawY - height/2*CoverConfig.scale;
			canvas.translate(left, top);
			canvas.scale(CoverConfig.scale, CoverConfig.scale);
			// The offset is applied after scaling, so offsetX and offsetY are in unscaled pixels.
			if (offsetEnabled) {
				canvas.translate(this.offsetX, this.offsetY);
			}
			// The alpha lives on the canvas, not the paint, so it is put back after
			// restoreToCount.
			int currentAlpha = canvas.getAlpha();
			boolean sameAlpha = currentAlpha == alpha;
			if (!sameAlpha) {
				canvas.setAlpha(alpha);
			}
			ColorFilter cf = drawable.getColorFilter();
			if (filterMode == 1) {
				drawable.setColorFilter(1426063360, PorterDuff.Mode.SRC_ATOP);
			}
			if (skew) {
				// skew around the bottom center of the drawable
				canvas.translate(width >> 1, height);
				this.skewMatrix.setSkew(this.skewFactor, this.skewFactor);
				canvas.concat(this.skewMatrix);
				canvas.translate(-width >> 1, -height);
			}
			canvas.drawDrawable(drawable);
			canvas.restoreToCount(count);
			if (!sameAlpha) {
				canvas.setAlpha(currentAlpha);
			}
			if (filterMode == 1) {
				drawable.setColorFilter(cf);
			}
		}
	}

	public boolean onTouch(MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touches are ignored while an animation runs.
			if (this.animPhase == 0) {
				float localX = event.getX();
				float localY = event.getY();
				int sWidth = CoverConfig.getScreenWidth();
				int sHeight = CoverConfig.getScreenHeight();
				// In landscape, y is shifted by screen height minus width; for example, height 800
				// and width 480 add 320.
				if (!CoverConfig.isPortrait())
					localY = localY + (sHeight - sWidth);
				if (hitTest(CoverConfig.isPortrait(), localX, localY)) {
					handled = true;
					// Advances only while itemIndex is 0. With a single item, itemIndex wraps back to 0
					// and the first item stays current.
					if (this.itemIndex == 0) {
						if ((this.items != null) && (this.items.size() > 0)) {
							this.itemIndex += 1;
							this.itemIndex %= this.items.size();
							this.currentItem = ((ThemeItem) this.items.get(this.itemIndex));
						}
					}
					if (this.currentItem != null) {
						this.currentItem.onTouch(event);
						handled = true;
					}
				}
			}

		}

		return handled;
	}

	/**
	 * Hit box is half the unscaled frame size around (drawX, drawY). In portrait, scrollOffset is
	 * added to x first.
	 */
	private boolean hitTest(boolean portrait, float localX, float localY) {
		boolean hit = false;
		if (this.mainBitmap != null) {
			if (portrait) {
				float x = this.drawX + CoverConfig.scrollOffset;
				if ((Math.abs(x - localX) <= this.frameWidth >> 1)
						&& (Math.abs(this.drawY - localY) <= this.frameHeight >> 1 )) {
						hit = true;
				}
			} else if ((Math.abs(this.drawX - localX) <= this.frameWidth >> 1)
					&& (Math.abs(this.drawY - localY) <= this.frameHeight >> 1)) {
				hit = true;
			}
		}
		return hit;
	}

	@Override
	public void release() {
		// release only drops references; GL drawables are cleared by destroy, which can no longer
		// reach frameDrawables or items once release has nulled them.
		this.mainBitmap = null;
		this.shadowBitmap = null;
		this.bitmapLoader = null;
		if (this.currentItem != null) {
			this.currentItem.release();
			this.currentItem = null;
		}

		if (this.items != null) {
			Iterator it = this.items.iterator();

			while (it.hasNext()) {
				((ThemeItem) it.next()).release();
			}

			this.items.clear();
			this.items = null;
		}
		this.itemFactory = null;

		this.config = null;
		this.context = null;
		this.frameDrawables = null;
		this.listener = null;
		this.skewMatrix = null;
	}

	@Override
	public void refresh() {
		// Forwarding stops after release, which nulls the listener.
		if (listener != null)
			listener.refresh();
	}

	@Override
	public void refresh(int x, int y, int width, int height) {
		if (listener != null)
			listener.refresh(x, y, width, height);
	}

	@Override
	public void refreshDelay(long delay) {
		if (listener != null)
			listener.refreshDelay(delay);
	}

	@Override
	public void refreshDelay(long delay, int x, int y, int width, int height) {
		if (listener != null)
			listener.refreshDelay(delay, x, y, width, height);
	}

	public boolean isAnimating() {
		return animPhase == 1 || animPhase == 2;
	}

	@Override
	public void start(float speed, boolean loop) {
		// Ignored unless idle; the loop flag becomes reversed, and both one-time guards are
		// cleared for the new sequence.
		if (this.animPhase == 0) {
			animPhase = 2;
			this.reversed = loop;
			this.phaseStarted = false;
			this.swingStarted = false;
			this.startTime = System.currentTimeMillis();
		}

	}

	public void destroy() {
		clearDrawables();
	}

	private void clearDrawables() {
		if (mainDrawable != null) {
			mainDrawable.clear();
			mainDrawable = null;
		}
		if (shadowDrawable != null) {
			shadowDrawable.clear();
			shadowDrawable = null;
		}
		if (frameDrawables != null) {
			int count = frameDrawables.size();
			GLDrawable d = null;
			for (int i = 0; i < count; i++) {
				d = (GLDrawable) frameDrawables.valueAt(i);
				// Each frame's GL resources are cleared; the array is emptied but kept, so a later
				// reload can fill it again.
				d.clear();
			}
			frameDrawables.clear();
		}
		if (items != null) {
			int count = items.size();
			ThemeItem item = null;
			for (int j = 0; j < count; j++) {
				item = (ThemeItem) items.get(j);
				item.clearDrawables();
			}
		}
	}
}
