/*
 * Hosts the traffic plan screen as a single fragment. It reads the optional bundle_data bundle and
 * picks the show fragment when the bundle's boolean flag is true, otherwise the edit fragment. It
 * passes the same bundle to the fragment as its arguments and adds it to travel_content.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.TrafficPlanEditFragment;
import cn.dranevex.android.cloudrefund.fragment.TrafficPlanShowFragment;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;

public class TrafficPlanActivity extends AbstractTitle {
    BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.trip_traffic);
        resetContentView(R.layout.act_trip_apply);

        boolean isShow = false;
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        if (bundle != null) {
            // Without a bundle the flag stays false, so the edit fragment is used and its
            // arguments are null.
            isShow = bundle.getBoolean("", false);
        }

        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
        fragment = isShow ? new TrafficPlanShowFragment() : new TrafficPlanEditFragment();
        fragment.setArguments(bundle);

        tf.add(R.id.travel_content, fragment);
        tf.commitAllowingStateLoss();
    }
}
