/*
 * Shows a read-only travel application detail screen: the header fields and the transport and
 * accommodation plan groups are all filled from the TripApply held by TripApplyManager. The
 * fragment arguments only supply a refund id, a from-refund flag and the detail state.
 * onCreateView inflates the list, attaches and injects the header, reads the arguments, builds the
 * list and header, then hands the fragment to TravelApplyBottomManager. Tapping a plan row opens
 * the matching plan screen at that row's position, and tapping the traveller field opens the
 * personnel list.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.AccommodationPlanShowActivity;
import cn.dranevex.android.cloudrefund.activity.TrafficPlanActivity;
import cn.dranevex.android.cloudrefund.activity.TripPersonnelShowListActivity;
import cn.dranevex.android.cloudrefund.adapter.GroupClickViewImpl;
import cn.dranevex.android.cloudrefund.adapter.travel.TripApplyShowAdapter;
import cn.dranevex.android.cloudrefund.bean.CostCenter;
import cn.dranevex.android.cloudrefund.bean.TripApply;
import cn.dranevex.android.cloudrefund.manager.TravelApplyBottomManager;
import cn.dranevex.android.cloudrefund.manager.TripApplyManager;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.view.widget.CostDetailItemView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class TripApplyShowFragment extends BaseFragment {
    /**
     * The bottom bar views are public and injected from the root layout before
     * TravelApplyBottomManager is built with this fragment, so they are already bound when it
     * receives the fragment.
     */
    @ViewInject(R.id.travel_link)
    public Button btLink;
    @ViewInject(R.id.travel_forward)
    public Button btForward;
    @ViewInject(R.id.travel_cancel_link)
    public Button btCancelLink;
    @ViewInject(R.id.travel_to_refund)
    public Button btToRefund;
    @ViewInject(R.id.travel_see_bill)
    public Button btSeeBill;
    @ViewInject(R.id.travel_cancel)
    public Button btCancel;
    @ViewInject(R.id.travel_approval)
    public Button btApproval;
    @ViewInject(R.id.travel_not_approval)
    public Button btNotApproval;
    @ViewInject(R.id.travel_approval_back)
    public Button btApprovalBack;
    @ViewInject(R.id.btn_print_link)
    public Button btnPrint;
    @ViewInject(R.id.travel_bottom)
    public LinearLayout llBottom;
    @ViewInject(R.id.trip_apply_mengban)
    public View mengban;

    @ViewInject(R.id.expandableListview_show)
    private ExpandableListView expandableListView;
    @ViewInject(R.id.noTravelPlan)
    private LinearLayout noTravelPlan;

    @ViewInject(R.id.apply_number_show)
    private CostDetailItemView cvNumber;

    // 费用中心
    @ViewInject(R.id.user_cost_center)
    private CostDetailItemView mCostCenterView;
    private List<CostCenter> mCostCenterList;
    private String mCostOrgNum;    // 获取选择的组织部门编号
    private String mCostCenter;    // 获取选择的费用中心编号

    @ViewInject(R.id.apply_reason_show)
    private CostDetailItemView cvReason;

    @ViewInject(R.id.apply_people_show)
    private CostDetailItemView cvPeople;
    @ViewInject(R.id.apply_time_show)
    private CostDetailItemView cvTime;
    @ViewInject(R.id.apply_project_show)
    private CostDetailItemView cvProject;
    @ViewInject(R.id.apply_csc)
    private CostDetailItemView cvApplyCsc;

    /**
     * Taken from TripApplyManager in onCreateView, not from the arguments; setUpListView and
     * setUpHeaderView dereference it and its trip_apply directly, so the manager must already hold
     * an application when this view is created.
     */
    public TripApply mTripApply;
    private View rootView;
    /**
     * Both keep their defaults (false and null) when the fragment has no arguments; otherwise they
     * come from key_from_refund_show and key_trip_refund_id.
     */
    public boolean fromShowRefund;
    public String refundId;

    private TripApplyShowAdapter adapter;

    /**
     * 跳转标志（详情状态，如 3待审批、4已审批）
     *
     * @see cn.dranevex.android.cloudrefund.manager.TravelApplyBottomManager
     */
    public int operate_key;

    private TravelApplyBottomManager bottomManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_trip_apply_show, null);
        ViewUtils.inject(this, rootView);
        View headerView = inflater.inflate(R.layout.layout_trip_apply_show, null);
        expandableListView.addHeaderView(headerView);
        // A second inject pass is needed because the header fields such as cvNumber are inflated
        // in headerView, outside the root layout that the first pass scanned.
        ViewUtils.inject(this, headerView);
        if (getArguments() != null) {
            refundId = getArguments().getString("key_trip_refund_id");
            fromShowRefund = getArguments().getBoolean("key_from_refund_show", false);
            // 获取详情状态
            operate_key = getArguments().getInt("operate_key", -1);
        }

        mTripApply = TripApplyManager.getInstance().getTripApply();

        setUpListView();
        setUpHeaderView();
        // Built last, once every injected view and mTripApply are in place.
        bottomManager = new TravelApplyBottomManager(this);
        return rootView;
    }

    private void setUpListView() {
        // clickBackView is a field initialised when the fragment is constructed, so it is already
        // non-null when handed to the adapter here.
        adapter = new TripApplyShowAdapter(getActivity(), mTripApply.getTransport_list(), mTripApply.getAccommodation_list(), clickBackView, mTripApply.getTrip_apply().getProjectName(), mTripApply.getJumpType());
        expandableListView.setHeaderDividersEnabled(false);
        expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        expandableListView.setAdapter(adapter);
        // 展开全部行程分组
        int groupSize = adapter.getGroupCount();
        for (int i = 0; i < groupSize; i++) {
            expandableListView.expandGroup(i);
        }
        // The header is a row of the list, so the list stays visible when there are no groups to
        // keep the header fields shown.
        if (adapter.getGroupCount() == 0) {
            noTravelPlan.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.VISIBLE);
        } else {
            noTravelPlan.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
        }

        // 分组不可折叠
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

    }

    private void setUpHeaderView() {
        cvNumber.setLableText(R.string.refund_number_pre, false);
        cvNumber.setText(mTripApply.getTrip_apply().getId());

        mCostCenterView.setLableText(R.string.cost_center, true);
        mCostCenterView.setText(mTripApply.getTrip_apply().costcenter);

        cvReason.setLableText(R.string.trip_reason, true);
        cvReason.setText(mTripApply.getTrip_apply().getTrip_cause(), false);

        cvPeople.setLableText(R.string.trip_people, true);
        // The traveller names are cut to one ellipsised line with the more indicator shown; the
        // full list is reached through onTravelClick.
        cvPeople.setText(mTripApply.getTravelPersonnelStr());
        cvPeople.getTextView().setSingleLine();
        cvPeople.getTextView().setEllipsize(TextUtils.TruncateAt.END);
        cvPeople.setMoreVisiable(View.VISIBLE);

        cvTime.setLableText(R.string.trip_time, true);
        // The period is the begin time, the localised "to" string and the end time joined with no
        // separators added here, so any spacing must come from the values or the string resource.
        String region = mTripApply.getTrip_apply().getTrip_time_begin() + getString(R.string.to) + mTripApply.getTrip_apply().getTrip_time_end();
        cvTime.setText(region);

        cvProject.setLableText(R.string.project, true);
        // The project name is capped at two lines, while the code field below is given unlimited
        // lines so a long code wraps in full.
        cvProject.getTextView().setMaxLines(2);
        cvProject.setText(mTripApply.getTrip_apply().getProjectName(), false);

        cvApplyCsc.setLableText(R.string.apply_csc_lable, false);
        cvApplyCsc.getTextView().setMaxLines(Integer.MAX_VALUE);
        cvApplyCsc.setText(mTripApply.getTrip_apply().getTravelCode(), false);

    }

    /**
     * Bound to apply_people_show by the xUtils injection; the switch currently handles only that
     * id and passes no extras.
     */
    @OnClick({R.id.apply_people_show})
    private void onTravelClick(View V) {
        switch (V.getId()) {
            case R.id.apply_people_show:
                // 跳转到出差人员列表
                AppUtils.startActivity(getActivity(), TripPersonnelShowListActivity.class, null);
                break;
        }
    }

    /**
     * Called by adapter rows: group type 0 is a transport group and any other type an
     * accommodation group, and the row's position within its group is forwarded, e.g. the second
     * row of a transport group sends key_traffic_plan_pos 1.
     */
    private GroupClickViewImpl clickBackView = new GroupClickViewImpl() {
        @Override
        public void onBackClick(int groupPosition, int position) {
            Bundle bundle = new Bundle();
            if (adapter.getGroupType(groupPosition) == 0) {    // 交通计划
                bundle.putInt("key_traffic_plan_pos", position);
                bundle.putBoolean("", true);
                AppUtils.startActivity(getActivity(), TrafficPlanActivity.class, bundle);
            } else {     // 住宿计划
                // The int position is stored through putSerializable as a boxed Integer.
                bundle.putSerializable("key_accommodation_plan_pos", position);
                AppUtils.startActivity(getActivity(), AccommodationPlanShowActivity.class, bundle);
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code 500 with result code 400 finishes the host activity with
        // RESULT_OK; every other result is handled by the superclass call alone.
        if (requestCode == 500 && resultCode == 400) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
