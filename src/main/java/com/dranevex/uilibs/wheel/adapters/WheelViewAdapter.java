package com.dranevex.uilibs.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheelview适配器.
 * 
 */
public interface WheelViewAdapter {

    /**
     * view的数量.
     *
     * @return  view的数量  items count
     */
    int getItemsCount();

    /**
     * 获取对应的view.
     *
     * @param index the item index
     * @param convertView the recycled view
     * @param parent parent viewgroup
     * @return view of items count or null
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets empty item view.
     *
     * @param convertView the recycled view
     * @param parent parent viewgroup
     * @return  view of empty wheel item
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer, which is called when changes happen to the data used by the
     * adapter.
     * @param observer the part to be registered
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer, which was registered via
     * registerDataSetObserver(DataSetObserver) before.
     * @param observer the part to be unregistered
     */
    void unregisterDataSetObserver(DataSetObserver observer);

}
