/*
 * Lists traffic types as rows, each with a name and an icon loaded through the shared ImageLoader.
 * bindData replaces the list reference, and getView reads each TrafficType by position. Callers
 * refresh the view themselves after binding.
 */
package cn.dranevex.android.cloudrefund.adapter.travel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ViewHolderAdapter;
import cn.dranevex.android.cloudrefund.bean.TrafficType;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrafficChooseAdapter extends ViewHolderAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ImageLoader mImageLoader;
    private List<TrafficType> trafficTypes;

    public TrafficChooseAdapter(Context c) {
        super();
        mContext = c;
        inflater = LayoutInflater.from(mContext);
        // Uses the process-wide ImageLoader singleton. It must be configured before getView calls
        // displayImage.
        mImageLoader = ImageLoader.getInstance();
    }

    public void bindData(List<TrafficType> list) {
        // A null argument becomes an empty list, so getView never indexes a null list after
        // binding. Before any binding, getCount returns 0.
        trafficTypes = (list == null ? (new ArrayList<TrafficType>()) : list);
    }

    @Override
    public int getCount() {
        return trafficTypes == null ? 0 : trafficTypes.size();
    }

    @Override
    public TrafficType getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_traffic_choose, null);
        }
        TextView name = (TextView) get(convertView, R.id.traffic_name);
        ImageView icon = (ImageView) get(convertView, R.id.traffic_icon);
        // displayImage loads the type's icon URI into the row's ImageView using MODULE_OPTIONS,
        // replacing whatever the recycled view showed before.
        mImageLoader.displayImage(trafficTypes.get(position).getIcon(), icon, ImageLoaderHelper.MODULE_OPTIONS);
        name.setText(trafficTypes.get(position).getName());
        return convertView;
    }

}
