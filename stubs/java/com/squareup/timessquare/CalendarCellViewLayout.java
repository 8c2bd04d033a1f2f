/*
 * Stand-in for the day cell of the modified times-square copy the app was built with, written for
 * this project from its callers (TestActivityNew; CalendarPickerView's day cells): the day's text
 * with a small label under it (e.g. 出发, 离店).
 */
package com.squareup.timessquare;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarCellViewLayout extends LinearLayout {

    final TextView text;
    final TextView label;

    public CalendarCellViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addView(text);
        addView(label);
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public void setLabelText(String labelText) {
        label.setText(labelText);
    }
}
