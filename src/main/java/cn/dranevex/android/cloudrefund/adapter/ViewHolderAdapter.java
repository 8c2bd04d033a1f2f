package cn.dranevex.android.cloudrefund.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters that reuse their item views: get finds a view in an item once and
 * keeps it in the item's tag, so a recycled item is not searched again.
 */
public abstract class ViewHolderAdapter extends BaseAdapter {

    @SuppressWarnings("unchecked")
    protected <T extends View> T get(View convertView, int id) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View view = holder.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            holder.put(id, view);
        }
        return (T) view;
    }
}
