/*
 * Deletes the app's cache directory while animating a circular progress view, then shows how much
 * was freed. onCreate measures the directory size before anything is deleted and turns it into
 * bytes per step of a 360-step circle. clear then deletes on the application's executor, and the
 * delete callback advances the circle. When deletion returns, a message to ClearHandler runs reset
 * on the main thread, which shows the measured size as the cleared amount.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.cache.OnCacheClearRefreshListener;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.FileUtils;

import com.dranevex.uilibs.CircleProgressView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 清除缓存
 */
public class CacheClearActivity extends AbstractTitle {
    private String cachePath;

    @ViewInject(R.id.clear_done_tv)
    private TextView tvClearDone;

    /**
     * Total bytes measured before deletion; reset also displays it as the amount cleared.
     */
    private long length;
    /**
     * Bytes per progress step. The division is whole-number, so 3,600,500 bytes gives 10,001, not
     * 10,001.39.
     */
    private double pro;
    private int progress;
    private CircleProgressView progressview;
    private int textSize;

    /**
     * Created while the activity is constructed, so its messages are handled on the main thread's
     * looper.
     */
    private ClearHandler mHandler = new ClearHandler(this);
    private final static int POST_INVALIDATE = -1;

    static class ClearHandler extends Handler {
        /**
         * A weak reference, so the handler does not keep the activity alive; if the activity has
         * been collected, the message is dropped.
         */
        WeakReference<CacheClearActivity> reference = null;

        public ClearHandler(CacheClearActivity acticity) {
            reference = new WeakReference<CacheClearActivity>(acticity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CacheClearActivity acticity = reference.get();
            if (acticity == null) {
                return;
            }
            switch (msg.what) {
                case POST_INVALIDATE:
                    acticity.reset();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.cache_clear_title);
        resetContentView(R.layout.act_cache_clear);


        // Clears the app's external "cache" files directory, or getCacheDir() without external
        // storage, where ImageLoader then keeps its cache.
        File cacheDir = getApplicationContext().getExternalFilesDir("cache");
        // Falls back to the internal cache directory when external files storage returns null.
        cachePath = (cacheDir != null ? cacheDir : getCacheDir()).toString();
        textSize = this.getResources().getDimensionPixelSize(R.dimen.cache_clear_count_size);
        length = FileUtils.getDirSize(new File(cachePath));
        // 每一格进度对应的字节数，整个圆为 360 格
        pro = length / 360L;
        progressview = (CircleProgressView) findViewById(R.id.progress);
        progressview.setText(getString(R.string.cache_clearing));
        clear();
    }

    /**
     * Runs on the main thread once deletion returns, switching the view from the "clearing" text
     * to the freed-size display.
     */
    private void reset() {
        progress = 0;
        progressview.setTextSize(textSize);
        progressview.resetCount(FileUtils.length(length), getString(R.string.cache_cleared_def));
        tvClearDone.setText(R.string.cache_cleared_done);
    }

    private void clear() {
        // Deletion runs off the main thread; the handler message at the end brings the result
        // back.
        BaseApp.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.delete(cachePath, new OnCacheClearRefreshListener() {
                    @Override
                    public void clearRefresh(long mFileCount) {
                        try {
                            // Each callback pauses for 200 ms, which paces the animation and slows
                            // the deletion by the same amount.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Example: with pro = 10,000, a reported value of 50,000 rounds to 5, so
                        // the circle advances 5 steps.
                        long p = (int) Math.round(mFileCount / pro);
                        for (int i = 0; i < p; i++) {
                            progressview.incrementProgress();
                            progress += i;
                        }
                    }
                });
                // Sent only after FileUtils.delete returns, so reset runs after every callback has
                // finished.
                mHandler.sendEmptyMessage(POST_INVALIDATE);
            }
        });
    }

}
