/*
 * Turns a flight order into an expense through its web page. The test opens the order from the
 * travel list, waits for the HTML the web view was given, and taps the page's link by handing its
 * address to the web view's client. It then confirms the prompt and checks that the cost-detail
 * screen gets the order's cid and that the page reloads.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.CostBean;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;

import org.junit.Test;

/** An order's page, and the order turned into an expense through the page's link. */
public class OrderWebViewActivityTest extends AppTest {

    /** The page the web view shows, once it shows this text. */
    private static String page(final WebView web, final String text) throws Exception {
        // Content arrives through loadDataWithBaseURL, so the shadow's last call is polled until
        // it holds the text.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Nothing may have been loaded yet, hence the null check before reading the data.
                return shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text);
            }
        });
        // Returns the whole HTML, which the caller searches for the link.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Taps the page's "create expense" link (the page hands its address to the web view's client). */
    private static void tapCostLink(WebView web, String page) {
        // (?s) lets the dot cross line breaks. The greedy leading .* makes the capture the last
        // such link on the page. If nothing matches, replaceAll returns the page unchanged.
        String link = page.replaceAll("(?s).*href=\"(http://fingertip/[^\"]*)\".*", "$1");
        // No page navigation runs under Robolectric, so the client's override hook is called
        // directly, as the web view would on a tap.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    @Test
    public void orderBecomesAnExpenseThatOpensForEditing() throws Exception {
        Activity travel = openModule(logInHome(), R.id.module_gridview, "ft.travel");
        Activity orders = openModule(travel, R.id.listview, "ft.travel.orders");
        tapRow(orders, "杭州-上海");
        Activity order = open(nextStarted(orders));
        WebView web = (WebView) order.findViewById(R.id.webview);
        String page = page(web, "MU5461 杭州萧山T3-上海虹桥T2");

        tapCostLink(web, page);
        // The app confirms the new expense in a prompt dialog before moving on.
        Dialog prompt = shownDialog();
        assertEquals("订单已生成费用", ((TextView) prompt.findViewById(R.id.prompt_text)).getText().toString());
        // The right button opens the new expense for editing.
        prompt.findViewById(R.id.prompt_right_btn).performClick();
        Intent edit = nextStarted(order);
        assertEquals(CostDetailActivity.class.getName(), edit.getComponent().getClassName());
        CostBean cost = (CostBean) edit.getBundleExtra("bundle_data").getSerializable("costbean");
        assertEquals("costListModifyCost", edit.getBundleExtra("bundle_data").getString("costdetailtag"));

        // The expense must carry the cid of the first flight order the server holds.
        JSONObject flight = server.state().flightOrders.getJSONObject(0);
        assertEquals(flight.getString("cid"), cost.getCid());
        // The page is loaded again and now marks the order as having an expense.
        page(web, "已生成费用");
    }
}
