/*
 * Shows toasts through one custom layout that is inflated once from the application context and
 * reused by every call. The colored helpers set that layout's background and then call makeToast,
 * which builds a new Toast placed from the top of the screen. The toast methods instead reuse one
 * static Toast and post its cancel on the main-thread Handler. Background, padding and text all
 * live on the shared view, so each setting stays until a later call changes it, and the plain
 * toast methods show whatever color was set last.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.R;

/**
 * Toast工具类
 */
public class ToastUtils {

    // Toast的布局View
    private View mLayoutView;
    private TextView mContent;
    private LinearLayout mParentLayout;

    // 以下部分实现Toast单例化
    private static ToastUtils foxToast;

    /**
     * Reused by the toast methods only; makeToast creates its own Toast objects, which the cancel
     * task never reaches.
     */
    private static Toast mToast = null;

    // 延时取消Toast
    private static final int mDuration = 1000;
    /**
     * Bound to the main looper, so the delayed cancel runs on the UI thread whichever thread
     * posted it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each toast() call removes any earlier pending cancel and posts a new one about 1000 ms
     * later, which cancels the current mToast.
     */
    private static Runnable cancelToastTask = new Runnable() {
        @Override
        public void run() {
            if (mToast != null) {
                mToast.cancel();
            }
        }
    };

    /**
     * Inflates with the application context, so the shared view does not keep the first caller's
     * activity; on a new instance both null checks pass, since the fields start null.
     */
    private ToastUtils(Context context) {
        if (mLayoutView == null) {

            LayoutInflater inflate = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayoutView = inflate.inflate(R.layout.layout_toast, null);

        }
        if (mParentLayout == null) {
            mParentLayout = (LinearLayout) mLayoutView.findViewById(R.id.parent_layout);
            mContent = (TextView) mLayoutView.findViewById(R.id.id_tv_content);
        }
    }

    /**
     * 实现单例
     * 
     * @param context
     */
    private static void getInstance(Context context) {
        // The instance is made from the first non-null context and kept for the process; a null
        // context leaves foxToast unchanged, and each public method returns before using it.
        if (context != null) {

            if (foxToast == null) {
                foxToast = new ToastUtils(context);
            }
        }
    }

    /**
     * 显示短时间的Toast提示
     * 
     * @param context
     * @param content
     *            显示的内容
     */
    public static void toast(Context context, CharSequence content) {
        toast(context, content, Toast.LENGTH_SHORT);
    }

    /**
     * 显示短时间的Toast提示
     * 
     * @param context
     * @param stringID
     *            显示的strings.xml中的资源index
     */
    public static void toast(Context context, int stringID) {
        toast(context, stringID, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast提示
     * 
     * @param context
     * @param content
     *            显示的内容
     * @param duration
     *            显示的时间
     */
    public static void toast(Context context, CharSequence content, int duration) {

        getInstance(context);

        if (context == null) {

            return;
        }

        if (mToast == null) {
            // Created once from the application context; later calls only change its view, text
            // and duration, so repeated calls reuse the same Toast.
            mToast = new Toast(context.getApplicationContext());
        }
        mToast.setView(foxToast.mLayoutView);

        // 添加AppToast到Toast的view中
        mHandler.removeCallbacks(cancelToastTask);
        // Because the earlier cancel is removed first, only one is ever pending: with calls at 0
        // ms and 600 ms, the toast is cancelled at 1600 ms, not at 1000 ms, even for LENGTH_LONG.
        mHandler.postDelayed(cancelToastTask, mDuration);// 延时取消Toast
        foxToast.mContent.setText(content);
        mToast.setDuration(duration);
        mToast.show();// 显示消息

    }

    /**
     * 显示Toast提示
     * 
     * @param context
     * @param stringID
     *            显示的strings.xml中的资源index
     * @param duration
     *            显示的时间
     */
    public static void toast(Context context, int stringID, int duration) {
        getInstance(context);
        if (context == null) {
            return;
        }
        String str = context.getString(stringID);

        if (mToast == null) {
            mToast = new Toast(context.getApplicationContext());
        }
        mToast.setView(foxToast.mLayoutView);
        // 添加AppToast到Toast的view中

        mHandler.removeCallbacks(cancelToastTask);
        mHandler.postDelayed(cancelToastTask, mDuration);// 延时取消Toast
        foxToast.mContent.setText(str);
        mToast.setDuration(duration);
        mToast.show();// 显示消息

    }

    /**
     * 显示错误Toast提示
     * 
     * @param context
     * @param content
     *            显示的内容
     */
    public static void showException(Context context, CharSequence content, int duration) {
        getInstance(context);
        // Null or empty text returns with no toast and the background left unchanged.
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }

        // The red background goes on the shared layout before makeToast and stays there for later
        // toasts until another helper sets a color.
        foxToast.mParentLayout.setBackgroundColor(context.getResources().getColor(R.color.red));
        // Passing y = -1 makes makeToast use its fixed top offset of 50 pixels.
        ToastUtils.makeToast(context, 0, -1, content.toString(), duration);
    }

    public static void showExceptionAtLocation(Context context, int x, int y, CharSequence content, int duration) {
        getInstance(context);
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }

        foxToast.mParentLayout.setBackgroundColor(context.getResources().getColor(R.color.red));
        ToastUtils.makeToast(context, x, y, content.toString(), duration);
    }

    /**
     * 错误时显示toast并在底部
     * 
     * @param context
     * @param content
     * @param duration
     */
    public static void showExceptionAtBottom(Context context, CharSequence content, int duration) {
        getInstance(context);
        if (context == null) {
            return;
        }

        foxToast.mParentLayout.setBackgroundColor(context.getResources().getColor(R.color.red));
        // Unlike showException, this goes through the reused static Toast with no gravity set
        // here; empty text is not rejected on this path.
        toast(context, content, duration);
    }

    /**
     * 显示高亮的错误Toast提示
     * 
     * @param context
     * @param stringID
     *            显示的strings.xml中的资源index
     */
    public static void showException(Context context, int stringID, int duration) {
        getInstance(context);

        if (context == null) {
            return;
        }

        foxToast.mParentLayout.setBackgroundColor(context.getResources().getColor(R.color.red));
        String str = context.getString(stringID);
        ToastUtils.makeToast(context, 0, -1, str, duration);
    }

    /**
     * 显示高亮的警告Toast提示
     * 
     * @param context
     * @param content
     *            显示的内容
     */
    public static void showWarning(Context context, CharSequence content, int duration) {
        getInstance(context);
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }

        foxToast.mParentLayout.setBackgroundColor(context.getResources().getColor(R.color.orange));
        ToastUtils.makeToast(context, 0, -1, content.toString(), duration);
    }

    /**
     * 显示高亮的警告Toast提示
     * 
     * @param context
     * @param stringID
     *            显示的strings.xml中的资源index
     */
    public static void showWarning(Context context, int stringID, int duration) {
        getInstance(context);

        if (context == null) {
            return;
        }

        foxToast.mParentLayout.setBackgroundColor(context.getResources().getColor(R.color.orange));
        String str = context.getString(stringID);
        ToastUtils.makeToast(context, 0, -1, str, duration);
    }

    public static void showToastAtLocation(Context cxt, float x, float y, int resId, int duration) {
        getInstance(cxt);
        if (cxt == null) {
            return;
        }
        String str = cxt.getString(resId);
        showToastAtLocation(cxt, x, y, str, duration);
    }

    public static void showToastAtLocation(Context cxt, float x, float y, String str, int duration) {
        getInstance(cxt);
        if (cxt == null) {
            return;
        }
        foxToast.mParentLayout.setBackgroundColor(cxt.getResources().getColor(R.color.blue));
        makeToast(cxt, x, y, str, duration);
    }

    private static void makeToast(Context cxt, float x, float y, String content, int duration) {
        if (cxt != null) {
            // A new Toast built from the given context on each call, so the delayed cancel task
            // does not affect it.
            Toast toast = new Toast(cxt);
            toast.setDuration(duration);
            DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
            // The 4 dp padding is applied only at density 2 or below, e.g. density 1.5 gives 6 px;
            // at higher densities the shared view keeps whatever padding it already had.
            if (dm.density <= 2) {
                int padding = (int) (4 * dm.density);
                foxToast.mLayoutView.setPadding(padding, padding, padding, padding);
            }
            foxToast.mContent.setText(content);
            // The minimum width is the screen width in pixels, so the toast spans the display.
            foxToast.mLayoutView.setMinimumWidth(dm.widthPixels);
            toast.setView(foxToast.mLayoutView);
            // The -1 check is exact, so any other y, including 0, is used as the offset from the
            // top.
            if (y == -1) {
                toast.setGravity(Gravity.TOP, (int) x, 50);
            } else {
                toast.setGravity(Gravity.TOP, (int) x, (int) y);
            }
            toast.show();
        }
    }
}
