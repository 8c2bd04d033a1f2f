/*
 * Shows the shared trip application's personnel read-only in an expandable list. The personnel
 * object is read from TripApplyManager as it stands and passed straight to TripPersonnelAdapter.
 * Groups cannot be collapsed, and all of them are expanded once after the adapter is set. Tapping
 * a child that the adapter returns as non-null opens it in OutsiderShowActivity.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.travel.TripPersonnelAdapter;
import cn.dranevex.android.cloudrefund.bean.OutsiderBean;
import cn.dranevex.android.cloudrefund.bean.TravelPersonnel;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.manager.TripApplyManager;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 出差participant 展示
 */
public class TripPersonnelShowListActivity extends AbstractTitle {

    @ViewInject(R.id.travel_personnel_list)
    private ExpandableListView personList;
    private TripPersonnelAdapter adapter;

    /**
     * Read once in onCreate from the manager's trip apply. Unlike the editing screen, it is not
     * created when absent.
     */
    private TravelPersonnel travelPersonnel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        initView();
        // The layout must be set in initView before initViewDataAndAction configures the list.
        initViewDataAndAction();
    }

    private void initViewDataAndAction() {
        personList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        personList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Consuming group clicks keeps every group expanded.
                return true;
            }
        });
        personList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // A non-null child is treated as an outsider and sent under the "outsider" extra.
                // Clicks are not reported as consumed.
                Object object = adapter.getChild(groupPosition, childPosition);
                if (object != null) {
                    OutsiderBean outsider = (OutsiderBean) object;
                    Intent intent = new Intent(TripPersonnelShowListActivity.this, OutsiderShowActivity.class);
                    intent.putExtra("outsider", outsider);
                    startActivity(intent);
                }
                return false;
            }
        });
        adapter = new TripPersonnelAdapter(this, travelPersonnel);
        personList.setAdapter(adapter);
        // Groups are expanded only here, once after the adapter is set. The list is not refreshed
        // or re-expanded later in this screen.
        int groupSize = adapter.getGroupCount();
        for (int i = 0; i < groupSize; i++) {
            personList.expandGroup(i);
        }
    }

    private void initView() {
        resetContentView(R.layout.act_trip_personnel_show_list);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.trip_people);
    }

    private void getIntentData() {
        // Takes the personnel straight from the shared trip apply without copying it.
        travelPersonnel = TripApplyManager.getInstance().getTripApply().getTravel_personnel();
    }
}
