/*
 * Displays one shared image list as a grid that opens a full-screen preview on tap. In edit mode
 * it also offers long-press actions, an add button and a switch to the batch-delete panel.
 * Arguments pick the list key and whether editing is allowed. The grid reads the live list from
 * ImageListManager, so edits here, in the manager or on other screens are shared. When the list is
 * empty on resume or after a delete, the host activity is asked to show the add panel.
 */
package cn.dranevex.android.cloudrefund.fragment.imagemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.PreviewCostImageActivity;
import cn.dranevex.android.cloudrefund.adapter.cost.CostImageShowAdapter;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.service.UploadService;
import cn.dranevex.android.cloudrefund.view.widget.CrPopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报销图片展示界面
 */
public class ImageShowFragment extends BaseFragment {
    /**
     * Argument name for the display mode; only the value SHOW_TYPE_WITHOUT_EDIT turns on read-only
     * mode.
     */
    public static final String SHOW_TYPE = "show_type";
    public static final String SHOW_TYPE_WITHOUT_EDIT = "show_type_without_edit";

    private Activity mActivity;
    private String listKey;
    private String showType;
    @ViewInject(R.id.select_pic_gridview)
    private GridView mGridView;
    @ViewInject(R.id.delete_pic)
    private TextView mDelete;
    @ViewInject(R.id.add_new_pic)
    private TextView mAddNew;
    @ViewInject(R.id.bottom)
    private View mBottomView;
    private CostImageShowAdapter costImageAdapter;
    private List<CostImageItem> imageList;
    private IImageFragmentChange mFragmentChange;
    @ViewInject(R.id.rc_mengban)
    private View mMengBan;
    private PopWindowView mPopWindow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_image_show, null);
        // Runs before any use of the injected views, including mMengBan in the dismiss listener.
        ViewUtils.inject(this, rootView);
        mActivity = getActivity();
        mPopWindow = new PopWindowView(mActivity);
        mPopWindow.setOnDissmissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMengBan.setVisibility(View.GONE);
            }
        });
        // The host activity must implement both IImageFragmentChange and
        // PopWindowView.IFilePathListener, or these casts throw.
        mFragmentChange = (IImageFragmentChange) mActivity;
        mPopWindow.setFilePathListener((PopWindowView.IFilePathListener) mActivity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            listKey = bundle.getString(ImageListManager.LIST_KEY);
            showType = bundle.getString(SHOW_TYPE);
        }
        if (listKey == null) {
            listKey = "";
        }
        // An empty mode string makes both equals checks below false, so the fragment falls back to
        // edit mode.
        if (showType == null) {
            showType = "";
        }
        mPopWindow.setListKey(listKey);
        // The live stored list, or null for an unknown key; it is handed to the adapter as is.
        imageList = ImageListManager.getImageItems(listKey);
        costImageAdapter = new CostImageShowAdapter(mActivity, imageList);
        mGridView.setAdapter(costImageAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int[] loc = new int[2];
                mGridView.getLocationOnScreen(loc);

                int[] gridLoc = new int[2];
                view.getLocationOnScreen(gridLoc);
                Intent intent = new Intent();

                // The preview opens read-only in read-only mode and editable otherwise.
                if(showType.equals(SHOW_TYPE_WITHOUT_EDIT)) {
                    intent.putExtra("rc_operation", "rc_show");
                }else{
                    intent.putExtra("rc_operation", "rc_edit");
                }
                // Position and list key let the preview find the same item in the shared
                // ImageListManager list; the tapped cell's size is sent too.
                intent.putExtra("position", position);
                intent.putExtra("height", view.getHeight());
                intent.putExtra("width", view.getWidth());
                intent.putExtra("list_key", listKey);
                intent.putExtra("select_type", "extra_check_image_manager");
                intent.setClass(mActivity, PreviewCostImageActivity.class);
                startActivity(intent);
            }
        });
        // In read-only mode no long-press menu, add or delete actions are set up, and the bottom
        // bar is hidden instead.
        if(!showType.equals(SHOW_TYPE_WITHOUT_EDIT)) {
            mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    CrPopupWindow popWindow = new CrPopupWindow(view);
                    //设置内容
                    Map<Integer, View.OnClickListener> map = new HashMap<Integer, View.OnClickListener>();
                    // Items are looked up by grid position in the shared list, so positions must
                    // match the adapter's order.
                    CostImageItem item = imageList.get(position);
                    // upload state 2: failed
                    if (item.getUpload_state() == 2) {
                        map.put(R.string.rc_re_upload_image, new ReUploadClick(item, popWindow));
                    }
                    // Delete is always offered; re-upload is added only for failed items.
                    map.put(R.string.delete, new DeleteImgClick(item, popWindow));
                    popWindow.setContext(map);
                    popWindow.show();
                    return true;
                }
            });

            mAddNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMengBan.setVisibility(View.VISIBLE);
                    mPopWindow.showPopWindow(rootView);
                }
            });
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFragmentChange != null) {
                        mFragmentChange.showImageDeleteFragment();
                    }
                }
            });
        }else{
            mBottomView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list on resume hands the screen to the add panel. The adapter is then refreshed
        // to reflect changes made while paused.
        if (imageList != null && imageList.size() == 0) {
            if (mFragmentChange != null) {
                mFragmentChange.showImageAddFragment();
            }
        }
        if (costImageAdapter != null) {
            costImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Long-press action that retries a failed upload. The state is set to 1 before the service
     * starts, so isUploading reports true at once and the refreshed grid shows it as uploading.
     */
    class ReUploadClick implements View.OnClickListener {

        private CostImageItem item;
        private CrPopupWindow popupWindow;

        public ReUploadClick(CostImageItem item, CrPopupWindow popupWindow) {
            this.item = item;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {
            // upload state 1: uploading
            item.setUpload_state(1);
            // The list key travels with the item so the upload is tied to this list.
            UploadService.startUpload(mActivity, item, "extra_image_list_manager", listKey);
            popupWindow.dismiss();
            costImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Long-press action that deletes one image. Any running upload for it is stopped first. The
     * item is then removed from the shared list, which ImageListManager also holds, and from
     * CostImageManager.
     */
    class DeleteImgClick implements View.OnClickListener {

        private CostImageItem item;
        private CrPopupWindow popupWindow;

        public DeleteImgClick(CostImageItem item, CrPopupWindow popupWindow) {
            this.item = item;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {
            if (item.getUpload_state() == 1) {
                UploadService.stopOneTask(mActivity, item.getLocal_id());
            }
            imageList.remove(item);
            CostImageManager.getInstance().removeImage(item);
            popupWindow.dismiss();
            costImageAdapter.notifyDataSetChanged();
            // Removing the last image switches the host to the add panel.
            if (imageList.size() == 0) {
                mFragmentChange.showImageAddFragment();
            }
        }
    }

}
