/*
 * Full-screen preview of the pictures already chosen, kept in the static list
 * ImageSelectHelper.selectedPicture, which this activity reads and changes in place. A ViewPager
 * backed by MyPageAdapter shows one zoomable PhotoView per entry. The page listener keeps
 * current_position, the selection marks, the original-size text and the "n/total" title in step
 * with the visible page. Removing a picture edits the shared list, broadcasts the change and
 * rebuilds the pages, and the screen closes once the list is empty. The complete button checks the
 * combined picture count against MAX_NUM and returns RESULT_OK with no extras, so the outcome is
 * whatever the shared list then holds.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.ImageItem;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.ImageListManager;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;
import cn.dranevex.android.cloudrefund.helper.ImageSelectHelper;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.dranevex.uilibs.photoview.PhotoView;
import com.dranevex.uilibs.photoview.PhotoViewAttacher;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 已选择图片的预览
 */
public class PreviewSelectedActivity extends AbstractTitle {
    /**
     * Value of the SELECT_TYPE extra that makes complete() count against ImageListManager instead
     * of CostImageManager.
     */
    public static final String EXTRA_CHECK_IMAGE = "extra_check_image";
    /**
     * Intent key whose value names the list passed to ImageListManager.getCount; a missing value
     * becomes an empty string.
     */
    public static final String EXTRA_MANAGER_LIST_FLAG = "extra_manager_list_flag" ;
    /**
     * Upper limit on pictures already stored plus those selected here; complete() will not finish
     * above it.
     */
    public static final int MAX_NUM = 50;
    public static final String SELECT_TYPE = "select_type";
    /**
     * Size limit for an original picture, 5 * 1024 * 1024 = 5242880 bytes, compared against the
     * item's size string read as a number.
     */
    private static final int MAX_SIZE = 5 * 1024 * 1024;
    @ViewInject(R.id.preview_all_local_pic_viewpager)
    private ViewPager mPreviewPic;
    @ViewInject(R.id.preview_all_local_pic_complete)
    private Button mPreviewPicComplete;
    @ViewInject(R.id.preview_all_local_pic_original)
    private ImageView mPreviewPicOriginal;
    @ViewInject(R.id.preview_all_right_image)
    private ImageView mRightImage;
    @ViewInject(R.id.preview_all_left_title)
    private View mLeftTitle;
    @ViewInject(R.id.preview_all_right_title)
    private View mRightSelect;
    @ViewInject(R.id.preview_all_bottom_layout)
    private View mBottom;
    @ViewInject(R.id.preview_all_title_layout)
    private View mTitle;
    @ViewInject(R.id.preview_title_text)
    private TextView mTitleText;
    @ViewInject(R.id.original_size)
    private TextView mOriginalSize;
    @ViewInject(R.id.too_max_warning)
    private TextView mWarning;

    private CostImageManager costImageManager;
    private String mSelectType;
    private String mListType ;


    /**
     * Index into ImageSelectHelper.selectedPicture of the page being shown; each button handler
     * acts on the item at this index.
     */
    private int current_position = 0;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private MyPageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        resetContentView(R.layout.act_preview_all_loacl_pic);
        costImageManager = CostImageManager.getInstance();

        // The intent values must be read before any handler uses them, and initDatas must create
        // the adapter before initViews hands it to the pager.
        getIntentDatas();
        initDatas();
        initViews();
    }

    private void getIntentDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            mSelectType = intent.getStringExtra(SELECT_TYPE);
            mListType = intent.getStringExtra(EXTRA_MANAGER_LIST_FLAG);
            // Null extras become empty strings, so the equals check in complete() and the
            // ImageListManager lookup never receive null.
            if (mSelectType == null) mSelectType = "";
            if (mListType == null) mListType = "";
        }
    }

    private void initDatas() {

        adapter = new MyPageAdapter();
    }


    private void initViews() {
        // 初始化按钮
        reSetSelectPicBut();
        // The selected list must hold at least one item on entry, because this title and the
        // get(current_position) calls below start at index 0; with three pictures the title reads
        // "1/3".
        mTitleText.setText((current_position + 1) + "/" + ImageSelectHelper.selectedPicture.size());

        mLeftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRightImage.setSelected(ImageSelectHelper.selectedPicture.get(current_position).isSelected);
        mPreviewPicOriginal.setSelected(ImageSelectHelper.selectedPicture.get(current_position).is_upload_initial);
        setShowTextAndWarning(ImageSelectHelper.selectedPicture.get(current_position));
        // Keeps up to two pages on each side of the current one alive, so nearby PhotoViews are
        // not recreated while swiping.
        mPreviewPic.setOffscreenPageLimit(2);
        mPreviewPic.setAdapter(adapter);
        mPreviewPic.setCurrentItem(current_position);
        mPreviewPic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The UI is refreshed from onPageScrolled, which fires repeatedly during a drag
                // with the index of the page at the left edge; onPageSelected is left empty.
                current_position = position;
                mRightImage.setSelected(ImageSelectHelper.selectedPicture.get(position).isSelected);
                mPreviewPicOriginal.setSelected(ImageSelectHelper.selectedPicture.get(current_position).is_upload_initial);
                setShowTextAndWarning(ImageSelectHelper.selectedPicture.get(current_position));
                mTitleText.setText((current_position + 1) + "/" + ImageSelectHelper.selectedPicture.size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.preview_all_right_title)
    public void rightSelect(View view) {
        // Clears both flags on the visible picture and then drops it from the shared selection, so
        // the item no longer counts as selected or as original wherever else it is referenced.
        ImageItem item = ImageSelectHelper.selectedPicture.get(current_position);
        item.setIs_upload_initial(false);
        item.setIsSelected(false);
        ImageSelectHelper.selectedPicture.remove(item);
        // A broadcast with this action lets other screens that hold the same list refresh after
        // the removal.
        Intent intent = new Intent("data.broadcast.action");
        sendBroadcast(intent);
        // An empty list leaves nothing to page through, so the screen closes. Otherwise the button
        // count is refreshed, and POSITION_NONE in the adapter makes the pager rebuild every page.
        if (ImageSelectHelper.selectedPicture.size() == 0) {
            finish();
        } else {
            reSetSelectPicBut();
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.preview_all_local_pic_original)
    public void original(View view) {
        // Toggles whether the visible picture is uploaded at its original size, and mirrors the
        // flag on the button.
        ImageItem item = ImageSelectHelper.selectedPicture.get(current_position);
        if (item.is_upload_initial) {
            item.setIs_upload_initial(false);
            mPreviewPicOriginal.setSelected(false);
        } else {
            item.setIs_upload_initial(true);
            mPreviewPicOriginal.setSelected(true);
            // The item size is a decimal string of bytes that must parse as an int. A value such
            // as "6291456" exceeds MAX_SIZE and shows the warning, which setShowTextAndWarning
            // then recomputes from the same value.
            if (Integer.parseInt(item.getSize()) > MAX_SIZE) {
                mWarning.setVisibility(View.VISIBLE);
            }
        }
        setShowTextAndWarning(item);
    }

    @OnClick(R.id.preview_all_local_pic_complete)
    public void complete(View view) {
        // Two counting rules apply. For the check-image type the limit is checked against the list
        // named by mListType. Otherwise it is checked against CostImageManager's image count, and
        // only when getControlCount() is true.
        if (EXTRA_CHECK_IMAGE.equals(mSelectType)) {
            // Example: 45 stored plus 8 selected gives 53, which is above 50, so the dialog
            // reports 50 - 45 = 5 pictures still allowed and the screen stays open.
            if (ImageListManager.getCount(mListType) + ImageSelectHelper.selectedPicture.size() > MAX_NUM) {

                PromptDialog dialog = new PromptDialog(this);
                dialog.setPromptText(String.format(getResources().getString(R.string.rc_too_many_image), MAX_NUM - ImageListManager.getCount(mListType)));
                dialog.setSingleBtn(true);
                dialog.show();
                return;
            }
        } else {
            if (costImageManager.getControlCount()) {
                if (CostImageManager.getInstance().getImageCount() + ImageSelectHelper.selectedPicture.size() > MAX_NUM) {

                    PromptDialog dialog = new PromptDialog(this);
                    dialog.setPromptText(String.format(getResources().getString(R.string.rc_cost_too_many_image), MAX_NUM - CostImageManager.getInstance().getImageCount()));
                    dialog.setSingleBtn(true);
                    dialog.show();
                    return;
                }

            }

        }
        // No data is attached; the result only signals that the current contents of
        // ImageSelectHelper.selectedPicture were accepted.
        this.setResult(RESULT_OK);
        finish();

    }

    /**
     * Shows the original-size line only when the item is flagged for original upload, and the
     * warning only when its size is also over 5 MB. The size string is parsed as bytes, so 6291456
     * shows as 6.0 and triggers the warning. The text is set even when the line is hidden.
     */
    private void setShowTextAndWarning(ImageItem item) {
        boolean isSelect = item.is_upload_initial;
        double b = Double.parseDouble(item.size);
        if (isSelect) {
            mOriginalSize.setVisibility(View.VISIBLE);
            if (b > 5.0 * 1024.0 * 1024.0) {// 大于5M
                mWarning.setVisibility(View.VISIBLE);
            } else {
                mWarning.setVisibility(View.GONE);
            }

        } else { // 没选择原图
            mOriginalSize.setVisibility(View.GONE);
            mWarning.setVisibility(View.GONE);
        }
        mOriginalSize.setText(String.format(getResources().getString(R.string.rc_original_size), b / 1024.0 / 1024.0, "M"));
    }

    /**
     * Labels the complete button with the selection count through rc_select_pic_complete_2, or
     * with the plain done text when nothing is selected.
     */
    private void reSetSelectPicBut() {
        if (ImageSelectHelper.selectedPicture.size() > 0) {
            mPreviewPicComplete.setText(String.format(getResources()
                    .getString(R.string.rc_select_pic_complete_2), ImageSelectHelper.selectedPicture.size()));
        } else {
            mPreviewPicComplete.setText(R.string.done);
        }
    }

    /**
     * Pages are read straight from the shared selection list, so the count and contents follow
     * every change to that list.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ImageSelectHelper.selectedPicture.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as gone on notifyDataSetChanged. After a removal all
            // pages are therefore rebuilt from the new list, instead of showing old pictures at
            // shifted indexes.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // imagePath is a local file path; it is wrapped with the image loader's file scheme so
            // displayImage reads it from disk.
            String url = ImageDownloader.Scheme.FILE.wrap(ImageSelectHelper.selectedPicture.get(position).imagePath);
            PhotoView photoView = new PhotoView(container.getContext());
            // Tapping a picture shows or hides the title and bottom bars together.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    if (mBottom.getVisibility() == View.GONE) {
                        mBottom.setVisibility(View.VISIBLE);
                        mTitle.setVisibility(View.VISIBLE);
                    } else {
                        mBottom.setVisibility(View.GONE);
                        mTitle.setVisibility(View.GONE);
                    }
                }
            });
            mImageLoader.displayImage(url, photoView, ImageLoaderHelper.getOptions());

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the PhotoView itself, as isViewFromObject expects, so it can be
            // removed directly.
            container.removeView((View) object);
        }
    }
}
