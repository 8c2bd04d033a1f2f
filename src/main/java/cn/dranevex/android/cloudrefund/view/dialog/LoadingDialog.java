/*
 * Wraps a Dialog of 200 by 200 dp that the user cannot cancel, showing a frame animation and an
 * optional hint text. The constructor builds the dialog; show and dismiss are synchronized and act
 * only when the showing state would change, starting the animation before showing and stopping it
 * before dismissing. setLoadingHint posts the text change to the UI thread through the owning
 * Activity.
 */
package cn.dranevex.android.cloudrefund.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

public class LoadingDialog {

    private Context mContext;

    private Dialog dialog;

    private View mContentView;

    private AnimationDrawable anim;

    private ImageView ivLoading;

    @SuppressLint("InflateParams")
    private void initDialog(Context context) {
        mContext = context;
        dialog = new Dialog(context, R.style.dialogStyle);
        // Converts 200 dp to pixels for the current screen density.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(MetricsUtil.dip2px(context, 200),
                MetricsUtil.dip2px(context, 200));
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ivLoading = (ImageView) mContentView.findViewById(R.id.ivloading);
        dialog.addContentView(mContentView, params);
        // Back key and outside touches cannot close it, so only dismiss() does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public synchronized void show() {
        // The isShowing check makes repeated show calls no-ops instead of restarting the
        // animation.
        if (dialog != null && !dialog.isShowing()) {
            showLoadingAnimation();
            dialog.show();
        }
    }

    public synchronized void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dismissLoadingAnimation();
            dialog.dismiss();
        }
    }

    public LoadingDialog(Context context) {
        initDialog(context);
    }

    public void setLoadingHint(final String hint) {
        Activity activity = null;
        try {
            // A Context that is not an Activity throws ClassCastException here; it is caught,
            // activity stays null and the hint is left unchanged.
            activity = (Activity) mContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    TextView hintView = (TextView) mContentView.findViewById(R.id.progressBarLoadingHint);
                    // A null hint hides the text view, and any other value, an empty string
                    // included, shows it.
                    if (hint == null) {
                        hintView.setVisibility(View.GONE);
                    } else {
                        hintView.setVisibility(View.VISIBLE);
                    }
                    hintView.setText(hint);
                }
            });
        }

    }


    // 显示loading动画
    private void showLoadingAnimation() {
        if(ivLoading != null) {
            // The ImageView background must be an AnimationDrawable, or the cast throws.
            // AnimationDrawable.start does nothing while the animation is running, so stopping
            // first makes every show restart it.
            anim = (AnimationDrawable) ivLoading.getBackground();
            anim.stop();
            anim.start();
        }
    }

    // 释放资源
    private void dismissLoadingAnimation() {
        // anim stays null until the first show, so dismissing before that skips the stop.
        if(anim != null) {
            anim.stop();
        }
        if(ivLoading != null) {
            ivLoading.clearAnimation();
        }
    }

}
