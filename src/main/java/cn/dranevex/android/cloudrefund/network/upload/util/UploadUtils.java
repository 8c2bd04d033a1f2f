package cn.dranevex.android.cloudrefund.network.upload.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.dranevex.android.cloudrefund.BaseApp;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBackHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;

/**
 * 文件上传：把请求参数和文件以 multipart/form-data POST 到服务器，返回服务器的应答文本。
 * Every file goes under the part name set with {@link #setFileKey(String)}. Unless
 * {@link #setIsOriginal(boolean)} asked for the original, a picture is first scaled down to at
 * most {@link #MAX_SIDE} pixels on its longer side and saved as JPEG; a file that does not decode
 * as a picture is sent as it is. Settings stay on the shared instance until changed.
 */
public class UploadUtils {

    /**
     * 压缩后图片长边的最大像素
     */
    public static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;
    private static final int TIMEOUT = 35000;
    private static final int BUFFER_SIZE = 8 * 1024;

    private static UploadUtils instance;

    private String fileKey = "file";
    private boolean isOriginal = false;

    private UploadUtils() {
    }

    public static synchronized UploadUtils getInstance() {
        if (instance == null) {
            instance = new UploadUtils();
        }
        return instance;
    }

    /**
     * 上传文件在表单中的名称
     */
    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    /**
     * true 上传原图，false 上传压缩后的图片
     */
    public void setIsOriginal(boolean isOriginal) {
        this.isOriginal = isOriginal;
    }

    /**
     * @param params 请求参数，文件会加入其中
     * @param files  要上传的文件
     * @return 服务器应答
     * @throws FileNotFoundException a file of files does not exist
     * @throws HttpException         the request failed or the server did not answer 200
     */
    public String httpPost(String url, RequestParams params, LinkedHashMap<String, File> files)
            throws HttpException, FileNotFoundException {
        return post(url, params, files, null);
    }

    /**
     * Like httpPost, telling callBackHandler how many bytes have been sent; the upload stops with
     * an HttpException when it returns false.
     */
    public String httpPostWithProgress(String url, RequestParams params, LinkedHashMap<String, File> files,
                                       RequestCallBackHandler callBackHandler) throws HttpException {
        try {
            return post(url, params, files, callBackHandler);
        } catch (FileNotFoundException e) {
            throw new HttpException(e.getMessage(), e);
        }
    }

    private String post(String url, RequestParams params, LinkedHashMap<String, File> files,
                                     RequestCallBackHandler callBackHandler) throws HttpException, FileNotFoundException {
        // Read once, so settings changed by another upload meanwhile do not mix into this one.
        String key = fileKey;
        boolean original = isOriginal;
        List<File> tempFiles = new ArrayList<File>();
        HttpURLConnection connection = null;
        try {
            for (File file : files.values()) {
                if (!file.exists()) {
                    throw new FileNotFoundException(file.getAbsolutePath());
                }
                File toSend = original ? file : compress(file);
                if (toSend != file) {
                    tempFiles.add(toSend);
                }
                params.addBodyParameter(key, toSend);
            }
            HttpEntity entity = params.getEntity();

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            if (entity != null) {
                connection.setDoOutput(true);
                Header contentType = entity.getContentType();
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType.getValue());
                }
                long length = entity.getContentLength();
                if (length >= 0 && length <= Integer.MAX_VALUE) {
                    connection.setFixedLengthStreamingMode((int) length);
                } else {
                    connection.setChunkedStreamingMode(0);
                }
                OutputStream out = connection.getOutputStream();
                if (callBackHandler != null) {
                    out = new CountingOutputStream(out, length, callBackHandler);
                }
                try {
                    entity.writeTo(out);
                    out.flush();
                } finally {
                    out.close();
                }
            }

            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpException("upload failed: HTTP " + status);
            }
            return readText(connection.getInputStream());
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            for (File temp : tempFiles) {
                temp.delete();
            }
        }
    }

    /**
     * The picture scaled to fit MAX_SIDE and saved as JPEG in the cache folder, or the file
     * itself when it does not decode as a picture.
     */
    private File compress(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return file;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = (float) MAX_SIDE / Math.max(width, height);
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File out = new File(BaseApp.getAppContext().getCacheDir(), "upload_" + UUID.randomUUID() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
        } finally {
            fos.close();
            bitmap.recycle();
        }
        return out;
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Reports each write to the handler, with forceUpdateUI true for the first and the last.
     */
    private static class CountingOutputStream extends FilterOutputStream {
        private final long total;
        private final RequestCallBackHandler handler;
        private long current = 0;

        CountingOutputStream(OutputStream out, long total, RequestCallBackHandler handler) throws IOException {
            super(out);
            this.total = total;
            this.handler = handler;
            report(true);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            current++;
            report(current == total);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            current += len;
            report(current == total);
        }

        private void report(boolean force) throws IOException {
            if (!handler.updateProgress(total, current, force)) {
                throw new InterruptedIOException("upload cancelled");
            }
        }
    }
}
