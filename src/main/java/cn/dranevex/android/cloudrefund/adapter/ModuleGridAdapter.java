/*
 * Fills a grid of module cells, each with an icon, a name and a badge showing a pending count.
 * getView reuses recycled cells through a ViewHolder tag and resets every child on each bind.
 * isEnabled turns off cells whose module string is empty, so the grid ignores clicks on them. The
 * module list is held by reference and read live by every method.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.ModulesBean;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ModuleGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference as passed in. getCount, getView and isEnabled read it on every call, so
     * after changing it the caller notifies the adapter.
     */
    private ArrayList<ModulesBean> mMb;

    private Context mContext;
    private static final int NUMCOLUMNS = 3;
    public ImageLoader loader;


    public ModuleGridAdapter(Context context, ArrayList<ModulesBean> mb) {
        mContext = context;
        mMb = mb;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mMb.size();
    }

    @Override
    public Object getItem(int position) {
        return mMb.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids do not distinguish cells; callers go by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_module_gridview, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image_icon);
            holder.mModuleDef = (TextView) convertView.findViewById(R.id.tv_module_def);
            holder.mInfoDot = (TextView) convertView.findViewById(R.id.tv_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // icon and name are set when non-empty and cleared otherwise, so a recycled cell does not
        // keep what the previous item showed.
        if (!TextUtils.isEmpty(mMb.get(position).getIcon())) {
            loader.displayImage(mMb.get(position).getIcon(), holder.mImageView, ImageLoaderHelper.MODULE_OPTIONS);
        } else {
            // Cancelling first stops an image load started for the previous item from landing in
            // this reused cell after it has been cleared.
            loader.cancelDisplayTask(holder.mImageView);
            holder.mImageView.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(mMb.get(position).getName())) {
            holder.mModuleDef.setText(mMb.get(position).getName());
        } else {
            holder.mModuleDef.setText("");
        }
        // A count of 5 shows the badge with the text "5". A count of 0 or less hides it with GONE,
        // so it takes no space in the cell.
        if (mMb.get(position).getCount() > 0) {
            holder.mInfoDot.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the int into text; passing the int straight
            // to setText would be read as a string resource id.
            String count = "" + mMb.get(position).getCount();
            holder.mInfoDot.setText(count);
        } else {
            holder.mInfoDot.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // A null or empty module string disables the cell, so it cannot be clicked.
        // TextUtils.isEmpty treats null and "" alike.
        return !TextUtils.isEmpty(mMb.get(position).getModule());
    }

    static class ViewHolder {
        public ImageView mImageView;
        public TextView mModuleDef;
        public TextView mInfoDot;

    }
}
