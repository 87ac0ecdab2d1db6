package com.elsaria.xiaochengbao.ui.widget.refresh;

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

/**
 * A view that spins five bitmaps about the display center. The repeating ValueAnimator is only a
 * per-frame tick; the angles come from wall-clock time between frames.
 */
public class ProgressView extends View implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = ProgressView.class.getSimpleName();
    /**
     * The animated 0..1 value is never read; only the update callbacks matter.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    long startTime;
    long lastUpdateTime;

    /**
     * The bitmap's we're loading - big ring, small ring, star, get, and earth
     */
    Bitmap bigRingBitmap;
    Bitmap smallRingBitmap;
    Bitmap getBitmap;
    Bitmap earthBitmap;
    Bitmap starBitmap;

    //Our "sprite"s. Setup with the above Bitmaps/id's, and speed/direction/scale, etc...
    ProgressSprite earthSprite;
    ProgressSprite bigRingSprite;
    ProgressSprite smallRingSprite;
    ProgressSprite starSprite;
    ProgressSprite getSprite;

    private Paint paint;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setLayerType exists from API 11 on, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) {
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
        // With infinite repeats, the end callback only comes from cancel() or end(), and it then
        // clears the sprites through stop().
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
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

    /**
     * Sprites are rebuilt on every start, so each run begins at angle 0. Speeds are in degrees per
     * second: at 345, the earth turns about once every 1.04 s.
     */
    public void start() {
        //startTime and lastUpdateTime are used by onAnimationUpdate
        startTime = lastUpdateTime = System.currentTimeMillis();

        //To start, we setup all our sprites
        //We'll pass in the bitmap, the direction (-1 is counter clockwise, 1 is clockwise) and the speed for each (degrees per second)
        earthSprite = new ProgressSprite(earthBitmap, 1, 345);
        bigRingSprite = new ProgressSprite(bigRingBitmap, 1, 585);
        smallRingSprite = new ProgressSprite(smallRingBitmap, -1, 375);
        starSprite = new ProgressSprite(starBitmap, 1, 150);
        // Direction 0 keeps this sprite unrotated; it is only centered and scaled.
        getSprite = new ProgressSprite(getBitmap, 0, 0);

        //Start animating!
        animator.start();
    }

    /**
     * Nulling the sprites turns onDraw and onAnimationUpdate into no-ops until the next start().
     */
    public void stop() {
        animator.cancel();

        //cleanup the sprites we were using
        earthSprite = null;
        bigRingSprite = null;
        smallRingSprite = null;
        starSprite = null;
        getSprite = null;
    }

    /**
     * Call this only between start() and stop(), since the sprites are null otherwise. The value
     * adds to the current angles instead of setting them: 0.1 moves the earth by 34.5 degrees and
     * the big ring by 58.5.
     */
    public void setProgress(float deltaTime) {
        earthSprite.update(0, deltaTime);
        getSprite.update(0, deltaTime);
        smallRingSprite.update(0, deltaTime);
        bigRingSprite.update(0, deltaTime);
        starSprite.update(0, deltaTime);
        invalidate();
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Called on each frame of the repeating ValueAnimator
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - startTime;
        // A 16 ms frame gives 0.016 s, which moves the earth 345 × 0.016 ≈ 5.5 degrees.
        // lastUpdateTime must be read here before it is overwritten.
        float deltaSeconds = (currentTime - lastUpdateTime) / 1000.0f; // seconds since we last called this method
        lastUpdateTime = currentTime;
        //Only update our sprites if they are valid
        if (earthSprite != null) {
            //have each sprite update it's location, angle, scale (depending on what it was told to do when we setup)
            earthSprite.update(elapsedTime, deltaSeconds);
            // earthSprite stands for all five, since start() and stop() set them together.
            getSprite.update(elapsedTime, deltaSeconds);
            smallRingSprite.update(elapsedTime, deltaSeconds);
            bigRingSprite.update(elapsedTime, deltaSeconds);
            starSprite.update(elapsedTime, deltaSeconds);
        }
        //and tell the view to render itself again
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The draws below stack in order: earth at the bottom, small ring on top. Reordering them
        // changes what overlaps what.
        super.onDraw(canvas);
        //Only draw our sprites if they are valid
        if (earthSprite != null) {
            //Draw each of our sprites at their new locations on the canvas
            canvas.drawBitmap(earthSprite.bitmap, earthSprite.matrix, null);
            canvas.drawBitmap(getSprite.bitmap, getSprite.matrix, null);
            canvas.drawBitmap(starSprite.bitmap, starSprite.matrix, null);
            canvas.drawBitmap(bigRingSprite.bitmap, bigRingSprite.matrix, null);
            canvas.drawBitmap(smallRingSprite.bitmap, smallRingSprite.matrix, null);
        }
    }


    /**
     * A sprite: a bitmap drawn rotated and scaled about the center of the screen.
     */
    private class ProgressSprite {
        /**
         * Direction picks the sign of the rotation. With the y axis pointing down, positive angles
         * turn clockwise on screen.
         */
        public static final int DIRECTION_REVERSE = -1;
        public static final int DIRECTION_NONE = 0;
        public static final int DIRECTION_FORWARD = 1;

        //image dimensions
        public float width;
        public float height;
        public float rotation;
        public float scale;
        public float centerX, centerY;
        public int alpha;
        public Bitmap bitmap;
        public Matrix matrix;

        //our direction - 1 is clockwise, -1 is counter clockwise
        public int direction = 0;
        /**
         * Both defaults are replaced by the constructor's arguments.
         */
        public float speed = 200;

        //constructor which sets the bitmap
        public ProgressSprite(Bitmap bitmap, int direction, float speed) {
            matrix = new Matrix();

            this.bitmap = bitmap;
            this.direction = direction;
            this.speed = speed;

            //once we set the bitmap, setup much of our defaults
            setup();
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
            //center our image on the screen center found in setup
            matrix.setTranslate(centerX - width / 2, centerY - height / 2);

            //have the image rotate about its center - again if we're supposed to
            if (direction != DIRECTION_NONE) {
                // setTranslate above discards the previous matrix, so only the accumulated angle
                // applies. Rotating about the center keeps the bitmap in place.
                matrix.postRotate(rotation, centerX, centerY);
            }

            // Scaling about the same center enlarges the bitmap without moving its midpoint.
            matrix.postScale(scale, scale, centerX, centerY);
        }

        /**
         * Quick setup method which should get us close to the center.
         */
        private void setup() {
            //we're just getting the width and height
            height = bitmap.getHeight();
            // These are decoded bitmap pixels, before the scale below.
            width = bitmap.getWidth();

            //from the default/quick setup
            rotation = 0;
            alpha = 255;
            // Drawn at double size: a 100 px bitmap covers 200 px.
            scale = 2;

            //the center of the screen
            centerX = getResources().getDisplayMetrics().widthPixels / 2;
            // Integer halves of the display, not of this view: a width of 1080 gives 540, and so
            // does 1081.
            centerY = getResources().getDisplayMetrics().heightPixels / 2;
            // Until the first update(), this puts the bitmap's top-left corner at the center.
            matrix.setTranslate(centerX, centerY);
        }
    }

}
