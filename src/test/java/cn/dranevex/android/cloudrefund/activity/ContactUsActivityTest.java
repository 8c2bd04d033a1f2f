/*
 * From the login screen, without logging in, the contact link opens a web screen. Its URL must be
 * the server's contact page, and that page, fetched from the URL, must contain the hotline and
 * mail held in the server state.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactUsActivityTest extends AppTest {

    @Test
    public void theLoginScreensLinkLoadsTheServersContactPage() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.act_login_contact_us).performClick();
        Activity screen = open(nextStarted(login));
        String url = shadowOf((WebView) screen.findViewById(R.id.activity_contact_us_wv)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/message/contactus.html", url);
        // What a browser would show there: the service's hotline and mail.
        InputStream in = new URL(url).openStream();
        // A Scanner delimited by \A, the start of input, returns the whole stream as a single
        // token.
        String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        in.close();
        assertTrue(page.contains(server.state().service.getString("hotline")));
        assertTrue(page.contains(server.state().service.getString("email")));
    }
}
