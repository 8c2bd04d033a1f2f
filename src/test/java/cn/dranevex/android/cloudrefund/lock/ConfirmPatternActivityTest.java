/*
 * Tests the pattern lock shown when the app returns from the background. Each test logs in with
 * the pattern 03678 through logInWithPattern, and nextStartedAfterBackground makes the home screen
 * leave and come back. The tests then draw patterns and check the message line, whether the lock
 * finishes, the log-in state and the sessions the server holds. The count of wrong tries outlives
 * a destroyed lock screen, and running out of tries logs the user out both in the app and on the
 * server.
 */
package cn.dranevex.android.cloudrefund.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.LoginActivity;
import cn.dranevex.android.cloudrefund.activity.SetPatternInitActivity;
import cn.dranevex.android.cloudrefund.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ConfirmPatternActivityTest extends AppTest {

    @Test
    public void backFromTheBackgroundTheLockTakesTheRightPatternOnly() throws Exception {
        ActivityController<? extends Activity> home = logInWithPattern("03678");
        ActivityController<? extends Activity> lock = launch(nextStartedAfterBackground(home));
        assertEquals("请绘制手势密码", message(lock.get()));

        drawPattern(lock.get(), "01258");
        assertEquals("手势密码错误，请重新绘制", message(lock.get()));
        assertFalse(lock.get().isFinishing());
        // Only the pattern set at log-in unlocks: the lock finishes with RESULT_OK after the
        // earlier wrong draw left it open.
        drawPattern(lock.get(), "03678");
        assertTrue(lock.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock.get()).getResultCode());

        lock.pause();
        // The lock must pause before back returns to home; no new start afterwards shows it does
        // not lock again, and zhangsan (10001) keeps his single server session.
        back(home, lock.get());
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        assertTrue(AppUtils.isLogin());
        assertEquals(1, server.state().sessionsOf("10001").size());
    }

    @Test
    public void theScreenTurningOffLocksAtOnce() throws Exception {
        ActivityController<? extends Activity> home = logInWithPattern("03678");
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        // The process list is left untouched here, so the screen being off alone is enough to
        // start the lock when home stops.
        shadowOf(power).setIsScreenOn(false);
        home.pause().stop();
        assertEquals(ConfirmPatternActivity.class.getName(), nextStarted(home.get()).getComponent().getClassName());
    }

    @Test
    public void fiveWrongPatternsLogOutAndTheNextLogInSetsAPatternAgain() throws Exception {
        ActivityController<? extends Activity> home = logInWithPattern("03678");
        ActivityController<? extends Activity> lock = launch(nextStartedAfterBackground(home));
        drawPattern(lock.get(), "01258");
        drawPattern(lock.get(), "01258");
        // Two wrong draws leave 3 of the 5 tries; the next two leave 1, and the fifth leads out to
        // the log-in screen.
        assertEquals("密码错误，还可以再输入3次", message(lock.get()));
        // The count outlives the screen.
        lock.pause().stop().destroy();
        lock = launch(nextStartedAfterBackground(home));
        assertEquals("密码错误，还可以再输入3次", message(lock.get()));
        drawPattern(lock.get(), "01258");
        drawPattern(lock.get(), "01258");
        assertEquals("密码错误，还可以再输入1次", message(lock.get()));

        drawPattern(lock.get(), "01258");
        // The last wrong draw starts LoginActivity with view_action pwd_forget, and the lock
        // finishes.
        Intent login = nextStarted(lock.get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("pwd_forget", login.getStringExtra("view_action"));
        assertTrue(lock.get().isFinishing());
        assertFalse(AppUtils.isLogin());
        // The server drops the session asynchronously, so the test waits for it rather than
        // asserting at once.
        waitUntil(() -> server.state().sessionsOf("10001").isEmpty());

        Activity again = open(login);
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.login_username_id)).getText().toString());
        ((EditText) again.findViewById(R.id.login_password_id)).setText("abc123");
        again.findViewById(R.id.login_button_id).performClick();
        Activity homeAgain = open(nextStarted(again));
        // After logging in again, home starts the pattern setup screen, because the earlier logout
        // also turned the gesture lock off.
        assertEquals(SetPatternInitActivity.class.getName(), nextStarted(homeAgain).getComponent().getClassName());
        assertFalse(AppUtils.isOpenedGesture());
    }

    @Test
    public void otherAccountLogsOutToAnEmptyLogInScreen() throws Exception {
        Activity lock = open(nextStartedAfterBackground(logInWithPattern("03678")));
        tapText(lock, "其他账号登录");
        Intent next = nextStarted(lock);
        assertEquals("other_account", next.getStringExtra("view_action"));
        waitUntil(() -> server.state().sessionsOf("10001").isEmpty());
        Activity login = open(next);
        // Unlike the pwd_forget path, the other_account path leaves the user name field empty.
        assertEquals("", ((EditText) login.findViewById(R.id.login_username_id)).getText().toString());
    }

    /** The app goes to the background (its process no longer in the foreground) and comes back. */
    private static Intent nextStartedAfterBackground(ActivityController<? extends Activity> screen) throws Exception {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The list is copied before it is cleared so it can be put back once the screen has
        // stopped.
        List<ActivityManager.RunningAppProcessInfo> foreground = new ArrayList<>(manager.getRunningAppProcesses());
        // With no running processes the app reads as out of the foreground while it stops.
        shadowOf(manager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        screen.pause().stop();
        // The processes are restored before the restart, so resume sees the app in the foreground
        // again and starts the lock.
        shadowOf(manager).setProcesses(foreground);
        screen.restart().resume();
        return nextStarted(screen.get());
    }

    private static String message(Activity lock) {
        return ((TextView) lock.findViewById(R.id.pl_message_text)).getText().toString();
    }
}
