/*
 * Shows the images of a cost record as a square grid in an edit mode where images can be marked
 * for deletion. The constructor takes the displayed list and a separate list of items marked for
 * deletion. getView only reads the second list, drawing a selected check and a mask on marked
 * cells, so the caller changes that list and refreshes the adapter. Each cell loads its picture
 * through the shared Universal Image Loader instance, preferring a local file over the server
 * copy. An uploading or upload-failed badge follows the item's upload state.
 */
package cn.dranevex.android.cloudrefund.adapter.cost;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;
import cn.dranevex.android.cloudrefund.utils.FileUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class CostImageEditAdapter extends BaseAdapter {
    private List<CostImageItem> imageList;
    private List<CostImageItem> deleteImages;
    private LayoutInflater inflater;
    /**
     * Side length of every grid cell in pixels, one third of the screen width; a 1080-pixel-wide
     * screen gives 360-pixel cells.
     */
    private int layout_height;
    private ImageLoader mImageLoader;

    public CostImageEditAdapter(Context mContext, List<CostImageItem> list, List<CostImageItem> images) {
        imageList = list;
        deleteImages = images;
        inflater = LayoutInflater.from(mContext);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        layout_height = mScreenWidth / 3;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_show_edit_pic_grid, null);
            // Forces the cell to the square size computed at construction, whatever the image's
            // own dimensions.
            view.setLayoutParams(new AbsListView.LayoutParams(layout_height, layout_height));
            vh = new ViewHolder();
            vh.mMask = view.findViewById(R.id.rc_grid_mask);
            vh.mImage = (ImageView) view.findViewById(R.id.rc_grid_item_img);
            vh.mCheck = (ImageView) view.findViewById(R.id.rc_grid_item_check);
            vh.mUploading = (ImageView) view.findViewById(R.id.rc_uploading);
            vh.mUploadFail = (ImageView) view.findViewById(R.id.rc_uploading_fail);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        CostImageItem item = imageList.get(position);
        // The check is visible on every cell in this mode; its selected state, not its visibility,
        // tells marked cells from unmarked ones.
        vh.mCheck.setVisibility(View.VISIBLE);
        // contains uses CostImageItem equality, so a cell counts as marked only if the deletion
        // list holds the same object or an equal one.
        if (deleteImages.contains(item)) {
            vh.mCheck.setSelected(true);
            vh.mMask.setVisibility(View.VISIBLE);
        } else {
            vh.mCheck.setSelected(false);
            vh.mMask.setVisibility(View.GONE);
        }
        // Upload state 1 shows the uploading badge, 2 shows the failure badge, and any other value
        // hides both.
        if (item.getUpload_state() == 1) {
            vh.mUploading.setVisibility(View.VISIBLE);
            vh.mUploadFail.setVisibility(View.GONE);
        } else if (item.getUpload_state() == 2) {
            vh.mUploading.setVisibility(View.GONE);
            vh.mUploadFail.setVisibility(View.VISIBLE);
        } else {
            vh.mUploading.setVisibility(View.GONE);
            vh.mUploadFail.setVisibility(View.GONE);
        }
        String url = "";
        // The local file is used only when a path is set and the file still exists. Otherwise the
        // server URL gets a fixed query string carrying a height and width of 160.
        if (!TextUtils.isEmpty(item.getLocal_path()) && FileUtils.isFileExist(item.getLocal_path())) {
            url = ImageDownloader.Scheme.FILE.wrap(item.getLocal_path());
        } else {
            url = item.getServer_url() + "?m=c&height=160&width=160&cutType=2";
        }
        mImageLoader.displayImage(url, vh.mImage, ImageLoaderHelper.getOptions(false));
        return view;
    }

    class ViewHolder {
        public View mMask;
        public ImageView mImage;
        public ImageView mCheck;
        public ImageView mUploading;
        public ImageView mUploadFail;
    }

}
