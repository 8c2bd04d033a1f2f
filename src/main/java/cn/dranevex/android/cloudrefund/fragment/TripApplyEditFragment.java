/*
 * A form screen for creating or editing a trip application. All of its state lives in the shared
 * TripApply held by TripApplyManager. Header fields (reason, travellers, dates, project, travel
 * code, cost center) are shown from that object and written back into it. The expandable list
 * shows its transport and accommodation plans, and child screens edit the same object, so onResume
 * and onActivityResult re-read it. Save, submit and forward first run the same checks and need a
 * cost center chosen; save and submit then send the whole object as JSON through TripModel. The
 * cost center list is loaded asynchronously when the view is created.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.AccommodationPlanCreateActivity;
import cn.dranevex.android.cloudrefund.activity.ApprovalSearchActivity;
import cn.dranevex.android.cloudrefund.activity.CalendarOptActivity;
import cn.dranevex.android.cloudrefund.activity.ProjectChooseActivtiy;
import cn.dranevex.android.cloudrefund.activity.TrafficPlanActivity;
import cn.dranevex.android.cloudrefund.activity.TripPersonnelListActivity;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.adapter.travel.TripApplyEditAdapter;
import cn.dranevex.android.cloudrefund.bean.AccommodationPlan;
import cn.dranevex.android.cloudrefund.bean.ApprovalUserBean;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostCenter;
import cn.dranevex.android.cloudrefund.bean.CostProject;
import cn.dranevex.android.cloudrefund.bean.TransportPlan;
import cn.dranevex.android.cloudrefund.bean.TravelPersonnel;
import cn.dranevex.android.cloudrefund.bean.TripApply;
import cn.dranevex.android.cloudrefund.bean.UserCenterObj;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.manager.TripApplyManager;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;
import cn.dranevex.android.cloudrefund.network.ResponseCode;
import cn.dranevex.android.cloudrefund.network.model.TripModel;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.DateUtils;
import cn.dranevex.android.cloudrefund.utils.DeviceUtil;
import cn.dranevex.android.cloudrefund.utils.ListUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.StringUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptEnhanceDialog;
import cn.dranevex.android.cloudrefund.view.widget.CostDetailItemView;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dranevex.uilibs.swipe.expendablelistview.SwipeMenuExpandableListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 新增差旅申、编辑差旅申请主页面
 *
 */
public class TripApplyEditFragment extends BaseFragment implements DialogViewCallBack {


    /**
     * Request code for the traveller list screen. It must stay a final constant set from a
     * literal, because onActivityResult uses it as a switch case label.
     */
    private final int requestAddedTravelPeople = 1000;

    /***
     * 传入是否是新增操作
     */
    private boolean isCreate = true;

    /**
     * Kept so showCostCenterList can hide the keyboard against this view.
     */
    private View rootView;
    /**
     * These fields are bound by ViewUtils from two trees, the root layout and the list header.
     * They are only usable after both inject calls in onCreateView.
     */
    @ViewInject(R.id.apply_number_edit) private CostDetailItemView cvNumber;
    @ViewInject(R.id.apply_reason_edit) private CostItemView cvReason;
    @ViewInject(R.id.apply_people_edit) private CostDetailItemView cvPeople;
    @ViewInject(R.id.apply_time_edit) private CostDetailItemView cvTime;
    @ViewInject(R.id.apply_project_edit) private CostDetailItemView cvProject;
    @ViewInject(R.id.user_cost_center) private CostDetailItemView mCostCenterView;
    @ViewInject(R.id.travel_code_csc) private EditText travelCodeCsc; //差旅代码
    @ViewInject(R.id.expandableListview_edit) private SwipeMenuExpandableListView expandableListView;
    @ViewInject(R.id.noTravelPlan) private LinearLayout noTravelPlan;   // 此次出行无交通计划&住宿计划
    @ViewInject(R.id.travel_submit) private TextView tvSubmit;

    private TripModel tripModel;
    private TripApplyEditAdapter adapter;
    /**
     * Re-fetched from TripApplyManager in setUpListView and onActivityResult, so it follows
     * whatever object the manager currently returns.
     */
    private TripApply mTripApply;
    /**
     * Start and end dates as yyyy-MM-dd strings, kept in step with trip_time_begin/trip_time_end.
     * They seed the calendar and the plan screens, and they are compared in checkTripApplyDetail.
     */
    private String mApplicationFromStartDate;
    private String mApplicationFormEndDate;


    /**
     * Only assigned in create mode, by initSelf.
     */
    private ApprovalUserBean.ApprovalUserInfo self;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this fragment as the callback routes save and submit results to notifySuccess,
        // notifyFailed and onDefaultClick below.
        tripModel = new TripModel(this, getActivity());
        // A dim amount of 0 removes any dimming the window would draw behind itself.
        getActivity().getWindow().setDimAmount(0);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        rootView = inflater.inflate(R.layout.frag_trip_apply_edit, null);
        ViewUtils.inject(this, rootView);
        // The header is added before setUpListView calls setAdapter, as ListView requires on older
        // platforms. It is injected separately so the header-only views get bound.
        View headerView = inflater.inflate(R.layout.layout_trip_apply_edit, null);
        expandableListView.addHeaderView(headerView);
        ViewUtils.inject(this, headerView);

        //新增和编辑共用一个xml，在之前页面传入标识
        if (getArguments() != null) {
            int operate = getArguments().getInt("operate_key");
            isCreate = operate == 0;
        }
        // initSelf must run before setUpListView and setUpHeaderView read the manager, so that the
        // traveller row already shows the current user.
        if (isCreate){
            initSelf();
        }
        // Order matters here: setUpListView assigns mTripApply, which setUpHeaderView and the
        // edit-mode cost center lookup dereference.
        setUpListView();
        setUpHeaderView();
        getUserCenterList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter so plans added or changed in the plan screens, which are started
        // without a result, show up on return. On first display this runs again right after
        // onCreateView.
        setUpListView();

    }

    private void initSelf(){
        self = new ApprovalUserBean.ApprovalUserInfo().cloneSelf();
        TravelPersonnel tp = new TravelPersonnel();
        List<ApprovalUserBean.ApprovalUserInfo> list = new ArrayList<>();
        list.add(self);
        tp.setInside_list(list);
        // Replaces any travel personnel already on the shared application with a single inside
        // traveller: the entry from cloneSelf().
        TripApplyManager.getInstance().getTripApply().setTravel_personnel(tp);
    }

    /***
     * 设置中间列表
     */
    private void setUpListView() {
        mTripApply = TripApplyManager.getInstance().getTripApply();
        // Sets the update flag on the application every time the list is rebuilt, including on
        // each resume.
        mTripApply.getTrip_apply().setUpdateFlag(true);
        // A new adapter is built over the application's current transport and accommodation lists.
        // clickBackView lets the adapter refresh the empty-state banner.
        adapter = new TripApplyEditAdapter(getActivity(), mTripApply.getTransport_list(),
                                           mTripApply.getAccommodation_list(), clickBackView);
        expandableListView.setHeaderDividersEnabled(false);
        expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        expandableListView.setAdapter(adapter);
        // The adapter's swipe operator is both the menu creator and the menu click handler.
        expandableListView.setMenuCreator(adapter.getSwipeOperator());
        expandableListView.setOnMenuItemClickListener(adapter.getSwipeOperator());
        //展开所有子控件
        int groupSize = adapter.getGroupCount();
        for (int i = 0; i < groupSize; i++) {
            expandableListView.expandGroup(i);
        }
        // 如果没有行程规划的子条目则显示此次出行无交通计划&住宿计划，否则不显示
        noTravelPlan.setVisibility(adapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);

        //父列表没有点击事件
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes the click and suppresses the default expand/collapse toggle.
            @Override public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        //子列表点击
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                                                  int childPosition, long id) {
                Bundle bundle = new Bundle();
                //在这里区分一下交通规划和住宿规划，交通规划点击要进入TrafficplanActivity，如果是住宿规划，点击进入住宿规划activity
                if (adapter.getGroupType(groupPosition) == 0){
                    bundle.putInt("key_traffic_plan_pos", childPosition);
                    AppUtils.startActivity(TripApplyEditFragment.this, TrafficPlanActivity.class, bundle);
                }else{
                    bundle.putInt("key_accommodation_plan_pos", childPosition);
                    AppUtils.startActivity(TripApplyEditFragment.this, AccommodationPlanCreateActivity.class, bundle);
                }
                return false;
            }
        });
    }

    /***
     * 设置listview头部
     */
    private void setUpHeaderView() {

        //单号
        cvNumber.setVisibility(isCreate ? View.GONE : View.VISIBLE);
        // The number row is hidden in create mode; in edit mode it shows the application's id.
        cvNumber.setLableText(R.string.refund_number_pre, false);
        cvNumber.setText(isCreate ? "" : mTripApply.getTrip_apply().getId());

        //差旅事由
        cvReason.setLableText(R.string.trip_reason, true);
        cvReason.setHintText(R.string.please_fill_in);
        cvReason.setMaxLength(48);
        cvReason.setText(mTripApply.getTrip_apply().getTrip_cause());
        // The reason is written back to the application when the field loses focus.
        // checkTripApplyDetail also copies it before a successful validation.
        cvReason.getEditText().setOnFocusChangeListener(new ReasonFocusChangeListener());

        mCostCenterView.setLableText(R.string.cost_center, true);
        mCostCenterView.setMoreVisiable(View.VISIBLE);

        //出行人
        cvPeople.setLableText(R.string.trip_people, true);
        cvPeople.getTextView().setSingleLine(true);
        // The tag doubles as a "travellers chosen" marker. It is null together with the
        // placeholder text and holds the names otherwise, and checkTripApplyDetail rejects a null
        // tag.
        cvPeople.setText(mTripApply.getTravelPersonnelStr());
        cvPeople.getTextView().setEllipsize(TextUtils.TruncateAt.END);
        cvPeople.setMoreVisiable(View.VISIBLE);

        if (TextUtils.isEmpty(cvPeople.getText())) {
            cvPeople.setText(R.string.please_choose);
            cvPeople.getTextView().setTextColor(getResources().getColor(R.color.color_999999));
            cvPeople.setTag(null);
        } else {
            cvPeople.getTextView().setTextColor(getResources().getColor(R.color.black));
            cvPeople.setTag(cvPeople.getText());
        }

        //差旅时间
        cvTime.setLableText(R.string.trip_time, true);
        cvTime.getTextView().setSingleLine(true);
        cvTime.setMoreVisiable(View.VISIBLE);
        cvTime.getTextView().setTextColor(getResources().getColor(R.color.black));
        cvTime.setTag(cvTime.getText());
        // With no start date stored, defaults are derived and written back. If today is day D, the
        // start becomes D+1 and the end becomes the day after that, D+2.
        if (TextUtils.isEmpty(mTripApply.getTrip_apply().getTrip_time_begin())){
            mApplicationFromStartDate = DateUtils.getCurrentNextNumDate("yyyy-MM-dd", 1);
            mApplicationFormEndDate = DateUtils.getSpecificDayAfterNum(mApplicationFromStartDate, 1);
            mTripApply.getTrip_apply().setTrip_time_begin(mApplicationFromStartDate);
            mTripApply.getTrip_apply().setTrip_time_end(mApplicationFormEndDate);
        }else{
            mApplicationFromStartDate = mTripApply.getTrip_apply().getTrip_time_begin();
            mApplicationFormEndDate = mTripApply.getTrip_apply().getTrip_time_end();
        }
        cvTime.setText(mApplicationFromStartDate + " 至 " + mApplicationFormEndDate);
        // The end value is read again. The first branch is only reached when a start was stored
        // without an end, and then the end becomes today plus 2 days.
        if (TextUtils.isEmpty(mTripApply.getTrip_apply().getTrip_time_end())) {
            mApplicationFormEndDate = DateUtils.getCurrentNextNumDate("yyyy-MM-dd", 2);
        } else {
            mApplicationFormEndDate = mTripApply.getTrip_apply().getTrip_time_end();
        }
        //项目
        cvProject.setLableText(R.string.project, true);
        // Making the text view non-focusable and not long-clickable means a tap opens the project
        // picker instead of editing the text.
        cvProject.getTextView().setFocusable(false);
        cvProject.getTextView().setLongClickable(false);
        cvProject.setMoreVisiable(View.VISIBLE);
        cvProject.setText(mTripApply.getTrip_apply() != null ? mTripApply.getTrip_apply().getProjectName() : "", false);
        // The tag holds the CostProject object; a null tag means no project, and
        // checkTripApplyDetail blocks on it.
        cvProject.setTag(mTripApply.getTrip_apply() != null ? mTripApply.getTrip_apply().getProject() : null);
        if (TextUtils.isEmpty(cvProject.getText())) {
            cvProject.setText(R.string.please_choose, false);
            cvProject.getTextView().setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            cvProject.getTextView().setTextColor(getResources().getColor(R.color.black));
        }
        cvProject.getTextView().setMaxLines(2);
        cvProject.getTextView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The request code is the enum ordinal, matched against GET_COST_PROJECT in
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), ProjectChooseActivtiy.class), Constants.RequstCode.GET_COST_PROJECT.ordinal());
            }
        });
        travelCodeCsc.setText(mTripApply.getTrip_apply().getTravelCode() == null ? "" : mTripApply.getTrip_apply().getTravelCode());
        travelCodeCsc.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // The travel code is copied into the application, trimmed, on every edit, so no
            // explicit save step is needed for it.
            @Override public void afterTextChanged(Editable editable) {
                mTripApply.getTrip_apply().setTravelCode(travelCodeCsc.getText().toString().trim());
            }
        });
    }


    @Override public void onPause() {
        super.onPause();
        ((AbstractTitle) getActivity()).hideSoftInput();
    }

    /***
     * 增加点击事件
     */
    @OnClick({R.id.travel_save, R.id.travel_submit, R.id.travel_forward,
              R.id.user_cost_center, R.id.apply_time_edit, R.id.apply_people_edit,
              R.id.toTraffic, R.id.toHotel})
    private void onTravelClick(View v) {
        // One bundle is shared by whichever case runs; only the forward and plan cases fill it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.travel_save:
                // The network is checked first and && short-circuits, so no validation toasts
                // appear while offline. The chosen cost center and org number are then stamped
                // onto the application before it is serialized.
                if (checkNet() && checkTripApplyDetail()) {
                    if (TextUtils.isEmpty(mCostCenter)) {
                        ToastUtils.toast(getActivity(), R.string.select_cost_center_please);
                        return;
                    }
                    mTripApply.getTrip_apply().costcenter = mCostCenter;
                    mTripApply.getTrip_apply().costorgnum = mCostOrgNum;
                    tripModel.save(JSON.toJSONString(mTripApply));
                }
                break;
            case R.id.travel_submit:
                // Submit runs the same gates as save, but sends nothing until the confirmation
                // dialog's right button is pressed.
                if (checkNet() && checkTripApplyDetail()) {
                    if (TextUtils.isEmpty(mCostCenter)) {
                        ToastUtils.toast(getActivity(), R.string.select_cost_center_please);
                        return;
                    }
                    submitTripApply();
                }
                break;
            case R.id.travel_forward:
                // Forwarding skips the network check. It passes the application and cost center to
                // the approval search with request code 500, and onActivityResult closes this
                // screen when that screen returns 400.
                if (checkTripApplyDetail()) {
                    if (TextUtils.isEmpty(mCostCenter)) {
                        ToastUtils.toast(getActivity(), R.string.select_cost_center_please);
                        return;
                    }
                    bundle.putInt("search_type_key", ApprovalSearchActivity.SearchKey.SUBMIT);
                    bundle.putSerializable("key_trip_apply", mTripApply);
                    bundle.putString("COST_CENTER", mCostCenter);
                    bundle.putString("COST_ORG_NUMBER", mCostOrgNum);
                    AppUtils.startActivityForResult(this, ApprovalSearchActivity.class, bundle, 500);
                }
                break;
            case R.id.user_cost_center:
                // Does nothing if the cost center list has not loaded yet or came back empty.
                showCostCenterList(mCostCenterList);
                break;
            case R.id.apply_time_edit:
                Intent intent = new Intent(getActivity(), CalendarOptActivity.class);
                intent.putExtra("calendar_opreation", "CALENDAR_APPLICATION_FROM");

                // The current start is only passed when the time row has text; the end is passed
                // every time.
                if (!TextUtils.isEmpty(cvTime.getText())) {
                    intent.putExtra("date", mApplicationFromStartDate);
                }
                intent.putExtra("end_date", mApplicationFormEndDate);
                intent.putExtra("date_limit", false);
                startActivityForResult(intent, Constants.RequstCode.GET_CHECK_IN_DATE.ordinal());
                break;
            case R.id.apply_people_edit:
                AppUtils.startActivityForResult(this, TripPersonnelListActivity.class, null, requestAddedTravelPeople);
                break;
            case R.id.toTraffic:
                TripApply tripApply = TripApplyManager.getInstance().getTripApply();
                String lastEndDate;
                // The new transport plan's default start is the trip range when there are no plans
                // yet. Otherwise it is the day after the last plan ends, using the return time for
                // journey_type 2 and the leave time for anything else. For example, a one-way last
                // plan leaving on day D gives start D+1, with no end_date passed.
                if (tripApply.getTransport_list() == null || tripApply.getTransport_list().size() == 0){
                        bundle.putString("start_date", mApplicationFromStartDate);
                        bundle.putString("end_date", mApplicationFormEndDate);
                }else{
                    TransportPlan  transportPlan = tripApply.getTransport_list().get(tripApply.getTransport_list().size() - 1);
                    if (transportPlan.getJourney_type() == 2){
                        lastEndDate = transportPlan.getTime_back();//往返最后一个交通计划的返程时间
                    }else{
                        lastEndDate = transportPlan.getTime_leave();
                    }
                    bundle.putString("start_date", DateUtils.getSpecificDayAfterNum(lastEndDate, 1));
                }
                AppUtils.startActivity(this, TrafficPlanActivity.class, bundle);
                break;
            case R.id.toHotel:
                // Same-day trips, where the start string equals the end string, have no night to
                // book, so the accommodation screen is not opened.
                if (mApplicationFromStartDate.equals(mApplicationFormEndDate)) {
                    ToastUtils.toast(getContext(), R.string.accommodation_frobiden);
                    break;
                }
                TripApply hotelTripApply = TripApplyManager.getInstance().getTripApply();
                // With no accommodation yet, the trip range is passed. Otherwise the next stay
                // starts at the last plan's checkout time, with no end date.
                if (hotelTripApply.getAccommodation_list() == null || hotelTripApply.getAccommodation_list().size() == 0){
                    bundle.putString("start_date", mApplicationFromStartDate);
                    bundle.putString("end_date", mApplicationFormEndDate);
                }else{
                    AccommodationPlan  accommodationPlan = hotelTripApply.getAccommodation_list().get(hotelTripApply.getAccommodation_list().size() - 1);
                    bundle.putString("start_date", accommodationPlan.getCheckout_time());
                }
                AppUtils.startActivity(this, AccommodationPlanCreateActivity.class, bundle);
                break;
            default:
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-read before any branch so every result below acts on the manager's current object.
        mTripApply = TripApplyManager.getInstance().getTripApply();
        switch (requestCode) {
            case requestAddedTravelPeople:
                cvPeople.setText(mTripApply.getTravelPersonnelStr());
                // A null tag when the names are empty keeps validation failing until someone is
                // chosen.
                cvPeople.setTag(TextUtils.isEmpty(cvPeople.getText()) ? null : cvPeople.getText());
                break;
            default:
                break;
        }
        if (requestCode == Constants.RequstCode.GET_CHECK_IN_DATE.ordinal()) {
            // Only the matching result code is read, and it assumes data carries extras. Both
            // dates are stored on the application and shown as "start 至 end".
            if (resultCode == Constants.ResultCode.GOT_COST_DATE.ordinal()) {
                Bundle bundle = data.getExtras();
                mApplicationFromStartDate = bundle.getString("cost_date");
                mApplicationFormEndDate = bundle.getString("cost_end_date");
                mTripApply.getTrip_apply().setTrip_time_end(mApplicationFormEndDate);
                mTripApply.getTrip_apply().setTrip_time_begin(mApplicationFromStartDate);
                cvTime.setText(mApplicationFromStartDate + " 至 " + mApplicationFormEndDate);
            }
        }
        if (requestCode == Constants.RequstCode.GET_COST_PROJECT.ordinal()) {
            if (resultCode == Constants.ResultCode.GET_COST_PROJECT.ordinal()) {
                CostProject project = (CostProject) data.getExtras().getSerializable("cost_project_key");
                // A null project in the result is ignored, which leaves the previous choice in
                // place.
                if (project != null) {
                    cvProject.setText(project.getName(), false);
                    cvProject.setTag(project);
                    mTripApply.getTrip_apply().setProject(project);
                }
            }
        }
        // 500 is the forward request code; a 400 result leaves this screen through the back
        // action.
        if (requestCode == 500 && resultCode == 400){
            getActivity().onBackPressed();
        }
    }


    /**
     * Saves the reason only when focus is lost; gaining focus changes nothing.
     */
    class ReasonFocusChangeListener implements View.OnFocusChangeListener {
        @Override public void onFocusChange(View view, boolean b) {
            EditText et = (EditText) view;
            if (!b) {
                mTripApply.getTrip_apply().setTrip_cause(et.getText().toString());
            }
        }
    }

    /**
     * 提交之前要确定两点：
     * ① 确定行程必填项是否有填
     * ② 确定至少有一条交通计划
     *
     * @return true: 可提交，false：不可提交
     */
    private boolean checkTripApplyDetail() {
        // Checks run in a fixed order and stop at the first failure, which shows a toast: reason,
        // date order, travellers, project, then at least one transport plan. Accommodation plans
        // are not required. Only the fully passing path copies the reason into the application.
        boolean bNotEmpty;

        if (TextUtils.isEmpty(cvReason.getText())) {
            ToastUtils.toast(getActivity(), getString(R.string.please_fill_in) + getString(R.string.trip_reason));
            bNotEmpty = false;
        } else {
            Date goDate = DateUtils.generateDate(mApplicationFromStartDate, "yyyy-MM-dd");
            Date backDate = DateUtils.generateDate(mApplicationFormEndDate, "yyyy-MM-dd");
            // Equal start and end dates pass; only a start after the end is rejected.
            if (goDate.compareTo(backDate) > 0) {
                ToastUtils.toast(getActivity(), R.string.traffic_time_warn);
                bNotEmpty = false;
            } else if (cvPeople.getTag() == null) {
                ToastUtils.toast(getActivity(), getString(R.string.please_choose) + getString(R.string.trip_people));
                bNotEmpty = false;
            } else if (cvProject.getTag() == null) {
                ToastUtils.toast(getActivity(), getString(R.string.please_choose) + getString(R.string.project));
                bNotEmpty = false;
            } else if (mTripApply == null || !CollectionUtil.isNotEmpty(mTripApply.getTransport_list())) {
                ToastUtils.toast(getActivity(), getString(R.string.please_fill_in) + getString(R.string.trip_traffic));
                bNotEmpty = false;
            } else {
                mTripApply.getTrip_apply().setTrip_cause(cvReason.getText());
                bNotEmpty = true;
            }
        }

        return bNotEmpty;
    }

    private boolean checkNet() {
        boolean bNetConnected = true;
        // Reports false with a long toast when no connection is detected.
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            ToastUtils.toast(getActivity(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            bNetConnected = false;
        }
        return bNetConnected;
    }

    /**
     * 提交差旅
     */
    private void submitTripApply() {
        // The submit button stays disabled while the dialog is up, which blocks a second dialog.
        // onDismiss re-enables it, and that also runs after the confirm button dismisses the
        // dialog.
        tvSubmit.setEnabled(false);
        final PromptEnhanceDialog dialog = new PromptEnhanceDialog(getActivity());
        dialog.setSingleBtn(false);
        String nameAndEmail = StringUtils.linkNameAndTag(UserInfo.getTrip_next_approver_name(),
                                                         UserInfo.getTrip_next_approval_email());
        // With no next approver name or email, the final-submit variant is shown. Otherwise the
        // dialog lists the approver.
        if (TextUtils.isEmpty(nameAndEmail)) {
            dialog.change2TripFinalSubmit();
        } else {
            dialog.change2TripApplySubmit();
            dialog.tvContent.setText(nameAndEmail);
        }
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The cost center values are copied at confirm time, so a change made while the
                // dialog is open is still sent.
                mTripApply.getTrip_apply().costcenter = mCostCenter;
                mTripApply.getTrip_apply().costorgnum = mCostOrgNum;

                tripModel.submit(JSON.toJSONString(mTripApply));
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                tvSubmit.setEnabled(true);
            }
        });
        dialog.show();
    }

    /**
     * Success of either save or submit reports RESULT_OK and closes the host. The null check
     * covers a fragment that has already detached.
     */
    @Override public void notifySuccess(BaseBean bean) {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

    }

    @Override public void notifyFailed(int code, String errorMessage) {

    }

    /**
     * Only a trip-application-cancelled code leaves the screen; every other code is ignored here.
     */
    @Override public void onDefaultClick(int code) {
        switch (code) {
            case ResponseCode.ERROR_TRIP_APPLY_HAS_CANCEL:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * The list is null until the async load succeeds. mCostCenter and mCostOrgNum are set by
     * preselection or by the picker, and save, submit and forward refuse to proceed while
     * mCostCenter is empty.
     */
    private List<CostCenter> mCostCenterList;
    private String mCostCenter;
    private String mCostOrgNum;

    /**
     * 获取用户成本中心列表
     */
    private void getUserCenterList() {
        // On success, create mode preselects the entry flagged selected, and edit mode matches the
        // application's stored org number. On failure the list stays null, so the picker never
        // opens.
        new UserModel(new ViewCallBack() {
            @Override public void notifySuccess(BaseBean bean) {
                mCostCenterList = ((UserCenterObj) bean).body;
                if (isCreate) {
                    initCostCenter(mCostCenterList);
                } else {
                    checkAndInitCostCenter(mTripApply, mCostCenterList);
                }
            }

            @Override public void notifyFailed(int code, String errorMessage) {

            }
        }, getActivity()).getUserCostCenterList();
    }

    /**
     * 显示成本中心列表
     */
    private void showCostCenterList(final List<CostCenter> costCenterList) {
        if (!ListUtil.isEmpty(costCenterList)) {
            //条件选择器
            OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // 返回的分别是三个级别的选中位置
                    CostCenter entity = costCenterList.get(options1);
                    mCostOrgNum = entity.costOrgNum;
                    mCostCenter = entity.costCenter;
                    mCostCenterView.setText(entity.costCenter);
                }
            }).build();
            // Any open keyboard is hidden first so the picker is not covered.
            pvOptions.setPicker(costCenterList);
            //隐藏键盘
            DeviceUtil.hideKeyBoard(getActivity(), rootView);
            //弹出成本中心列表
            pvOptions.show();
        }
    }

    private void initCostCenter(List<CostCenter> list) {
        if (!ListUtil.isEmpty(list)) {
            for (CostCenter entity : list) {
                // The null check avoids unboxing a null Boolean. The first entry flagged true
                // wins, and if none is flagged the cost center stays unset.
                if (entity.selected != null && entity.selected) {
                    mCostCenter = entity.costCenter;
                    mCostOrgNum = entity.costOrgNum;
                    mCostCenterView.setText(mCostCenter);
                    break;
                }
            }
        }
    }

    private void checkAndInitCostCenter(TripApply tripApply, List<CostCenter> list) {
        // An application without a stored cost center falls back to the flagged default.
        if (tripApply == null || tripApply.getTrip_apply() == null || TextUtils.isEmpty(tripApply.getTrip_apply().costcenter)) {
            initCostCenter(list);
        } else {

            // The match is by org number, not by name. If no entry matches, nothing is set and the
            // user must pick one.
            for (CostCenter entity : list) {
                if (entity.costOrgNum.equals(tripApply.getTrip_apply().costorgnum)) {
                    mCostCenterView.setText(entity.costCenter);
                    mCostCenter = entity.costCenter;
                    mCostOrgNum = entity.costOrgNum;
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The adapter gets this callback at construction. Whenever it fires, the empty-state banner is
     * re-evaluated from the adapter's current group count.
     */
    private ClickBackViewImpl clickBackView = new ClickBackViewImpl() {
        @Override
        public void onBackClick(int position) {
            noTravelPlan.setVisibility(adapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
        }
    };
}
