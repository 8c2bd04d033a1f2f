/*
 * Edits the travel personnel, insiders and outsiders, of the trip application held by the
 * TripApplyManager singleton. getIntentData takes the TravelPersonnel object from the shared trip
 * apply, or creates and attaches one, so this activity and its adapter edit that same object. A
 * title-bar popup starts either a person search or outsider creation. Tapping an outsider row
 * opens it for editing. All three use request code GET_TRAVEL_PERSON. onActivityResult merges the
 * returned person into the right list, then refreshes the adapter, expands every group and toggles
 * the empty view. Leaving by the title-left button or back writes the personnel back to the
 * manager.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.adapter.travel.TripPersonnelExpandableAdapter;
import cn.dranevex.android.cloudrefund.bean.ApprovalUserBean;
import cn.dranevex.android.cloudrefund.bean.OutsiderBean;
import cn.dranevex.android.cloudrefund.bean.TravelPersonnel;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.manager.TripApplyManager;
import cn.dranevex.android.cloudrefund.utils.AppUtils;

import com.dranevex.uilibs.swipe.expendablelistview.SwipeMenuExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TripPersonnelListActivity extends AbstractTitle {

    /**
     * Shared with the manager's trip apply and with the adapter, so list edits change the
     * application directly.
     */
    private TravelPersonnel travelPersonnel;
    public PopupWindow pop = null;
    /**
     * -1 means the next returned outsider is new and should be appended. A value of 0 or more is
     * the child position of the tapped outsider row that is being edited.
     */
    private int outsiderListIndex=-1;

    @ViewInject(R.id.travel_personnel_list)
    private SwipeMenuExpandableListView mExpandableList;

    private TripPersonnelExpandableAdapter adapter;//list手势展开的Adapter
    /**
     * 个人没有数据的时候显示
     */
    @ViewInject(R.id.nullDataLayout)
    private View nullDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIntentData must run first because the adapter is built from travelPersonnel. initView
        // must set the layout before initViewDataAndAction configures the list.
        getIntentData();
        initView();
        initViewDataAndAction();
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the personnel back to the manager before closing.
                TripApplyManager.getInstance().setTravelPersonnel(travelPersonnel);
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any swipe menu left open so the list does not come back with a row swiped out.
        adapter.closeAllMenuOpen();
    }

    private void initViewDataAndAction() {

        mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Consuming group clicks stops groups from collapsing. Together with
                // expandAllGroup this keeps every child row visible.
                return true;
            }
        });
        mExpandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // Only a non-null child is opened. It is cast to OutsiderBean, and its position is
                // remembered so the edited result can replace that exact entry.
                Object object = adapter.getChild(groupPosition, childPosition);
                if (object != null) {
                    outsiderListIndex = childPosition;
                    OutsiderBean outsider = (OutsiderBean) object;
                    Intent intent = new Intent(TripPersonnelListActivity.this, OutsiderCreateActivity.class);
                    intent.putExtra("travel_person_outsider", outsider);
                    startActivityForResult(intent, Constants.RequstCode.GET_TRAVEL_PERSON.ordinal());
                }
                // Returns false so the click is not reported as consumed.
                return false;
            }
        });
        mExpandableList.setOverScrollMode(View.OVER_SCROLL_NEVER);


        // BackViewClick lets the adapter ask for the empty-state check again whenever it calls
        // back.
        adapter = new TripPersonnelExpandableAdapter(this, travelPersonnel, new BackViewClick());
        mExpandableList.setAdapter(adapter);
        // The same swipe operator both builds the row menus and handles clicks on them.
        mExpandableList.setMenuCreator(adapter.getSwipeOperator());//设置菜单创建器
        mExpandableList.setOnMenuItemClickListener(adapter.getSwipeOperator());//设置点击事件
        // Groups are expanded after the adapter is set, because expandGroup works on the current
        // adapter's groups.
        expandAllGroup();
        isHasData();
    }

    private void initView() {
        resetContentView(R.layout.act_trip_personnel_list);
        setTitleBarType(TitleBarType.TITLE_BACK_RIGHT_IMAGE);
        setTitle(R.string.trip_people);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the popup down from the title bar. The popup is built in initPop, which
                // runs before any click can arrive.
                pop.showAsDropDown(getTitleBarView());
            }
        });
        initPop();
    }

    private void getIntentData() {
        // If the trip apply has no personnel yet, a new object is created and attached so later
        // edits stay on the shared application.
        travelPersonnel = TripApplyManager.getInstance().getTripApply().getTravel_personnel();
        if (null == travelPersonnel) {
            travelPersonnel = new TravelPersonnel();
            TripApplyManager.getInstance().getTripApply().setTravel_personnel(travelPersonnel);
        }
    }

    /**
     * 初始化构建顶部栏pop
     */
    private void initPop() {
        View contentview = LayoutInflater.from(this).inflate(R.layout.popup_travel_person, null);
        // Injection runs against the popup view, so the @OnClick handler onPopClick is bound to
        // the popup's two buttons.
        ViewUtils.inject(this, contentview);
        contentview.setFocusable(true);
        contentview.setFocusableInTouchMode(true);
        contentview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup content dismisses it. Returning false lets the touch
                // still reach the buttons.
                pop.dismiss();
                return false;
            }
        });
        pop = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Focusable with a background drawable and outside touch enabled, so a touch outside the
        // popup or the back key closes it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.anim_popup_top_right_bar);
    }

    @OnClick({R.id.chose_insider, R.id.create_outsider})
    private void onPopClick(View view) {
        // Both popup actions add a new person rather than edit a row, so any remembered row index
        // is cleared.
        outsiderListIndex=-1;
        switch (view.getId()) {
            case R.id.chose_insider://选择云报销人员
                Bundle bundle = new Bundle();
                bundle.putInt("search_type_key", ApprovalSearchActivity.SearchKey.CHOSE_PERSON);
                AppUtils.startActivityForResult(TripPersonnelListActivity.this, ApprovalSearchActivity.class, bundle, Constants.RequstCode.GET_TRAVEL_PERSON.ordinal());
                break;
            case R.id.create_outsider://创建外部人员
                Intent intent = new Intent(TripPersonnelListActivity.this, OutsiderCreateActivity.class);
                startActivityForResult(intent, Constants.RequstCode.GET_TRAVEL_PERSON.ordinal());
                break;
        }
        pop.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recreates and attaches the personnel if it is null, so the merges below always have
        // lists to work on.
        if (null == travelPersonnel) {
            travelPersonnel = new TravelPersonnel();
            TripApplyManager.getInstance().getTripApply().setTravel_personnel(travelPersonnel);
        }
        // Requests from this screen share GET_TRAVEL_PERSON, so resultCode decides between an
        // insider and an outsider result.
        if (requestCode == Constants.RequstCode.GET_TRAVEL_PERSON.ordinal()
                && resultCode == Constants.ResultCode.GOT_TRAVEL_INSIDER_PERSON.ordinal()) {

            ApprovalUserBean.ApprovalUserInfo insider = (ApprovalUserBean.ApprovalUserInfo) data.getSerializableExtra("travel_person_insider");
            // An insider is appended only if no equal entry is already in the list, which prevents
            // duplicates.
            if (!travelPersonnel.getInside_list().contains(insider)) {
                travelPersonnel.getInside_list().add(insider);
            }
            adapter.notifyDataSetChanged();
            expandAllGroup();
            isHasData();

        } else if (requestCode == Constants.RequstCode.GET_TRAVEL_PERSON.ordinal()
                && resultCode == Constants.ResultCode.GOT_TRAVEL_OUTSIDER_PERSON.ordinal()) {

            OutsiderBean outsider = (OutsiderBean) data.getSerializableExtra("travel_person_outsider");
            if (null != outsider) {

                // Example with outsiders [A, B] and B tapped (index 1), edited to B2. If B2 equals
                // no entry, index 1 is replaced, giving [A, B2]. A new outsider from the popup
                // (index -1) is appended when it is not already present.
                if (!travelPersonnel.getOutside_list().contains(outsider)) {
                    if(outsiderListIndex>-1){
                        travelPersonnel.getOutside_list().remove(outsiderListIndex);
                        travelPersonnel.getOutside_list().add(outsiderListIndex, outsider);
                    }else{
                        travelPersonnel.getOutside_list().add(outsider);
                    }
                }else if(travelPersonnel.getOutside_list().contains(outsider) && outsiderListIndex > -1){
                    //如果集合中以前就有，且outsiderListIndex为>-1，那么肯定就是点击列表条目过来的，判断是否OutsiderBean是点击的那个。
                    if(travelPersonnel.getOutside_list().indexOf(outsider)==outsiderListIndex){
                        travelPersonnel.getOutside_list().remove(outsiderListIndex);
                        travelPersonnel.getOutside_list().add(outsiderListIndex, outsider);
                    }
                }
                // After any outsider merge the list is refreshed, regrouped and checked for
                // emptiness, the same as for insiders.
                adapter.notifyDataSetChanged();
                expandAllGroup();
                isHasData();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed and copies the edited personnel into the manager.
        TripApplyManager.getInstance().setTravelPersonnel(travelPersonnel);
        setResult(RESULT_OK);
    }

    /**
     * 展开所有的group
     */
    private void expandAllGroup() {
        if (adapter != null) {
            // Expands every group so all insiders and outsiders show without tapping.
            int groupSize = adapter.getGroupCount();
            for (int i = 0; i < groupSize; i++) {
                mExpandableList.expandGroup(i);
            }
        }
    }

    /**
     * 判断是否有数据
     */
    private void isHasData() {
        // Emptiness is judged by group count, not child count. A null adapter counts as empty.
        if (adapter == null || adapter.getGroupCount() == 0) {
            nullDataLayout.setVisibility(View.VISIBLE);
            mExpandableList.setVisibility(View.GONE);
        } else {
            nullDataLayout.setVisibility(View.GONE);
            mExpandableList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key sets RESULT_OK before the default handling runs.
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 适配器回调时刷新空数据显示
     */
    private class BackViewClick implements ClickBackViewImpl {

        @Override
        public void onBackClick(int position) {
            // The position is ignored; every callback just re-evaluates the empty view.
            isHasData();
        }
    }
}
