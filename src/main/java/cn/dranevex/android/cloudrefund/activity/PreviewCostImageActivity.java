/*
 * Shows cost images in a swipeable pager, with a page counter, a delete action and a
 * save-to-storage action. The list comes from CostImageManager.getShowCostImages(), unless
 * SELECT_TYPE equals EXTRA_CHECK_IMAGE_MANAGER, in which case ImageListManager supplies it under
 * the LIST_KEY extra. onCreate reads the extras, then loads the list, then builds the views. The
 * adapter and both click handlers index costImageItemList with current_position, which the page
 * listener updates. Saving runs on BaseApp's executor, and results come back as toasts posted
 * through mHandler on the main looper.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.ImageListManager;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.FileUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.dranevex.uilibs.photoview.PhotoView;
import com.dranevex.uilibs.photoview.PhotoViewAttacher;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 预览图片Activity
 */
public class PreviewCostImageActivity extends AbstractTitle {
    public static final String EXTRA_CHECK_IMAGE_MANAGER = "extra_check_image_manager";//图片管理器里面的预览
    public static final String LIST_KEY = "list_key";
    public static final String SELECT_TYPE = "select_type";
    @ViewInject(R.id.preview_cost_image_top_layout)
    private View mTopView;
    @ViewInject(R.id.preview_cost_image_bottom_layout)
    private View mBottomView;
    @ViewInject(R.id.preview_title_text)//标题的文字
    private TextView mTitle;
    @ViewInject(R.id.preview_cost_image_viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.preview_image_title_left)
    private View mBackView;
    @ViewInject(R.id.preview_image_delete)
    private View mDelete;
    @ViewInject(R.id.preview_image_save)
    private View mSave;
    private CostImageManager manager;
    private List<CostImageItem> costImageItemList;
    /**
     * Default to 400 and 800 when the extras are absent. They are used only to build imageSize for
     * cached thumbnail lookups.
     */
    private int width, height;
    private int current_position = 0;
    private ImageLoader mImageLoader;
    private ImageSize imageSize;
    /**
     * The adapter can be created this early because it reads costImageItemList only when the pager
     * queries it.
     */
    private MyPreviewAdapter adapter = new MyPreviewAdapter();
    /**
     * Bound to the main looper so that work on the executor can show toasts on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The delete action is hidden when this is "rc_show". getIntentDatas replaces this default
     * with the intent extra.
     */
    private String operation = "rc_show";

    private String mSelectType;
    private String mListKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        getTitleBarView().setVisibility(View.GONE);
        resetContentView(R.layout.act_preview_cost_image);
        getIntentDatas();
        inintDatas();
        initView();
    }

    private void getIntentDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            current_position = intent.getIntExtra("position", 0);
            // getStringExtra returns null when "rc_operation" is absent. initView then sees a
            // value other than "rc_show" and leaves the delete action visible.
            operation = intent.getStringExtra("rc_operation");//是查看图片还是回单界面预览
            width = intent.getIntExtra("width", 400);
            height = intent.getIntExtra("height", 800);
            mSelectType = intent.getStringExtra(SELECT_TYPE);
            if(mSelectType == null){
                mSelectType = "";
            }
            mListKey = intent.getStringExtra(LIST_KEY);
            if(mListKey == null){
                mListKey = "";
            }
        }
        // When there is no intent, width and height keep their field default of 0, so this size
        // becomes 0 by 0.
        imageSize = new ImageSize(width, height);
    }

    private void inintDatas() {
        mImageLoader = ImageLoader.getInstance();
        // A null SELECT_TYPE was already turned into "", so the default CostImageManager branch is
        // taken.
        if(!EXTRA_CHECK_IMAGE_MANAGER.equals(mSelectType)){
            manager = CostImageManager.getInstance();
            costImageItemList = manager.getShowCostImages();
        }else{
            costImageItemList = ImageListManager.getImageItems(mListKey);
        }


    }

    private void initView() {

        if("rc_show".equals(operation)){
            mDelete.setVisibility(View.GONE);
        }

        mTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //为了不让下面的透过去
            }
        });
        mBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 为了不让下面的透过去
            }
        });


        mTitle.setText((current_position + 1) + "/" + costImageItemList.size());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(current_position);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Here position is the index of the leftmost visible page. While a swipe is in
                // progress, the counter and current_position follow that page rather than the one
                // the pager will settle on.
                current_position = position;
                mTitle.setText((current_position + 1) + "/" + costImageItemList.size());
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @OnClick(R.id.preview_image_title_left)
    public void titleLeft(View v) {
        finish();
    }


    /**
     * 点击删除图片
     */
    @OnClick(R.id.preview_image_delete)
    public void deleteImage(View v) {

        PromptDialog dialog = new PromptDialog(this);
        dialog.setPromptText(R.string.rc_delete_image_notice);
        dialog.setRightBtnText(R.string.sure);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // In the default branch the item is removed from the manager and from the local
                // list. In the image-manager branch only ImageListManager.removeImage is called on
                // the stored key.
                if(!PreviewCostImageActivity.EXTRA_CHECK_IMAGE_MANAGER.equals(mSelectType)){
                    manager.removeImage(costImageItemList.get(current_position));
                    costImageItemList.remove(current_position);
                }else{

                    ImageListManager.removeImage(mListKey,costImageItemList.get(current_position));

                }


                // An empty list closes the screen. Otherwise getItemPosition's POSITION_NONE makes
                // notifyDataSetChanged rebuild every page, so the pages after the deleted one move
                // down by one.
                if (costImageItemList.size() == 0) {
                    finish();
                }
                adapter.notifyDataSetChanged();


            }
        });
        dialog.show();
    }

    /**
     * 保存图片
     */
    @OnClick(R.id.preview_image_save)
    public void savaImage(View v) {
        // A PNG named after either the server id or the local id in FileUtils.getAbsolutePath()
        // counts as already saved; only the success toast is shown and nothing is written.
        final CostImageItem item = costImageItemList.get(current_position);
        if (FileUtils.isFileExist(FileUtils.getAbsolutePath() + item.getServer_id() + ".png") || FileUtils.isFileExist(FileUtils.getAbsolutePath() + item.getLocal_id() + ".png")) {
            ToastUtils.toast(getApplicationContext(), R.string.pic_save_success, Toast.LENGTH_SHORT);
        } else {
            if (!TextUtils.isEmpty(item.getLocal_path())) {
                BaseApp.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The local file is saved under its local id. The media scan then asks the
                        // system to index the new PNG so it appears in the gallery.
                        FileUtils.save(item.getLocal_id(), item.getLocal_path(), null);
                        MediaScannerConnection.scanFile(PreviewCostImageActivity.this, new String[]{FileUtils.getAbsolutePath() + item.getLocal_id() + ".png"}, null, null);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.toast(getApplicationContext(), R.string.pic_save_success, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                });
            } else {
                //加载当前服务器图片，如果失败，就从缓存中取缩略图
                BaseApp.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The full server image is fetched first. Only if that fails is the cached
                        // 160×160 thumbnail used.
                        mImageLoader.loadImage(item.getServer_url(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                // The cache key appends the same thumbnail query that
                                // instantiateItem uses. Example: server id "42" saves as
                                // "42thumb.png". If no cached bitmap exists, the failure toast is
                                // shown.
                                Bitmap btm = ImageLoaderHelper.getCacheBitmapByUri(item.getServer_url() + "?m=c&height=160&width=160&cutType=2", imageSize);
                                if (btm != null) {
                                    save(item.getServer_id() + "thumb", btm);
                                    MediaScannerConnection.scanFile(PreviewCostImageActivity.this, new String[]{FileUtils.getAbsolutePath() + item.getServer_id() + "thumb.png"}, null, null);
                                } else {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.toast(getApplicationContext(), R.string.pic_save_fail, Toast.LENGTH_SHORT);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // save writes the bitmap under the server id and posts the success
                                // toast; a null bitmap writes nothing.
                                save(item.getServer_id(), bitmap);
                                MediaScannerConnection.scanFile(PreviewCostImageActivity.this, new String[]{FileUtils.getAbsolutePath() + item.getServer_id() + ".png"}, null, null);

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                });
            }


        }
    }

    /**
     * Writes the PNG on the calling thread, so callers run it off the main thread. The toast is
     * posted to the main looper.
     */
    private void save(String name, Bitmap btm) {
        if (btm != null) {
            FileUtils.save(name, btm, null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.toast(getApplicationContext(), R.string.pic_save_success, Toast.LENGTH_SHORT);
                }
            });
        }
    }


    class MyPreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return costImageItemList.size();
        }

        /**
         * Returning POSITION_NONE for every page makes the pager discard and re-create all pages
         * on notifyDataSetChanged, which deletion relies on.
         */
        @Override
        public int getItemPosition(Object object) {
            //告诉viewpager去重新加载数据
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final CostImageItem imageItem = costImageItemList.get(position);
            String filePath;
            // A local file is preferred when its path is set and the file exists; otherwise the
            // server URL is loaded.
            if (!TextUtils.isEmpty(imageItem.getLocal_path()) && FileUtils.isFileExist(imageItem.getLocal_path())) {
                filePath = ImageDownloader.Scheme.FILE.wrap((imageItem.getLocal_path()));
            } else {
                filePath = imageItem.getServer_url();
            }
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (mBottomView.getVisibility() == View.GONE) {
                        mBottomView.setVisibility(View.VISIBLE);
                        mTopView.setVisibility(View.VISIBLE);
                    } else {
                        mBottomView.setVisibility(View.GONE);
                        mTopView.setVisibility(View.GONE);
                    }
                }
            });
            // The cached thumbnail bitmap for this path, which can be null, is passed to
            // ImageLoaderHelper.getOptions before the full image starts loading into the view.
            mImageLoader.displayImage(filePath, photoView, ImageLoaderHelper.getOptions(ImageLoaderHelper.getCacheBitmapByUri(filePath + "?m=c&height=160&width=160&cutType=2", imageSize)));
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the page view is dropped. The loader's memory cache and any pending load are
            // left untouched here.
            PhotoView imageView = (PhotoView) object;
            imageView.destroyDrawingCache();
            container.removeView((View) object);
        }
    }


}
