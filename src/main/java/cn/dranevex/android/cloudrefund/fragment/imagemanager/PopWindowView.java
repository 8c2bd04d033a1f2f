/*
 * Shows a full-screen popup anchored to the bottom with three buttons, and turns the chosen button
 * into an activity launch on the host Activity: the camera, writing to a new file path, or
 * SelectPictureActivity for an album pick. The popup is built once in the constructor, shown with
 * showPopWindow, and dismissed after any button press. Results come back to the host's
 * onActivityResult under REQUEST_CAPTURE_IMAGE or REQUEST_ALBUM_IMAGE. The photo path is pushed to
 * IFilePathListener before the camera starts and can also be read through getFilePath.
 */
package cn.dranevex.android.cloudrefund.fragment.imagemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.BaseActivity;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.SelectPictureActivity;
import cn.dranevex.android.cloudrefund.utils.DateUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.Date;

public class PopWindowView {
    // 照相的request code
    public static final int REQUEST_CAPTURE_IMAGE = 1;
    // 从相册选择照片的request code
    public static final int REQUEST_ALBUM_IMAGE = 2;
    public PopupWindow pop = null;
    public Activity mActivity = null;
    /**
     * Set only by a take-photo press and null until then; presses of the other buttons leave it
     * unchanged.
     */
    public String filePath;
    private IFilePathListener mFilePathListener;
    /**
     * Passed unchanged as the "extra_manager_list_flag" extra to the album picker; it is null if
     * setListKey was never called.
     */
    private String listKey;

    public PopWindowView(Activity context) {
        this.mActivity = context;
        initPopWindow();
    }

    private void initPopWindow() {
        // 获取布局
        View contentview = LayoutInflater.from(mActivity).inflate(R.layout.popup_select_pic, null);
        // Binds onPopClick to the three buttons through its @OnClick annotation.
        ViewUtils.inject(this, contentview);
        contentview.setFocusable(true);
        contentview.setFocusableInTouchMode(true);

        // Touches that no child button consumes reach this listener, so a tap on the empty part of
        // the full-screen layout closes the popup; returning false leaves the event unconsumed.
        contentview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pop.dismiss();
                return false;
            }
        });

        pop = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        pop.setBackgroundDrawable(new BitmapDrawable());// 不设置背景无效
        // 设置popupwindow点任意地方消失
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.anim_popup_bottombar);
    }

    public void showPopWindow(View view) {
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void setOpenTakePhotoBtnListener(View.OnClickListener listener) {

    }

    @OnClick({R.id.select_btn_take_photo, R.id.select_btn_pick_photo, R.id.select_btn_cancel})
    public void onPopClick(View view) {
        switch (view.getId()) {
            // 拍照
            case R.id.select_btn_take_photo:
                // Without mounted external storage the user only sees a toast, and the popup is
                // still dismissed below.
                if (!Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(mActivity, R.string.no_external_storage, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                BaseActivity.unlock = false;
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/dranevex");
                if (!file.exists()) {
                    file.mkdirs();
                }

                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                // 拍照图片路径
                filePath = file.getPath() + "/" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + ".jpg";
                // The listener is told before the camera starts, so the caller already holds the
                // path when the result returns.
                if (mFilePathListener != null) {
                    mFilePathListener.updateFilePath(filePath);
                }
                // EXTRA_OUTPUT makes the camera write the full image to this file instead of
                // returning it in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                // 启动照相的activity
                mActivity.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                break;
            // 从相册获取
            case R.id.select_btn_pick_photo:

                Intent pickPhotIntent = new Intent();
                pickPhotIntent.putExtra("select_type", "extra_check_image");
                pickPhotIntent.putExtra("extra_manager_list_flag", listKey);
                pickPhotIntent.setClass(mActivity,
                        SelectPictureActivity.class);
                mActivity.startActivityForResult(pickPhotIntent, REQUEST_ALBUM_IMAGE);
                break;
            default:
                break;
        }
        // All three buttons reach this line, including the no-storage path, so the popup closes
        // whichever was chosen.
        pop.dismiss();
    }

    /**
     * A null listener is ignored, and any listener set earlier stays in place.
     */
    public void setOnDissmissListener(PopupWindow.OnDismissListener listener) {
        if (listener != null) {
            pop.setOnDismissListener(listener);
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePathListener(IFilePathListener filePathListener) {
        this.mFilePathListener = filePathListener;
    }

    public void setListKey(String listKey) {
        this.listKey = listKey;
    }

    public interface IFilePathListener {
        void updateFilePath(String filePath);
    }
}
