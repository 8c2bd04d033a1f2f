/*
 * Tests the passport-name form reached from personal info. It opens the form, checks the names it
 * loads, types new ones and saves. The saved names are then checked on the server and on the
 * personal-info screen. A second test checks the character filter and the three refusals, each
 * shown as a toast with nothing sent.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** My passport names, from personal info. */
public class PassportActivityTest extends AppTest {

    /** The form holds the names; new ones are saved on the server and shown on personal info. */
    @Test
    public void savesNewPassportNames() throws Exception {
        // Starts from personal info after its server reply, so the form's row exists and holds
        // data.
        ActivityController<? extends Activity> info = PersonalInfoActivityTest.openPersonalInfo();
        final Activity passport = openPassport(info.get());
        // The seeded user holds ZHANG as surname and SAN as given name.
        assertEquals("ZHANG", name(passport, R.id.lastName).getText());
        assertEquals("SAN", name(passport, R.id.firstName).getText());
        name(passport, R.id.lastName).setText("Li");
        name(passport, R.id.firstName).setText("Xiao Ming");
        passport.findViewById(R.id.sure).performClick();
        // The screen closes only after the server's reply, so the test polls for it.
        waitUntil(() -> passport.isFinishing());
        JSONObject user = server.state().userById("10001");
        // The server stores the names upper-cased, though they were typed in mixed case.
        assertEquals("XIAO MING", user.getString("passportFirstName"));
        assertEquals("LI", user.getString("passportLastName"));
        // Returns to personal info, which then shows given/surname as typed, not upper-cased.
        back(info, passport);
        assertEquals("Xiao Ming/Li", ((TextView) info.get().findViewById(R.id.passport_name)).getText().toString());
    }

    /**
     * Only Latin letters and spaces are kept; both names are needed, at most 24 letters together;
     * otherwise a toast says why and nothing is sent.
     */
    @Test
    public void keepsLatinLettersAndRefusesMissingOrLongNames() throws Exception {
        Activity passport = openPassport(PersonalInfoActivityTest.openPersonalInfo().get());
        CostItemView last = name(passport, R.id.lastName);
        CostItemView first = name(passport, R.id.firstName);
        // Text typed straight into the inner field loses the Chinese character and the digit,
        // leaving Lei.
        last.getEditText().setText("李Lei2");
        assertEquals("Lei", last.getText());

        // Spaces alone count as no name, and the field is left empty.
        first.setText("  ");
        passport.findViewById(R.id.sure).performClick();
        assertEquals("请填写护照上的名", shownToast());
        assertEquals("", first.getText());

        // 13 + 12 = 25 letters, one over the 24 allowed together.
        first.setText("Abcdefghijklm");
        last.setText("Nopqrstuvwxy");
        passport.findViewById(R.id.sure).performClick();
        assertEquals("姓和名合计不能超过24个字母", shownToast());

        // A missing surname is reported even though the given name is present.
        last.setText("");
        passport.findViewById(R.id.sure).performClick();
        assertEquals("请填写护照上的姓", shownToast());
        // None of the refused saves reached the server, so the seeded given name is unchanged.
        assertEquals("SAN", server.state().userById("10001").getString("passportFirstName"));
    }

    private static Activity openPassport(Activity info) throws Exception {
        info.findViewById(R.id.passport).performClick();
        return open(nextStarted(info));
    }

    /**
     * Both name fields are CostItemViews, read and set through their own text methods.
     */
    private static CostItemView name(Activity passport, int id) {
        return (CostItemView) passport.findViewById(id);
    }
}
