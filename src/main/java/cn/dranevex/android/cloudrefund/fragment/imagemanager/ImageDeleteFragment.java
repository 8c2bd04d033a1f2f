/*
 * Lets the user pick images from one shared list and delete them as a batch. onCreateView reads
 * the list key, injects views, then builds the adapter in initData before initView attaches it;
 * that order matters because initView uses both the injected grid and the adapter. Grid taps
 * toggle items in deleteImages, which the adapter also reads to draw selection. Confirming in a
 * dialog removes the selection from ImageListManager. When the list becomes empty, the host
 * activity is asked to show the add panel.
 */
package cn.dranevex.android.cloudrefund.fragment.imagemanager;

import android.app.Activity;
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
import cn.dranevex.android.cloudrefund.adapter.cost.CostImageEditAdapter;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ImageDeleteFragment extends BaseFragment{

    @ViewInject(R.id.select_pic_gridview)
    private GridView mGridView;
    @ViewInject(R.id.delete_pic)
    private Button mDelete;
    /**
     * The same list object is given to CostImageEditAdapter, so toggling items here changes what
     * the adapter marks as selected.
     */
    private List<CostImageItem> deleteImages = new ArrayList<CostImageItem>();
    private CostImageEditAdapter costImageAdapter;
    private List<CostImageItem> imageList;
    private Activity mActivity;
    private IImageFragmentChange mFragmentChange;
    private String listKey;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_image_delete, null);
        mActivity = getActivity();
        // The host activity must implement IImageFragmentChange, or this cast throws.
        mFragmentChange = (IImageFragmentChange)mActivity;
        Bundle bundle = getArguments();
        if(bundle != null){
            listKey = bundle.getString(ImageListManager.LIST_KEY);
        }
        if(listKey == null){
            listKey = "";
        }
        // Must run before initView, which uses the injected mGridView and mDelete.
        ViewUtils.inject(this, rootView);
        initData();
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is the live one held by ImageListManager, so deletions made while paused are
        // visible here. An empty list hands the screen to the add panel.
        if(imageList != null && imageList.size() == 0){
            if(mFragmentChange != null){
                mFragmentChange.showImageAddFragment();
            }
        }
        if(costImageAdapter != null){
            costImageAdapter.notifyDataSetChanged();
        }
    }

    private void initView(){
        mGridView.setAdapter(costImageAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // contains and remove rely on CostImageItem equality, so tapping the same item
                // twice deselects it.
                if (deleteImages.contains(imageList.get(position))) {
                    deleteImages.remove(imageList.get(position));
                } else {
                    deleteImages.add(imageList.get(position));
                }
                // The button is enabled and shows the count only while something is selected. For
                // example, after two taps on different items it reads the rc_delete_pics text
                // filled with 2.
                mDelete.setEnabled(deleteImages.size() > 0);
                if (deleteImages.size() > 0) {
                    mDelete.setText(String.format(getResources().getString(R.string.rc_delete_pics), deleteImages.size()));
                } else {
                    mDelete.setText(R.string.delete);
                }
                costImageAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData(){
        // getImageItems returns the stored list itself, not a copy. For a key with no list it
        // returns null, and then no adapter is created.
        imageList = ImageListManager.getImageItems(listKey);
        if (imageList != null) {
            deleteImages.clear();
            costImageAdapter = new CostImageEditAdapter(mActivity, imageList, deleteImages);
        }
    }

    @OnClick(R.id.delete_pic)
    private void delete(View v) {
        final PromptDialog dialog = new PromptDialog(mActivity);
        dialog.setPromptText(R.string.rc_delete_selected_image);
        dialog.setRightBtnText(R.string.sure);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the selection from the shared list first; the later clear resets
                // selection only after both removals have used it.
                ImageListManager.removeImages(listKey, deleteImages);
                imageList.removeAll(deleteImages);
                deleteImages.clear();
                mDelete.setText(R.string.delete);
                dialog.dismiss();
                costImageAdapter.notifyDataSetChanged();
                // Re-reads the count from the manager so the switch reflects the stored list.
                if(ImageListManager.getCount(listKey) == 0){
                    if(mFragmentChange != null){
                        mFragmentChange.showImageAddFragment();
                    }
                }
            }
        });
        dialog.show();
    }
}
