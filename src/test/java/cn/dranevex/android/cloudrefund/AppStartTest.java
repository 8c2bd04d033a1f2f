package cn.dranevex.android.cloudrefund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import cn.dranevex.android.cloudrefund.activity.LoginActivity;
import cn.dranevex.android.cloudrefund.activity.StartActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start run of the README: the app starts as a user starts it (BaseApp from the manifest, the
 * launcher's StartActivity, the permissions granted) against the replacement server, and prints the
 * screen it reaches and the texts that screen shows.
 */
public class AppStartTest extends AppTest {

    @Test
    public void startsOnTheLoginScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        Activity screen = open(nextStarted(start));
        List<String> shown = shownTexts(screen.getWindow().getDecorView());

        StringBuilder out = new StringBuilder("\n==== App start ====\n");
        out.append(RuntimeEnvironment.getApplication().getClass().getName())
                .append(" started, server ").append(server.baseUrl()).append('\n');
        out.append("StartActivity (splash, permissions granted) -> ")
                .append(screen.getClass().getSimpleName()).append(", showing:\n");
        for (String text : shown) {
            out.append("  ").append(text).append('\n');
        }
        System.out.println(out.append("===================\n"));

        assertEquals(BaseApp.class, RuntimeEnvironment.getApplication().getClass());
        assertTrue(screen instanceof LoginActivity);
        assertTrue(shown.contains("登录"));
    }
}
