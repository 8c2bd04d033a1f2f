/*
 * Displays a single calendar cell view, built in code with day text "29" and label "start", as the
 * whole screen, with no layout resource.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.app.Activity;
import android.os.Bundle;

import com.squareup.timessquare.CalendarCellViewLayout;

public class TestActivityNew extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarCellViewLayout layout = new CalendarCellViewLayout(this,null);
        layout.setText("29");
        layout.setLabelText("start");
        setContentView(layout);
    }
}
