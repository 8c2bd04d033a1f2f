/*
 * Logs zhangsan in, switches to the Mine tab and reads the profile and the entries under the
 * parent of the personal info row, the hidden data row and the screen opened by the test entry.
 */
package cn.dranevex.android.cloudrefund.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.ContainActivity;
import cn.dranevex.android.cloudrefund.activity.TestActivity;

import java.util.Arrays;

import org.junit.Test;

/** The Mine tab. */
public class MineFragmentTest extends AppTest {

    /**
     * zhangsan's name, employee number and mail over the entries; no data entry, as he
     * approves nothing; the hidden test entry opens TestActivity.
     */
    @Test
    public void mineTabShowsTheProfileAndTheEntriesOfTheRole() throws Exception {
        ContainActivity home = logInHome("zhangsan", "abc123");
        home.findViewById(R.id.menu_footer_me_layout).performClick();
        // Idling the main looper lets the tab switch finish before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The parent of the personal info row holds the profile and every entry, so shownTexts
        // lists them in screen order, each entry followed by its arrow.
        View mine = (View) home.findViewById(R.id.more_item_personal_info_id).getParent();
        assertEquals(Arrays.asList("张三", "E0001", "zhangsan@dranevex.test", "意见反馈", "›", "使用指南", "›",
                "联系我们", "›", "设置", "›"), shownTexts(mine));
        assertEquals(View.GONE, home.findViewById(R.id.more_item_data_id).getVisibility());

        home.findViewById(R.id.more_item_test_id).performClick();
        Activity test = open(nextStarted(home));
        assertEquals(TestActivity.class, test.getClass());
        assertEquals(Arrays.asList("29", "start"), shownTexts(test.getWindow().getDecorView()));
    }
}
