/*
 * Shows cost images in a grid and opens each one by its file type: office, PDF, message and zip
 * files go to FileDisplayActivity, pictures to PreviewCostImageActivity. The host activity's
 * operation field decides whether editing is offered; when it is "rc_show", the bottom bar is
 * hidden and no long-press menu is set. Otherwise a long press opens a popup with delete and, for
 * failed uploads outside the native cost list flow, a re-upload entry. The two inner listener
 * classes handle those entries and share imageList and the adapter with the fragment. The add and
 * delete buttons only forward to the host activity.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.CostImageShowOrEditActivity;
import cn.dranevex.android.cloudrefund.activity.FileDisplayActivity;
import cn.dranevex.android.cloudrefund.activity.PreviewCostImageActivity;
import cn.dranevex.android.cloudrefund.adapter.cost.CostImageShowAdapter;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.service.UploadService;
import cn.dranevex.android.cloudrefund.utils.CostUtil;
import cn.dranevex.android.cloudrefund.utils.FileTypeEnum;
import cn.dranevex.android.cloudrefund.view.widget.CrPopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Show view of the cost images in CostImageShowOrEditActivity
 */
public class CostImageShowFragment extends BaseFragment {
    private List<CostImageItem> imageList;

    private View rootView;

    private CostImageShowAdapter costImageAdapter;
    private CostImageShowOrEditActivity fatherActivity;

    @ViewInject(R.id.select_pic_gridview)
    private GridView mGridView;

    @ViewInject(R.id.add_new_pic)
    private TextView mAddNew;

    @ViewInject(R.id.delete_pic)
    private TextView mDelete;

    @ViewInject(R.id.bottom)
    private View mBottom;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_cost_image_show, null);
        fatherActivity = (CostImageShowOrEditActivity) getActivity();

        ViewUtils.inject(this, rootView);
        initData();
        initView();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (costImageAdapter != null) costImageAdapter.notifyDataSetChanged();
    }

    private void initView() {
        // Read-only mode: the add and delete bar is hidden.
        if (fatherActivity.operation.equals("rc_show")) {
            mBottom.setVisibility(View.GONE);
        }
        mGridView.setAdapter(costImageAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at the tapped position rather than from
                // imageList.
                CostImageItem item = (CostImageItem) parent.getItemAtPosition(position);
                // The type is derived from the server URL; a null type, or one not listed below,
                // ignores the tap.
                FileTypeEnum type = CostUtil.getFileTYPE(item.getServer_url());
                if (type != null) {
                    switch (type) {
                        default:
                            break;
                        case DOC:
                        case EXCEL:
                        case PPT:
                        case PDF:
                        case MSG:
                        case ZIP:
                            FileDisplayActivity.start(getActivity(), item.getServer_url());
                            break;
                        case PIC:
                            int[] location = new int[2];
                            mGridView.getLocationOnScreen(location);
                            int[] getLocation = new int[2];
                            view.getLocationOnScreen(getLocation);
                            // The preview screen gets the tapped position, the host's operation,
                            // and the tapped cell's height and width.
                            Intent intent = new Intent();
                            intent.putExtra("position", position);
                            intent.putExtra("rc_operation", fatherActivity.operation);
                            intent.putExtra("height",view.getHeight());
                            intent.putExtra("width",view.getWidth());
                            intent.setClass(fatherActivity, PreviewCostImageActivity.class);
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
        // Long-press menus are registered only outside read-only mode.
        if (!fatherActivity.operation.equals("rc_show"))
            mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    CrPopupWindow popupWindow = new CrPopupWindow(view);
                    Map<Integer, View.OnClickListener> map = new HashMap<>();
                    final CostImageItem item = imageList.get(i);
                    // upload state 2: upload failed, offer a retry
                    if (!fatherActivity.uploadOperation.equals("rc_cost_image_from_native_costlist")
                            && item.getUpload_state() == 2) {
                        map.put(R.string.rc_re_upload_image, new ReUploadClick(item, popupWindow));
                    }
                    map.put(R.string.delete, new DeleteImgClick(item, popupWindow));
                    popupWindow.setContext(map);
                    popupWindow.show();
                    // Returning true consumes the long press so a normal item click does not also
                    // fire.
                    return true;
                }
            });
    }

    private void initData() {
        // getArguments() must hold a Serializable List under "list". The adapter is built on this
        // same reference, so removals made in DeleteImgClick appear once it is notified.
        imageList = (List<CostImageItem>) getArguments().getSerializable("list");
        costImageAdapter = new CostImageShowAdapter(fatherActivity, imageList);
    }

    @OnClick(R.id.add_new_pic)
    private void addNewPic(View view) {
        // Adding is handled by the host activity, which receives the tapped view.
        fatherActivity.onAddNewCostImage(view);
    }


    @OnClick(R.id.delete_pic)
    private void deletePic(View view) {
        // Delete here only switches the host to the edit view, where images are picked and removed
        // in bulk.
        fatherActivity.changeToEdit();
    }

    /**
     * Handles the popup's delete entry for the single item captured when the long press happened.
     */
    class DeleteImgClick implements View.OnClickListener {
        private CostImageItem item;
        private CrPopupWindow popupWindow;

        public DeleteImgClick(CostImageItem item, CrPopupWindow popupWindow) {
            this.item = item;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View view) {
            // upload state 1: still uploading
            if (!fatherActivity.uploadOperation.equals("rc_cost_image_from_native_costlist")
                    && item.getUpload_state() == 1) {
                UploadService.stopOneTask(fatherActivity, item.getLocal_id());
            }

            // The item leaves both the local list and CostImageManager. An emptied list makes the
            // activity reload; otherwise only the grid is redrawn.
            imageList.remove(item);
            CostImageManager.getInstance().removeImage(item);
            popupWindow.dismiss();
            if (imageList.size() == 0) {
                fatherActivity.reload();
            } else {
                costImageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles the popup's re-upload entry for the single failed item captured at long-press time.
     */
    class ReUploadClick implements View.OnClickListener {
        private CostImageItem item;
        private CrPopupWindow popupWindow;

        public ReUploadClick(CostImageItem item, CrPopupWindow popupWindow) {
            this.item = item;
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View view) {
            List<CostImageItem> costImageItemList = new ArrayList<>();
            costImageItemList.add(item);
            // State 1 is set before the upload starts, so from then on the item counts as
            // uploading, which DeleteImgClick checks before stopping its task. startUpload takes a
            // list, hence the one-item list built above.
            item.setUpload_state(1);
            UploadService.startUpload(fatherActivity, costImageItemList);
            popupWindow.dismiss();
            costImageAdapter.notifyDataSetChanged();
        }
    }
}
