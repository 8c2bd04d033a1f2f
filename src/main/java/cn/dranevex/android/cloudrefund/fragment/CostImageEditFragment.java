/*
 * Lets the user pick cost images in a grid and delete the picked ones after a confirmation prompt.
 * The image list comes from the fragment arguments. The picked items live in deleteImages, which
 * the grid adapter also receives. Each tap toggles an item in that list, redraws the grid and
 * updates the delete button's label and enabled state. Confirming the prompt stops any picked
 * upload still running, removes the items from CostImageManager and from the local list, then
 * hands control back to the host activity to reload or switch to the show view.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.CostImageShowOrEditActivity;
import cn.dranevex.android.cloudrefund.adapter.cost.CostImageEditAdapter;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.service.UploadService;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit view of the cost images in CostImageShowOrEditActivity
 */
public class CostImageEditFragment extends BaseFragment {
    private List<CostImageItem> imageList;
    /**
     * Picked items. This instance is passed to the adapter in initData, so the list must be
     * changed in place (clear, add, remove) rather than replaced.
     */
    private List<CostImageItem> deleteImages = new ArrayList<CostImageItem>();
    private View rootView;

    private CostImageEditAdapter costImageAdapter;
    private CostImageShowOrEditActivity fatherActivity;
    private CostImageManager manager;

    @ViewInject(R.id.select_pic_gridview)
    private GridView mGridView;

    @ViewInject(R.id.delete_pic)
    private Button mDelete;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_cost_image_edit, null);
        // The cast assumes the host is CostImageShowOrEditActivity; any other host throws
        // ClassCastException here.
        fatherActivity = (CostImageShowOrEditActivity) getActivity();
        manager = CostImageManager.getInstance();

        // Injection must run before initView, which uses mGridView and mDelete as filled in by
        // @ViewInject.
        ViewUtils.inject(this, rootView);
        initData();
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (costImageAdapter != null) costImageAdapter.notifyDataSetChanged();
        // Rebuilds the button from the current selection. With 3 picked, the button is enabled and
        // shows rc_delete_pics formatted with 3. With none, it is disabled and reads plain delete.
        if (deleteImages.size() > 0) {
            mDelete.setEnabled(true);
            mDelete.setText(String.format(getResources().getString(R.string.rc_delete_pics), deleteImages.size()));
        } else {
            mDelete.setEnabled(false);
            mDelete.setText(R.string.delete);
        }
    }

    /**
     * Drops the selection only; the button and grid are not refreshed here, so they catch up on
     * the next onResume or tap.
     */
    public void cancel() {
        deleteImages.clear();
    }

    private void initView() {
        mGridView.setAdapter(costImageAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggle: a tap on a picked image unpicks it, and a tap on any other image picks
                // it, matched through contains, that is equals.
                if (deleteImages.contains(imageList.get(i))) {
                    deleteImages.remove(imageList.get(i));
                } else {
                    deleteImages.add(imageList.get(i));
                }
                mDelete.setEnabled(deleteImages.size() > 0);
                if (deleteImages.size() > 0) {
                    mDelete.setText(String.format(getResources().getString(R.string.rc_delete_pics), deleteImages.size()));
                } else {
                    mDelete.setText(R.string.delete);
                }
                // Redraws the grid so the adapter is drawn again from the changed selection.
                costImageAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // getArguments() must be non-null and hold a Serializable List under "list"; the adapter
        // below is built on that list and the still-empty selection.
        imageList = (List<CostImageItem>) getArguments().getSerializable("list");
        deleteImages.clear();
        costImageAdapter = new CostImageEditAdapter(fatherActivity, imageList, deleteImages);
    }

    @OnClick(R.id.delete_pic)
    private void delete(View view) {
        final PromptDialog dialog = new PromptDialog(fatherActivity);
        dialog.setPromptText(R.string.rc_delete_selected_notice);
        dialog.setRightBtnText(R.string.sure);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // upload state 1: still uploading
                for (CostImageItem imageItem : deleteImages) {
                    if (imageItem.getUpload_state() == 1) {
                        UploadService.stopOneTask(fatherActivity, imageItem.getLocal_id());
                    }
                }

                // The manager and the local list are both trimmed before deleteImages is cleared,
                // since both calls read it.
                manager.removeImages(deleteImages);
                imageList.removeAll(deleteImages);
                deleteImages.clear();
                mDelete.setText(R.string.delete);
                // An emptied list makes the activity reload; otherwise it switches back to the
                // show view.
                if (imageList.size() == 0) {
                    fatherActivity.reload();
                } else {
                    fatherActivity.changeToShow();
                }
                dialog.dismiss();
                costImageAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }
}
