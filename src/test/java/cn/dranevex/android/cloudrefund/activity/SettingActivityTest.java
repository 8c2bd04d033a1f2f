/*
 * Exercises the Settings screen that is reached from the home screen's Mine tab. The tests cover
 * log-out, the update check with its dialog and its ignore choice, the up-to-date reply, and the
 * menu rows that open password change and About. The update tests set the release the server
 * offers through server.state().upgrade before they open Settings, then read the dialog that is
 * shown. The installed version those comparisons run against is 3.8.3, as the About screen shows.
 * The main looper is idled wherever a click's effect has to run before the next check.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.UpgradeUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingActivityTest extends AppTest {

    @Test
    public void logOutFromMineSettings() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.setting_logout_panel_id).performClick();
        Intent next = nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("islogout", false));
        assertFalse(AppUtils.isLogin());
        // Log-out also removes the server sessions of user 10001, not only the local log-in flag.
        assertTrue(server.state().sessionsOf("10001").isEmpty());
    }

    @Test
    public void updateCheckShowsTheServersNewReleaseWhichCanBeIgnored() throws Exception {
        // 3.9.0 is newer than the installed 3.8.3, so the check offers it.
        server.state().upgrade.put("version", "3.9.0");
        Activity settings = openSettings();
        settings.findViewById(R.id.setting_update_panel_id).performClick();
        Dialog update = shownDialog();
        List<String> shown = shownTexts(update.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("V3.9.0"));
        assertTrue(shown.contains(server.state().upgrade.getString("content")));
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_tv_sure).getVisibility());
        update.findViewById(R.id.update_tv_cancel).performClick();
        // The looper is idled so that the cancel's effects have run before the ignored version is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3.9.0", UpgradeUtil.getUpgradeIgnore());
    }

    /** A release with one more part than the installed 3.8.3 (3.8.3.1) is offered. */
    @Test
    public void updateCheckOffersAReleaseWithAnExtraVersionPart() throws Exception {
        server.state().upgrade.put("version", "3.8.3.1");
        Activity settings = openSettings();
        settings.findViewById(R.id.setting_update_panel_id).performClick();
        List<String> shown = shownTexts(shownDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("V3.8.3.1"));
    }

    @Test
    public void upToDateIsSaidAndTheAutomaticCheckKeepsQuietAboutAnIgnoredRelease() throws Exception {
        // With the server's release left unchanged, the manual check shows the up-to-date prompt.
        Activity settings = openSettings();
        settings.findViewById(R.id.setting_update_panel_id).performClick();
        Dialog said = shownDialog();
        assertEquals(settings.getString(R.string.setting_update_content_unnecessary_txt),
                ((TextView) said.findViewById(R.id.prompt_text)).getText().toString());

        // This release is newer but is also saved as ignored, so the automatic check on the login
        // screen must not raise a dialog for it.
        server.state().upgrade.put("version", "3.9.0");
        UpgradeUtil.saveUpgradeIgnore("3.9.0");
        Robolectric.setupActivity(LoginActivity.class);
        // The wait ends once the check's reply holds the new version, which proves the automatic
        // check actually ran before the dialog check below.
        waitUntil(() -> UpgradeUtil.getUpgradeInfo().getBody().getVersion().equals("3.9.0"));
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the up-to-date prompt from the manual check, so no update
        // dialog appeared.
        assertEquals(said, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theMenuOpensPasswordChangeAndAboutWithTheVersion() throws Exception {
        // Logging in with a pattern turns the gesture lock on, and the toggle below reflects that.
        Activity settings = launchSettings(logInWithPattern("03678").get()).get();
        // The texts are gathered from the root view of one row, so every label on the screen is
        // part of the check.
        List<String> rows = shownTexts(settings.findViewById(R.id.setting_change_pwd_panel_id).getRootView());
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(
                "修改密码", "手势密码", "修改手势密码", "清除缓存", "检查更新", "关于", "退出登录")));
        assertTrue(((ToggleButton) settings.findViewById(R.id.id_btn_gesture_state)).isChecked());

        settings.findViewById(R.id.setting_change_pwd_panel_id).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.setting_about_panel_id).performClick();
        Activity about = open(nextStarted(settings));
        assertEquals("3.8.3", ((TextView) about.findViewById(R.id.about_version_value_id)).getText().toString());
    }

    /** Home, the Mine tab, then Settings. */
    private static Activity openSettings() throws Exception {
        // The looper is idled after the tab click so that the tab's content is in place before its
        // settings row is clicked.
        ContainActivity home = logInHome("zhangsan", "abc123");
        home.findViewById(R.id.menu_footer_me_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.more_item_setting_id).performClick();
        Activity settings = open(nextStarted(home));
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }
}
