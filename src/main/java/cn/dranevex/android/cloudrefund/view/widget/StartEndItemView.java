/*
 * Extends CostItemView with a second text label. The label is created lazily and appended to the
 * inherited contentView the first time either the setter or the getter is called.
 */
package cn.dranevex.android.cloudrefund.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

/**
 * 类似 起始终端样式条目
 */
public class StartEndItemView extends CostItemView{

    private TextView tvSecond;

    public StartEndItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StartEndItemView(Context context) {
        super(context);
    }

    /**
     *  添加二级说明栏
     */
    public void addSecondLableText() {

        tvSecond = new TextView(context);
        LinearLayout.LayoutParams contentTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvSecond.setLayoutParams(contentTextParams);
        tvSecond.setTextColor(getResources().getColor(R.color.title_amt_text_color));
        // The pixel dimension is converted to dips with MetricsUtil.px2dip before setTextSize; the
        // right padding is 30 raw pixels.
        tvSecond.setTextSize(MetricsUtil.px2dip(context, getResources().getDimension(R.dimen.cost_detail_text_size)));
        tvSecond.setPadding(0,0,30,0);
        contentView.addView(tvSecond);
    }


    public void setSecondLableText(String text) {

        if(tvSecond == null) {
            addSecondLableText();
        }

        // A null text still creates the label if needed but keeps its current text.
        if(text != null) {
            tvSecond.setText(text);
        }
    }

    /**
     * Callers get the live TextView, created on demand, so they can style it further.
     */
    public TextView getSecondLableText() {

        if(tvSecond == null) {
            addSecondLableText();
        }

        return tvSecond;
    }



}
