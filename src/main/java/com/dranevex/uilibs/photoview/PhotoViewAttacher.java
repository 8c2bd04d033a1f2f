/*
 * The shown matrix is a base matrix, which fits the drawable centred in the view, followed by a
 * supplementary matrix that holds the user's zoom and pan. Each gesture changes the supplementary
 * matrix; checkAndDisplayMatrix then clamps its translation and applies the product. Zoom is read
 * from the supplementary matrix, so 1 means fitted. On touch down the parent is kept from
 * intercepting, and panning hands the gesture back when the image is unzoomed or at a side edge.
 */
package com.dranevex.uilibs.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放和拖动：双指缩放、双击在原大/放大间切换、放大后拖动，单击回调{@link OnViewTapListener}。
 * 图片先居中完整显示（基础矩阵），手势改变的是叠加在上面的矩阵。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * 单击图片所在的view
     */
    public interface OnViewTapListener {
        /**
         * @param view 被点击的view
         * @param x    点击位置（view坐标）
         * @param y    点击位置（view坐标）
         */
        void onViewTap(View view, float x, float y);
    }

    /**
     * Zoom limits relative to the fitted size; a double tap toggles to MID_SCALE.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Gets only uniform scales and translations, so its MSCALE_X value is the zoom level.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        // Skips the step when at or above the maximum and zooming in, or at or
                        // below the minimum and zooming out.
                        if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                            // Clamps the factor so the result lands in 1..3. Example: at zoom 2.8,
                            // factor 1.2 becomes MAX/2.8, about 1.071, so the zoom stops at 3.0.
                            factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                            // Scaling about the focus point keeps the content between the fingers
                            // in place.
                            mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                            checkAndDisplayMatrix();
                        }
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 2 it goes to 2, otherwise back to 1: from 1 the factor is 2, from 2.5 it
                // is 0.4. The tap point stays fixed until the clamp runs.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX and distanceY are the previous minus the current position, hence the
                // negation to follow the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // 拖到左右边缘后再拖，交给外层（如ViewPager）翻页
                RectF rect = getDisplayRect();
                // After clamping, left >= 0 means the image's left edge is showing while the
                // finger still moves right, i.e. a drag past that edge. In that case, or when
                // unzoomed, the parent may intercept again and take the swipe.
                boolean atLeftEdge = rect.left >= 0 && distanceX < 0;
                boolean atRightEdge = rect.right <= mImageView.getWidth() && distanceX > 0;
                if (getScale() <= MIN_SCALE || atLeftEdge || atRightEdge) {
                    ViewParent parent = mImageView.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no drawable, the event is not consumed and the view handles it normally.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        // Claims the whole gesture from the parent on down; onScroll may give it back.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 图片或view大小变了：重新居中完整显示，清除缩放
     */
    public void update() {
        // The base matrix is rebuilt first because checkAndDisplayMatrix maps through it.
        updateBaseMatrix();
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        Drawable drawable = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // If the view is not laid out yet or the drawable has no intrinsic size, the base stays
        // identity; a later update from onSizeChanged rebuilds it.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER scales uniformly to fit inside and centres the result: 1000x500 in 500x500 gives
        // scale 0.5, a 500x250 image shifted down 125.
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    /**
     * 图片在view中的位置
     */
    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            mDisplayRect.setEmpty();
        } else {
            // The intrinsic bounds mapped through the draw matrix give the image's on-screen
            // rectangle; the returned object is reused by the next call.
            mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getDrawMatrix().mapRect(mDisplayRect);
        }
        return mDisplayRect;
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * 限制拖动范围：图片比view小时居中，比view大时不露出空白
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();
        float dx = 0;
        float dy = 0;
        // Shorter than the view: centre it. Taller: close any gap at the top or bottom. Example:
        // in a 500-high view, an image 1000 tall with its top at 50 gets dy = -50.
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        // The correction goes into the supplementary matrix, so it carries into the next gesture.
        mSuppMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(getDrawMatrix());
    }
}
