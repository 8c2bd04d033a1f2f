/*
 * Starts the launch screen under Robolectric on two paths. When permissions are denied with
 * rationale allowed, a dialog leads to the app's system settings page. When someone is already
 * logged in, the launch goes to the home screen. The second test then shows that the home screen
 * depends on the menu cached at log-in: with that cache cleared, home logs out and returns to the
 * login screen.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start with the permissions granted and not logged in: AppStartTest. */
public class StartActivityTest extends AppTest {

    /**
     * Used both as the permissions reported back in the denial and as those granted on the
     * logged-in path; the denial sends one denied result per entry.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA};

    @Test
    public void deniedPermissionsLeadToTheAppsSystemSettings() throws Exception {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // The request code is taken from the screen's own request, so the result below answers
        // that request.
        int requestCode = shadowOf(start).getLastRequestedPermission().requestCode;
        // Rationale is allowed for every permission, and the denial then leads to the explanation
        // dialog this test expects.
        for (String permission : PERMISSIONS) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(permission, true);
        }
        int[] denied = new int[PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        start.onRequestPermissionsResult(requestCode, PERMISSIONS, denied);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("未取得您的手机权限"));
        // Earlier starts are cleared so that the next started activity read below is the settings
        // intent.
        shadowOf(start).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the positive button's effect runs before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:cn.dranevex.android.cloudrefund", settings.getData().toString());
    }

    @Test
    public void someoneLoggedInGoesHomeUnlessTheCachedMenuIsGone() throws Exception {
        logInHome("zhangsan", "abc123");
        // The permissions are granted first so the launch does not stop at the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        Intent home = nextStarted(start);
        assertEquals(ContainActivity.class.getName(), home.getComponent().getClassName());

        // Without the menu of the log-in reply the home screen logs out and opens the login screen.
        SPDao.clearMainGridMenu();
        // Home is rebuilt from the intent the launch screen produced, now with the menu cache
        // empty.
        ContainActivity contain = Robolectric.buildActivity(ContainActivity.class, home).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(contain).getComponent().getClassName());
        // Leaving home this way also ends user 10001's server sessions, as the manual log-out in
        // SettingActivityTest does.
        assertTrue(server.state().sessionsOf("10001").isEmpty());
    }
}
