/*
 * Draws five bitmap layers (earth, "get", star, big ring, small ring) stacked on the center of
 * this drawable's bounds, each turned about that center in its own direction and scaled by 0.8.
 * Rotation is driven either by setProgress, which sets an absolute fraction of a turn, or by a
 * forever-repeating ValueAnimator whose frames set each angle from elapsed milliseconds times the
 * sprite speed. Every change rebuilds the sprite matrices from getBounds() and requests a redraw
 * from the host view. The constructor creates all sprites, so setProgress, draw and the alpha
 * methods rely on them being non-null from then on.
 */
package com.elsaria.xiaochengbao.ui.widget.refresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.elsaria.xiaochengbao.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class SpinnerDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener {
    private static final String LOG_TAG = SpinnerDrawable.class.getSimpleName();

    private Resources resources;

    private View hostView;

    Bitmap bigRingBitmap;
    Bitmap smallRingBitmap;
    Bitmap getBitmap;
    Bitmap earthBitmap;
    Bitmap starBitmap;

    //Our "sprite"s. Setup with the above Bitmaps/id's, and speed/direction/scale, etc...
    DrawableSprite earthSprite;
    DrawableSprite bigRingSprite;
    DrawableSprite smallRingSprite;
    DrawableSprite starSprite;
    DrawableSprite getSprite;


    /**
     * Three full turns: 3 × 360 = 1080 degrees.
     */
    private static final float FULL_GROUP_ROTATION = 3.0f * 360.0f;

    /**
     * The size of the ring.
     */
    static final int SIZE_LARGE = 0;
    static final int SIZE_SMALL = 1;

    /**
     * Sizes are in dp; applySizing multiplies them by screen density, so 40 dp at density 2.0
     * gives an 80 px intrinsic size.
     */
    private static final int DEFAULT_SIZE_SMALL = 40;
    private static final float CENTER_RADIUS_SMALL = 8.75f;
    private static final float STROKE_WIDTH_SMALL = 2.5f;
    private static final int DEFAULT_SIZE_LARGE = 56;
    private static final float CENTER_RADIUS_LARGE = 12.5f;
    private static final float STROKE_WIDTH_LARGE = 3f;

    /**
     * Layout info for the arrowhead in dp
     */
    private static final int ARROW_WIDTH_SMALL = 10;
    private static final int ARROW_HEIGHT_SMALL = 5;
    private static final float ARROW_OFFSET_SMALL = 5.0f; // Offset from edge of circle
    private static final int ARROW_WIDTH_LARGE = 12;
    private static final int ARROW_HEIGHT_LARGE = 6;
    private static final float MAX_PROGRESS_ARC = .8f;
    private static final float ARROW_OFFSET_LARGE = 5.0f; // Offset from edge of circle
    private static final float ARC_SHRINK_OFFSET = 0.5f;
    private static final float COLOR_DELAY_OFFSET = 0.75f;
    private static final float TRIM_DURATION_OFFSET = 0.5f;
    /**
     * The duration of a single progress spin in milliseconds.
     */
    private static final int ANIMATION_DURATION_MS = 1332;

    /**
     * Common interpolators
     */
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator MATERIAL_INTERPOLATOR =
            new android.support.v4.view.animation.FastOutSlowInInterpolator();
    /**
     * Intrinsic size in pixels
     */
    private double intrinsicWidth;
    /**
     * Pixel sizes kept as doubles; getIntrinsicWidth and getIntrinsicHeight truncate them to int.
     */
    private double intrinsicHeight;
    private final int[] COLORS = new int[]{
            Color.BLACK
    };
    private final ArrayList<Animation> animations = new ArrayList<>();
    private final Paint paint = new Paint();

    private float groupRotation;

    /**
     * The alpha from 0-255.
     */
    private float strokeAlpha;

    private boolean running;

    /**
     * The animated 0 to 1 value is never read; the animator only serves as a per-frame tick for
     * onAnimationUpdate.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    /**
     * Set in onAnimationStart and read by onAnimationUpdate as the zero point for every sprite
     * angle.
     */
    long startTime;
    long elapsedTime;
    /**
     * Callback that forwards invalidation and scheduling to this drawable
     */
    private final Callback callback =
            new Callback() {
                @Override
                public void invalidateDrawable(Drawable d) {
                    // The Drawable argument is ignored, so callers pass null; invalidateSelf
                    // reaches whatever callback is set, here the host view.
                    invalidateSelf();
                }

                @Override
                public void scheduleDrawable(Drawable d, Runnable what, long when) {
                    scheduleSelf(what, when);
                }

                @Override
                public void unscheduleDrawable(Drawable d, Runnable what) {
                    unscheduleSelf(what);
                }
            };

    /**
     * The context is used only for resources; the parent view becomes the redraw callback and is
     * the view whose animation stop() clears.
     */
    public SpinnerDrawable(Context context, View parent) {
        hostView = parent;
        resources = context.getResources();

        bigRingBitmap = BitmapFactory.decodeResource(resources, R.drawable.progress_ring_big);
        smallRingBitmap = BitmapFactory.decodeResource(resources, R.drawable.progress_ring_small);
        getBitmap = BitmapFactory.decodeResource(resources, R.drawable.progress_get);
        starBitmap = BitmapFactory.decodeResource(resources, R.drawable.progress_star);
        earthBitmap = BitmapFactory.decodeResource(resources, R.drawable.progress_earth);

        // Speeds are degrees per millisecond as used by onAnimationUpdate: 0.54 means 540 degrees
        // per second. Direction -1 turns the small ring the other way, and the "get" sprite, with
        // direction 0, never rotates.
        earthSprite = new DrawableSprite(earthBitmap, 1, 0.54f);
        bigRingSprite = new DrawableSprite(bigRingBitmap, 1, 0.72f);
        smallRingSprite = new DrawableSprite(smallRingBitmap, -1, 0.36f);
        starSprite = new DrawableSprite(starBitmap, 1, 0.36f);
        getSprite = new DrawableSprite(getBitmap, 0, 0);

        // Sets the intrinsic size before any layout asks for it.
        setSize(SIZE_SMALL);

        // The host view redraws this drawable; the forwarding callback above is not this
        // drawable's own, or invalidateSelf would call itself.
        setCallback(hostView);

        // Attaches the update and lifecycle listeners; start() depends on them to set startTime
        // and rotate the sprites.
        init();
    }

    private void applySizing(double width, double height, double centerRadius, double strokeWidth,
                             float arrowWidth, float arrowHeight) {
        final float screenDensity = resources.getDisplayMetrics().density;
        this.intrinsicWidth = width * screenDensity;
        this.intrinsicHeight = height * screenDensity;
    }

    /**
     * Any value other than SIZE_LARGE takes the small branch.
     */
    public void setSize(@SizeType int size) {
        if (size == SIZE_LARGE) {
            applySizing(DEFAULT_SIZE_LARGE, DEFAULT_SIZE_LARGE, CENTER_RADIUS_LARGE,
                    STROKE_WIDTH_LARGE, ARROW_WIDTH_LARGE, ARROW_HEIGHT_LARGE);
        } else {
            applySizing(DEFAULT_SIZE_SMALL, DEFAULT_SIZE_SMALL, CENTER_RADIUS_SMALL,
                    STROKE_WIDTH_SMALL, ARROW_WIDTH_SMALL, ARROW_HEIGHT_SMALL);
        }
    }

    /**
     * Rotates the sprites to the given fraction of a full turn.
     */
    public void setProgress(float progress) {
        // Absolute angle: progress 0.25 gives 90 degrees, the reverse small ring gets -90, and the
        // "get" sprite keeps its rotation of 0.
        earthSprite.setRotation(360.0f * progress);
        getSprite.setRotation(360.0f * progress);
        bigRingSprite.setRotation(360.0f * progress);
        smallRingSprite.setRotation(360.0f * progress);
        starSprite.setRotation(360.0f * progress);
        callback.invalidateDrawable(null);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) intrinsicWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        drawSprites(canvas);
    }

    private void drawSprites(Canvas canvas) {
        // All layers share one paint alpha, read from the earth sprite; setAlpha keeps all five
        // sprites at the same value.
        paint.setAlpha(getAlpha());
        // Draw order sets stacking: earth at the bottom, small ring on top.
        canvas.drawBitmap(earthSprite.bitmap, earthSprite.matrix, paint);
        canvas.drawBitmap(getSprite.bitmap, getSprite.matrix, paint);
        canvas.drawBitmap(starSprite.bitmap, starSprite.matrix, paint);
        canvas.drawBitmap(bigRingSprite.bitmap, bigRingSprite.matrix, paint);
        canvas.drawBitmap(smallRingSprite.bitmap, smallRingSprite.matrix, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        earthSprite.alpha = alpha;
        bigRingSprite.alpha = alpha;
        smallRingSprite.alpha = alpha;
        starSprite.alpha = alpha;
        getSprite.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return earthSprite.alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // Reported whatever the current alpha is.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 通过滑动距离执行动画
     */
    private void applyProgress(float deltaTime) {
        // Unlike setProgress this adds to the current angle: with speed 0.72 and deltaTime 100 the
        // big ring gains 72 degrees. The elapsed-time argument is not used by update.
        earthSprite.update(0, deltaTime);
        getSprite.update(0, deltaTime);
        bigRingSprite.update(0, deltaTime);
        smallRingSprite.update(0, deltaTime);
        starSprite.update(0, deltaTime);
        callback.invalidateDrawable(null);
    }

    private void init() {
        animator.addUpdateListener(this);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reset on every start, so each run begins again from angle 0.
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling an infinitely repeating ValueAnimator also delivers onAnimationEnd,
                // so cancellation is routed through stop and the host view's animation is cleared
                // too.
                stop();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void start() {
        Log.d(LOG_TAG, "start...");
        animator.start();
    }

    public void stop() {
        animator.cancel();
        // Clears any view animation on the host view as well as this animator.
        hostView.clearAnimation();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Angles are computed from total elapsed time, not added per frame, so dropped frames do
        // not build up error. After 500 ms earth is at 270 degrees, the big ring at 360 and the
        // small ring at -180.
        long elapsedTime = System.currentTimeMillis() - startTime;
        earthSprite.setRotation(elapsedTime * earthSprite.speed);
        getSprite.setRotation(elapsedTime * getSprite.speed);
        smallRingSprite.setRotation(elapsedTime * smallRingSprite.speed);
        bigRingSprite.setRotation(elapsedTime * bigRingSprite.speed);
        starSprite.setRotation(elapsedTime * starSprite.speed);

        callback.invalidateDrawable(null);
    }

    /**
     * CLASS retention keeps the annotation in the class file only; nothing checks the value at
     * runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface SizeType {
    }

    /**
     * A non-static inner class, so getBounds() in its methods reads the enclosing drawable's
     * bounds.
     */
    private class DrawableSprite {
        public static final int DIRECTION_REVERSE = -1;
        public static final int DIRECTION_NONE = 0;
        public static final int DIRECTION_FORWARD = 1;

        public float width;
        public float height;
        public float rotation;
        public float scale;
        public float centerX, centerY;
        /**
         * Stored per sprite, but drawing applies only the earth sprite's value to every layer.
         */
        public int alpha;
        public Bitmap bitmap;
        public Matrix matrix;

        //our direction - 1 is clockwise, -1 is counter clockwise
        public int direction = 0;
        /**
         * Always replaced by the constructor argument.
         */
        public float speed = 200;

        public DrawableSprite(Bitmap bitmap, int direction, float speed) {
            matrix = new Matrix();

            this.bitmap = bitmap;
            this.direction = direction;
            this.speed = speed;

            setup();
        }

        /**
         * centerX and centerY are still 0 here, so the first matrix is a zero translation; correct
         * placement comes from the first update or setRotation call.
         */
        private void setup() {
            height = bitmap.getHeight();
            width = bitmap.getWidth();

            //from the default/quick setup
            rotation = 0;
            alpha = 255;
            // Layers are drawn at 80% of their bitmap size.
            scale = 0.8f;
            matrix.setTranslate(centerX, centerY);
        }

        /**
         * Update this sprites position, angle, scale based on elapsed time/delta.
         */
        public void update(long elapsedTime, float deltaTime) {
            //update our angle - if we're supposed to
            if (direction == DIRECTION_REVERSE) {
                //If the direction is -1 then we'll travel counter clockwise
                rotation -= speed * deltaTime;
            } else if (direction == DIRECTION_FORWARD) {
                //if the direction is 1 then we'll travel clockwise (rotation += amount)
                rotation += speed * deltaTime;
            }


            //update our location
            //find the center of the bounds so we can center our image on that location
            if (getBounds() != null)
                matrix.setTranslate(getBounds().centerX() - width / 2, getBounds().centerY() - height / 2);

            //have the image rotate about its center - again if we're supposed to
            if (direction != DIRECTION_NONE && getBounds() != null) {
                // Translating first puts the bitmap's center on the bounds center, so the rotation
                // turns it in place. Example: bounds 0,0,80,80 and a 100 px bitmap give a
                // translate of -10,-10, then a rotation about 40,40.
                matrix.postRotate(rotation, getBounds().centerX(), getBounds().centerY());
            }

            // Scaling comes last and uses the same pivot, so the shrunken image stays centered; a
            // 100 px bitmap ends up 80 px wide.
            matrix.postScale(scale, scale, getBounds().centerX(), getBounds().centerY());
        }

        /**
         * @param progress rotation angle in degrees
         */
        public void setRotation(float progress) {
            //update our angle - if we're supposed to
            if (direction == DIRECTION_REVERSE) {
                //If the direction is -1 then we'll travel counter clockwise
                this.rotation = -progress;
            } else if (direction == DIRECTION_FORWARD) {
                //if the direction is 1 then we'll travel clockwise (rotation += amount)
                this.rotation = progress;
            }

            //update our location
            //find the center of the bounds so we can center our image on that location
            if (getBounds() != null)
                matrix.setTranslate(getBounds().centerX() - width / 2, getBounds().centerY() - height / 2);

            //have the image rotate about its center - again if we're supposed to
            if (direction != DIRECTION_NONE && getBounds() != null) {
                // setTranslate above resets the matrix, so each call applies only the new absolute
                // angle and never compounds earlier rotations.
                matrix.postRotate(this.rotation, getBounds().centerX(), getBounds().centerY());
            }

            matrix.postScale(scale, scale, getBounds().centerX(), getBounds().centerY());
        }

    }
}
