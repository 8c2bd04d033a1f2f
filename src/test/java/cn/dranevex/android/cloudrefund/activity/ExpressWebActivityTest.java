/*
 * Tests the express portal tile end to end. Once the tile is enabled on the server, opening it
 * loads the tile's url with the account, session id, channel and edition parameters and a trailing
 * "&". The back key is consumed without finishing the screen. The test then hands two links to the
 * web view client as the page would. A type=1 shipment link asks for confirmation and opens the
 * expense form for that shipment's cost. A type=callback link finishes the screen.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.CostBean;

import cn.dranevex.cloudrefund.server.ServerState;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** The express portal opened with the user's session, and a shipment turned into an expense. */
public class ExpressWebActivityTest extends AppTest {

    @Test
    public void portalOpensWithTheSessionAndTurnsAShipmentIntoAnExpense() throws Exception {
        // The company has opened the express service (the seeded one has not: the tile shows its
        // introduction).
        JSONObject express = (JSONObject) ServerState.find(server.state().modules.getJSONArray("tile_list"), "module", "ft.express");
        // With audit_flag set, the tile opens the portal instead of its introduction.
        express.put("audit_flag", true);
        Activity home = logInHome();
        // Screens started during log-in are cleared, so the next started screen is the portal's.
        shadowOf(home).clearNextStartedActivities();
        Activity portal = openModule(home, R.id.module_gridview, "ft.express");
        WebView web = (WebView) portal.findViewById(R.id.webview);
        // User 10001 is zhangsan, and his one session's jsid is the one the URL must carry.
        String jsid = server.state().sessionsOf("10001").get(0).jsid;
        assertEquals(express.getString("url") + "?account=zhangsan&jsid=" + jsid + "&channel_=ios&edition=3.8.3&",
                shadowOf(web).getLastLoadedUrl());
        // onKeyDown returning true means the screen handled the back key itself, and it stays
        // open.
        assertTrue(portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(portal.isFinishing());

        // The portal's link for a shipment, as the page hands it to the web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://fingertip/index?module=express&type=1&orderid=SF1234567890");
        // The right button of the prompt confirms turning the shipment into an expense.
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        Intent edit = nextStarted(portal);
        assertEquals(CostDetailActivity.class.getName(), edit.getComponent().getClassName());
        CostBean cost = (CostBean) edit.getBundleExtra("bundle_data").getSerializable("costbean");
        // The expense handed to the form is the one the server made for the first seeded shipment.
        assertEquals(server.state().shipments.getJSONObject(0).getString("cid"), cost.getCid());
        assertEquals(23.0, cost.getNum(), 0.001);

        // The callback link closes the portal.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://fingertip/index?module=express&type=callback");
        assertTrue(portal.isFinishing());
    }
}
