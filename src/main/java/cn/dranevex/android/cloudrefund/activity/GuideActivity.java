/*
 * Shows a single guide image that is loaded from assets into an ImageView under a standard title
 * bar. The bitmap is held through a SoftReference; it is loaded on the first onResume only and
 * recycled in onDestroy.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.AssetsUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.SoftReference;

/**
 * 
 * 使用引导界面
 * 
 * 
 */
public class GuideActivity extends AbstractTitle {
    private static final String IMAGE_FILENAME = "guide.png";

    @ViewInject(R.id.guide_image_id)
    private ImageView mImage;

    private SoftReference<Bitmap> mSf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.guide_text);
        resetContentView(R.layout.act_guide);
        initViews();
    }

    private void initViews() {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check makes the load happen once per activity instance, even though onResume
        // runs every time the screen returns to the front.
        if (mSf == null) {
            mSf = new AssetsUtil().loadFromAssets(this, mImage, IMAGE_FILENAME);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycle();
    }

    /**
     * Recycles only when the soft reference still holds a bitmap that has not been recycled; if
     * the system has already reclaimed it, get returns null and nothing happens.
     */
    private void recycle() {
        if (mSf != null) {
            Bitmap bt = mSf.get();
            if (bt != null && !bt.isRecycled()) {
                bt.recycle();
            }
        }
    }

}
