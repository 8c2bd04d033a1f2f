/*
 * CostDetailItemView subclass whose constructors both call setTextSizeAndColor; that hook is empty
 * here, so construction behaves as in the parent.
 */
package cn.dranevex.android.cloudrefund.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 出差 显示 条目
 */
public class TravelShowItemView extends CostDetailItemView {

    public TravelShowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSizeAndColor();
    }

    public TravelShowItemView(Context context) {
        super(context);
        setTextSizeAndColor();
    }

    void setTextSizeAndColor() {
    }
}
