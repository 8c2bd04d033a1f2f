package cn.dranevex.android.cloudrefund;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import cn.dranevex.android.cloudrefund.activity.ContainActivity;
import cn.dranevex.android.cloudrefund.activity.LoginActivity;

import cn.dranevex.android.cloudrefund.cache.sp.SP;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.cloudrefund.server.RefundServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app under Robolectric, pointed at a replacement server of its own on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected RefundServer server;

    /**
     * The app keeps the server's address in the "cr" file, which it empties at each log-in and
     * log-out; this sets it again, as someone pointing the app at this server would.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener keepBase =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                    if (!preferences.contains(SP.SPKey.URI)) {
                        HttpConstants.UriAddress.setBaseUri(server.baseUrl());
                    }
                }
            };

    @Before
    public void startServer() throws Exception {
        server = RefundServer.start(0);
        HttpConstants.UriAddress.setBaseUri(server.baseUrl());
        RuntimeEnvironment.getApplication().getSharedPreferences(SP.SP_NAME, Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(keepBase);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in through the login screen and opens the screen it goes to. */
    protected static Activity logIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_username_id)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_id)).setText(password);
        login.findViewById(R.id.login_button_id).performClick();
        Intent next = nextStarted(login);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    /** Logs in as zhangsan, who has no role beyond claiming, and opens the home screen. */
    protected static ContainActivity logInHome() throws Exception {
        return (ContainActivity) logIn("zhangsan", "abc123");
    }

    /** Runs the main looper until the condition holds: replies arrive from worker threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the given one starts, waiting for it. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertNotNull(next[0]);
        return next[0];
    }
}
