/*
 * Tests the mailing-address screen reached from personal info. One test picks province, city and
 * county on three wheels of a picker dialog, types a street and saves, then checks the server's
 * stored address. The other checks that a blank street is refused and that leaving with changes
 * asks first. The picker opens only after the area list arrives, so the test taps the row until
 * the dialog shows. The wheels are turned by synthetic drags, since the picker offers no direct
 * selection.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The mailing address, from personal info. */
public class ReceiveAddrInfoActivityTest extends AppTest {

    /** Province, city and county picked from the server's area list, a street typed, saved. */
    @Test
    public void savesAnAddressPickedFromTheAreaList() throws Exception {
        // The screen opens with the seeded address already shown.
        final Activity address = openAddress();
        assertEquals(Arrays.asList("收件地址", "保存", "所在地区", "浙江省 杭州市 西湖区", "详细地址", "文三路100号8楼"),
                shownTexts(address.getWindow().getDecorView()));
        Dialog picker = openPicker(address);
        // The wheels are collected in view-tree order, with province, city and county at indexes
        // 0, 1 and 2.
        List<NumberPicker> wheels = wheels(picker.getWindow().getDecorView(), new ArrayList<NumberPicker>());
        turn(wheels.get(0), "浙江省");
        turn(wheels.get(1), "宁波市");
        turn(wheels.get(2), "鄞州区");
        // Confirming writes the three names into the area row, separated by spaces.
        viewWithText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("浙江省 宁波市 鄞州区", text(address, R.id.tv_receive_addr_area));
        ((TextView) address.findViewById(R.id.tv_receive_addr_detail)).setText("中山东路1号 ");
        tapText(address, "保存");
        waitUntil(() -> address.isFinishing());
        // The stored address holds each area's code and name, plus the trimmed street.
        assertEquals("{\"provinceCode\":330000,\"provinceName\":\"浙江省\",\"cityCode\":330200,\"cityName\":\"宁波市\","
                + "\"countyCode\":330212,\"countyName\":\"鄞州区\",\"detailAddress\":\"中山东路1号\"}",
                server.state().userById("10001").getJSONObject("address").toJSONString());
    }

    /** Saving wants the street as well (spaces are none); leaving with changes asks before dropping them. */
    @Test
    public void refusesAnEmptyStreetAndAsksBeforeDroppingChanges() throws Exception {
        Activity address = openAddress();
        JSONObject saved = server.state().userById("10001").getJSONObject("address");
        ((TextView) address.findViewById(R.id.tv_receive_addr_detail)).setText("   ");
        tapText(address, "保存");
        Dialog prompt = shownDialog();
        assertEquals(Arrays.asList("请完善收件地址", "确定"), shownTexts(prompt.getWindow().getDecorView()));
        viewWithText(prompt.getWindow().getDecorView(), "确定").performClick();
        // The refused save leaves the stored address as it was.
        assertEquals(saved, server.state().userById("10001").getJSONObject("address"));

        // The title bar's back button, found by its tag.
        address.getWindow().getDecorView().findViewWithTag("left_action").performClick();
        Dialog ask = shownDialog();
        assertTrue(shownTexts(ask.getWindow().getDecorView()).contains("是否放弃此次编辑"));
        // Confirming discards the edit and closes the screen.
        viewWithText(ask.getWindow().getDecorView(), "确定").performClick();
        assertTrue(address.isFinishing());
    }

    /** zhangsan's personal info, then its address row once the server's reply has come. */
    private static Activity openAddress() throws Exception {
        // Personal info is opened only after its reply, so the address row is ready to tap.
        Activity info = PersonalInfoActivityTest.openPersonalInfo().get();
        info.findViewById(R.id.receive_addr_info).performClick();
        return open(nextStarted(info));
    }

    /** Taps the area row until the picker shows: it opens once the area list has come. */
    private static Dialog openPicker(final Activity address) throws Exception {
        // Each poll taps the area row again until the latest dialog is the picker, then waits for
        // it to show.
        waitUntil(() -> {
            if (ShadowDialog.getLatestDialog() instanceof OptionsPickerView) {
                return ShadowDialog.getLatestDialog().isShowing();
            }
            address.findViewById(R.id.layout_area).performClick();
            return false;
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Walks the view tree depth-first and adds each NumberPicker it finds.
     */
    private static List<NumberPicker> wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        }
        // A NumberPicker's own children are skipped, and a plain view has none, so the loop runs
        // zero times for either.
        for (int i = 0; view instanceof ViewGroup && !(view instanceof NumberPicker) && i < ((ViewGroup) view).getChildCount(); i++) {
            wheels(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Drags a wheel upwards with a finger until it shows the item. */
    private static void turn(NumberPicker wheel, String item) {
        // The drag starts at the wheel's centre.
        long time = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each move goes 5 px up and 100 ms later, stopping once the item shows. 100 moves cover
        // at most 500 px.
        for (int i = 0; i < 100 && !item.equals(wheel.getDisplayedValues()[wheel.getValue()]); i++) {
            y -= 5;
            time += 100;
            wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts 1 s after the last move, so the release has no speed and the wheel does
        // not fling past the item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, y, 0));
        // Fails if 100 moves did not reach the item.
        assertEquals(item, wheel.getDisplayedValues()[wheel.getValue()]);
    }

    /**
     * Reads a TextView's text on the given screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
