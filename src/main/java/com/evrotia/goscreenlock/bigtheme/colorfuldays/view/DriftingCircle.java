/*
 * Animated soft-edged oval drawn on a canvas. While animating, each draw call advances fade-in,
 * drift, bounce, fling and fade-out from wall-clock time, then paints the bounds with a radial
 * gradient. Each effect keeps a timestamp where 0 means off and any other value is the time of its
 * last update, so every step uses the milliseconds since the previous frame. Callers start effects
 * with start, randomizeVelocity, flingHorizontal, flingVertical, startFadeIn and startFadeOut;
 * when a fade-out reaches alpha 0, the FadeOutListener is told.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

import java.util.Random;

public class DriftingCircle {
    /**
     * True in the phase where the oval stretches vertically; false while it shrinks back.
     */
    private boolean bouncingDown;
    private int bounceCount;
    private int maxBounces;
    private long bounceTime = 0;
    /**
     * Speed in px per ms at the start of each bounce phase; gravity takes it to zero after 0.05 /
     * 0.00025 = 200 ms, so one stretch-and-shrink takes about 400 ms.
     */
    private float initialBounceSpeed = 0.05f;
    private float bounceSpeed = initialBounceSpeed;
    private float gravity = 0.00025f;

    private float velocityX;
    private float velocityY;

    private long horizontalFlingTime = 0;
    private float horizontalFling = 0;
    /**
     * Decelerations in px per ms squared; each fling sets the sign so that it opposes the fling
     * speed.
     */
    private float horizontalDeceleration = AppUtil.dpToPx(4.5f) / 100000.0f;

    private long verticalFlingTime = 0;
    private float verticalFling = 0;
    private float verticalDeceleration = AppUtil.dpToPx(4.5f) / 100000.0f;

    /**
     * Like the other timestamps, 0 here means the effect is off.
     */
    private long driftTime = 0;
    private long fadeInTime = 0;
    /**
     * Alpha units per ms: a fade-in from 0 reaches 255 after about 6.4 s.
     */
    private float fadeInRate = 0.04f;
    private float fadeInAlpha = 0;

    private long fadeOutTime = 0;
    /**
     * A fade-out from 255 reaches 0 after 255 / 0.03 = 8.5 s.
     */
    private float fadeOutRate = 0.03f;
    private float fadeOutAlpha = 0;

    private Shader shader;

    private FadeOutListener listener;

    private RectF bounds;
    private int color;
    private int alpha;

    private boolean animating;
    private Random random;

    /**
     * Size at construction; the bounce restores the height from it at the end of each bounce.
     */
    private float initialWidth;
    private float initialHeight;

    /**
     * 0, 1 and 2 choose the gradient stops in draw; any other value reuses the previous shader,
     * which starts as null.
     */
    private int gradientType;

    /**
     * bounds is kept as the same object and moved in place by the motion methods; with null
     * bounds, no motion runs.
     */
    public DriftingCircle(RectF bounds, int color, int alpha, boolean animating, Random random,
            FadeOutListener listener, int gradientType) {
        this.bounds = bounds;
        this.color = color;
        this.alpha = alpha;
        this.animating = animating;
        this.random = random;

        this.listener = listener;
        this.gradientType = gradientType;

        if (this.bounds != null) {
            initialWidth = this.bounds.width();
            initialHeight = this.bounds.height();
        }
    }

    /**
     * Moves every active timestamp to now and leaves inactive ones at 0, so the time since the
     * last update is not applied as one large step.
     */
    public void refreshTimestamps() {
        if (fadeInTime != 0) {
            fadeInTime = System.currentTimeMillis();
        }

        if (driftTime != 0) {
            driftTime = System.currentTimeMillis();
        }

        if (bounceTime != 0) {
            bounceTime = System.currentTimeMillis();
        }

        if (horizontalFlingTime != 0) {
            horizontalFlingTime = System.currentTimeMillis();
        }

        if (verticalFlingTime != 0) {
            verticalFlingTime = System.currentTimeMillis();
        }

        if (fadeOutTime != 0) {
            fadeOutTime = System.currentTimeMillis();
        }
    }

    /**
     * The updates run before painting so each frame shows the newest position and alpha; null
     * bounds makes the drawing calls throw, and the exception is ignored.
     */
    public void draw(Canvas canvas, Paint paint) {
        try {

            if (animating) {
                updateFadeIn();
                updateDrift();
                updateBounce();
                updateFling();
                updateFadeOut();
            }

            paint.setColor(color);
            paint.setAlpha(alpha);
            
            
            // Each gradient runs from the opaque color to the same color with its alpha bits
            // cleared. The middle stop sets where fading starts: 95% of the radius for type 0, 50%
            // for 1 and 20% for 2. Type 0 uses the smaller half-side as the radius, the others use
            // the larger.
            if (gradientType == 0) {
                shader = new RadialGradient(bounds.centerX(), bounds.centerY(),
						Math.min(bounds.width() / 2, bounds.height() / 2), new int[] {
								color, color, color & 0x00FFFFFF }, new float[] { 0, 0.95f, 1 },
								Shader.TileMode.CLAMP);
			} else if (gradientType == 1) {

            	shader = new RadialGradient(bounds.centerX(), bounds.centerY(),
						Math.max(bounds.width() / 2, bounds.height() / 2), new int[] {
								color, color, color & 0x00FFFFFF }, new float[] { 0, 0.5f, 1 },
								Shader.TileMode.CLAMP);
			} else if (gradientType == 2) {
				shader = new RadialGradient(bounds.centerX(), bounds.centerY(),
						Math.max(bounds.width() / 2, bounds.height() / 2), new int[] {
								color, color, color & 0x00FFFFFF }, new float[] { 0, 0.2f, 1 },
								Shader.TileMode.CLAMP);
			}
            
            paint.setShader(shader);
            // For type 0, the canvas is scaled vertically by height/width about the centre before
            // drawing and restored afterwards.
            if (gradientType == 0) {
                canvas.save();
                canvas.scale(1, bounds.height() / bounds.width(), bounds.centerX(), bounds.centerY());
                canvas.drawOval(bounds, paint);
                canvas.restore();
            } else {
                canvas.drawOval(bounds, paint);
            }
        } catch (Exception e) {
        	
        }
    }

    /**
     * The stretch phase moves top and bottom outward by bounceSpeed*time; the shrink phase moves
     * them back in. Both phases end when the speed falls to 0.
     */
    private void updateBounce() {
        if (bounds != null && bounceTime != 0) {
            long time = System.currentTimeMillis() - bounceTime;
            bounceTime = System.currentTimeMillis();

            // Gravity cuts the speed before the speed is applied, so a 16 ms frame moves each edge
            // by (0.05 - 0.004) * 16 ≈ 0.74 px.
            if (bouncingDown) {
                bounceSpeed -= gravity * time;

                bounds.top -= bounceSpeed * time;
                bounds.bottom += bounceSpeed * time;

                if (bounceSpeed <= 0) {
                    bouncingDown = false;
                    bounceSpeed = initialBounceSpeed;
                }
            } else {
                bounceSpeed -= gravity * time;

                bounds.top += bounceSpeed * time;
                bounds.bottom -= bounceSpeed * time;

                if (bounceSpeed <= 0) {
                    // Sets the original height exactly, since the grow and shrink steps need not
                    // cancel out.
                    bounds.bottom = bounds.top + initialHeight;

                    bouncingDown = true;
                    bounceSpeed = initialBounceSpeed;
                    // The timer is cleared first and restarted only while bounceCount <
                    // maxBounces; with maxBounces 5, the fifth shrink ends the bounce.
                    bounceTime = 0;
                    
                    bounceCount += 1;
                    if (bounceCount < maxBounces) {
                        bounceTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }
    
    public void start() {
        // Picks 5 to 9 bounces and begins in the stretch phase.
        maxBounces = random.nextInt(5) + 5;
        bounceCount = 0;
        
        bounceTime = System.currentTimeMillis();
        bounceSpeed = initialBounceSpeed;
        bouncingDown = true;
    }
    
    /**
     * Keeps the oval no further than just off-screen: left stays between -width and screenWidth,
     * and top stays between -height and screenHeight. Returns -1 if nothing moved, otherwise 0
     * left, 1 top, 2 right, 3 bottom; a vertical hit replaces a horizontal one.
     */
    private int clampToBounds() {
        int edge = -1;
        
        if (bounds != null) {
            if (bounds.left <= -bounds.width()) {
                bounds.offset(-bounds.width() - bounds.left, 0);
                edge = 0;
            } else if (bounds.left >= RootView.screenWidth) {
                bounds.offset(RootView.screenWidth - bounds.left, 0);
                edge = 2;
            }

            if (bounds.top <= -bounds.height()) {
                bounds.offset(0, -bounds.height() - bounds.top);
                edge = 1;
            } else if (bounds.top >= RootView.screenHeight) {
                bounds.offset(0, RootView.screenHeight - bounds.top);
                edge = 3;
            }
        }
        
        return edge;
    }
    
    /**
     * On each axis, the speed is changed by deceleration*time and the bounds move by speed*time;
     * clamping runs only if some axis moved.
     */
    private void updateFling() {
        boolean flung = false;
        
        if (bounds != null && horizontalFlingTime != 0) {
            long time = System.currentTimeMillis() - horizontalFlingTime;
            horizontalFlingTime = System.currentTimeMillis();

            horizontalFling += horizontalDeceleration * time;

            // The deceleration opposes the speed, so the product becomes non-negative once the
            // speed reaches or crosses zero, and the fling ends. A speed s stops after about |s| /
            // |deceleration| ms.
            if (horizontalFling * horizontalDeceleration >= 0) {
                horizontalFlingTime = 0;
                horizontalFling = 0;
            }

            bounds.offset(horizontalFling * time, 0);
            
            flung = true;
        }

        if (bounds != null && verticalFlingTime != 0) {
            long time = System.currentTimeMillis() - verticalFlingTime;
            verticalFlingTime = System.currentTimeMillis();

            verticalFling += verticalDeceleration * time;

            if (verticalFling * verticalDeceleration >= 0) {
                verticalFlingTime = 0;
                verticalFling = 0;
            }

            bounds.offset(0, verticalFling * time);
            
            flung = true;
        }
        
        if (flung) {
            clampToBounds();
        }
    }

    /**
     * The deceleration gets the opposite sign to speed; a speed of 0 gets a positive deceleration
     * and ends on the next update.
     */
    public void flingHorizontal(float speed) {
        if (speed > 0.0f) {
            horizontalDeceleration = -Math.abs(horizontalDeceleration);
        } else {
            horizontalDeceleration = Math.abs(horizontalDeceleration);
        }

        horizontalFling = speed;
        horizontalFlingTime = System.currentTimeMillis();
    }

    /**
     * Same pattern as flingHorizontal; the magnitude is read from horizontalDeceleration.
     */
    public void flingVertical(float speed) {
        if (speed > 0.0f) {
            verticalDeceleration = -Math.abs(horizontalDeceleration);
        } else {
            verticalDeceleration = Math.abs(horizontalDeceleration);
        }

        verticalFling = speed;
        verticalFlingTime = System.currentTimeMillis();
    }

    /**
     * nextInt() % 5 ranges from -4 to 4, so each velocity is between -0.02 and 0.02 px per ms in
     * steps of 0.005; 3 gives 0.015, or 15 px per second. Does nothing without a Random.
     */
    public void randomizeVelocity() {
        if (random != null) {
	        driftTime = System.currentTimeMillis();

	        velocityX = ((random.nextInt() % 5)) / 200.0f;
	        velocityY = ((random.nextInt() % 5)) / 200.0f;
        }
    }
    
    private void updateDrift() {
        if (bounds != null && driftTime != 0) {
            long time = System.currentTimeMillis() - driftTime;
            driftTime = System.currentTimeMillis();

            // Drift is held while either fling timer is running, since both timestamps are zero or
            // positive.
            if (horizontalFlingTime + verticalFlingTime <= 0) {
                bounds.offset(velocityX * time, velocityY * time);

                // After hitting an edge, a new random velocity is drawn only if the current one
                // still points into that edge; a velocity that points away keeps bringing the oval
                // back.
                switch (clampToBounds()) {
                    case 0:
                        if (velocityX < 0) {
                            randomizeVelocity();
                        }
                        break;
                    case 1:
                        if (velocityY < 0) {
                            randomizeVelocity();
                        }
                        break;
                    case 2:
                        if (velocityX > 0) {
                            randomizeVelocity();
                        }
                        break;
                    case 3:
                        if (velocityY > 0) {
                            randomizeVelocity();
                        }
                        break;
                }
            }
        }
    }

    private void updateFadeIn() {
        if (fadeInTime != 0) {
            long time = System.currentTimeMillis() - fadeInTime;
            fadeInTime = System.currentTimeMillis();

            // Alpha builds up in a float so small per-frame steps are not lost to rounding; adding
            // 0.5 rounds to the nearest integer. The fade-in stops at 255.
            fadeInAlpha = fadeInAlpha + (fadeInRate * time);
            alpha = (int) (fadeInAlpha + 0.5f);

            if (alpha < 0) {
                alpha = 0;
            }

            if (alpha >= 255) {
                alpha = 255;
                fadeInAlpha = alpha;
                fadeInTime = 0;
            }
        }
    }

    /**
     * Cancels any fade-out and fades in from the current alpha.
     */
    public void startFadeIn() {
        fadeOutTime = 0;

        fadeInTime = System.currentTimeMillis();
        fadeInAlpha = alpha;
    }

    /**
     * Mirrors updateFadeIn; on reaching 0, it stops and calls the listener once.
     */
    private void updateFadeOut() {
        if (fadeOutTime != 0) {
            long time = System.currentTimeMillis() - fadeOutTime;
            fadeOutTime = System.currentTimeMillis();

            fadeOutAlpha = fadeOutAlpha - (fadeOutRate * time);
            alpha = (int) (fadeOutAlpha + 0.5f);
            if (alpha > 255) {
                alpha = 255;
            }

            if (alpha <= 0) {
                alpha = 0;
                fadeOutAlpha = alpha;
                fadeOutTime = 0;
                
                if (listener != null) {
                    listener.onFadedOut(this);
                }
            }
        }
    }

    /**
     * Cancels any fade-in and fades out from the current alpha.
     */
    public void startFadeOut() {
        fadeInTime = 0;

        fadeOutTime = System.currentTimeMillis();
        fadeOutAlpha = alpha;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Nonzero while a bounce is running.
     */
    public long getBounceTime() {
        return bounceTime;
    }

    public int getGradientType() {
        return gradientType;
    }
}
