/*
 * Draws a centered hint label with a shimmer effect. The whole label is drawn in translucent
 * white, then a bright copy shows only inside a square that sweeps left to right with constant
 * deceleration. The square restarts at the left edge once its speed reaches zero. Each
 * dispatchDraw advances the square by the time since the previous frame and requests the next
 * frame while RootView.visible is set, so the animation runs as a redraw loop.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

public class TipsView extends View {
    
    final int textSize = AppUtil.dpToPx(20);
    final int dimColor = Color.argb(100, 255, 255, 255);
    
    PorterDuffXfermode xfermode = null;
    
    final int period = 2400;
    
    /**
     * Zero marks that no frame has run yet, so the first frame moves nothing.
     */
    long lastTime = 0;
    
    Paint paint;
    
    RectF shimmerRect;
    
    private float acceleration;
    private float initialSpeed;
    private float currentSpeed;
    
    private String label;
    
    public TipsView(Context context) {
        super(context);
        
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(textSize);
        paint.setStyle(Style.FILL);
        
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        shimmerRect = new RectF(0, 0, textSize * 3, textSize * 3);
        
        // Size comes from the text size: with 40 px text the view is 560 by 120 px and the shimmer
        // square 120 by 120 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                textSize * 14, textSize * 3);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = AppUtil.dpToPx(30);
        this.setLayoutParams(params);
        
        // Constant deceleration in px/ms². With width 700 px: acceleration = -1400/2400/2400
        // ≈ -0.000243 and initialSpeed ≈ 0.583 px/ms. The speed reaches zero after 2400 ms, having
        // covered 700 px.
        acceleration = (-(float) (params.width<<1))/ period / period; 
        initialSpeed = -acceleration * period;
        currentSpeed = initialSpeed; 
        
        label = context.getResources().getString(R.string.slideunlock);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        
        if (lastTime == 0) {
            lastTime = System.currentTimeMillis();
        }
        
        long dt = System.currentTimeMillis() - lastTime;
        lastTime = System.currentTimeMillis();
        // Speed is updated before the move, so each frame travels at the speed reached at the end
        // of its interval.
        currentSpeed += acceleration * dt;
        
        shimmerRect.offset(dt * currentSpeed, 0);
        // Once the square has decelerated to a stop, it is moved back so its left edge sits at 0,
        // and the sweep restarts at full speed.
        if (currentSpeed <= 0) {
            shimmerRect.offset(-shimmerRect.left, 0);
            lastTime = System.currentTimeMillis();
            currentSpeed = initialSpeed;
        } 
        
        paint.setColor(dimColor);
        canvas.drawText(label, getWidth() >> 1, (getHeight() >> 1) + paint.getTextSize() / 2, paint);
        
        // The layer is limited to the square plus one pixel on each side, so the bright copy drawn
        // into it is cut to that area.
        int count = canvas.saveLayer(shimmerRect.left - 1, shimmerRect.top - 1, 
                shimmerRect.right + 1, shimmerRect.bottom + 1, null, Canvas.ALL_SAVE_FLAG); 
        
        paint.setColor(Color.WHITE);
        canvas.drawText(label, getWidth() >> 1, (getHeight() >> 1) + paint.getTextSize() / 2, paint);
        // DST_IN keeps the layer's text only where the opaque rectangle covers it. The mode is
        // cleared after restoring because the same paint draws the next frame's base label.
        paint.setXfermode(xfermode);
        canvas.drawRect(shimmerRect, paint);
        
        canvas.restoreToCount(count);
        paint.setXfermode(null);
        
        if (RootView.visible) {
            invalidate();
        }
    }
}
