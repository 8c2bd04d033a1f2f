package cn.dranevex.android.cloudrefund;

import android.app.Activity;
import android.support.annotation.NonNull;

import cn.dranevex.android.cloudrefund.permission.PermissionService;

/**
 * Held by an activity that asks for runtime permissions: the activity hands it the system's
 * permission results, and it passes them on to the listener of the request in progress.
 */
public class ActivityHelper {

    private Activity mActivity;
    private PermissionService.RequestPermissionResultListener mPermissionListener;

    public ActivityHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The listener of the request about to be made; it replaces any earlier one.
     */
    public void setPermissionListener(PermissionService.RequestPermissionResultListener listener) {
        this.mPermissionListener = listener;
    }

    /**
     * Results with no listener set are dropped.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (mPermissionListener != null) {
            mPermissionListener.callback(requestCode, permissions, grantResults);
        }
    }
}
