/*
 * Lets the user pick local images from the device's albums in a grid, switch albums through a
 * drop-down list under the title, and turn the picks into cost image records. The album list, the
 * shown album and the current picks live in static fields of ImageSelectHelper, so the grid
 * adapter and the preview screens see the same selection. Checkbox taps go through
 * CheckBoxClickCallBack, which enforces the maxNumRemains cap. Tapping the complete button, or
 * getting RESULT_OK back from a preview screen, runs saveAndUploadImage, which stores or uploads
 * the items, clears the shared selection and finishes. A broadcast on "data.broadcast.action"
 * refreshes the grid and the complete button label.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.SelectPicDirAdapter;
import cn.dranevex.android.cloudrefund.adapter.SelectPicGridAdapter;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.bean.ImageItem;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.ImageListManager;
import cn.dranevex.android.cloudrefund.helper.ImageMediaHelper;
import cn.dranevex.android.cloudrefund.helper.ImageSelectHelper;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.service.UploadService;
import cn.dranevex.android.cloudrefund.utils.LogUtil;
import cn.dranevex.android.cloudrefund.utils.StringUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SelectPictureActivity extends AbstractTitle {

    /**
     * One request code serves both preview screens, so RESULT_OK from either one triggers saving
     * in onActivityResult.
     */
    private int                      REQUEST_PREVIEW_IMAGE = 1;
    public static final String       EXTRA_MANAGER_LIST_FLAG = "extra_manager_list_flag"; // 图片列表数据存储标志
    public static final String       EXTRA_CHECK_IMAGE         = "extra_check_image";
    public static final String       SELECT_TYPE               = "select_type";                                         // 从哪里进入图片选择页
    /**
     * Read from the "MAX_NUM_REMAINS" extra, defaulting to 0; with 0 every attempt to add a
     * picture fails the cap check, since 0 + 1 > 0.
     */
    private int                      maxNumRemains;

    @ViewInject(R.id.select_pic_btn_complete)
    private Button                   mSelectPicComplete ;                                     // 完成按钮
    @ViewInject(R.id.select_pic_btn_preview)
    private TextView                 mSelectPreview ;                                         // 预览按钮
    @ViewInject(R.id.select_pic_gridview)
    private GridView                 mSelectPicGrid ;                                         // 图片网格
    @ViewInject(R.id.select_pic_listview)
    private ListView                 mSelectPicListView;                                      // 相册列表
    @ViewInject(R.id.select_mengban)
    private  View                    mMengban ;
    private SelectPicDirAdapter      listAdapter;                                             // 相册数据适配
    private SelectPicGridAdapter     gridAdapter;                                             // 相片适配
    private String                   mSelectType;
    /**
     * Passed to the preview screen as "list_key" and used as the key for
     * ImageListManager.addImageItems.
     */
    private String                   mListType;                                               // 本地存储图片的标识
    private ImageMediaHelper         helper;
    private View titleLayout;
    private ImageView titleImage;
    private TextView  titleText;
    /**
     * Replaced by the "rc_cost_image_operation" extra when that extra is non-empty; the value
     * "rc_cost_image_from_native_costlist" sets upload state 2 and skips UploadService.
     */
    private String uploadOperation = "other" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarType(TitleBarType.TITLE_LEFT_TEXT);
        setLeftText(R.string.cancel);
        setTitle(R.string.rc_chose_album_title);
        resetContentView(R.layout.act_select_picture);
        getIntentDatas();
        // initDatas must run before initViews, because initViews branches on the album list that
        // initDatas loads into ImageSelectHelper.contentList.
        initDatas();
        initViews();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Re-checked every time the screen becomes visible, for example after returning from a
        // preview screen, because the selection lives in the shared static list.
        mSelectPicComplete.setEnabled(ImageSelectHelper.selectedPicture.size() > 0);
        mSelectPreview.setEnabled(ImageSelectHelper.selectedPicture.size() > 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Both checks are needed; a cancelled preview leaves the selection in place and keeps this
        // screen open.
        if (responseCode == RESULT_OK && requestCode == REQUEST_PREVIEW_IMAGE) {
            saveAndUploadImage();
        }
    }

    // 获取启动页带过来的数据
    private void getIntentDatas() {
        Intent dataIntent = getIntent() ;
        maxNumRemains=getIntent().getIntExtra("MAX_NUM_REMAINS", 0);
        mSelectType = dataIntent.getStringExtra(SELECT_TYPE) ;
        mListType = dataIntent.getStringExtra(SelectPictureActivity.EXTRA_MANAGER_LIST_FLAG);
        // Null extras become "" so the equals call in saveAndUploadImage and the list key never
        // see null.
        if (mSelectType == null){
            mSelectType = "" ;
        }
        if (mListType == null) {
            mListType = "" ;
        }

        if(!TextUtils.isEmpty(getIntent().getStringExtra("rc_cost_image_operation"))){
            uploadOperation = getIntent().getStringExtra("rc_cost_image_operation") ;
        }
    }

    private void initDatas() {
        // Registered here and unregistered in onDestroy, so each onCreate pairs with exactly one
        // unregister.
        IntentFilter filter = new IntentFilter("data.broadcast.action");
        registerReceiver(broadcastReceiver, filter);
        helper = ImageMediaHelper.getHelper();
        helper.init(this);
        // The first bucket is shown by default; when no buckets come back, neither adapter is
        // created and initViews falls back to a plain title.
        ImageSelectHelper.contentList   =  helper.getImagesBucketList(false);
        if (ImageSelectHelper.contentList.size() > 0){
            // 初始化的默认数据
            ImageSelectHelper.currentContentPics = (ArrayList<ImageItem>) (ImageSelectHelper.contentList.get(0).imageList);
            // The callback lets checkbox taps inside the grid update the shared selection and this
            // screen's buttons.
            gridAdapter = new SelectPicGridAdapter(this, ImageSelectHelper.currentContentPics, new CheckBoxClickCallBack());
            mSelectPicGrid.setAdapter(gridAdapter);
            scrollToLast();
            mSelectPicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on a cell, rather than on its checkbox, opens the full preview at that
                    // position and forwards the list key and the cap.
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("list_key", mListType);
                    intent.putExtra("MAX_NUM_REMAINS", maxNumRemains);
                    intent.setClass(SelectPictureActivity.this, PreviewAllLocalPicActivity.class);
                    startActivityForResult(intent, REQUEST_PREVIEW_IMAGE);
                }
            });

            listAdapter = new SelectPicDirAdapter(this, ImageSelectHelper.contentList);
            mSelectPicListView.setAdapter(listAdapter);
            mSelectPicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Switching albums points currentContentPics and the grid adapter at the
                    // chosen bucket's list, then closes the drop-down and shows the bucket name in
                    // the custom title.
                    ImageSelectHelper.currentContentPics = (ArrayList<ImageItem>) (ImageSelectHelper.contentList.get(i).imageList);
                    gridAdapter.setItemList(ImageSelectHelper.currentContentPics);
                    gridAdapter.notifyDataSetChanged();
                    scrollToLast();
                    hidePicList();
                    titleText.setText(ImageSelectHelper.contentList.get(i).bucketName);
                }
            });
        }
    }

    /**
     * While the list is open, the left button only closes the list; hidePicList restores its
     * cancel-and-finish behaviour.
     */
    private void showPicList(){
        setTitle(ImageSelectHelper.contentList.get(0).bucketName);
        setLeftText(R.string.cancel);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePicList();
            }
        });

        listAdapter.notifyDataSetChanged();
        titleImage.setSelected(true);
        // The overlay sits under the list and closes it when tapped (listener set in initViews).
        mMengban.setVisibility(View.VISIBLE);
        mSelectPicListView.setVisibility(View.VISIBLE);
        // 相册列表ListView展现动画效果
        Animation animation = AnimationUtils.loadAnimation(SelectPictureActivity.this, R.anim.push_top_in);
        mSelectPicListView.startAnimation(animation);
    }

    /**
     * Restores the left button to clearing the selection and finishing.
     */
    private void hidePicList() {
        titleImage.setSelected(false);
        setTitle(ImageSelectHelper.contentList.get(0).bucketName);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageSelectHelper.cleanAll();
                finish() ;
            }
        });
        // 相册列表ListView隐藏动画效果
        Animation animation = AnimationUtils.loadAnimation(SelectPictureActivity.this, R.anim.push_top_out);
        // The list becomes GONE only when the slide-out ends so the animation stays visible; until
        // then a title tap still sees it as shown and calls hidePicList again.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                    mSelectPicListView.setVisibility(View.GONE);
                }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSelectPicListView.startAnimation(animation);
        // The overlay, unlike the list, is hidden at once.
        mMengban.setVisibility(View.GONE);
    }


    private void initViews() {
        // Clearing the static selection before finishing means the next visit starts with nothing
        // picked.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageSelectHelper.cleanAll();
                finish() ;
            }
        });

        // 获取相册成功
        if (ImageSelectHelper.contentList.size() > 0){
            // Toggles the album list based on its current visibility.
            setTitleLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSelectPicListView.getVisibility() == View.GONE){
                        showPicList();
                    }else {
                        hidePicList();
                    }
                }
            });
            // Custom title with the album name and an arrow whose selected state tracks whether
            // the list is open.
            titleLayout = LayoutInflater.from(this).inflate(R.layout.layout_select_pic_title, null);
            titleImage =  (ImageView)titleLayout.findViewById(R.id.alum_right_img);
            titleText = (TextView) titleLayout.findViewById(R.id.alum_name);
            setTitleLayout(titleLayout);
            titleText.setText(ImageSelectHelper.contentList.get(0).bucketName);
            titleImage.setSelected(false);
            mMengban.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hidePicList();
                }
            });
        }else{
            // With no albums there is no custom title and no title tap handler.
            setTitle(R.string.album);
        }
    }

    @OnClick(R.id.select_pic_btn_complete)
    public void complete(View view){
        saveAndUploadImage();
    }

    /**
     * 保存并上传图片
     */
    private void saveAndUploadImage() {
        // With nothing selected no records are made, but the selection is still cleared and the
        // screen still finishes.
        if (ImageSelectHelper.selectedPicture.size() > 0){
            List<CostImageItem> costImageItemList = new ArrayList<CostImageItem>() ;
            CostImageItem costImageItem = null ;
            for( ImageItem imageItem:ImageSelectHelper.selectedPicture){
                costImageItem = new CostImageItem() ;
                // Each record gets a new UUID as its local id, so choosing the same file twice
                // across visits gives two separate records.
                costImageItem.setLocal_id(StringUtils.getUUID());
                costImageItem.setLocal_path(imageItem.getImagePath());
                costImageItem.setFileName(imageItem.getFileName());
                if(!uploadOperation.equals("rc_cost_image_from_native_costlist")){
                    costImageItem.setUpload_state(1);
                }else{
                    costImageItem.setUpload_state(2);
                }
                costImageItem.setIs_upload_initial(imageItem.is_upload_initial);
                costImageItemList.add(costImageItem) ;
            }
            // EXTRA_CHECK_IMAGE callers get the items under mListType plus RESULT_OK and no
            // upload; other callers get the items added to CostImageManager, with an upload
            // started unless the operation is the native cost list.
            if(mSelectType.equals(EXTRA_CHECK_IMAGE)){
                ImageListManager.addImageItems(mListType,costImageItemList);
                this.setResult(RESULT_OK);
            }else{
                CostImageManager.getInstance().addImages(costImageItemList);
                if(!uploadOperation.equals("rc_cost_image_from_native_costlist")){
                    UploadService.startUpload(this, costImageItemList);
                }
            }
        }
        // Runs on both branches and on the empty case, so the shared selection never outlives this
        // screen.
        ImageSelectHelper.cleanAll();
        finish();
    }

    @OnClick(R.id.select_pic_btn_preview)
    private void preview(View view){
        if(ImageSelectHelper.selectedPicture.size() > 0){
            Intent intent = new Intent();
            intent.setClass(SelectPictureActivity.this, PreviewSelectedActivity.class);
            startActivityForResult(intent,REQUEST_PREVIEW_IMAGE);
        }
    }

    // 更新显示选择按钮状态
    private void reSetSelectPicBut() {
        // For example, with 3 picks the label is rc_select_pic_complete_2 formatted with 3; with
        // none it falls back to done.
        if ( ImageSelectHelper.selectedPicture.size() > 0 ){
            mSelectPicComplete.setText(String.format(getResources().getString(R.string.rc_select_pic_complete_2),ImageSelectHelper.selectedPicture.size()));
        }else{
            mSelectPicComplete.setText(R.string.done);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection also when the screen is destroyed without going through
        // finish.
        ImageSelectHelper.cleanAll() ;
        unregisterReceiver(broadcastReceiver);
    }
    private void scrollToLast() {
        // Position getCount() is one past the last index, which brings the end of the grid into
        // view.
        mSelectPicGrid.smoothScrollToPositionFromTop(gridAdapter.getCount(), 0, 0);
    }

    /**
     * Triggered by the "data.broadcast.action" broadcast; refreshes checkmarks, the scroll
     * position and the complete button label.
     */
    BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            gridAdapter.notifyDataSetChanged();
            scrollToLast();
            reSetSelectPicBut() ;
        }
    };
    private class CheckBoxClickCallBack implements SelectPicGridAdapter.SelectPicAdapterCallBack {
        @Override
        public void callBack(View view, ImageItem item) {
            LogUtil.outLog( view.isSelected()  ) ;
            LogUtil.outLog( ImageSelectHelper.selectedPicture.size()  ) ;
            LogUtil.outLog( "maxNumRemains==>"+maxNumRemains  ) ;
            // The cap applies only when adding, that is when the view is not yet selected. For
            // example, with maxNumRemains 3 and 3 picks, tapping an unselected cell shows the
            // toast and changes nothing. Deselecting always passes.
            if (!view.isSelected()&&
                    ImageSelectHelper.selectedPicture.size() + 1 > maxNumRemains) {
                LogUtil.outLog("最多可上传10") ;
                ToastUtils.toast(SelectPictureActivity.this, String.format(getString(R.string.invoce_upload_limit), 10));
            } else {
                // Membership in selectedPicture decides the toggle, and the item's own selected
                // flag is kept in step with it.
                if (ImageSelectHelper. selectedPicture.contains(item)) {
                    ImageSelectHelper.selectedPicture.remove(item);
                    item.setSelected(false);
                    LogUtil.outLog(" ImageSelectHelper.selectedPicture.remove(item);") ;
                } else {
                    ImageSelectHelper.selectedPicture.add(item);
                    item.setSelected(true);
                    LogUtil.outLog("  ImageSelectHelper.selectedPicture.add(item);") ;
                }
                // Refreshes the grid and both buttons so they match the new selection size.
                gridAdapter.notifyDataSetChanged();
                mSelectPicComplete.setEnabled(ImageSelectHelper.selectedPicture.size() > 0);
                mSelectPreview.setEnabled(ImageSelectHelper.selectedPicture.size() > 0);
                reSetSelectPicBut();
            }
        }
    }
}
