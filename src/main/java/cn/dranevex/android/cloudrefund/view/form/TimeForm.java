/*
 * Date-and-time field with two non-editable boxes, each opening a picker when tapped. The date
 * picker is a separate activity started for a result, so the form keeps the target view in a field
 * until the result arrives through setDate or cancel drops the wait. The time picker writes
 * straight into the second box through a callback. Every tap first notifies mBaseFormCallBack.
 */
package cn.dranevex.android.cloudrefund.view.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.dranevex.android.cloudrefund.activity.CalendarOptActivity;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.helper.TimePickerHelper;
import cn.dranevex.android.cloudrefund.utils.DateUtils;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimeForm extends BaseForm{
    public TimeForm(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public Map<String, String> getPostInfo(String code) {
        CostItemView view=(CostItemView)addView;
        // Joins date and time with a space, giving the same yyyy-MM-dd HH:mm shape that createView
        // parses.
        String value=view.getEditText().getText().toString()+" "
                +view.getSecondEditText().getText().toString();
        Map<String,String> map=new HashMap<String,String>();
        map.put(VAL,value);
        map.put(NAME, (String) this.getTag());
        map.put(CODE,code);
        return map;
    }
    @Override
    protected ViewGroup createView(String lableName,String text, boolean isRequired,boolean numberOnly) {
        String date;
        String time;
        // A stored value is split into its date and time parts; without one, the date defaults to
        // today and the time to 00:00.
        if (!TextUtils.isEmpty(text)) {
            Log.e("Robin",text);
            Date mDate = DateUtils.generateDate(text,"yyyy-MM-dd HH:mm");
            Log.e("Robin",mDate.toString());
            date = DateUtils.formatDate(mDate, "yyyy-MM-dd");
            time = DateUtils.formatDate(mDate, "HH:mm");
        } else {
            date = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
            time = "00:00";
        }
        final CostItemView costItem = new CostItemView(context);
        costItem.setLayoutParams(CommonParams());
        costItem.setLableText(lableName, isRequired);
        // Not focusable and not long-clickable, so the text can change only through the pickers.
        costItem.getEditText().setFocusable(false);
        costItem.setText(date);
        costItem.getEditText().setLongClickable(false);
        costItem.getEditText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mBaseFormCallBack!=null){
                    mBaseFormCallBack.onchange();
                }
                String date;
                if (! TextUtils.isEmpty(costItem.getEditText().getText().toString())) {
                    date = costItem.getEditText().getText().toString();
                } else {
                    date = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
                }
                initDateDialog(costItem,date);
            }
        });

        costItem.addSecondEditText();
        costItem.getSecondEditText().setFocusable(false);
        costItem.setSecondText(time);
        costItem.getSecondEditText().setLongClickable(false);
        costItem.getSecondEditText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mBaseFormCallBack!=null){
                    mBaseFormCallBack.onchange();
                }
                initTimeDialog(costItem);
            }
        });

        return costItem;
    }
    /**
     * 初始化日期选择框
     */
    private void initDateDialog(CostItemView view,String date) {
        // The view is stored so setDate can fill it once the calendar activity returns. The
        // context must be an Activity for the cast below.
        this.view=view;
        Intent intent = new Intent(context, CalendarOptActivity.class);
        intent.putExtra("date",date);
        ((Activity) context).startActivityForResult(intent, Constants.RequstCode.GET_COST_FORM_DATE.ordinal());
    }

    /**
     * 初始化时间选择框
     */
    private void initTimeDialog(final CostItemView view) {
        // Seeds the picker with the current time text and writes the chosen time straight back
        // into this view.
        TimePickerHelper.getInstance(context).registerCallBack(new TimePickerHelper.WheelCallBack() {
            @Override
            public void notifyData(String time) {
                view.setSecondText(time);
            }
        }).setCurrentTime(view.getSecondEditText().getText().toString()).show();
    }
    /**
     * Date box awaiting a calendar result; null when no date pick is pending.
     */
    private CostItemView view;
    public void  cancel(){
        if(view!=null){
            view=null;
        }
    }
    /**
     * Writes the date only into a pending box, then clears it so a later result does not reach
     * this form.
     */
    public void setDate(String date){
        if(view!=null){
            view.setText(date);
        }
        view=null;
    }

    @Override
    public boolean checkPostInfo() {
        return true;
    }
}
