/*
 * Drives the home screen against the fake server reached through server.state(). Each test logs a
 * user in with logInHome and polls a condition until the asynchronous loads have landed. It then
 * reads the tile grid, the entrance strip under module_scroll_layout and the banner pager, or taps
 * them and checks the next started intent, a toast or the address a WebView loaded. Between steps
 * a test edits the server state (an approver, list versions, the company id, banners,
 * connectivity) and then sends a broadcast or builds a new ContainActivity so the app fetches
 * again. The private helpers grid, pager and tap find these widgets by id, so every test reads the
 * same views.
 */
package cn.dranevex.android.cloudrefund.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.webkit.WebView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.BillActivity;
import cn.dranevex.android.cloudrefund.activity.ContainActivity;
import cn.dranevex.android.cloudrefund.activity.CostDetailActivity;
import cn.dranevex.android.cloudrefund.bean.ModulesBean;
import cn.dranevex.android.cloudrefund.cache.db.engine.CityDBService;
import cn.dranevex.android.cloudrefund.cache.db.engine.CostTypeDBService;
import cn.dranevex.android.cloudrefund.cache.db.engine.CurrencyDBService;
import cn.dranevex.android.cloudrefund.cache.db.engine.ProjectDBService;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.google.zxing.CaptureActivity;

import com.alibaba.fastjson.JSONObject;
import com.belvalin.insurance.claimlib.HomeActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * logInHome, waitUntil, shownTexts, open, nextStarted, shownToast, openModule and server are
 * inherited from AppTest and are used here without qualification.
 */
public class HomeFragmentTest extends AppTest {

    /** lisi's tiles and entrance strip from the login reply, the banner, the approval badge. */
    @Test
    public void homeShowsTilesStripBannerAndApprovalBadge() throws Exception {
        // The grid and the banner fill in separately, so the condition waits for both the badge
        // text "2" and at least one banner page before any assertion reads them.
        final Activity home = logInHome("lisi", "lisi2024");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTexts(grid(home)).contains("2") && pager(home).getChildCount() > 0;
            }
        });
        // Eight tiles and a blank one filling the last row; the badge (2) counts lisi's inbox:
        // one reimbursement and one trip application.
        assertEquals(9, grid(home).getCount());
        assertEquals(Arrays.asList("我的报销", "2", "审批", "差旅", "分贝通订票", "员工认领", "员工福利",
                "快递", "费用报表"), shownTexts(grid(home)));
        assertEquals(Arrays.asList("记一笔", "出差申请", "退出分贝通"),
                shownTexts(home.findViewById(R.id.module_scroll_layout)));
        assertEquals(2, pager(home).getAdapter().getCount());
        // The banner reply is also kept in shared preferences under a key ending in the company id
        // 9001, so this checks the cache as well as the pager.
        assertTrue(SPDao.getSharedPreferences("banners", "keyBanners9001", "").contains("e-invoice.html"));

        // Another reimbursement reaches lisi's inbox; the push of an approval update recounts.
        server.state().refunds.getJSONObject(0).put("nextApproverId", "10002");
        // Nothing is polled on its own; only this broadcast makes the home screen fetch the count
        // again before the wait for "3" can pass.
        home.sendBroadcast(new Intent("cn.dranevex.android.cloudrefund.approval_update"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTexts(grid(home)).contains("3");
            }
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu_footer_message_dot).getVisibility());
    }

    /** The reference lists reach the tables; later they are fetched again only on a new version. */
    @Test
    public void parameterListsSyncWhenTheirVersionChanges() throws Exception {
        logInHome("zhangsan", "abc123");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The default -1 means no currency version has been stored yet; the wait ends once
                // the tables are filled and version 1 is recorded under the company-scoped key
                // 9001_currency.
                return CityDBService.getInstance().getCity("BJS") != null
                        && CurrencyDBService.getInstance().isExitData()
                        && ProjectDBService.getInstance().isExitData()
                        && CostTypeDBService.getInstance().isExitData()
                        && SPDao.getSharedPreferences("param_init_name", "9001_currency", -1L) == 1L;
            }
        });
        // The row count is taken now so that the one currency added below shows up as exactly one
        // more row, for example 3 rows before and 4 after.
        int currencies = CurrencyDBService.getInstance().loadAllCurrency().size();

        // The server renames a city without a new version and adds a currency with one.
        server.state().cities.getJSONObject(0).put("name", "北京市");
        // The clone keeps the new entry from being the same JSONObject as the first currency, so
        // changing its code to XTS leaves the first one untouched.
        JSONObject currency = (JSONObject) server.state().currencies.getJSONObject(0).clone();
        currency.put("code", "XTS");
        server.state().currencies.add(currency);
        server.state().versions.put("currency", 2);
        // A fresh ContainActivity runs the version check again; the wait ends when the stored
        // currency version turns from 1 to 2.
        Robolectric.buildActivity(ContainActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SPDao.getSharedPreferences("param_init_name", "9001_currency", -1L) == 2L;
            }
        });
        assertEquals(currencies + 1, CurrencyDBService.getInstance().loadAllCurrency().size());
        assertEquals("北京", CityDBService.getInstance().getCity("BJS").getName());

        // Another company keeps its own versions, so its lists load although the numbers match.
        server.state().company.put("id", "9002");
        Robolectric.buildActivity(ContainActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "北京市".equals(CityDBService.getInstance().getCity("BJS").getName());
            }
        });
    }

    /** The strip shows while the connection is down; back online it goes and banners reload. */
    @Test
    public void networkStripFollowsTheConnection() throws Exception {
        final Activity home = logInHome("zhangsan", "abc123");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both banners must be shown first, so that the count of 1 after reconnecting can
                // only come from a reload.
                return pager(home).getAdapter() != null && pager(home).getAdapter().getCount() == 2;
            }
        });
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the connection can be restored later without
        // building a new one.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // A null active network reads as offline, and the connectivity broadcast tells the app to
        // check again.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper lets the receiver's work run before the strip's visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.id_network_exception).getVisibility());

        // Removing a banner while offline makes the reload visible: the pager drops from 2 pages
        // to 1 only if the banners are fetched again.
        server.state().banners.remove(1);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager(home).getAdapter() != null && pager(home).getAdapter().getCount() == 1;
            }
        });
        assertEquals(View.GONE, home.findViewById(R.id.id_network_exception).getVisibility());
    }

    /** A banner opens its link in the web page, not while offline. */
    @Test
    public void bannerOpensItsLinkWhenOnline() throws Exception {
        final Activity home = logInHome("zhangsan", "abc123");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager(home).getChildCount() > 0;
            }
        });
        // A click on the first banner page starts the web screen, and open builds it from the
        // started intent so its WebView can be inspected.
        pager(home).getChildAt(0).performClick();
        WebView web = (WebView) open(nextStarted(home)).findViewById(R.id.webview);
        assertEquals("https://www.dranevex.example/news/e-invoice.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same click must start nothing, which getNextStartedActivity
        // returning null confirms.
        shadowOf(cm).setActiveNetworkInfo(null);
        pager(home).getChildAt(0).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A tile the company has not opened shows its page; one without function rights a toast. */
    @Test
    public void tilesWithoutRightsShowThePageOrAToast() throws Exception {
        Activity home = logInHome("zhangsan", "abc123");
        // ft.express is a tile the company has not opened, so instead of the feature it shows its
        // introduction page in the web screen.
        Activity page = openModule(home, R.id.module_gridview, "ft.express");
        assertEquals("https://express.dranevex.example/intro.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // The report tile starts no screen at once, so tap is used rather than openModule; the
        // lack of rights shows only a toast.
        tap(home, "ft.report");
        assertEquals("抱歉，请先开通该功能的权限", shownToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The claim tile opens the claim web page. */
    @Test
    public void claimTileOpensTheClaimPage() throws Exception {
        Activity page = openModule(logInHome("zhangsan", "abc123"), R.id.module_gridview, "ft.claim");
        assertEquals("https://claims.dranevex.example/mobile/index.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Scan opens the scanner, for a bill collector (wangwu) the bill screen. */
    @Test
    public void scanOpensTheScannerOrForBillCollectorsTheBillScreen() throws Exception {
        Activity home = logInHome("zhangsan", "abc123");
        // zhangsan gets the scanner; the same click for wangwu, after a new log-in, starts the
        // bill screen instead.
        home.findViewById(R.id.scanner_framelayout).performClick();
        assertEquals(CaptureActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        home = logInHome("wangwu", "wangwu88");
        home.findViewById(R.id.scanner_framelayout).performClick();
        assertEquals(BillActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    /** The benefits tile opens the portal with the token the server issued for the user. */
    @Test
    public void benefitsTileOpensThePortalWithTheIssuedToken() throws Exception {
        Activity home = logInHome("zhangsan", "abc123");
        // The benefits tile asks the server for a token before it starts anything, so tap is used
        // and the intent is read afterwards.
        tap(home, "ft.benefits");
        Intent intent = nextStarted(home);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The token in the intent is looked up in the server's token table; the stored value must
        // tie it to zhangsan (uid 10001) for the claims kind.
        String token = intent.getStringExtra("access_token");
        assertEquals("{\"kind\":\"claims\",\"uid\":\"10001\"}", String.valueOf(server.state().tokens.get(token)));
        assertEquals("10001", intent.getStringExtra("user_id"));

        // The portal sets a bare WebView as the first child of the content view, and the address
        // it loads carries the same token and user id as the intent.
        View portal = ((ViewGroup) open(intent).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.benefits.example/employeeBenefits/rest/external/h5/login/index?access_token="
                + token + "&user_id=10001", shadowOf((WebView) portal).getLastLoadedUrl());
    }

    /** The entrance strip: an entry opens its screen; an unknown module only a toast. */
    @Test
    public void stripEntriesOpenTheirScreenUnknownModulesAToast() throws Exception {
        Activity home = logInHome("zhangsan", "abc123");
        // The strip's first child holds the entries; its child 0 opens the add-cost screen and
        // child 2 is a module the app does not know.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.module_scroll_layout)).getChildAt(0);
        strip.getChildAt(0).performClick();
        Intent addCost = nextStarted(home);
        assertEquals(CostDetailActivity.class.getName(), addCost.getComponent().getClassName());
        // CostDetailActivity reads the bundle_data bundle, and the costdetailtag value marks the
        // cost as added from the home screen.
        assertEquals("costListAddNewCostFromHome",
                addCost.getBundleExtra("bundle_data").getString("costdetailtag"));

        strip.getChildAt(2).performClick();
        assertEquals("该功能暂未开通", shownToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Taps a home tile that opens no screen at once (it shows a toast or asks the server first). */
    private static void tap(Activity home, String module) {
        AdapterView<?> grid = grid(home);
        for (int i = 0; i < grid.getCount(); i++) {
            if (module.equals(((ModulesBean) grid.getItemAtPosition(i)).getModule())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + module);
    }

    private static AdapterView<?> grid(Activity home) {
        return (AdapterView<?>) home.findViewById(R.id.module_gridview);
    }

    private static ViewPager pager(Activity home) {
        // The banner container wraps the ViewPager as its first child, so the pager is reached
        // through the container rather than by an id of its own.
        return (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
    }
}
