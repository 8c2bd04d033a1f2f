/*
 * Opens a claim from its message in the claims message group and shows it read-only, with its
 * picture groups and approval flow, then withdraws it. A second test marks the claim handled on
 * the server first, so the withdrawal is refused. openClaimFromItsMessage plays the message page's
 * part: it pulls out the JSON the page would pass to the JavaScript bridge and calls the bridge's
 * showMsg with it, which starts the claim screen. Claim state is read from the server's first
 * claim.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.MessageGroupFragmentTest;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A claim opened from its message, read-only with its pictures and approval flow, withdrawn. */
public class ClaimApplyFormDetailActivityTest extends AppTest {

    /** Opens the claim of the message "理赔申请已受理" through the message's page link (G3). */
    private static Activity openClaimFromItsMessage() throws Exception {
        // The message page is loaded as HTML data with a base URL, and the test waits for that
        // load before reading it.
        MessageListActivity messages = MessageGroupFragmentTest.openGroup(logInHome(), "理赔消息");
        tapRow(messages, "理赔申请已受理");
        Activity message = open(nextStarted(messages));
        final ShadowWebView web = shadowOf((WebView) message.findViewById(R.id.webview));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.getLastLoadDataWithBaseURL() != null;
            }
        });
        // The regex keeps what sits inside JSON.stringify( ... ))' in the page, then undoes the
        // HTML entities. &amp; is undone last, so an escaped &amp;lt; becomes &lt; and not <.
        String json = web.getLastLoadDataWithBaseURL().data.replaceAll("(?s).*JSON\\.stringify\\((.*?)\\)\\)'.*", "$1")
                .replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        // Calling showMsg by reflection does what the page's script would do, and it must start
        // the claim screen for application LP20240401001.
        ReflectionHelpers.callInstanceMethod(web.getJavascriptInterface("JavascriptInterface"), "showMsg",
                ClassParameter.from(String.class, json));
        Intent claim = nextStarted(message);
        assertEquals("LP20240401001", claim.getStringExtra("application_no"));
        return open(claim);
    }

    private static Activity openPictures(Activity claim, int field) throws Exception {
        claim.findViewById(field).performClick();
        return open(nextStarted(claim));
    }

    private JSONObject claim() {
        return server.state().claims.getJSONObject(0);
    }

    @Test
    public void claimIsShownWithItsPicturesAndFlowThenWithdrawn() throws Exception {
        Activity claim = openClaimFromItsMessage();
        shownView(claim, "LP20240401001");
        shownView(claim, "门诊医疗费用理赔");
        shownView(claim, "员工补充医疗保险<示例人寿保险股份有限公司>");
        shownView(claim, "门诊医疗");
        assertTrue(shownTexts(claim.getWindow().getDecorView()).contains("2张"));

        // Case data holds two pictures, the claim form one and the bill none. The hidden bottom
        // bar shows that the picture screen is read-only.
        Activity pictures = openPictures(claim, R.id.caseData);
        assertEquals(2, ((GridView) pictures.findViewById(R.id.select_pic_gridview)).getAdapter().getCount());
        assertEquals(View.GONE, pictures.findViewById(R.id.bottom).getVisibility());
        pictures = openPictures(claim, R.id.claimApplyForm);
        assertEquals(1, ((GridView) pictures.findViewById(R.id.select_pic_gridview)).getAdapter().getCount());
        shownView(openPictures(claim, R.id.claimBill), "暂无图片");

        tapText(claim, "审批流程");
        Intent flow = nextStarted(claim);
        // The flow screen gets the claim's id 34001 in a bundle extra.
        assertEquals("34001", flow.getBundleExtra("bundle_data").getString("id"));
        shownView(open(flow), "张三 提交理赔申请");

        // After withdrawing, the screen finishes, a toast confirms it and the server's claim state
        // becomes 1.
        claim.findViewById(R.id.claimWithdraw).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return claim.isFinishing();
            }
        });
        assertEquals("撤回成功", shownToast());
        assertEquals("1", claim().getString("state"));
    }

    /** A claim the insurer has handled meanwhile is not withdrawn: the prompt's button closes the form. */
    @Test
    public void handledClaimIsNotWithdrawn() throws Exception {
        final Activity claim = openClaimFromItsMessage();
        shownView(claim, "LP20240401001");
        // The server's claim turns to state 3 after the form is shown, so the withdraw request is
        // refused and the state stays 3.
        claim().put("state", "3");
        claim.findViewById(R.id.claimWithdraw).performClick();
        View prompt = shownDialog().getWindow().getDecorView();
        assertEquals("申请单已撤回或已处理，不能撤回", ((TextView) prompt.findViewById(R.id.prompt_text)).getText().toString());
        assertEquals("3", claim().getString("state"));
        prompt.findViewById(R.id.prompt_left_btn).performClick();
        assertTrue(claim.isFinishing());
    }
}
