/*
 * Declares a chained permission-request API. Callers set a request code, the permissions and a
 * callback, then call request, which reports through RequestCallback. resume and cancel act on a
 * request already made. RequestPermissionResultListener carries the raw result arrays back to the
 * implementation.
 */
package cn.dranevex.android.cloudrefund.permission;

import android.support.annotation.NonNull;

public interface PermissionService {

    /**
     * 含义：在请求权限时， 使用者可以自定义请求码。用于在回调中区别不同的请求。
     */
    public PermissionService requestCode(int requestCode);

    /**
     * 含义：在某些场景，使用者希望传递的参数是一个权限数组。
     * 使用：如permission(android.Manifest.permission.SEND_SMS, android.Manifest.permission.WRITE_CONTACTS)
     * 或者permission(new String[]{android.Manifest.permission.SEND_SMS,android.Manifest.permission.WRITE_CONTACTS})
     *
     * @param permissions 要请求的权限
     */
    public PermissionService permission(String... permissions);

    /**
     * 含义：使用者可以提供一个回调以处理请求结果。 RequestCallback回调的两个方法： 即allowed、denied，
     * 授权成功/ 拒绝授权，且用户也要要使用requestCode 参数来确定是哪个请求的结果
     */
    public PermissionService callback(RequestCallback requestCallback);

    /**
     * 执行请求操作
     */
    public void request();

    /**
     * 恢复操作
     */
    public void resume();

    /**
     * 取消操作
     */
    public void cancel();

    /**
     * 获取请求权限回调结果
     */
    public interface RequestCallback {
        /**
         * Receives the request code set through requestCode, so one callback can tell several
         * requests apart.
         */
        void userAllowed(int requestCode, String... permissions);

        void userDenied(int requestCode, String... permissions);
    }

    /**
     * Carries the platform's result arrays, where grantResults[i] belongs to permissions[i].
     */
    public interface RequestPermissionResultListener {
        /**
         * 获取到权限状态
         */
        public void callback(int requestcode, @NonNull String[] permissions, int[] grantResults);
    }
}
