package cn.dranevex.android.cloudrefund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.activity.ContainActivity;
import cn.dranevex.android.cloudrefund.activity.LoginActivity;
import cn.dranevex.android.cloudrefund.activity.SetPatternInitActivity;
import cn.dranevex.android.cloudrefund.bean.ModulesBean;

import cn.dranevex.android.cloudrefund.cache.sp.SP;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.cloudrefund.server.RefundServer;

import java.util.ArrayList;
import java.util.List;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
    public void stopServer() throws Exception {
        // A request still on its way ends in this test, not in the next one.
        Field pool = PriorityAsyncTask.class.getDeclaredField("EXECUTOR");
        pool.setAccessible(true);
        final ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requests.getActiveCount() == 0 && requests.getQueue().isEmpty();
            }
        });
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

    /**
     * Logs in and opens the home screen, setting aside the pattern setup that a user's first log-in
     * starts over it (ContainActivity, SP cr:logon_first).
     */
    protected static ContainActivity logInHome(String user, String password) throws Exception {
        ContainActivity home = (ContainActivity) logIn(user, password);
        assertEquals(SetPatternInitActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        return home;
    }

    /** Taps an entry of the home screen's Mine tab (MineFragment): the intent of the screen it starts. */
    protected static Intent mineEntry(ContainActivity home, int entryId) throws Exception {
        home.findViewById(R.id.menu_footer_me_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(entryId).performClick();
        return nextStarted(home);
    }

    /** Opens the screen an intent names, as the system would. */
    protected static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Opens the screen an intent names, keeping its controller to pause and resume it. */
    protected static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }

    /** Back from a screen the other opened: the result it set is handed back, the other resumes. */
    protected static void back(ActivityController<? extends Activity> parent, Activity child) {
        parent.pause();
        if (shadowOf(child).getResultCode() != Activity.RESULT_CANCELED || shadowOf(child).getResultIntent() != null) {
            shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                    shadowOf(child).getResultIntent());
        }
        parent.resume();
    }

    /** The shown view of a screen that shows this text, waiting for it. */
    protected static View shownView(final Activity screen, final String text) throws Exception {
        final View[] found = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = viewWithText(screen.getWindow().getDecorView(), text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The shown view of a view tree that shows this text, or null. */
    protected static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text (a button, a title's action), or the nearest of its parents that takes taps. */
    protected static void tapText(Activity screen, String text) throws Exception {
        View view = shownView(screen, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the row of a list (or a list's child row) that shows this text, waiting for it. */
    protected static void tapRow(final Activity screen, final String text) throws Exception {
        final View[] row = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = rowWithText(screen.getWindow().getDecorView(), text);
                if (row[0] == null) {
                    scrollTo(screen.getWindow().getDecorView(), text);
                }
                return row[0] != null;
            }
        });
        AdapterView<?> list = (AdapterView<?>) row[0].getParent();
        int position = list.getPositionForView(row[0]);
        list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
    }

    private static View rowWithText(View view, String text) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            View found = view instanceof AdapterView ? viewWithText(child, text) != null ? child : null
                    : rowWithText(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the lists of a view tree to the first item that shows the text, so its row is laid out. */
    private static void scrollTo(View view, String text) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (viewWithText(adapter.getView(i, null, list), text) != null) {
                    list.setSelection(i);
                    return;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrollTo(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** The texts a view tree shows (a TextView's text, or its hint while empty), in order. */
    protected static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.toString().trim().length() > 0) {
                texts.add(shown.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Taps the tile or row of a module (ModulesBean) in a list of modules (the home grid, a hub's
     * list) and opens the screen it starts.
     */
    protected static Activity openModule(Activity screen, int listId, String module) throws Exception {
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ModulesBean bean = (ModulesBean) list.getAdapter().getItem(i);
            if (bean != null && module.equals(bean.getModule())) {
                list.performItemClick(null, i, i);
                return open(nextStarted(screen));
            }
        }
        throw new AssertionError("no module " + module);
    }

    /**
     * Draws a pattern on a lock screen's pad with a finger: down on the first cell, through the
     * others, up on the last. Cells are digits 0-8, row by row from the top left.
     */
    protected static void drawPattern(Activity screen, String cells) {
        View pad = screen.findViewById(R.id.pl_pattern);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length(); i++) {
            int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i < cells.length() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    pad.getWidth() * (cell % 3 * 2 + 1) / 6f, pad.getHeight() * (cell / 3 * 2 + 1) / 6f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in as zhangsan, sets this pattern (drawn twice) on the setup his first log-in opens over
     * home, and opens the home screen the setup goes to.
     */
    protected static ActivityController<? extends Activity> logInWithPattern(String pattern) throws Exception {
        Activity setup = open(nextStarted(logIn("zhangsan", "abc123")));
        drawPattern(setup, pattern);
        drawPattern(setup, pattern);
        return launch(nextStarted(setup));
    }

    /** Opens Settings from the Mine tab of a home screen. */
    protected static ActivityController<? extends Activity> launchSettings(Activity home) throws Exception {
        home.findViewById(R.id.menu_footer_me_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.more_item_setting_id).performClick();
        return launch(nextStarted(home));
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

    /**
     * The dialog shown last that still shows, waiting until one other than the loading indicator
     * does (a loading indicator may have come and gone after it).
     */
    protected static Dialog shownDialog() throws Exception {
        final Dialog[] shown = new Dialog[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && dialog.findViewById(R.id.ivloading) == null) {
                        shown[0] = dialog;
                    }
                }
                return shown[0] != null;
            }
        });
        return shown[0];
    }

    /** The text of the toast shown last (the app's toasts show it in a view of their own), or null. */
    protected static String shownToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.id_tv_content)).getText().toString();
    }

    /** The rows of a list below its headers, each the texts it shows joined by spaces. */
    protected static List<String> listRows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (String text : shownTexts(adapter.getView(i, null, list))) {
                row.append(row.length() > 0 ? " " : "").append(text);
            }
            rows.add(row.toString());
        }
        return rows;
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
