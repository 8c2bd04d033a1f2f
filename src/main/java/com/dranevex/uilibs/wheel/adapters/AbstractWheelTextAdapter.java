/*
 * Implements WheelViewAdapter for text: every item is inflated from one layout, and the subclass's
 * text for that index is put into a TextView inside it. Empty slots use the same layout with blank
 * text. The adapter keeps the registered DataSetObservers, and notifyDataChangedEvent calls each
 * of them, which makes a WheelView drop its cached views and redraw.
 */
package com.dranevex.uilibs.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮适配器：每项由布局itemResource生成，文字放进其中的TextView。
 * 子类给出条目数和每项的文字。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /** 条目布局 */
    protected int itemResourceId;
    /** 条目布局中显示文字的TextView的id，为0时条目布局本身就是TextView */
    protected int itemTextResourceId;

    /**
     * Created on the first registration and null before that.
     */
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * 第index项的文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside the item range returns null, and WheelView skips null views when
        // drawing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A convertView is reused as it is, on the assumption that it came from the same item
        // layout.
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text shows as an empty string.
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            // Blanks the text so a recycled view shows nothing in an empty slot.
            textView.setText("");
        }
        return convertView;
    }

    private TextView getTextView(View view) {
        // With id 0 the root view must itself be a TextView; otherwise no text is set.
        if (itemTextResourceId == 0) {
            return view instanceof TextView ? (TextView) view : null;
        }
        // If no view has the id, the result is null and no text is set; a view that has the id
        // must be a TextView for the cast to succeed.
        return (TextView) view.findViewById(itemTextResourceId);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<DataSetObserver>();
        }
        // Nothing stops duplicates: an observer registered twice gets onChanged twice, and one
        // unregister removes only one of the entries.
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * 数据变了，通知滚轮重绘
     */
    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                observer.onChanged();
            }
        }
    }
}
