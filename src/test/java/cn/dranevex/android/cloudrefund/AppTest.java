package cn.dranevex.android.cloudrefund;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.cloudrefund.server.RefundServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app under Robolectric, pointed at a replacement server of its own on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected RefundServer server;

    @Before
    public void startServer() throws Exception {
        server = RefundServer.start(0);
        HttpConstants.UriAddress.setBaseUri(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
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
