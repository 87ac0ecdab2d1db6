/*
 * Draws a looping loading animation made of five bitmaps stacked at the centre of the screen, most
 * of them spinning at their own speed. start() builds the five sprites and starts an endlessly
 * repeating ValueAnimator. The animator serves only as a frame clock: each update measures real
 * time since the previous frame, advances every sprite's rotation, and calls invalidate, and
 * onDraw then paints the sprites' matrices. stop() cancels the animator and nulls the sprites.
 * onAnimationUpdate and onDraw treat a null earthSprite as "not running"; advance does not, so it
 * needs start() first.
 */
package com.elsaria.xiaochengbao.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.elsaria.xiaochengbao.R;

public class ProgressView extends View implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = ProgressView.class.getSimpleName();

    Bitmap bigRingBitmap;
    Bitmap smallRingBitmap;
    Bitmap getBitmap;
    Bitmap starBitmap;
    Bitmap earthBitmap;

    /**
     * The animated value from 0 to 1 is never read. Only the update callbacks are used, as
     * per-frame ticks.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    long startTime;
    long lastFrameTime;
    private Paint paint;

    Sprite earthSprite, bigRingSprite, smallRingSprite, starSprite, getSprite;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // LAYER_TYPE_NONE draws the view without an offscreen layer.
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
        bigRingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_ring_big);
        smallRingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_ring_small);
        getBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_get);
        starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_star);
        earthBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_earth);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        animator.addUpdateListener(this);
        // With infinite repeats the animation never finishes on its own, so the end listener below
        // only runs when it is cancelled.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Ending the animation clears the sprites, so onDraw stops painting them.
                stop();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void start() {
        // Both timestamps start equal, so the first frame's dt is the time since start().
        lastFrameTime = startTime = System.currentTimeMillis();
        // Speed is in degrees per second, and direction sets the sign. For example, the big ring
        // at 585 with a 16 ms frame turns 585 × 0.016 = 9.36°. The small ring at -1 turns the
        // other way. getSprite has direction 0, so it never rotates and is only centred and
        // scaled.
        earthSprite = new Sprite(earthBitmap, 1, 345);
        bigRingSprite = new Sprite(bigRingBitmap, 1, 585);
        smallRingSprite = new Sprite(smallRingBitmap, -1, 375);
        starSprite = new Sprite(starBitmap, 1, 150);
        getSprite = new Sprite(getBitmap, 0, 0);
        animator.start();
    }

    public void stop() {
        animator.cancel();

        earthSprite = null;
        bigRingSprite = null;
        smallRingSprite = null;
        starSprite = null;
        getSprite = null;
    }

    /**
     * Passes time 0 and the given dt in seconds. It dereferences every sprite, so before start()
     * or after stop() it throws NullPointerException.
     */
    public void advance(float dt) {
        earthSprite.update(0, dt);
        getSprite.update(0, dt);
        smallRingSprite.update(0, dt);
        bigRingSprite.update(0, dt);
        starSprite.update(0, dt);
        invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        long time = System.currentTimeMillis();
        long timeFromStart = time - startTime;
        // Milliseconds are converted to seconds because Sprite speeds are per second.
        float dt = (float) (time - lastFrameTime) / 1000.0f;
        lastFrameTime = time;

        // All five sprites are created and cleared together, so checking one of them covers all of
        // them.
        if (earthSprite != null) {
            earthSprite.update(timeFromStart, dt);
            getSprite.update(timeFromStart, dt);
            smallRingSprite.update(timeFromStart, dt);
            bigRingSprite.update(timeFromStart, dt);
            starSprite.update(timeFromStart, dt);
        }
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The draw order sets the stacking: earth at the bottom, then get and star, with the two
        // rings on top. Passing a null Paint draws each bitmap without extra paint settings.
        if (earthSprite != null) {
            canvas.drawBitmap(earthSprite.bitmap, earthSprite.matrix, null);
            canvas.drawBitmap(getSprite.bitmap, getSprite.matrix, null);
            canvas.drawBitmap(starSprite.bitmap, starSprite.matrix, null);
            canvas.drawBitmap(bigRingSprite.bitmap, bigRingSprite.matrix, null);
            canvas.drawBitmap(smallRingSprite.bitmap, smallRingSprite.matrix, null);
        }

    }

    /**
     * Holds one bitmap and its transform. Only direction, speed and the matrix change after
     * construction.
     */
    private class Sprite {
        public static final int DIRECTION_NONE = 0;
        public static final int DIRECTION_FORWARD = +1;
        public static final int DIRECTION_BACKWARD = -1;

        public int direction = DIRECTION_NONE;
        public float x, y;
        public float width;
        public float height;
        public float rotation;
        public float scale;
        public float speed = 200;
        public int alpha;

        public Matrix matrix = new Matrix();
        public Bitmap bitmap;


        public Sprite(Bitmap bitmap, int direction, float speed) {
            this.bitmap = bitmap;
            this.direction = direction;
            this.speed = speed;

            initPosition();
        }

        private void initPosition() {
            this.height = bitmap.getHeight();
            this.width = bitmap.getWidth();

            this.rotation = 0;
            this.alpha = 255;
            this.scale = 2.0f;
            // The centre is taken from the display size, not the view's size, so the sprites are
            // only centred when the view fills the screen. Integer division drops odd pixels.
            this.x = getResources().getDisplayMetrics().widthPixels / 2;
            this.y = getResources().getDisplayMetrics().heightPixels / 2;
            matrix.setTranslate(this.x, this.y);
        }

        public void update(long timeMills, float deltaTime) {
            if (direction == DIRECTION_BACKWARD) {
                this.rotation -= speed * deltaTime;
            } else if (direction == DIRECTION_FORWARD) {
                this.rotation += speed * deltaTime;
            }
            // The matrix is rebuilt from scratch on each call: the bitmap's centre is placed on
            // (x, y), it is rotated about that point, then doubled in size about it. For example,
            // a 100×100 bitmap at centre (540, 960) is first placed at (490, 910). After 2×
            // scaling it spans 440–640 horizontally.
            matrix.setTranslate(x - width / 2, y - height / 2);
            if (this.direction != DIRECTION_NONE) {
                matrix.postRotate(this.rotation, x, y);
            }
            matrix.postScale(scale, scale, x, y);
        }


    }
}
