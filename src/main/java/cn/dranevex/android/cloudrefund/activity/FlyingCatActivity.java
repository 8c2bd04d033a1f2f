/*
 * Shows a full-screen animation of falling animated images for three seconds and then closes
 * itself. Board builds its children only after it has a size: onSizeChanged posts a reset that
 * creates NUM_CATS FlyingCat views, gives each a depth z that sets its size and speed, and starts
 * a TimeAnimator. Every tick moves each child down by its speed times the elapsed time. A Handler
 * posts the delayed finish and then drops its weak reference to the activity.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.animation.TimeAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.dranevex.android.cloudrefund.R;

import java.lang.ref.WeakReference;
import java.util.Random;

@SuppressLint("NewApi")
public class FlyingCatActivity extends Activity {

    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBoard = new Board(this, null);
        setContentView(R.layout.act_flying_cat);

        FrameLayout layFrame = (FrameLayout) findViewById(R.id.precent_layout);
        layFrame.addView(mBoard);

        mHandler = new MyHandler(this);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                // Dropping the weak reference after finish leaves the handler with no path back to
                // the closed activity.
                mHandler.releaseHandler();
            }
        }, 3 * 1000);

    }

    /**
     * Holds the activity only through a WeakReference, so a pending message cannot keep a finished
     * activity alive.
     */
    protected static class MyHandler extends Handler {

        WeakReference<FlyingCatActivity> reference;

        MyHandler(FlyingCatActivity layout) {
            this.reference = new WeakReference<FlyingCatActivity>(layout);
        }

        public void releaseHandler() {
            if (reference != null) {
                reference.clear();
                reference = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (reference != null) {
                FlyingCatActivity layout = reference.get();
            }
        }
    }
    private Board mBoard;

    public static class Board extends FrameLayout {
        public static final boolean FIXED_STARS = true;
        public static final int NUM_CATS = 150;

        public class FlyingCat extends ImageView {

            /**
             * Speed bounds in pixels per time unit, where one unit is 200 ms of animator time (see
             * update's caller).
             */
            public static final float VMAX = 300;
            public static final float VMIN = 100;
            public float dist;
            public float v, vr;
            public float z;
            public ComponentName component;

            public FlyingCat(Context context, AttributeSet attrs) {
                super(context, attrs);
            }

            public void setImageRes(int resId) {
                setImageResource(resId);
            }

            /**
             * Derives size and speed from z, which must be set first: z = 0.25 gives scale 0.75
             * and v = 150. Resetting dist to -10 leaves it below zero until the first updates.
             */
            public void reset() {
                float scale = lerp(0.5f, 1.5f, z);
                setScaleX(scale);
                setScaleY(scale);

                setX(randfrange(0, Board.this.getHeight() - getHeight() * scale));
                setY(randfrange(0, Board.this.getHeight() - getHeight() * scale));
                v = lerp(VMIN, VMAX, z);
                dist = -10;
            }

            /**
             * dt is in 200 ms units, so a 16 ms frame gives dt = 0.08, and a view at v = 150 moves
             * down 12 px.
             */
            public void update(float dt) {
                dist += v * dt;
                setY(getY() + v * dt);
            }
        }

        TimeAnimator mAnim;

        /**
         * Linear interpolation: f = 0 gives a, f = 1 gives b, and f = 0.25 between 100 and 300
         * gives 150.
         */
        static float lerp(float a, float b, float f) {
            return (b - a) * f + a;
        }
        static Random sRNG = new Random();

        static float randfrange(float a, float b) {
            return lerp(a, b, sRNG.nextFloat());
        }

        static int randsign() {
            return sRNG.nextBoolean() ? 1 : -1;
        }

        static <E> E pick(E[] array) {
            return (array.length == 0) ? null : array[sRNG.nextInt(array.length)];
        }

        Context mContext;

        public Board(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext = context;
        }

        /**
         * Rebuilds every child from scratch, so it must run after layout has given the board a
         * width and height. Drawables are picked by index: even i gets 01; odd multiples of 5 get
         * 02 (i = 15); other odd multiples of 3 get 03 (i = 9); the rest get 04 (i = 7).
         */
        private void reset() {
            removeAllViews();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < NUM_CATS; i++) {
                final FlyingCat cat = new FlyingCat(getContext(), null);
                if (i % 2 == 0) {
                    cat.setImageRes(R.drawable.brick_anim_01);
                } else {
                    if (i % 5 == 0) {
                        cat.setImageRes(R.drawable.brick_anim_02);
                    } else {
                        if (i % 3 == 0) {
                            cat.setImageRes(R.drawable.brick_anim_03);
                        } else {
                            cat.setImageRes(R.drawable.brick_anim_04);
                        }
                    }
                }

                addView(cat, lp);
                // Since FIXED_STARS is true, z = i / 150, and squaring it makes most views small
                // and slow: i = 75 gives 0.5, then 0.25.
                cat.z = (FIXED_STARS ? i : randfrange(0, NUM_CATS)) / (float) NUM_CATS;
                cat.z *= cat.z;
                cat.reset();
                // Only after the view has been added and reset is x overwritten with a random
                // point across the board's width.
                cat.setX(randfrange(0, getWidth()));

                // The cast requires each drawable resource to be an AnimationDrawable. Each starts
                // after a random delay under one second, so the frames do not run in step.
                final AnimationDrawable anim = (AnimationDrawable) cat.getDrawable();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim.start();
                    }
                }, (int) randfrange(0, 1000));
            }

            // Any running animator is cancelled first so that a second reset does not leave two
            // animators moving the same views.
            if (mAnim != null) {
                mAnim.cancel();
            }

            mAnim = new TimeAnimator();
            mAnim.setTimeListener(new TimeAnimator.TimeListener() {
                @Override
                public void onTimeUpdate(TimeAnimator animation,
                        long totalTime, long deltaTime) {
                    for (int i = 0; i < getChildCount(); i++) {
                        final View v = getChildAt(i);
                        if (v instanceof FlyingCat) {
                            final FlyingCat cat = (FlyingCat) v;
                            cat.update(deltaTime / (200f));
                        }
                    }
                }
            });
        }

        @Override
        protected void onSizeChanged(final int w, final int h,
                final int oldw, final int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Posting defers the rebuild until after the current layout pass, and mAnim is created
            // in reset just before start is called on it.
            post(new Runnable() {
                @Override
                public void run() {
                    reset();
                    mAnim.start();
                }
            });
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (mAnim != null) {
                mAnim.cancel();
            }
        }

        @Override
        public boolean isOpaque() {
            return true;
        }
    }

}
