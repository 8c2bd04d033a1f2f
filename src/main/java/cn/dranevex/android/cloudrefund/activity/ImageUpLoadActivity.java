/*
 * Manages one image list by showing one of four fragments in R.id.view_imgfrag_content, swapping
 * them with replace and recording which one is showing in mCurrentFragment. Every fragment gets
 * the same listKey argument, so they all work on the same list in ImageListManager. When the
 * camera returns (request code 1), the path that PopWindowView reported through updateFilePath
 * becomes a new list item. The activity then hands the whole list to UploadService and switches to
 * the show fragment. Upload events come through a receiver registered from onStart to onStop,
 * which refreshes the show fragment or the delete fragment.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.IImageFragmentChange;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.ImageAddFragment;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.ImageDeleteFragment;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.ImageListManager;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.ImageShowFragment;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.PopWindowView;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.WithoutImgFragment;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.upload.AbstractUploadServiceReceiver;
import cn.dranevex.android.cloudrefund.network.upload.util.AlbumConnectException;
import cn.dranevex.android.cloudrefund.service.UploadService;
import cn.dranevex.android.cloudrefund.utils.StringUtils;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示和添加/删除总管理Activity
 * 加载不同的图片展示和添加/删除的Fragment
 */
public class ImageUpLoadActivity extends AbstractTitle implements PopWindowView.IFilePathListener, IImageFragmentChange {
    /**
     * These values are written to mCurrentFragment; the upload callbacks only compare it with
     * IMAGE_SHOW_FRAGMENT.
     */
    public static final String IMAGE_ADD_FRAGEMNT = "add_fragment";
    public static final String IMAGE_SHOW_FRAGMENT = "show_fragment";
    public static final String IMAGE_DELETE_FRAGEMNT = "delete_fragment";
    public static final String IMAGE_WITHOUT_FRAGEMNT = "without_fragment";
    /**
     * Checked against CostImageManager's total image count before a camera photo is added; at 50
     * or more, a prompt is shown and the photo is not added.
     */
    public static final int MAX_COUNT = 50;
    /**
     * onCreate never compares the intent action with this value; any non-null action turns on
     * view-only mode.
     */
    public static final String ACTION_SHOW_TYPE_WITHOUT_EDIT = "action_show_type_without_edit";

    private ImageAddFragment mImageAddFragment;
    private ImageShowFragment mImageShowFragment;
    private ImageDeleteFragment mImageDeleteFragment;
    private WithoutImgFragment mWithoutImgFragment;
    private String mCurrentFragment;//当前显示的Fragment
    /**
     * Saved in onSaveInstanceState and restored in onCreate under "rc_camera_file_path", so the
     * path survives recreation of the activity while the camera is in front.
     */
    private String filePath;//照片在手机中的文件路径
    /**
     * Computed once from initListKey and passed to every fragment, to ImageListManager and to
     * UploadService.
     */
    private String listKey;//不同Activity的listKey不同

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first, so an onActivityResult that arrives right after recreation still sees
        // the path.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("rc_camera_file_path");
        }
        resetContentView(R.layout.act_claims_application_pic);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.title_claims_froms_pic);
        // Must be set before the fragment bundles below are built, since each of them carries it.
        listKey = initListKey();
        mCurrentFragment = IMAGE_ADD_FRAGEMNT;
        //判断是作为图片展示还是图片编辑，作为图片展示只能看，不能编辑
        Intent intent = getIntent();
        String showType = intent.getAction();

        mImageAddFragment = new ImageAddFragment();
        Bundle bundleAdd = new Bundle();
        bundleAdd.putString("listkey", listKey);
        mImageAddFragment.setArguments(bundleAdd);


        mImageShowFragment = new ImageShowFragment();
        Bundle bundleShow = new Bundle();
        // Only the show fragment gets the view-only flag; the add, delete and without fragments
        // get just the list key.
        if (showType != null) {
            bundleShow.putString("show_type", "show_type_without_edit");
        }
        bundleShow.putString("listkey", listKey);
        mImageShowFragment.setArguments(bundleShow);

        mImageDeleteFragment = new ImageDeleteFragment();
        Bundle bundleDelete = new Bundle();
        bundleDelete.putString("listkey", listKey);
        mImageDeleteFragment.setArguments(bundleDelete);

        mWithoutImgFragment = new WithoutImgFragment();
        Bundle bundleWithout = new Bundle();
        bundleWithout.putString("listkey", listKey);
        mWithoutImgFragment.setArguments(bundleWithout);


        // The first screen depends on the list: with no images the add fragment opens (only the
        // "no images" notice when viewing without editing), otherwise the show fragment.
        if (ImageListManager.getCount(listKey) == 0 && showType != null) {
            showWithotImageFragment();
        } else if (ImageListManager.getCount(listKey) == 0) {
            showImageAddFragment();
        } else {
            showImageShowFragment();
        }
    }

    /**
     * 每个listKey必须是唯一的
     */
    public String initListKey() {
        // Called once from onCreate; overriding it changes which ImageListManager list every
        // fragment and the upload use.
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled camera, changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is the camera; the photo path comes from filePath, not from the
                // returned Intent.
                case 1:
                    //照相
                    if (filePath != null && !"".equals(filePath.trim())) {
                        // Asks the media scanner to index the new file; no completion callback is
                        // passed.
                        MediaScannerConnection.scanFile(this,
                                new String[]{filePath},
                                null,
                                null);
                        // The return also skips the upload start below, so an over-limit photo is
                        // neither added nor uploaded.
                        if (CostImageManager.getInstance().getImageCount() >= MAX_COUNT) {
                            PromptDialog dialog = new PromptDialog(this);
                            dialog.setPromptText(String.format(getResources().getString(R.string.rc_cost_too_many_image), 0));
                            dialog.setSingleBtn(true);
                            dialog.show();
                            return;
                        } else {
                            List<CostImageItem> costImageItemList = new ArrayList<>();
                            CostImageItem costImage = new CostImageItem();
                            // Each photo gets a fresh UUID as its local id and upload state 1
                            // before it joins the list under listKey.
                            costImage.setLocal_id(StringUtils.getUUID());
                            costImage.setLocal_path(filePath);
                            costImage.setUpload_state(1);
                            costImageItemList.add(costImage);
                            ImageListManager.addImageItems(listKey, costImageItemList);
                        }
                    }
                    break;
                default:
                    break;
            }


            // Runs for any OK result and passes the whole list, not just the new photo, to
            // UploadService; with an empty list nothing starts and the current fragment stays.
            if(ImageListManager.getCount(listKey) > 0) {
                //启动上传Service上传
                UploadService.startUpload(this, ImageListManager.getImageItems(listKey), "extra_image_list_manager", listKey);
                showImageShowFragment();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so upload events that arrive while the activity is
        // stopped are not received here.
        uploadServiceReceiver.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        uploadServiceReceiver.unregister(this);
    }

    /**
     * 监听上传Service发出的消息
     */
    private AbstractUploadServiceReceiver uploadServiceReceiver =
            new AbstractUploadServiceReceiver() {

                // Progress is ignored; only the end of an upload refreshes the screen.
                @Override
                public void onProgress(String uploadId, int progress) {
                }

                @Override
                public void onError(String uploadId, Exception exception) {
                    //上传失败
                    {

                        // Any state other than show, including add or without, refreshes the
                        // delete fragment by calling its onResume directly.
                        if(IMAGE_SHOW_FRAGMENT.equals(mCurrentFragment)) {
                            mImageShowFragment.onResume();
                        } else {
                            mImageDeleteFragment.onResume();
                        }
                        // The exception is cast to AlbumConnectException so its code and message
                        // can go to UploadService.showErrorDialog.
                        AlbumConnectException ecp = (AlbumConnectException) exception;
                        UploadService.showErrorDialog(ecp.getCode(), ecp.getMessage(), ImageUpLoadActivity.this);
                    }
                }

                @Override
                public void onCompleted(String uploadId, String serverResponse) {
                    //上传成功
                    if(IMAGE_SHOW_FRAGMENT.equals(mCurrentFragment)) {
                        mImageShowFragment.onResume();
                    } else {
                        mImageDeleteFragment.onResume();
                    }
                }
            };

    /**
     * The show methods implement IImageFragmentChange so the fragments can switch screens.
     * commitAllowingStateLoss lets a switch happen from onActivityResult or an upload callback
     * after the state has been saved.
     */
    @Override
    public void showImageShowFragment() {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        mCurrentFragment = IMAGE_SHOW_FRAGMENT;
        setTitle(R.string.title_image_add);
        getSupportFragmentManager().beginTransaction().replace(R.id.view_imgfrag_content, mImageShowFragment).commitAllowingStateLoss();
    }

    @Override
    public void showImageAddFragment() {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        mCurrentFragment = IMAGE_ADD_FRAGEMNT;
        setTitle(R.string.title_add_image);
        getSupportFragmentManager().beginTransaction().replace(R.id.view_imgfrag_content, mImageAddFragment).commitAllowingStateLoss();
    }

    @Override
    public void showImageDeleteFragment() {
        // Delete mode switches to a title bar with right-side Cancel text; tapping it returns to
        // the show fragment.
        setTitleBarType(TitleBarType.TITLE_SINGLE_RIGHT_TEXT);
        mCurrentFragment = IMAGE_DELETE_FRAGEMNT;
        setRightText(R.string.cancel);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageShowFragment();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.view_imgfrag_content, mImageDeleteFragment).commitAllowingStateLoss();
    }

    @Override
    public void showWithotImageFragment() {
        //什么也不展示的情况
        mCurrentFragment = IMAGE_WITHOUT_FRAGEMNT;
        // Unlike the other show methods, this one leaves the title and title bar as they are.
        getSupportFragmentManager().beginTransaction().replace(R.id.view_imgfrag_content, mWithoutImgFragment).commitAllowingStateLoss();
    }

    @Override
    public void updateFilePath(String filePath) {
        // Stores the path reported through IFilePathListener; onActivityResult reads it when
        // request 1 returns.
        this.filePath = filePath;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for a camera result that arrives after the process was recreated.
        outState.putString("rc_camera_file_path", filePath);
    }
}
