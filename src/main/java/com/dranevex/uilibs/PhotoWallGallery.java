/*
 * Makes a Gallery step to the next item on its own at a fixed rate while auto mode is on. setAuto
 * starts or stops a java.util.Timer whose AutoTimerTask posts a DPAD_RIGHT key press to the view's
 * thread each period. Flings and scrolls set the shared mHasFling flag, which makes the next tick
 * skip its step. The timer is dropped on detach and rebuilt on reattach if auto mode is still on.
 */
package com.dranevex.uilibs;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 可自动切屏的 Gallery
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class PhotoWallGallery extends Gallery{
	/** 是否自动切屏 */
	private boolean mIsAuto ;
	/** 自动切屏 Task */
	private AutoTimerTask mTask ;
	/** 定时 */
	private Timer mTimer;
	/** 是否有移动,定时移动和手指移动不可同时进行 */
	private boolean mHasFling ;
	/** 延迟启动时间 */
	private long mDelay = 3000L ;
	/** 切换周期 */
	private long mPeriod = 3000L ;
	
	public PhotoWallGallery(Context context) {
		super(context);
	}
	public PhotoWallGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PhotoWallGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public void setOnItemSelectedListener(
			android.widget.AdapterView.OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(listener);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		//e1 手指按下坐标
		//e2 手指结束坐标
		int kEvent;  
        // Turns a swipe into one D-pad step, so a fling moves one item; a finger ending right of
        // its start sends KEYCODE_DPAD_LEFT.
        if (isScrollingLeft(e1, e2)) { //向左滑动  
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;  
        } else {                      //向右滑动  
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;  
        }  
        // Makes the next timer tick skip its step.
        mHasFling = true ;
        onKeyDown(kEvent, null);
		return true;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		mHasFling = true ;
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
   private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {  
        // If either event throws, such as when one is null, the catch returns false and the fling
        // becomes a DPAD_RIGHT step.
        try {  
            return e2.getX() > e1.getX();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return false;  
    }  
   
   /**
    * 是否自动滑动
    */
   public final boolean isAuto() {
		return mIsAuto;
	}

   /**
    * 设置自动滑动
    */
	public final void setAuto(boolean isAuto) {
		boolean curr = this.mIsAuto;
		this.mIsAuto = isAuto;
		// Acting only on a change keeps repeated setAuto(true) from scheduling the same task
		// twice, which Timer rejects.
		if ( this.mIsAuto != curr ) {
			if ( isAuto() ) {
				startAuto();
			} else {
				cancelAuto();
			}
		}
	}
	
	/**
	 * 取消自动滚动
	 */
	private void cancelAuto() {
		Timer timer = getTimer() ;
		AutoTimerTask task = getTimerTask();
		// Clearing isRunning stops an in-flight tick from posting; nulling both fields makes the
		// next start build a fresh Timer and task, since cancelled ones cannot be scheduled again.
		if ( task != null ) task.isRunning = false ;
		mTask = null ;
		mTimer = null ;
		if ( timer != null ) {
			try {
				timer.purge();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				timer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	/**
	 * 开启自动滚动
	 */
	private void startAuto() {
		Adapter adapter = this.getAdapter() ;
		// With no adapter or fewer than two items nothing is scheduled and auto mode turns back
		// off.
		if ( adapter == null ) {
			mIsAuto = false ;
		} else {
			int count = adapter.getCount() ;
			if ( count > 1 ) {
				AutoTimerTask task = getTimerTask();
				task.isRunning = true ;
				// With the defaults the first step comes after 3000 ms, then every 3000 ms; delay
				// and period changes apply only at the next start.
				getTimer().scheduleAtFixedRate(task, mDelay, mPeriod);
			} else {
				mIsAuto = false ;
			}
		}
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if ( mIsAuto && mTimer == null ) startAuto();
	}
	@Override
	protected void onDetachedFromWindow() {
		cancelAuto();
		super.onDetachedFromWindow();
	}
	private Timer getTimer(){
		if ( mTimer == null ) mTimer = new Timer();
		return mTimer ;
	}
	private AutoTimerTask getTimerTask(){
		if ( mTask == null ) mTask = new AutoTimerTask();
		return mTask ;
	}
	public final long getDelay() {
		return mDelay;
	}
	public final void setDelay(long delay) {
		this.mDelay = delay;
	}
	public final long getPeriod() {
		return mPeriod;
	}
	public final void setPeriod(long period) {
		this.mPeriod = period;
	}


	private class AutoTimerTask extends TimerTask{
		private boolean isRunning ;
		@Override
		public void run() {
			// Runs on the Timer thread, so the step is posted to the view's thread.
			if ( isRunning ) {
				Adapter adapter = PhotoWallGallery.this.getAdapter() ;
				if ( adapter != null ) {
					post(new Runnable() {
						@Override
						public void run() {
							try {
								// The flag is cleared and no step is made.
								if ( mHasFling ) {
									mHasFling = false ;
								} else {
									onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
								}
							} catch ( Exception e ) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	}
}
