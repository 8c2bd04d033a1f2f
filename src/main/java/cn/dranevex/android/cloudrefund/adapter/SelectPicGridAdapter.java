/*
 * Shows the pictures of one folder in a three-column grid of square cells. Each cell has the
 * picture, a check indicator, and a mask drawn over selected pictures. Taps on the check indicator
 * go, with the tapped item, to the SelectPicAdapterCallBack given in the constructor; this adapter
 * never changes the selection itself. setItemList swaps the shown pictures, after which the caller
 * notifies the adapter.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.ImageItem;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class SelectPicGridAdapter extends BaseAdapter {

    private List<ImageItem> itemList = new ArrayList<>();
    private LayoutInflater inflater;
    public ImageLoader loader;
    private SelectPicAdapterCallBack callBack;
    /**
     * Side length in pixels of each square cell, computed once from the screen width.
     */
    private int layout_height;

    public SelectPicGridAdapter(Context mContext, List<ImageItem> itemList, SelectPicAdapterCallBack callBack) {
        this.itemList = itemList;
        this.callBack = callBack;
        inflater = LayoutInflater.from(mContext);
        loader = ImageLoader.getInstance();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        // square cells, three per row
        layout_height = mScreenWidth / 3;
    }

    /**
     * Only the reference is replaced; nothing redraws until notifyDataSetChanged is called.
     */
    public void setItemList(List<ImageItem> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_select_pic_grid, null);
            // Set only on inflation, since recycled cells already carry these square layout
            // parameters.
            convertView.setLayoutParams(new AbsListView.LayoutParams(layout_height, layout_height));
            holder.iv = (ImageView) convertView.findViewById(R.id.rc_grid_item_img);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.rc_grid_item_check);
            holder.mMask = convertView.findViewById(R.id.rc_grid_mask);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageItem item = itemList.get(position);
        String filePath = ImageDownloader.Scheme.FILE.wrap(item.imagePath);
        loader.displayImage(filePath, holder.iv, ImageLoaderHelper.getOptions(false));

        // Both the check state and the mask follow item.isSelected on every bind, so a recycled
        // cell shows the current item's state.
        holder.checkBox.setSelected(item.isSelected);
        holder.mMask.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);

        // A new listener is attached on every bind so that the final item it captures is the one
        // now in this cell; keeping the old listener would report the previous item.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback, a tap on the check indicator does nothing.
                if (callBack != null) {
                    callBack.callBack(v, item);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        View mMask;
        ImageView checkBox;
    }


    public interface SelectPicAdapterCallBack {
        public void callBack(View v, ImageItem item);
    }
}
