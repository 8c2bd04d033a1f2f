/*
 * Lists cost projects by name and code, using the base class's get helper to find the two text
 * views in each row.
 */
package cn.dranevex.android.cloudrefund.adapter.cost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ViewHolderAdapter;
import cn.dranevex.android.cloudrefund.bean.CostProject;

import java.util.ArrayList;
import java.util.List;

public class CostProjectAdapter extends ViewHolderAdapter {
    private Context mContext;
    /**
     * Null until bindDatas runs, so bindDatas must be called before the list asks for its count.
     */
    private List<CostProject> mList;

    public CostProjectAdapter(Context context) {
        this.mContext = context;
    }

    public void bindDatas(List<CostProject> list) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        mList = list == null ? new ArrayList<CostProject>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CostProject getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are inflated; recycled rows are refilled with this position's name and
            // code.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cost_project, null);
        }
        TextView projectName = get(convertView, R.id.projectName);
        TextView projectCode = get(convertView, R.id.projectCode);

        projectName.setText(mList.get(position).getName());
        projectCode.setText(mList.get(position).getCode());
        return convertView;
    }

}
