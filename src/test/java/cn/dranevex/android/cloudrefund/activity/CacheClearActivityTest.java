/*
 * Fills the app's external cache folder with files, then opens the cache-clearing screen from
 * settings and watches its progress ring while the files are removed. The ring first reads 正在清除
 * and fills as files go. It then shows the freed size with 已清除 and returns to zero progress.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.FileUtils;

import com.dranevex.uilibs.CircleProgressView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class CacheClearActivityTest extends AppTest {

    @Test
    public void theImageCacheIsClearedWithTheRingFillingAndTheFreedSizeShown() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getExternalFilesDir("cache");
        // Three files of 3600 bytes are written, one of them in a subfolder, so the nested folder
        // must be removed as well.
        new File(cache, "thumbs").mkdirs();
        for (String name : new String[] {"a.jpg", "b.jpg", "thumbs/c.jpg"}) {
            FileOutputStream out = new FileOutputStream(new File(cache, name));
            out.write(new byte[3600]);
            out.close();
        }

        Activity settings = launchSettings(logInHome("zhangsan", "abc123")).get();
        // With the home's icons, which the image loader keeps there too.
        long size = FileUtils.getDirSize(cache);
        settings.findViewById(R.id.setting_cache_clear_id).performClick();
        Activity clearing = open(nextStarted(settings));
        CircleProgressView ring = (CircleProgressView) clearing.findViewById(R.id.progress);
        assertEquals("正在清除", ReflectionHelpers.getField(ring, "mText"));
        // The ring fills as files go; the end is told on the main thread, which is not run here.
        long end = System.currentTimeMillis() + 10000;
        while (ring.getProgress() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(ring.getProgress() > 0);

        TextView done = (TextView) clearing.findViewById(R.id.clear_done_tv);
        waitUntil(() -> "缓存清除完成".contentEquals(done.getText()));
        // The freed size shown is the folder size measured before clearing, formatted by
        // FileUtils.length.
        assertEquals(FileUtils.length(size), ReflectionHelpers.getField(ring, "mText"));
        assertEquals("已清除", ReflectionHelpers.getField(ring, "mSubText"));
        assertEquals(0, ring.getProgress());
        // The subfolder itself is gone, not only the file inside it.
        for (String name : new String[] {"a.jpg", "b.jpg", "thumbs"}) {
            assertFalse(new File(cache, name).exists());
        }
    }
}
