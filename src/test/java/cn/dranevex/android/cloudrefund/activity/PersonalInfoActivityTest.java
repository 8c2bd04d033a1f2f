package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Personal info, from the Mine tab. */
public class PersonalInfoActivityTest extends AppTest {

    /** zhangsan's profile from his log-in, and the company's tax number from the server. */
    @Test
    public void showsTheProfileAndTheCompanysTaxNumber() throws Exception {
        Activity info = openPersonalInfo().get();
        assertEquals(Arrays.asList("个人信息", "姓名", "张三", "员工编号", "E0001", "邮箱", "zhangsan@dranevex.test",
                "手机号码", "13800000001", "所属公司", "示例云报销科技有限公司", "部门", "市场部", "报销审批人", "李四",
                "差旅审批人", "李四", "护照姓名", "SAN/ZHANG", "税号", server.state().company.getString("tax"), "收件地址"),
                shownTexts(info.getWindow().getDecorView()));
    }

    /** The tax number is asked for again each time the screen comes back. */
    @Test
    public void theTaxNumberIsFetchedAgainOnReturn() throws Exception {
        final ActivityController<? extends Activity> info = openPersonalInfo();
        server.state().company.put("tax", "91330106MA2H3Q7X2L");
        info.pause().resume();
        waitUntil(() -> "91330106MA2H3Q7X2L".equals(taxCode(info.get())));
    }

    /** Logs zhangsan in and opens personal info from the Mine tab, once the server's reply is shown. */
    static ActivityController<? extends Activity> openPersonalInfo() throws Exception {
        final ActivityController<? extends Activity> info =
                launch(mineEntry(logInHome("zhangsan", "abc123"), R.id.more_item_personal_info_id));
        waitUntil(() -> !taxCode(info.get()).isEmpty());
        return info;
    }

    private static String taxCode(Activity info) {
        return ((TextView) info.findViewById(R.id.tv_tax_code)).getText().toString();
    }
}
