/*
 * Draws two icons with a horizontal bar between them and a round thumb on the bar, and lets the
 * user drag the thumb to set the music stream volume through AudioManager. onSizeChanged supplies
 * the bar width, the scaled fill bitmap and the starting thumb position from the current volume,
 * which drawing and touch handling rely on. onDraw shows the fill only left of thumbX, and each
 * move in onTouchEvent shifts thumbX and writes the matching volume back.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

/**
 * 滑动调节媒体音量的view
 */
public class BrightnessView extends View {

	AudioManager audioManager;
	Bitmap fillBitmap;

	Bitmap highIcon;
	Bitmap lowIcon;

	Paint paint;
	PorterDuffXfermode xfermode;

	int barWidth;
	int barHeight;// 进度条高度
	int iconGap;// 图标与进度条之间的间隙
	int thumbRadius;// thumb半径

	int viewWidth;
	int viewHeight;

	/**
	 * Absolute x of the thumb centre in view pixels, kept between the bar's two ends by
	 * onTouchEvent.
	 */
	float thumbX;

	float touchDownX;

	/**
	 * With touchDownX this makes dragging relative, so grabbing the thumb off-centre does not make
	 * it jump to the finger.
	 */
	float startThumbX;// 这里的thumb指的是自己画的一个小圆

	int maxVolume;

	public BrightnessView(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		barHeight = AppUtil.dpToPx(6);
		iconGap = AppUtil.dpToPx(10);
		thumbRadius = AppUtil.dpToPx(10);
		lowIcon = BitmapFactory.decodeResource(getResources(), R.drawable.volume_low);
		highIcon = BitmapFactory.decodeResource(getResources(), R.drawable.volume_high);
	}

	/**
	 * The bar takes what the two icons leave of the width; the thumb sits at the current volume.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		// even, so the ends at half a bar from the centre are the bar's ends
		barWidth = (w - 2 * (lowIcon.getWidth() + iconGap + thumbRadius * 2)) & ~1;
		// createScaledBitmap needs a positive width, so a view too narrow for icons, gaps and
		// thumb gets no fill bitmap.
		if (barWidth > 0) {
			fillBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.volume_fill), barWidth, barHeight, true);
		}
		// Bar's left end plus the volume's share of the bar: with the numbers above and volume 5
		// of 15, 360 - 222 + 444·5/15 = 286.
		thumbX = (viewWidth >> 1) - (barWidth >> 1) + (float) barWidth
				* audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// 画两侧图标
			canvas.drawBitmap(lowIcon, ((viewWidth - barWidth) >> 1) - iconGap
					- lowIcon.getWidth(), (viewHeight - lowIcon.getHeight()) >> 1, paint);
			canvas.drawBitmap(highIcon, ((viewWidth >> 1) + (barWidth >> 1)) + iconGap,
					(viewHeight - highIcon.getHeight()) >> 1, paint);

			// 画底部bar颜色
			paint.setColor(0xFF00233B);
			canvas.drawRect(((viewWidth >> 1)) - (barWidth >> 1), (viewHeight - barHeight) >> 1,
					((viewWidth >> 1)) + (barWidth >> 1), ((viewHeight - barHeight) >> 1)
							+ barHeight, paint);

			// 新建图层
			int layerId = canvas.saveLayer(((viewWidth >> 1)) - (barWidth >> 1) - 1,
					((viewHeight - barHeight) >> 1) - 1, (thumbX) + 1,
					((viewHeight - barHeight) >> 1) + barHeight + 1, null,
					Canvas.ALL_SAVE_FLAG);
			// 画长条
			canvas.drawBitmap(fillBitmap, ((viewWidth >> 1)) - (barWidth >> 1),
					(viewHeight - barHeight) >> 1, paint);

			// CLEAR erases pixels only inside the layer saved above, so the fill is cut away from
			// thumbX to the bar's right end while the bar colour drawn earlier stays there.
			paint.setXfermode(xfermode);
			// 画扣掉的部分
			canvas.drawRect(thumbX, (viewHeight - barHeight) >> 1, ((viewWidth >> 1)) + (barWidth >> 1),
					((viewHeight - barHeight) >> 1) + barHeight, paint);

			// Reset before the thumb is drawn, or the circle would erase pixels instead of
			// painting white.
			paint.setXfermode(null);
			// 返回图层
			canvas.restoreToCount(layerId);

			// 画thumb
			paint.setColor(0xFFFFFFFF);
			canvas.drawCircle(thumbX, viewHeight >> 1, thumbRadius, paint);
		} catch (Exception e) {
		}
	}

	/**
	 * The hit area is a square reaching twice the radius from the centre each way, larger than the
	 * drawn circle: radius 30 accepts touches within 60 px in x and y.
	 */
	private boolean isInThumb(float x, float y) {
		try {
			if (Math.abs(x - thumbX) <= (thumbRadius << 1)
					&& Math.abs(y - (viewHeight >> 1)) <= (thumbRadius << 1)) { 
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
				if (isInThumb(event.getX(), event.getY())) {
					touchDownX = event.getX();
					startThumbX = thumbX;
				} else {
					// Declining ACTION_DOWN keeps the rest of this gesture away from the view, so
					// moves change the volume only after a press on the thumb.
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE :
				thumbX = event.getX() - touchDownX + startThumbX;
				if (thumbX < (viewWidth >> 1) - (barWidth >> 1)) {
					thumbX = (viewWidth >> 1) - (barWidth >> 1);
				} else if (thumbX > (viewWidth >> 1) + (barWidth >> 1)) {
					thumbX = (viewWidth >> 1) + (barWidth >> 1);
				}
				// Offset from the bar's left end as a fraction of barWidth, times maxVolume,
				// truncated: thumbX 286 gives 148/444·15 = 5; flags 0 show no system volume UI.
				int streamVolume = (int) ((thumbX - ((viewWidth >> 1) - (barWidth >> 1))) / barWidth * maxVolume);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
				
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL :
			case MotionEvent.ACTION_UP :
				break;
			default :
				break;
		}
		return true;
	}

}
