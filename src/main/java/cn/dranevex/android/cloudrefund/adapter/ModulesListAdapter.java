/*
 * Fills a list of module rows, each with an icon, a name and a badge for a pending count, using
 * the item_approval_business layout. getView inflates a row only when none is recycled, caches the
 * three children in a ViewHolder tag, and rewrites all of them on each bind. The module list is
 * held by reference and read on every call, so changes appear after the caller notifies the
 * adapter.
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

public class ModulesListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ModulesBean> mMb;
    private Context mContext;
    public ImageLoader loader;

    public ModulesListAdapter(Context context, ArrayList<ModulesBean> mb) {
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
        // Every row reports id 0, so ids do not tell rows apart; callers go by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_approval_business, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image_icon);
            holder.mModuleDef = (TextView) convertView.findViewById(R.id.text_def);
            holder.mInfoDot = (TextView) convertView.findViewById(R.id.tv_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // icon and name are cleared when empty, so a recycled row whose item lacks one does not
        // keep what the previous item showed.
        if (!TextUtils.isEmpty(mMb.get(position).getIcon())) {
            loader.displayImage(mMb.get(position).getIcon(), holder.mImageView, ImageLoaderHelper.MODULE_OPTIONS);
        } else {
            // Cancelling any pending load for this view keeps an image requested for the row's
            // previous item from appearing after the clear.
            loader.cancelDisplayTask(holder.mImageView);
            holder.mImageView.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(mMb.get(position).getName())) {
            holder.mModuleDef.setText(mMb.get(position).getName());
        } else {
            holder.mModuleDef.setText("");
        }
        // A count of 7 shows "7". A count of 0 or less hides the badge with INVISIBLE, which keeps
        // its space, so row layout stays the same with or without a count.
        if (mMb.get(position).getCount() > 0) {
            holder.mInfoDot.setVisibility(View.VISIBLE);
            // The empty-string concatenation makes text from the int; setText with a bare int
            // would look it up as a string resource id.
            String count = "" + mMb.get(position).getCount();
            holder.mInfoDot.setText(count);
        } else {
            holder.mInfoDot.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView mImageView;
        public TextView mModuleDef;
        public TextView mInfoDot;

    }
}
