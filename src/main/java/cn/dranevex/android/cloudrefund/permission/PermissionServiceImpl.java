/*
 * Requests Android runtime permissions for an Activity or Fragment that must resolve to a
 * StartActivity, and turns the outcome into userAllowed or userDenied calls. The requestCode,
 * permission and callback chain fills fields that request then reads. request narrows the
 * permission array to those not yet granted, registers resultListener with the activity's
 * ActivityHelper and asks the system. The helper later hands the grant results to resultListener,
 * which feeds onRequestPermissionsResult. resume repeats the last system request, and
 * hasShownRationale is shared across results.
 */
package cn.dranevex.android.cloudrefund.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.ActivityHelper;
import cn.dranevex.android.cloudrefund.activity.StartActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionServiceImpl implements PermissionService {
    /** 请求码 */
    private int requestCode;
    /** 申请的权限 */
    private String[] permissons;
    /** 没有授权的权限 */
    private String[] deniedpermissons;
    /** 申请权限回调 */
    private RequestCallback requestCallback;
    /** 当前操作Activity */
    private Object object;

    /**
     * Set after a result whose denied permissions include one with no rationale to show, and
     * cleared whenever userDenied is called; in that case it lets one such result pass without a
     * callback.
     */
    private boolean hasShownRationale = false ;


    /**
     * Uses the field permissons rather than the permissions argument, so grantResults is matched
     * by index to the array request last sent, which request set to the denied subset.
     */
    private RequestPermissionResultListener resultListener = new RequestPermissionResultListener() {
        @Override
        public void callback(int requestcode, @NonNull String[] permissions, int[] grantResults) {
                    onRequestPermissionsResult(permissons,grantResults);
        }
    };

    public PermissionServiceImpl(Object object) {
        this.object = object;
    }

    public static PermissionServiceImpl with(Activity activity) {
        return new PermissionServiceImpl(activity);
    }
    public static PermissionServiceImpl with(Fragment fragment) {
        return new PermissionServiceImpl(fragment);
    }

    /**
     * Accepted here, but request and resume throw unless the context is a StartActivity.
     */
    public static PermissionServiceImpl with(Context context) {
        return new PermissionServiceImpl(context);
    }

    @TargetApi(23)
    @Override
    public void request() {
        // Throws IllegalArgumentException when the target is not, or does not resolve to, a
        // StartActivity.
        Activity activity = getActivity();
        boolean has = hasPermission(activity, permissons);
        if (has) {
            // callback must be set before request, since requestCallback is called directly on
            // every path.
            requestCallback.userAllowed(requestCode, permissons);
        } else {
            deniedpermissons = getDeniedpermissons(activity, permissons);
            // Replaces the requested set, so the result mapping, the callbacks and resume all work
            // with the denied subset only.
            permissons = deniedpermissons;
            if (deniedpermissons.length > 0) {
                ActivityHelper helper = ((StartActivity) activity).getActivityHelper();
                helper.setPermissionListener(resultListener);
                activity.requestPermissions(deniedpermissons, requestCode);
            } else {
                // Reached when hasPermission said no only because an app-op was ignored while
                // checkSelfPermission grants every permission; the array is then empty and
                // userDenied receives it.
                requestCallback.userDenied(requestCode, permissons);
            }
        }
    }

    @TargetApi(23)
    @Override
    public void resume() {
        Activity activity = getActivity();
        // Repeats the system request for the array request left in deniedpermissons, so request
        // must have run first.
        activity.requestPermissions(deniedpermissons, requestCode);
    }

    @Override
    public void cancel() {
    }

    @Override
    public PermissionService requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public PermissionService permission(String... permission) {
        this.permissons = permission;
        return this;
    }


    @Override
    public PermissionService callback(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
        return this;
    }

    /**
     * 是否获取了该权限
     */
    public static boolean hasPermission(@NonNull Context context,
                                        @NonNull String... permissons) {
        boolean hasPermission = true;
        // Below API 23 everything counts as granted, and empty input returns true. A permission
        // with no matching app-op skips the app-op check and relies on checkSelfPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissons) {
                String op = AppOpsManagerCompat.permissionToOp(permission);
                if (!TextUtils.isEmpty(op)) {
                    int result = AppOpsManagerCompat.noteProxyOp(context, op,
                            context.getPackageName());
                    // MODE_IGNORED ends the check at once, even when the manifest permission
                    // itself is granted.
                    if (result == AppOpsManagerCompat.MODE_IGNORED) {
                        return false;
                    }
                }
                hasPermission = ContextCompat.checkSelfPermission(context,
                        permission) == PackageManager.PERMISSION_GRANTED;
                if (!hasPermission) {
                    return false;
                }
            }
        }
        return hasPermission;
    }

    /**
     * 该权限是否被永久拒绝
     */
    public static boolean hasAlwaysDeniedPermission(@NonNull Activity checkActivity,
                                                    @NonNull String... deniedPermissions) {
        boolean has = false;
        // Returns true as soon as one permission has shouldShowRequestPermissionRationale false.
        // Below API 23, or with an empty array, it returns false. Example: with two permissions
        // where only the second reports false, the loop returns true on the second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && deniedPermissions.length > 0) {
            for (String deniedPermission : deniedPermissions) {
                boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(checkActivity, deniedPermission);
                if (!rationale) {
                    return true;
                }
            }
        }
        return has;
    }

    /**
     * 获取没有授权的权限
     */
    public static String[] getDeniedpermissons(Context context, String[] deniedpermissons) {
        // Keeps input order and any duplicates, and returns an empty array when all are granted.
        List<String> permissons = new ArrayList<>();
        for (String permission : deniedpermissons) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissons.add(permission);
            }
        }
        return permissons.toArray(new String[permissons.size()]);
    }

    private Activity getActivity(@NonNull Object target) {
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }
        if (target instanceof Activity) {
            return (Activity) target;
        }
        return null;
    }

    @NonNull
    private Activity getActivity() {
        Activity activity = getActivity(object);
        // Only a StartActivity is accepted because request casts to it to reach its
        // ActivityHelper. A Fragment not attached to an activity gives null and also throws.
        if (activity != null && activity instanceof StartActivity) {
            return activity;
        }
        throw new IllegalArgumentException(object.getClass().getName() + " is not supported");
    }

    private void onRequestPermissionsResult(@NonNull String[] permissons, @NonNull int[] grantResults) {
        List<String> deniedlist = new ArrayList<>();
        // Walks both arrays in step, so grantResults must be at least as long as permissons.
        for (int index = 0; index < permissons.length; ++index) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                deniedlist.add(permissons[index]);
            }
        }
        if (deniedlist.isEmpty()) {
            requestCallback.userAllowed(requestCode, permissons);
        } else {
            String[] deniedPermissions = deniedlist.toArray(new String[deniedlist.size()]);
            // Example: the first result where a denied permission shows no rationale sets the flag
            // and calls neither callback. A second such result, or any denial that still shows a
            // rationale, calls userDenied and clears the flag.
            if (hasAlwaysDeniedPermission(getActivity(), deniedPermissions)&&!hasShownRationale) {
                hasShownRationale = true ;
            } else {
                requestCallback.userDenied(requestCode, deniedPermissions);
                hasShownRationale = false ;
            }
        }
    }
}
