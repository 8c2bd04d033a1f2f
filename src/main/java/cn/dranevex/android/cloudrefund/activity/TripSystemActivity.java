/*
 * Shows a static screen: it sets the trip_system title, replaces the content with the
 * act_trip_system layout and applies the default title bar. There is no data loading or
 * interaction.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;

public class TripSystemActivity extends AbstractTitle {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.trip_system);
        resetContentView(R.layout.act_trip_system);
        initViews();
    }

    private void initViews() {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
    }
}
