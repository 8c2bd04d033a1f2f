/*
 * Tests of the viewer for attachments that are not pictures. Both tests open an expense of a
 * seeded reimbursement through CostDetailShowActivityTest's helpers, open its pictures grid and
 * tap the first item. They then read the URL that FileDisplayActivity's web view loaded and fetch
 * that URL from the test server with a URLConnection to check what it serves. The first test also
 * plays the web view's download callback to check the handoff to an outside viewer.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.cloudrefund.server.ServerState;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

/**
 * An expense's attachment that is not a picture, opened from its pictures.
 */
public class FileDisplayActivityTest extends AppTest {

    /** The expense screens share one list of pictures, emptied when they close; it starts empty. */
    @Before
    public void noPictures() {
        // The list lives in a singleton, so it is cleared before each test to keep an earlier
        // test's pictures out of the grid.
        CostImageManager.getInstance().cleanApplicationData();
    }

    /**
     * Tapping a Word attachment opens it at its server address; the web view cannot show
     * it, so the file it downloads from there goes to an app that can, and the screen closes.
     */
    @Test
    public void opensADocumentFromTheServer() throws Exception {
        JSONObject cost = ServerState.find(server.state().costs, "cid", "40002");
        // The attachment is added on the server, and its address is read back from the expense's
        // first list entry.
        CostDetailShowActivityTest.attach(server, cost, "行程单.docx");
        String url = cost.getJSONArray("list").getJSONObject(0).getString("server_url");
        Activity show = CostDetailShowActivityTest.openExpenseOfRefund("4月上海出差报销", "40002");
        show.findViewById(R.id.costImages).performClick();
        Activity images = open(nextStarted(show));
        shownView(images, "行程单.docx");
        GridView grid = images.findViewById(R.id.select_pic_gridview);
        // Position 0 is the attachment, the first item of the grid.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        FileDisplayActivity file = (FileDisplayActivity) open(nextStarted(images));
        shownView(file, "行程单.docx");
        // The viewer loads the attachment's server address as is.
        assertEquals(url, shadowOf(file.webView).getLastLoadedUrl());
        URLConnection download = new URL(url).openConnection();
        // The test server serves the attachment's name bytes as its content, which shows the
        // address points at that file.
        assertArrayEquals("行程单.docx".getBytes(), read(download.getInputStream()));
        // The download starts with an empty user agent and disposition, and with the server's own
        // content type and length.
        shadowOf(file.webView).getDownloadListener().onDownloadStart(url, "", "", download.getContentType(),
                download.getContentLength());
        // The outside viewer is asked to view the address as data, with the server's content type
        // as its type.
        Intent viewer = shadowOf(file).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(url, viewer.getDataString());
        assertEquals(download.getContentType(), viewer.getType());
        assertTrue(file.isFinishing());
    }

    /** The seeded PDF of 北京住宿 shows the PDF icon, and a tap opens it from the server. */
    @Test
    public void opensASeededPdf() throws Exception {
        Activity show = CostDetailShowActivityTest.openExpenseOfRefund("5月北京培训报销", "40005");
        show.findViewById(R.id.costImages).performClick();
        Activity images = open(nextStarted(show));
        shownView(images, "北京住宿水单.pdf");
        final GridView grid = images.findViewById(R.id.select_pic_gridview);
        // The icon is decoded from the same resource, so one pixel can be compared.
        final Bitmap pdf = BitmapFactory.decodeResource(images.getResources(), R.drawable.file_type_pdf);
        // The grid item's image is set later, so the wait polls until it is a bitmap whose pixel
        // at (24, 24) matches the PDF icon's.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable icon = ((ImageView) grid.getChildAt(0).findViewById(R.id.rc_grid_item_img)).getDrawable();
                return icon instanceof BitmapDrawable
                        && ((BitmapDrawable) icon).getBitmap().getPixel(24, 24) == pdf.getPixel(24, 24);
            }
        });
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        FileDisplayActivity file = (FileDisplayActivity) open(nextStarted(images));
        String url = shadowOf(file.webView).getLastLoadedUrl();
        assertEquals(ServerState.find(server.state().costs, "cid", "40005").getJSONArray("list").getJSONObject(0)
                .getString("server_url"), url);
        URLConnection download = new URL(url).openConnection();
        assertEquals("application/pdf", download.getContentType());
        // ISO-8859-1 maps each byte to one character, so the "%PDF-" header can be checked
        // whatever binary follows it.
        assertTrue(new String(read(download.getInputStream()), "ISO-8859-1").startsWith("%PDF-"));
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns at least one byte or -1 for a non-empty buffer, so the loop ends only at
        // the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here, so callers pass a fresh stream they do not reuse.
        in.close();
        return out.toByteArray();
    }
}
