/*
 * Covers two travel-booking tiles that ask for consent before single sign-on. For Ctrip, the
 * consent screen's confirm starts a sign-on screen with a ticket whose post body is checked. For
 * FBT, confirming opens a web page whose URL carries a token. Both tests check on the server state
 * that the consent and the token were recorded, and that a tile already consented to skips the
 * consent screen. The private helpers find the web view a screen shows.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.TicketInfo;
import cn.dranevex.android.cloudrefund.network.model.SSOModel;

import org.junit.Test;

public class AuthorizeActivityTest extends AppTest {

    /** Ctrip booking asks consent (box ticked) once, then posts the ticket to the sign-on page. */
    @Test
    public void ctripBookingAsksConsentThenPostsTheTicket() throws Exception {
        // Logged in as zhangsan, the travel module of the home grid opens a list whose ticket tile
        // leads to the consent screen.
        Activity travel = openModule(logInHome("zhangsan", "abc123"), R.id.module_gridview, "ft.travel");
        Activity consent = openModule(travel, R.id.listview, "ft.travel.ticket");
        assertEquals(consent.getString(R.string.authorize_info),
                ((TextView) consent.findViewById(R.id.authorize_title)).getText().toString());
        View box = consent.findViewById(R.id.authorize_protocol_check);
        // The box starts ticked. The first click unticks it and disables the confirm button, and
        // the second ticks it again.
        box.performClick();
        assertFalse(consent.findViewById(R.id.authorize_confirm).isEnabled());
        box.performClick();
        assertTrue(box.isSelected());

        consent.findViewById(R.id.authorize_confirm).performClick();
        Intent sso = nextStarted(consent);
        // Confirming records the consent on user 10001 and issues a token of kind ctrip. The
        // ticket carries that token into the post body.
        assertTrue(server.state().userById("10001").getBooleanValue("ctrip_authorized"));
        TicketInfo ticket = sso.getParcelableExtra("TicketInfo");
        assertEquals("https://ct.ctrip.example/m/SingleSignOn/H5SignInfo", ticket.getLogin_url());
        assertEquals("ctrip", server.state().tokens.get(ticket.getToken()).getString("kind"));
        assertEquals("accessuserid=DRX9001&employeeid=E0001&initpage=Home&CallBack=https://ct.ctrip.example/m/"
                + "&appid=dranevex_cloudrefund&token=" + ticket.getToken() + "&OnError=ErrorCode",
                SSOModel.postData(ticket));
        open(sso);

        // Consented, the tile goes straight to the sign-on page.
        assertTrue(openModule(travel, R.id.listview, "ft.travel.ticket") instanceof SSOWebViewActivity);
    }

    /** FBT booking shows the agreement, then after consent opens its pages with a token. */
    @Test
    public void fbtBookingShowsTheAgreementThenOpensItsPagesWithAToken() throws Exception {
        ContainActivity home = logInHome("zhangsan", "abc123");
        // Offline the tile only asks to check the connection.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network info takes the device offline for the tap at grid position
        // 2. The saved info is put back afterwards so the later requests go out.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((AdapterView<?>) home.findViewById(R.id.module_gridview)).performItemClick(null, 2, 2);
        assertEquals("网络请求失败，请检查网络", shownToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(network);

        Activity consent = openModule(home, R.id.module_gridview, "ft.travel.ticket_fbt");
        assertTrue(((TextView) consent.findViewById(R.id.authorize_title)).getText().toString()
                .startsWith("授权后，分贝通将获取您的姓名"));
        consent.findViewById(R.id.authorize_confirm).performClick();
        String url = shadowOf(webView(open(nextStarted(consent)))).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://app.fenbeitong.example/sso/home?token="));
        // The token is what follows "token=" in the URL, six characters past where that text
        // starts. The server keeps the record it issued under this token.
        String token = url.substring(url.indexOf("token=") + 6);
        assertEquals("{\"kind\":\"fbt\",\"uid\":\"10001\"}", String.valueOf(server.state().tokens.get(token)));

        // Consented, the order centre opens straight away.
        Activity travel = openModule(home, R.id.module_gridview, "ft.travel");
        url = shadowOf(webView(openModule(travel, R.id.listview, "ft.travel.fbt_order"))).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://app.fenbeitong.example/sso/orders?token="));
    }

    private static WebView webView(Activity page) {
        return find(page.getWindow().getDecorView());
    }

    /**
     * Searches the view tree depth-first, in child order, for the first WebView. The loop
     * condition also ends at once on a view that is not a ViewGroup, and null comes back when
     * there is no WebView.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
