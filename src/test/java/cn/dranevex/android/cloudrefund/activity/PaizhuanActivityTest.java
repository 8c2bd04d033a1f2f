package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

/** Feedback ("拍砖"), from the Mine tab. */
public class PaizhuanActivityTest extends AppTest {

    /** The draft is kept when the screen is left; sent, the server has it and bricks fly for 3 s. */
    @Test
    public void keepsTheDraftAndSendsIt() throws Exception {
        ContainActivity home = logInHome("zhangsan", "abc123");
        ActivityController<? extends Activity> first = launch(mineEntry(home, R.id.more_item_paizhuan_id));
        input(first.get()).setText("报销单能否按月份筛选");
        first.pause().stop().destroy();

        final Activity feedback = open(mineEntry(home, R.id.more_item_paizhuan_id));
        assertEquals("报销单能否按月份筛选", input(feedback).getText().toString());
        assertEquals("90", ((TextView) feedback.findViewById(R.id.paizhuang_text_count)).getText().toString());
        feedback.findViewById(R.id.paizhuan_button_id).performClick();
        Intent next = nextStarted(feedback);
        // Frames follow the clock, as on a device, so that the endless bricks let the looper rest.
        ShadowChoreographer.setPaused(true);
        ActivityController<? extends Activity> flying = launch(next);
        assertEquals(FlyingCatActivity.class, flying.get().getClass());
        JSONObject sent = server.state().feedback.get(0);
        assertEquals("10001", sent.getString("uid"));
        assertEquals("报销单能否按月份筛选", sent.getString("content"));
        assertEquals("", input(feedback).getText().toString());
        // Three seconds on, at once rather than frame by frame.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup bricks = (ViewGroup) ((ViewGroup) flying.get().findViewById(R.id.precent_layout)).getChildAt(0);
        assertEquals(FlyingCatActivity.Board.NUM_CATS, bricks.getChildCount());
        assertTrue(flying.get().isFinishing());
        // Gone, as the system ends a finished screen; its bricks stop.
        flying.pause().stop().destroy();
    }

    /**
     * Blank text cannot be sent, text stops at 100 characters, and offline nothing is sent: a toast
     * says so and the text stays.
     */
    @Test
    public void blankOrOfflineFeedbackIsNotSent() throws Exception {
        Activity feedback = open(mineEntry(logInHome("zhangsan", "abc123"), R.id.more_item_paizhuan_id));
        input(feedback).setText("   ");
        assertFalse(feedback.findViewById(R.id.paizhuan_button_id).isEnabled());
        input(feedback).setText(new String(new char[120]).replace('\0', '好'));
        assertEquals(100, input(feedback).length());
        assertEquals("0", ((TextView) feedback.findViewById(R.id.paizhuang_text_count)).getText().toString());

        input(feedback).setText("好用");
        assertTrue(feedback.findViewById(R.id.paizhuan_button_id).isEnabled());
        ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        feedback.findViewById(R.id.paizhuan_button_id).performClick();
        assertEquals(feedback.getString(R.string.net_state_request_fail_plase_check), shownToast());
        assertTrue(server.state().feedback.isEmpty());
        assertEquals("好用", input(feedback).getText().toString());
    }

    private static EditText input(Activity feedback) {
        return (EditText) feedback.findViewById(R.id.paizhuan_item_id);
    }
}
