/*
 * Lists picture folders. Each row shows the folder's first image as its cover, the folder name,
 * its picture count, and a mark when any of its pictures is in the shared selection. The selection
 * is read from the static ImageSelectHelper.selectedPicture list on every bind, so after it
 * changes the caller notifies this adapter to refresh the marks. Rows are recycled through a
 * ViewHolder tag.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.ImageBucket;
import cn.dranevex.android.cloudrefund.bean.ImageItem;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;
import cn.dranevex.android.cloudrefund.helper.ImageSelectHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class SelectPicDirAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ImageBucket> itemList;
    public ImageLoader loader;

    public SelectPicDirAdapter(Context mContext, List<ImageBucket> itemList) {
        this.inflater = LayoutInflater.from(mContext);
        this.itemList = itemList;
        loader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int i) {
        // No folder object is returned, so the position is the only link from a row back to
        // itemList.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_select_pic_dri, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) view.findViewById(R.id.select_pic_dri_item_img);
            holder.name = (TextView) view.findViewById(R.id.select_pic_dri_name);
            holder.num = (TextView) view.findViewById(R.id.select_pic_dri_num);
            holder.icon = (ImageView) view.findViewById(R.id.select_pic_dri_item_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ImageBucket bucket = itemList.get(i);
        // Hidden first so that a recycled row does not keep the mark of the folder it showed
        // before.
        holder.icon.setVisibility(View.GONE);
        // mark the folder if it holds any currently selected picture
        for (ImageItem imageItem : ImageSelectHelper.selectedPicture) {
            // List.contains compares with equals; if ImageItem does not override it, only the very
            // same instance counts as a match.
            if (bucket.imageList.contains(imageItem)) {
                holder.icon.setVisibility(View.VISIBLE);
                break;
            }
        }
        loader.displayImage(ImageDownloader.Scheme.FILE.wrap(bucket.imageList.get(0).imagePath), holder.iv, ImageLoaderHelper.getOptions(false));
        holder.name.setText(bucket.bucketName);
        holder.num.setText(bucket.count + "");
        return view;
    }

    class ViewHolder {
        ImageView iv;
        TextView name;
        TextView num;
        ImageView icon;
    }
}
