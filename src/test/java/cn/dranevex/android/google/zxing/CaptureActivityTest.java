/*
 * Robolectric tests of scanning expense forms, each driving CaptureActivity by drawing a QR code
 * into a camera preview frame and handing it to the camera's preview callback, then following the
 * intent the scanner starts. scanForm turns a rid into the code the scanner accepts and waits for
 * the summary screen to fill, feed builds the frame, and the last batch in server.state() is
 * checked against the batch the summary's finish creates.
 */
package cn.dranevex.android.google.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.BillActivity;
import cn.dranevex.android.cloudrefund.activity.BillBatchDetailActivity;
import cn.dranevex.android.cloudrefund.activity.RefundAbstractActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

public class CaptureActivityTest extends AppTest {

    /** The collector scans an approved form from the bill screen, sees its summary and ends the batch. */
    @Test
    public void aScannedFormGoesIntoANewBatch() throws Exception {
        Activity home = logInHome("wangwu", "wangwu88");
        home.findViewById(R.id.scanner_framelayout).performClick();
        // The bill screen is built from the very intent the home screen started, so it gets the
        // same extras.
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, nextStarted(home)).setup().get();
        bill.getWindow().getDecorView().findViewWithTag("scan_action").performClick();
        Intent scan = nextStarted(bill);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        final RefundAbstractActivity summary = scanForm(scan, "30003");
        assertEquals("3月研发部打车报销", text(summary, R.id.refundName));
        assertEquals("赵六", text(summary, R.id.refunder));
        // Only the end is compared, so any text shown before the amount does not matter.
        assertTrue(text(summary, R.id.refundAmt).endsWith("86.50"));
        assertEquals(View.GONE, summary.findViewById(R.id.scanErrorLayout).getVisibility());

        summary.findViewById(R.id.finish).performClick();
        // Finishing asks for confirmation in a dialog; the detail screen starts only after its
        // right button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_right_btn).performClick();
        Intent detail = nextStarted(summary);
        assertEquals(BillBatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        String batchId = detail.getBundleExtra("bundle_data").getString("batch_id");
        // The batch just created is expected to be the last in the server's list.
        JSONObject batch = (JSONObject) server.state().batches.get(server.state().batches.size() - 1);
        assertEquals(batchId, batch.getString("batch_id"));
        assertEquals("30003", batch.getJSONArray("bills").getJSONObject(0).getString("rid"));
        shownView(open(detail), "30003");
    }

    /** A form received before is flagged as a repeat; a code that is no form opens as text. */
    @Test
    public void repeatsAreFlaggedAndOtherCodesShown() throws Exception {
        logIn("wangwu", "wangwu88");
        // This form is expected to have been received before, so the summary shows the error
        // layout and message; an empty intent gives the scanner no extras.
        RefundAbstractActivity summary = scanForm(new Intent(), "30004");
        assertEquals(View.VISIBLE, summary.findViewById(R.id.scanErrorLayout).getVisibility());
        assertEquals("该报销单已扫描过", text(summary, R.id.errorMsg));

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // A URL does not decode as a form code, so the scanner starts a screen carrying the text
        // in web_msg.
        feed(capture, "https://www.dranevex.example/");
        Intent web = nextStarted(capture);
        assertEquals("https://www.dranevex.example/", web.getStringExtra("web_msg"));
    }

    /** Opens the scanner, shows it a form's code and opens the summary it leads to, with its reply. */
    private static RefundAbstractActivity scanForm(Intent scan, String rid) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // A form's code: type "0" and the rid in 17 digits, halves swapped (DecryptUtil).
        String plain = "0" + String.format("%17s", rid).replace(' ', '0');
        // For rid 30003, plain is thirteen zeros then 30003, and the code is 000030003 followed by
        // nine zeros; its tenth character is the type '0', and decrypting gives the rid padded to
        // 17 digits.
        feed(capture, plain.substring(9) + plain.substring(0, 9));
        final RefundAbstractActivity summary = Robolectric.buildActivity(RefundAbstractActivity.class,
                nextStarted(capture)).setup().get();
        // The summary's fields fill only after setup has returned, so the test waits until the rid
        // is shown.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(summary, R.id.refundRid).length() > 0;
            }
        });
        return summary;
    }

    /** Hands the scanner's camera a preview frame (NV21) showing the text as a QR code. */
    private static void feed(CaptureActivity capture, String text) throws Exception {
        // The camera the activity opened, read from its mCamera field; its preview size sets the
        // size of the frame and of the code.
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is encoded at the preview's width and height, so frame pixel (x, y) reads
        // matrix cell (x, y).
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds a full-size luminance plane and then a half-size chroma plane, so 640 by 480
        // needs 460800 bytes; the chroma bytes stay 0, and only the luminance plane carries the
        // code.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A set cell becomes luminance 0 (black) and the rest 255 (white).
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The shadow calls the preview callback that the activity registered, as the camera would
        // with a new frame.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
