/*
 * Shows a full-screen, swipeable preview of the pictures in ImageSelectHelper.currentContentPics,
 * starting at the page given by the "position" extra, and lets the user check or uncheck each
 * picture and toggle its original-size flag. onCreate must run getIntentDatas, initDatas and
 * initViews in that order, because the adapter reads the URIs that initDatas builds and initViews
 * indexes the shared list with the position read from the intent. Selection changes go straight
 * into the shared ImageItem objects and ImageSelectHelper.selectedPicture, and are then announced
 * by a "data.broadcast.action" broadcast. The complete button only returns RESULT_OK, so the
 * caller reads the shared lists itself.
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
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;
import cn.dranevex.android.cloudrefund.helper.ImageSelectHelper;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.utils.LogUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

import com.dranevex.uilibs.photoview.PhotoView;
import com.dranevex.uilibs.photoview.PhotoViewAttacher;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览本地图片Activity
 */
public class PreviewAllLocalPicActivity extends AbstractTitle {
    public static final String EXTRA_CHECK_IMAGE = "extra_check_image";
    public static final String LIST_KEY = "list_key";
    public static final String SELECT_TYPE = "select_type";

    private ImageLoader mImageLoader;
    @ViewInject(R.id.preview_all_left_title)
    private View mLeftTitle;
    @ViewInject(R.id.preview_all_right_image)
    private ImageView mRightImage;
    @ViewInject(R.id.preview_all_local_pic_viewpager)
    private ViewPager mPreviewPic;
    @ViewInject(R.id.preview_all_local_pic_complete)
    private Button mPreviewPicComplete;
    @ViewInject(R.id.preview_title_text)//标题的文字
    private TextView mTitleText;
    @ViewInject(R.id.preview_all_bottom_layout)
    private View mBottom;
    @ViewInject(R.id.preview_all_title_layout)
    private View mTitle;
    @ViewInject(R.id.preview_all_local_pic_original)//原图
    private ImageView mPreviewPicOriginal;
    @ViewInject(R.id.original_size)
    private TextView mOriginalSize;//原图大小的文字
    @ViewInject(R.id.too_max_warning)
    private TextView mWarning;
    @ViewInject(R.id.preview_all_right_title)
    private View mRightSelect;

    /**
     * Upper limit on the size of ImageSelectHelper.selectedPicture, enforced only in rightSelect.
     * It defaults to 0 when the "MAX_NUM_REMAINS" extra is absent, which blocks every new
     * selection.
     */
    private int maxNumRemains;//最大可以上传的数量，
    /**
     * File URIs for each entry of currentContentPics, in the same order, so one pager position
     * indexes both lists.
     */
    private List<String> imagePath;

    private CostImageManager costImageManager;
    /**
     * Index of the page on screen. onPageSelected keeps it in step with the pager, and the click
     * handlers use it to pick the ImageItem to change.
     */
    private  int current_position;
    private String mSelectType;
    private MyPageAdapter pageAdapter;

    private String mListKey;

    /**
     * 5242880 bytes is 5 × 1024 × 1024. Original images larger than this show the warning.
     */
    private static final  int MAX_SIZE = 5242880;//图片最大可以上传的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        resetContentView(R.layout.act_preview_all_loacl_pic);
        costImageManager = CostImageManager.getInstance();
        // The extras must be read before initViews, which indexes currentContentPics with
        // current_position.
        getIntentDatas();
        initDatas();
        initViews();

    }

    /**
     * Null string extras become "" so later equals checks never meet null. If there is no intent,
     * the fields keep their defaults of 0 and null. The ImageLoader singleton the adapter uses is
     * also fetched here.
     */
    private void getIntentDatas() {
        mImageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            maxNumRemains = intent.getIntExtra("MAX_NUM_REMAINS", 0);
            mSelectType = intent.getStringExtra(SELECT_TYPE);
            mListKey = intent.getStringExtra(LIST_KEY);

            if(mSelectType == null){
                mSelectType = "";
            }
            if(mListKey == null){
                mListKey = "";
            }

            // This value is not range-checked, so it must be a valid index into
            // currentContentPics, or initViews fails on get().
            current_position = intent.getIntExtra("position", 0);
        }
    }


    private void initDatas() {

        // Sets the complete button's label and enabled state from the selection count before the
        // user can toggle anything.
        reSetSelectPicBut();
        imagePath = new ArrayList<>();



        for( int i=0;i<ImageSelectHelper.currentContentPics.size();i++){
          imagePath.add(ImageDownloader.Scheme.FILE.wrap(ImageSelectHelper.currentContentPics.get(i).imagePath));
        }
    }

    private void initViews() {
        // Example: opening at position 0 of 5 pictures shows "1/5".
        mTitleText.setText((current_position + 1) + "/" + ImageSelectHelper.currentContentPics.size());
        mLeftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The stored flags of the starting picture are copied into the two toggle views, and the
        // click handlers later read these view states to decide which way to toggle.
        mRightImage.setSelected(ImageSelectHelper.currentContentPics.get(current_position).isSelected);
        mPreviewPicOriginal.setSelected(ImageSelectHelper.currentContentPics.get(current_position).is_upload_initial);

        setShowTextAndWarning(ImageSelectHelper.currentContentPics.get(current_position), ImageSelectHelper.currentContentPics.get(current_position).is_upload_initial);

        // Keeps two pages on each side of the current one alive, so destroyItem runs only for
        // pages further away.
        mPreviewPic.setOffscreenPageLimit(2);

        pageAdapter = new MyPageAdapter();
        mPreviewPic.setAdapter(pageAdapter);


        // The jump happens before the listener is registered, so onPageSelected does not fire for
        // it; the lines above already did the same updates.
        mPreviewPic.setCurrentItem(current_position);
        mPreviewPic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the counter, both toggles and the size label from the
                // newly shown ImageItem.
                current_position = position;
                mTitleText.setText((current_position + 1) + "/" + ImageSelectHelper.currentContentPics.size());
                mRightImage.setSelected(ImageSelectHelper.currentContentPics.get(position).isSelected);
                mPreviewPicOriginal.setSelected(ImageSelectHelper.currentContentPics.get(current_position).is_upload_initial);
                setShowTextAndWarning(ImageSelectHelper.currentContentPics.get(current_position), ImageSelectHelper.currentContentPics.get(current_position).is_upload_initial);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 右边的选择按钮，点击选择图片
     */
    @OnClick(R.id.preview_all_right_title)
    public void rightSelect(View v) {
        // Only adding a picture is limited, so an already checked picture can always be unchecked.
        // Example: with maxNumRemains 3 and 3 pictures selected, checking a fourth gives 3 + 1 >
        // 3, and a toast is shown instead.
        if(!mRightImage.isSelected() && ImageSelectHelper.selectedPicture.size() + 1> maxNumRemains){ // 如果已超过可以上传的最大数量

            LogUtil.outLog("最多可上传" + 10);
            ToastUtils.toast(this, String.format(getString(R.string.invoce_upload_limit), 10));

        }else {
            ImageItem imageItem = ImageSelectHelper.currentContentPics.get(current_position);
            // The view state sets the direction of the toggle. The item flag, the view and the
            // shared selectedPicture list are changed together so they stay in agreement.
            if(mRightImage.isSelected()){
                imageItem.setSelected(false);
                mRightImage.setSelected(false);
                ImageSelectHelper.selectedPicture.remove(imageItem);//从选中图片列表里面移除
            }else{
                imageItem.setSelected(true);
                mRightImage.setSelected(true);
                ImageSelectHelper.selectedPicture.add(imageItem);//加到选中图片列表里面去
            }
            mPreviewPicComplete.setEnabled(ImageSelectHelper.selectedPicture.size() > 0);
            reSetSelectPicBut();
            //发广播同步主页
            Intent intent = new Intent("data.broadcast.action");
            sendBroadcast(intent);
        }


    }

    /**
     * 点击原图
     */
    @OnClick(R.id.preview_all_local_pic_original)
    public void original(View v) {
        // When the picture is checked, the is_upload_initial flag is written to the item. When it
        // is not checked, only the toggle view changes, so onPageSelected restores the item's
        // stored flag after paging away and back.
        ImageItem imageItem = ImageSelectHelper.currentContentPics.get(current_position);

        if(mRightImage.isSelected()){   //该图片已选中
            if(mPreviewPicOriginal.isSelected()){
                imageItem.setIs_upload_initial(false);
                mPreviewPicOriginal.setSelected(false);

            }else{
                imageItem.setIs_upload_initial(true);
                mPreviewPicOriginal.setSelected(true);
                // The size string is parsed as a whole byte count, and a non-numeric value throws
                // NumberFormatException.
                if(Integer.parseInt(imageItem.getSize()) > MAX_SIZE){ //如果超过五兆，则显示警告
                    mWarning.setVisibility(View.VISIBLE);
                }
            }

        }else{// 该图片未选中


            if(mPreviewPicOriginal.isSelected()){//如果原图已选中，则取消
                mWarning.setVisibility(View.GONE);
                mPreviewPicOriginal.setSelected(false);
            }else{//如果还未选中，判断大小是否合乎要求
                mPreviewPicOriginal.setSelected(true);
                if(Integer.parseInt(imageItem.getSize()) > MAX_SIZE){
                    mWarning.setVisibility(View.VISIBLE);
                }
            }
        }

        // Recomputes the size label and the warning from the final toggle state. The warning stays
        // visible only when the toggle is on and the size exceeds MAX_SIZE.
        setShowTextAndWarning(imageItem,mPreviewPicOriginal.isSelected());
    }

    /**
     * 点击完成
     */

    @OnClick(R.id.preview_all_local_pic_complete) // 完成的点击事件，在本activity已经选择了图片,确定了位置的
    public void complete(View v) {
        // No data is attached to the result, because the choices already sit in
        // ImageSelectHelper's shared lists.
        setResult(RESULT_OK);
        finish();
    }




    /**
     * Example: with 2 pictures selected, the button is enabled and the count 2 is formatted into
     * rc_select_pic_complete_2. With 0, it is disabled and shows the plain done text.
     */
    private void reSetSelectPicBut(){
        if(ImageSelectHelper.selectedPicture.size()>0){
            mPreviewPicComplete.setEnabled(true);
            mPreviewPicComplete.setText(String.format(getResources().getString(R.string.rc_select_pic_complete_2), ImageSelectHelper.selectedPicture.size()));

        }else{
            mPreviewPicComplete.setEnabled(false);
            mPreviewPicComplete.setText(R.string.done);
        }
    }


    /**
     * Example: a size of "6291456" bytes becomes 6291456 / 1024 / 1024 = 6.0, formatted with "M".
     * Because this exceeds MAX_SIZE, the warning is shown. When isSeleted is false, both the label
     * and the warning are hidden.
     */
    private void setShowTextAndWarning(ImageItem imageItem , boolean isSeleted){
        double size =  Double.parseDouble(imageItem.size);

        if(isSeleted){//如果是选中/原图
            mOriginalSize.setText(String.format(getResources().getString(R.string.rc_original_size),size/1024/1024,"M"));
            mOriginalSize.setVisibility(View.VISIBLE);
            if (size > MAX_SIZE){
                mWarning.setVisibility(View.VISIBLE);
            }else{
                mWarning.setVisibility(View.GONE);
            }

        }else{
            mOriginalSize.setVisibility(View.GONE);
            mWarning.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one zoomable PhotoView per entry of imagePath. Tapping any page toggles the title bar
     * and the bottom bar together.
     */
    class MyPageAdapter extends PagerAdapter { //自定义的ViewPager适配器

        @Override
        public int getCount() {
            return imagePath.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            String filePath = imagePath.get(position);
            PhotoView item = new PhotoView(container.getContext());
            item.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Only the bottom bar's visibility is tested. This works because both bars are
                    // always set to the same value.
                    if(mBottom.getVisibility() == View.GONE) {
                        mBottom.setVisibility(View.VISIBLE);
                        mTitle.setVisibility(View.VISIBLE);
                    }else {
                        mBottom.setVisibility(View.GONE);
                        mTitle.setVisibility(View.GONE);
                    }
                }
            });
            mImageLoader.displayImage(filePath, item, ImageLoaderHelper.exactly_options);
            container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return item;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so this identity check
            // matches them.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the loader's entire memory cache, not just this page's bitmap. It then
            // cancels any pending load for this view before the view is removed, so a late load
            // cannot land on a detached view.
            mImageLoader.clearMemoryCache();
            PhotoView imageView = (PhotoView) object;
            mImageLoader.cancelDisplayTask(imageView);

            imageView.destroyDrawingCache();
            container.removeView((View) object);
        }
    }


}
