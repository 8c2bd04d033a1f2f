package cn.dranevex.android.google.zxing;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.RefundAbstractActivity;
import cn.dranevex.android.cloudrefund.activity.WebViewActivity;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.utils.encrypt.DecryptUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * The QR and bar-code scanner. Camera preview frames are decoded one at a time until a code is
 * found. A reimbursement form's code (an encrypted expense account, see DecryptUtil) opens its
 * summary for the bill collector, RefundAbstractActivity; any other code is shown by
 * WebViewActivity, as a page when it is a url and as text otherwise. The scanner then closes.
 */
public class CaptureActivity extends AbstractTitle implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * The decoded text, in the result the scanner closes with.
     */
    public static final String SCAN_RESULT = "result";

    private SurfaceHolder mHolder;
    private boolean mHasSurface;
    private Camera mCamera;
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait only: the preview and the frames are turned for it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        resetContentView(R.layout.act_capture);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.capture_title);
        mHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            // No camera, or the camera permission was refused.
            mCamera = null;
        }
        if (mCamera == null) {
            ToastUtils.toast(this, R.string.capture_camera_error, Toast.LENGTH_LONG);
            finish();
            return;
        }
        // The camera's frames are landscape.
        mCamera.setDisplayOrientation(90);
        mCamera.setOneShotPreviewCallback(this);
        if (mHasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            ToastUtils.toast(this, R.string.capture_camera_error, Toast.LENGTH_LONG);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    /**
     * Decodes one frame (NV21, whose first width * height bytes are the luminance). Turned upright
     * first, so a bar code held level on the portrait screen lies along the rows the reader scans.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            handleResult(result.getText());
        } catch (ReaderException e) {
            // No code in this frame: wait for the next one.
            if (mCamera != null) {
                mCamera.setOneShotPreviewCallback(this);
            }
        } finally {
            mReader.reset();
        }
    }

    private void handleResult(String text) {
        if (DecryptUtil.isExpenseAccount(text)) {
            Bundle bundle = new Bundle();
            bundle.putString("refundrid", DecryptUtil.decrypt(text));
            AppUtils.startActivity(this, RefundAbstractActivity.class, bundle);
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra(WebViewActivity.WEB_MSG, text);
            startActivity(intent);
        }
        // RESULT_CANCELED, the code BillActivity reloads its month on when a scan is over.
        Intent data = new Intent();
        data.putExtra(SCAN_RESULT, text);
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
