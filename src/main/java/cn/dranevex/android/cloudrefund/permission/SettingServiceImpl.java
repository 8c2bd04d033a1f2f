/*
 * Fills the PermissionService role by opening this app's details page in system settings, where
 * the user can grant permissions by hand. Only request does work: it starts the settings screen
 * for a result under the code given to the constructor. The chain methods return null instead of
 * this, so they cannot be chained, and resume and cancel do nothing.
 */
package cn.dranevex.android.cloudrefund.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;

public class SettingServiceImpl implements PermissionService {
    private int mRequestCode;
    private Activity activity;

    public SettingServiceImpl(@NonNull Activity activity, int requestCode) {
        this.activity = activity;
        this.mRequestCode = requestCode;
    }

    @Override
    public PermissionService requestCode(int requestCode) {
        return null;
    }

    @Override
    public PermissionService permission(String... permission) {
        return null;
    }

    @Override
    public PermissionService callback(RequestCallback requestCallback) {
        return null;
    }


    @Override
    public void request() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, mRequestCode);
    }

    @Override
    public void resume() {

    }

    @Override
    public void cancel() {

    }
}
