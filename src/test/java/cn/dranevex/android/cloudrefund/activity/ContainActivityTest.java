/*
 * Checks the home container. Its footer tabs move the pager between three pages and recolour the
 * tab labels. A later start of home, with the user's Ctrip consent already set, refreshes the
 * Ctrip orders on the server without showing any dialog or toast.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContainActivityTest extends AppTest {

    /** The footer tabs switch between the home, message and mine pages. */
    @Test
    public void footerTabsSwitchThePages() throws Exception {
        ContainActivity home = logInHome("zhangsan", "abc123");
        ViewPager pages = (ViewPager) home.findViewById(R.id.main_details_layout);
        TextView homeTag = (TextView) home.findViewById(R.id.menu_footer_home_tag);
        TextView messageTag = (TextView) home.findViewById(R.id.menu_footer_message_tag);
        // Selected and unselected tab label colours, read from the app's resources.
        int selected = home.getResources().getColor(R.color.color_37a8f4);
        int normal = home.getResources().getColor(R.color.color_929292);

        home.findViewById(R.id.menu_footer_message_layout).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(selected, messageTag.getCurrentTextColor());
        assertEquals(normal, homeTag.getCurrentTextColor());
        home.findViewById(R.id.menu_footer_me_layout).performClick();
        assertEquals(2, pages.getCurrentItem());
        // Page 2 shows the logged-in user's name.
        assertEquals("张三", ((TextView) home.findViewById(R.id.personal_info_name)).getText().toString());
        home.findViewById(R.id.menu_footer_home_layout).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertEquals(selected, homeTag.getCurrentTextColor());
    }

    /** Home opened again after the first log-in refreshes the Ctrip orders, silently. */
    @Test
    public void laterStartsRefreshTheCtripOrdersSilently() throws Exception {
        final JSONObject user = server.state().userById("10001");
        user.put("ctrip_authorized", true);
        // Logging in starts a screen before home, and that screen's right title action starts home
        // again. This second start of home is the one checked.
        Activity home = logIn("zhangsan", "abc123");
        Activity pattern = open(nextStarted(home));
        pattern.getWindow().getDecorView().findViewWithTag("right_action").performClick();
        // Dialogs and toasts are counted before home opens, so equal counts afterwards mean the
        // refresh showed neither.
        int dialogs = ShadowDialog.getShownDialogs().size();
        int toasts = ShadowToast.shownToastCount();
        Activity again = open(nextStarted(pattern));
        assertEquals(ContainActivity.class, again.getClass());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server marks the user ctrip_synced when the orders refresh reaches it.
                return user.containsKey("ctrip_synced");
            }
        });
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
