/*
 * Shows the cost images held by the shared CostImageManager in a show or edit fragment and lets
 * the user add more from an album picker or the camera, up to 10 in total. onCreate restores any
 * pending camera path, reads the launch extras and builds the fragments and popup. onStart picks
 * the layout from the manager's count, shows the fragment for VIEW_TYPE and registers the upload
 * receiver that onStop removes. The capture target's path survives activity recreation through the
 * saved state; on return the photo becomes an item in the manager, is uploaded unless the screen
 * was opened from the native cost list, and reload redraws the screen.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.fragment.CostImageEditFragment;
import cn.dranevex.android.cloudrefund.fragment.CostImageShowFragment;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.upload.AbstractUploadServiceReceiver;
import cn.dranevex.android.cloudrefund.network.upload.util.AlbumConnectException;
import cn.dranevex.android.cloudrefund.service.UploadService;
import cn.dranevex.android.cloudrefund.utils.DateUtils;
import cn.dranevex.android.cloudrefund.utils.StringUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CostImageShowOrEditActivity extends AbstractTitle {
    private static final String TAG = "COSTIMAGESHOWACTIVITY";

    /**
     * Singleton fetched in onCreate; it holds the authoritative image count and list, and
     * imageList is only a copy refilled from it.
     */
    public CostImageManager costImageManager;
    //传递的参数名称
    public String operation;//传递值rc_operation
    //弹窗
    public PopupWindow pop = null;
    //进行ViewUtils注入的View
    @ViewInject(R.id.rc_addNewCostImage)
    private Button mAddNewImage;
    /**
     * Dim overlay that is shown with the popup and hidden by the popup's dismiss listener.
     */
    @ViewInject(R.id.rc_mengban)
    private View mMengBan;
    @ViewInject(R.id.rc_showNoDataLayout)
    private View mShowNoDataLayout;
    @ViewInject(R.id.rc_imageContentLayout)
    private View mImageContent;
    @ViewInject(R.id.rc_addNewLayout)
    private View mAddNewLayout;
    //图片列表信息
    public ArrayList<CostImageItem> imageList = new ArrayList<CostImageItem>();
    //上传操作,传递的值rc_cost_image_operation,主要是区分从哪儿打开的选择图片页面rc_cost_image_from_native_costlist
    public String uploadOperation = "other";

    public static int TYPE_EDIT = 1;
    public static int TYPE_SHOW = 0;

    /**
     * Current mode, used by onStart, reload and the upload callbacks to pick the fragment to show
     * or refresh.
     */
    private int VIEW_TYPE = TYPE_SHOW;
    /**
     * Request code compared in onActivityResult to identify the camera result.
     */
    private int REQUEST_CAPTURE_IMAGE = 1;//照相

    /**
     * File the camera writes to; on API 24 and up, onActivityResult takes the photo path from it.
     */
    private File cameraSavePath;//拍照照片路径
    /**
     * URI handed to the camera: a FileProvider content URI from API 24, a file URI below; below
     * 24, its encoded path becomes the photo path.
     */
    private Uri uri;
    /**
     * Path stored in the new item and scanned; it is derived in onActivityResult from
     * cameraSavePath or uri.
     */
    private String photoPath;

    private CostImageShowFragment mShowFragment;
    private CostImageEditFragment mEditFragment;
    /**
     * String form of cameraSavePath; this is the value onSaveInstanceState preserves.
     */
    public String filePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity was recreated while the camera was open, the saved path rebuilds
        // filePath, cameraSavePath and uri so onActivityResult can still locate the photo; uri is
        // rebuilt as a file URI whatever the API level.
        if (savedInstanceState != null && savedInstanceState.getString("rc_camera_file_path") != null) {
            filePath = savedInstanceState.getString("rc_camera_file_path");
            cameraSavePath = new File(filePath);
            uri = Uri.fromFile(cameraSavePath);
        }
        resetContentView(R.layout.act_cost_show_image);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        costImageManager = CostImageManager.getInstance();
        getIntentData();
        initView();
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved only once a capture has started, under the key onCreate reads back.
        if (filePath != null) {
            outState.putString("rc_camera_file_path", filePath);
        }
    }

    private void getIntentData() {
        // rc_operation is read only when extras exist; an empty or missing rc_cost_image_operation
        // keeps the "other" default.
        if (getIntent().getExtras() != null) {
            operation = getIntent().getExtras().getString("rc_operation");
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("rc_cost_image_operation"))) {
                uploadOperation = getIntent().getExtras().getString("rc_cost_image_operation");
            }
        } else {
            operation = "rc_show";
        }
    }

    private void initView() {
        mShowFragment = new CostImageShowFragment();
        mEditFragment = new CostImageEditFragment();
    }

    private void init() {
        /**
         * 显示pop初始化
         */
        View contentview = LayoutInflater.from(this).inflate(R.layout.popup_select_pic, null);
        // Binds the popup's buttons so their clicks reach the @OnClick handler onPopClick.
        ViewUtils.inject(this, contentview);
        contentview.setFocusable(true);
        contentview.setFocusableInTouchMode(true);
        contentview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pop.dismiss();
                return false;
            }
        });
        pop = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT, true);
        // setOutsideTouchable below relies on a background being set on older platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.anim_popup_bottombar);
        //接口回调
        this.pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMengBan.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        //根据工具中的图片的数量判断显示类型识无数据、添加、展示
        if (costImageManager.getImageCount() == 0) {
            setTitle(R.string.rc_add_new_image);
            if (operation.equals("rc_show")) {//如果是只看不能编辑
                mShowNoDataLayout.setVisibility(View.VISIBLE);
                mImageContent.setVisibility(View.GONE);
            } else {
                mAddNewLayout.setVisibility(View.VISIBLE);
                mImageContent.setVisibility(View.GONE);
            }
            setTitleBarType(TitleBarType.TITLE_DEFAULT);
        } else {
            setTitle(R.string.rc_show_title);
            mAddNewLayout.setVisibility(View.GONE);
            mImageContent.setVisibility(View.VISIBLE);
            imageList.clear();
            imageList.addAll(costImageManager.getShowCostImages());
            if (VIEW_TYPE == TYPE_EDIT) {
                changeToEdit();
            } else {
                changeToShow();
            }
        }
        // Runs after both branches, so read-only screens keep the show title even when empty.
        if ("rc_show".equals(operation))
            setTitle(R.string.rc_show_title);
        //注册广播
        uploadServiceReceiver.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //反注册广播
        uploadServiceReceiver.unregister(this);
    }

    @Override
    public void reload() {
        super.reload();
        // Repeats onStart's layout choice, without the read-only no-data case or the titles;
        // onActivityResult calls it after adding a photo.
        if (costImageManager.getImageCount() == 0) {//无图片
            mAddNewLayout.setVisibility(View.VISIBLE);
            mImageContent.setVisibility(View.GONE);
            setTitleBarType(TitleBarType.TITLE_DEFAULT);
        } else {//有图片
            mAddNewLayout.setVisibility(View.GONE);
            mImageContent.setVisibility(View.VISIBLE);
            imageList.clear();
            imageList.addAll(costImageManager.getShowCostImages());
            if (VIEW_TYPE == TYPE_EDIT) {
                changeToEdit();
            } else {
                changeToShow();
            }
        }
    }

    @OnClick(R.id.rc_addNewCostImage)
    public void onAddNewCostImage(View view) {
        //判断所传入的图片有多少张，够10则不能继续拍摄图片
        if (10 - imageList.size() > 0) {
            mMengBan.setVisibility(View.VISIBLE);
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {//上传图片不对，超过限额，提示提示不能继续
            ToastUtils.toast(this, String.format(getString(R.string.invoce_upload_limit), 10));
        }
    }

    @OnClick({R.id.select_btn_pick_photo, R.id.select_btn_take_photo, R.id.select_btn_cancel})
    public void onPopClick(View view) {
        switch (view.getId()) {
            case R.id.select_btn_pick_photo://从相册选取
                Intent pickPhotIntent = new Intent();
                if (uploadOperation.equals("rc_cost_image_from_native_costlist"))
                    pickPhotIntent.putExtra("rc_cost_image_operation",
                            "rc_cost_image_from_native_costlist");
                // Remaining room for the picker, e.g. 6 listed images allow 4 more.
                pickPhotIntent.putExtra("MAX_NUM_REMAINS", 10 - imageList.size());
                pickPhotIntent.setClass(this, SelectPictureActivity.class);
                this.startActivity(pickPhotIntent);
                break;
            case R.id.select_btn_take_photo:
                //拍照
                Intent intent;
                String state = Environment.getExternalStorageState();
                // Without mounted external storage the toast is shown and break leaves the switch,
                // so the popup is still dismissed.
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(this, R.string.no_external_storage, Toast.LENGTH_SHORT).show();
                    break;
                }
                unlock = false;
                // Photos are written to a "dranevex" folder at the root of external storage,
                // created on first use.
                File path = new File(Environment.getExternalStorageDirectory().getPath() + "/dranevex");
                if (!path.exists()) {
                    path.mkdirs();
                }
                intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // 为图片命名
                filePath = path.getPath() + "/" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".jpg";
                cameraSavePath = new File(filePath);
                // 适配安卓7.0，使用FileProvider获取Content URI
                if (Build.VERSION.SDK_INT >= 24) {
                    // The authority must match a FileProvider declared in the app manifest whose
                    // paths cover this folder; otherwise getUriForFile throws.
                    uri = FileProvider.getUriForFile(CostImageShowOrEditActivity.this, "cn.dranevex.android.cloudrefund.fileprovider", cameraSavePath);
                    // Lets the camera app open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(cameraSavePath);
                }
                // 设置存储路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                break;
            default:
                break;
        }
        // Closes the popup after every button, cancel included; the dismiss listener hides the
        // overlay.
        pop.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAPTURE_IMAGE) {
                // The content URI has no filesystem path, so from API 24 the path comes from the
                // File; below that, the file URI's path is the file path itself.
                if (Build.VERSION.SDK_INT >= 24) {
                    // 拍照图片路径
                    photoPath = String.valueOf(cameraSavePath);
                } else {
                    // 拍照图片路径
                    photoPath = uri.getEncodedPath();
                }
                // 判断是否拍照图片路径
                if (null != photoPath && !"".equals(photoPath.trim())) {
                    // 更新照片
                    MediaScannerConnection.scanFile(this, new String[]{photoPath}, null, null);
                    List<CostImageItem> costImageItemList = new ArrayList<CostImageItem>();
                    CostImageItem costImage = new CostImageItem();
                    costImage.setLocal_id(StringUtils.getUUID());
                    costImage.setLocal_path(photoPath);
                    costImageItemList.add(costImage);
                    // From the native cost list the item gets upload state 2 and is only stored;
                    // otherwise it gets state 1 and the one-item list is uploaded at once.
                    if (uploadOperation.equals("rc_cost_image_from_native_costlist"))
                        costImage.setUpload_state(2);
                    else {
                        costImage.setUpload_state(1);
                        //进行上传
                        UploadService.startUpload(this, costImageItemList);
                    }
                    //直接添加到缓存
                    costImageManager.addImages(costImageItemList);
                    // Redraws at once, so a first photo switches the empty add-new layout to the
                    // content area and the current fragment lists the new item.
                    reload();
                }
            }
        }
    }

    /**
     * 切换到编辑模式
     */
    public void changeToEdit() {
        VIEW_TYPE = TYPE_EDIT;
        // Replaces the title bar with a cancel action that returns to show mode.
        showCancel();
        changeTab(mEditFragment, mShowFragment);
    }

    /**
     * 切换到展示模式
     */
    public void changeToShow() {
        VIEW_TYPE = TYPE_SHOW;
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        changeTab(mShowFragment, mEditFragment);
        // The edit fragment is told to cancel whenever show mode is entered, including every
        // onStart or reload in show mode.
        if (mEditFragment != null)
            mEditFragment.cancel();
    }

    private void changeTab(Fragment show, Fragment hide) {
        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
        // An already added fragment is only hidden or shown, with onPause and onResume called
        // directly so it reloads its content; only the first add passes imageList as the "list"
        // argument.
        if (hide.isAdded()) {
            tf.hide(hide);
            hide.onPause();
        }
        if (show.isAdded()) {
            tf.show(show);
            show.onResume();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", imageList);
            show.setArguments(bundle);
            tf.add(R.id.rc_imageContentLayout, show);
        }
        // The transaction runs asynchronously after commit, not before this method returns.
        tf.commit();
    }

    private void showCancel() {
        setTitleBarType(TitleBarType.TITLE_SINGLE_RIGHT_TEXT);
        setRightText(R.string.cancel);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToShow();
            }
        });
    }

    private AbstractUploadServiceReceiver uploadServiceReceiver = new AbstractUploadServiceReceiver() {


        @Override
        public void onProgress(String uploadId, int progress) {
        }

        @Override
        public void onError(String uploadId, Exception exc) {
            // Refreshes whichever fragment is current so the failed item's state is redrawn before
            // the error dialog.
            if (VIEW_TYPE == TYPE_EDIT)
                mEditFragment.onResume();//刷新页面
            else
                mShowFragment.onResume();
            // The exception is read as AlbumConnectException to supply the dialog's code and
            // message.
            AlbumConnectException ecp = (AlbumConnectException) exc;
            UploadService.showErrorDialog(ecp.getCode(), ecp.getMessage(), CostImageShowOrEditActivity.this);
        }

        @Override
        public void onCompleted(String uploadId, String serverResponse) {
            //上传成功后
            if (VIEW_TYPE == TYPE_EDIT)
                mEditFragment.onResume();//刷新页面
            else
                mShowFragment.onResume();
        }
    };

    public int getVIEW_TYPE() {
        return VIEW_TYPE;
    }

    /**
     * Changes the mode without switching fragments; the change appears on the next onStart or
     * reload.
     */
    public void setVIEW_TYPE(int VIEW_TYPE) {
        this.VIEW_TYPE = VIEW_TYPE;
    }
}
