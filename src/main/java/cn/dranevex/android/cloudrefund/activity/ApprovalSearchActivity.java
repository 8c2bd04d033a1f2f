/*
 * Shows a searchable, grouped list of people and acts on the one the user taps. In choose-person
 * mode the pick goes straight back to the caller; otherwise it is handed to an ApprovalSearch
 * helper, built from the intent bundle, which submits it and reports back through callbacks.
 * mDataList is the single list behind the adapter. getRecentDatas rebuilds it with the stored
 * recent-picks group, and each search appends a result group after that. Recent picks are kept in
 * shared preferences under the helper's key, so initSearchHelper has to run before the recent list
 * is read or written.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ApprovalSearchAdapter;
import cn.dranevex.android.cloudrefund.bean.ApprovalUserBean;
import cn.dranevex.android.cloudrefund.bean.ApprovalUserGroup;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.bean.TripApply;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;
import cn.dranevex.android.cloudrefund.network.ResponseCode;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.presenter.ApprovalSearch;
import cn.dranevex.android.cloudrefund.presenter.imp.ApprovalSearchRefund;
import cn.dranevex.android.cloudrefund.presenter.imp.ApprovalSearchTrip;
import cn.dranevex.android.cloudrefund.presenter.imp.PersonSearch;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnChildClick;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnGroupClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.util.ArrayList;
import java.util.List;

public class ApprovalSearchActivity extends AbstractTitle {

    @ViewInject(R.id.et_approval_search)
    private EditText mSearchView;

    @ViewInject(R.id.rl_fill_in_search_key)
    private RelativeLayout mSearchPrompt;

    @ViewInject(R.id.view_approval_cancel)
    private View mCancelView;

    @ViewInject(R.id.list_approval_search)
    private ExpandableListView mListView;

    @ViewInject(R.id.rl_search_no_person)
    private RelativeLayout mNoResutlView;

    /**
     * Most-recent-first group of picked people. When it is loaded from preferences, this is the
     * same object placed at index 0 of mDataList, so later edits show up in the displayed list.
     */
    private ApprovalUserGroup mRecentlyData;

    /**
     * The recent group comes first when one exists; search results are appended as a further
     * group.
     */
    private ArrayList<ApprovalUserGroup> mDataList;

    private ApprovalSearchAdapter mAdapter;

    /**
     * Values from this field down to mTripApplyIds come from the intent bundle and are passed to
     * ApprovalSearchRefund when a refund bean is supplied.
     */
    private String mRid;

    private String mRefundName;

    private String mRefundRemark;

    private String mCostCids;

    private double mCostTotalNum;

    private String mTripApplyId;

    private String mTripApplyIds;

    /**
     * Preference key taken from the helper; it is used for both reading and writing the recent
     * list.
     */
    private String sp_key;

    private static final int MAX_RECENTLY_USED = 5;

    /**
     * Holds one of the SearchKey type values, or -1 when the bundle gives none.
     */
    private int SEARCH_TYPE = -1;

    /**
     * Passed to the helper. Together with SearchKey.APPROVAL it decides which success toast is
     * shown.
     */
    private boolean isApprovaled = true;

    // refund，跟申请相关信息，或者口头提交
    private ApprovalSearch approvalSearch;

    // 报销单
    private RefundBean refundBean;

    // 申请单信息
    private String tripID;
    private TripApply tripApply;

    private String mCostCenter;
    private String mCostOrgNum;

    /**
     * initData must run before initViews, because the adapter is built around the mDataList that
     * initData fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.act_search_approval);
        setTitle(R.string.approval_person_choose);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        initData();
        initViews();
    }

    @Override
    public void onPause() {
        hideSoftInput();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returning true consumes group clicks, so a group can't be collapsed by tapping it;
     * expandList keeps every group open.
     */
    @OnGroupClick(R.id.list_approval_search)
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        return true;
    }

    /**
     * In choose-person mode the pick returns at once and goes into the recent list. In every other
     * mode a network connection is needed, and the recent list is only updated after the helper
     * reports success.
     */
    @OnChildClick(R.id.list_approval_search)
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        final ApprovalUserBean.ApprovalUserInfo data = mAdapter.getChild(groupPosition, childPosition);
        if (SEARCH_TYPE == SearchKey.CHOSE_PERSON) {// 差旅报销申请关联责任人
            addRecentlyUsedType(data);
            Intent intent = new Intent();
            intent.putExtra("travel_person_insider", data);
            // The result code is the enum constant's ordinal, which the caller must compare
            // against.
            setResult(Constants.ResultCode.GOT_TRAVEL_INSIDER_PERSON.ordinal(), intent);
            finish();
        } else {
            if(!NetWorkUtil.isNetworkConnected(this)){
                ToastUtils.toast(this, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            }else{
                onSelected(data);
            }
        }

        return true;
    }

    /**
     * Keeps the cancel button visible only while the search box has focus; focus moving to the
     * list also closes the keyboard.
     */
    @OnFocusChange({R.id.et_approval_search, R.id.list_approval_search})
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_approval_search:
                if (hasFocus) {
                    mCancelView.setVisibility(View.VISIBLE);
                } else {
                    mCancelView.setVisibility(View.GONE);
                    mNoResutlView.setVisibility(View.GONE);
                }
                break;
            case R.id.list_approval_search:
                mCancelView.setVisibility(View.GONE);
                hideSoftInput();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false so the touch still reaches the view's own handling, such as typing or
     * scrolling.
     */
    @OnTouch({R.id.et_approval_search, R.id.list_approval_search})
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_approval_search:
                mCancelView.setVisibility(View.VISIBLE);
                break;
            case R.id.list_approval_search:
                hideSoftInput();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Clears the query and hides the cancel button and the no-result view. The list keeps its
     * current groups until the next search action.
     */
    @OnClick(R.id.view_approval_cancel)
    public void onClick(View v) {
        mSearchView.setText(null);
        v.setVisibility(View.GONE);
        hideSoftInput();
        mNoResutlView.setVisibility(View.GONE);
        hideSoftInput();
    }

    /**
     * The "fill in a search key" prompt is shown only when no recent group was loaded.
     */
    private void initData() {
        getIntentData();
        getRecentDatas();
        mSearchPrompt.setVisibility(CollectionUtil.isNotEmpty(mDataList) ? View.GONE: View.VISIBLE);
    }

    /**
     * When the bundle is missing, none of these fields are set and initSearchHelper is not called.
     */
    public void getIntentData() {
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        if (bundle != null) {
            mRid = bundle.getString("RID");
            mRefundName = bundle.getString("REFUND_NAME");
            mRefundRemark = bundle.getString("REFUND_REMARK");
            mCostCids = bundle.getString("COST_CIDS");
            mCostTotalNum = bundle.getDouble("COST_TOTAL_NUM");
            mTripApplyId = bundle.getString("BUSINESS_TRIP_ID");
            mTripApplyIds = bundle.getString("BUSINESS_TRIP_IDS");
            SEARCH_TYPE = bundle.getInt(SearchKey.SEARCH_TYPE_KEY, -1);
            isApprovaled = bundle.getBoolean(SearchKey.TO_BE_APPROVALED, true);
            refundBean = (RefundBean) bundle.getSerializable("refundbean");
            tripID = bundle.getString("key_trip_apply_id");
            tripApply = (TripApply) bundle.getSerializable("key_trip_apply");
            mCostCenter = bundle.getString("COST_CENTER");
            mCostOrgNum = bundle.getString("COST_ORG_NUMBER");
            initSearchHelper();
        }

    }

    /**
     * Chooses the helper. A refund bean wins first. With neither a trip id nor a trip apply
     * object, PersonSearch is used. Otherwise ApprovalSearchTrip is used, given the TripApply
     * object if present, else the id string. For example, tripID "42" with a null tripApply gives
     * ApprovalSearchTrip with setObject("42").
     */
    private void initSearchHelper() {
        if (refundBean != null) {// 报销单申请审批
            approvalSearch = new ApprovalSearchRefund(this, mRid, mRefundName, mRefundRemark, mTripApplyId, mTripApplyIds, mCostTotalNum, mCostCids,mCostCenter,mCostOrgNum);
            approvalSearch.setObject(refundBean);
        } else if (TextUtils.isEmpty(tripID) && tripApply == null) { // 口头提交
            approvalSearch = new PersonSearch(this);
        } else {// 出差申请审批
            approvalSearch = new ApprovalSearchTrip(this,mCostCenter,mCostOrgNum);
            if(tripApply != null ){
                approvalSearch.setObject(tripApply);
            }else{
                approvalSearch.setObject(tripID);
            }
        }
        approvalSearch.setApprovaled(isApprovaled);
        approvalSearch.setSearchType(SEARCH_TYPE);
        // Read after the helper is fully configured; getRecentDatas and addRecentlyUsedType both
        // depend on it.
        sp_key = approvalSearch.getKey();
    }

    private void initViews(){
        mAdapter = new ApprovalSearchAdapter(this, mDataList);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setAdapter(mAdapter);
        mListView.setGroupIndicator(null);
        // Opens every group shown at start, which is the recent group when one was loaded.
        expandList();

        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; other actions return false so the
                // default behaviour applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    String searchStr = v.getText().toString().trim();
                    mCancelView.setVisibility(View.GONE);
                    // A blank query drops any earlier results and shows only the recent group
                    // again.
                    if (TextUtils.isEmpty(searchStr)) {
                        mNoResutlView.setVisibility(View.GONE);
                        getRecentDatas();
                        updateListView(mDataList);
                    } else {
                        doSearch(searchStr);
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Expands each group the adapter currently reports. It runs after every data change because
     * newly added groups start collapsed.
     */
    private void expandList() {
        int groupSize = mAdapter.getGroupCount();
        for (int i = 0; i < groupSize; i++) {
            mListView.expandGroup(i);
        }
    }

    /**
     * getRecentDatas runs first so mDataList is reset to just the recent group, and results from
     * earlier searches don't pile up. An empty string does nothing.
     */
    private void doSearch(String searchString) {
        if (!TextUtils.isEmpty(searchString)) {
            getRecentDatas();

            // do some http request
            UserModel modle = new UserModel(new ViewCallBack() {
                @Override
                public void notifySuccess(BaseBean bean) {
                    ApprovalUserBean approvalUserBean = (ApprovalUserBean) bean;
                    if (approvalUserBean.getBody() != null && CollectionUtil.isNotEmpty(approvalUserBean.getBody().getList())) {
                        ApprovalUserGroup group = new ApprovalUserGroup();
                        group.setChildren(approvalUserBean.getBody().getList());
                        group.setName(getString(R.string.approval_person_choose));
                        // The result group is appended after the recent group, so on success the
                        // list shows recent picks and then matches.
                        mDataList.add(group);
                    }else{
                        // The "no person" toast appears only while the recent group is still on
                        // screen; with an empty list, the no-result view is shown instead.
                        if(CollectionUtil.isNotEmpty(mDataList)){
                            ToastUtils.toast(ApprovalSearchActivity.this, R.string.search_no_person, Toast.LENGTH_LONG);
                        }
                    }
                    updateListView(mDataList);
                    mSearchPrompt.setVisibility(View.GONE);
                    mNoResutlView.setVisibility(CollectionUtil.isNotEmpty(mDataList) ? View.GONE : View.VISIBLE);
                }

                @Override
                public void notifyFailed(int code, String errorMessage) {

                }
            }, this);
            // Picks the endpoint with the same trip test as initSearchHelper, but choose-person
            // mode takes priority over it.
            if (SEARCH_TYPE == SearchKey.CHOSE_PERSON) {
                modle.searchTripPersonList(searchString);
            } else if(TextUtils.isEmpty(tripID) && tripApply == null) {
                modle.searchApprovalPersonList(searchString);
            } else {
                modle.searchTripApprovalPersonList(searchString);
            }

        }
    }

    @Override
    public void hideSoftInput() {
        super.hideSoftInput(getContentView());
    }

    /**
     * Runs through runOnUiThread so adapter changes happen on the main thread whichever thread
     * calls this. It re-expands groups after the data swap.
     */
    private void updateListView(final List<ApprovalUserGroup> datas) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setDatas(datas);
                mAdapter.notifyDataSetChanged();
                expandList();
                mListView.invalidate();
            }
        });

    }

    /**
     * The helper does the submission. Only its success or default-click callbacks close the
     * screen; the failure callback leaves it open.
     */
    private void onSelected(final ApprovalUserBean.ApprovalUserInfo data) {
        approvalSearch.onSelected(data, new DialogViewCallBack() {

            @Override
            public void notifySuccess(BaseBean bean) {
                // Only a person the server accepted is recorded as a recent pick.
                addRecentlyUsedType(data);
                // The approval-specific toast is shown only for an approval search where
                // isApprovaled is true; every other case gets the generic one.
                if(SEARCH_TYPE == SearchKey.APPROVAL && isApprovaled){
                    ToastUtils.toast(getApplicationContext(), R.string.approval_success, Toast.LENGTH_LONG);
                } else {
                    ToastUtils.toast(getApplicationContext(), R.string.operate_success, Toast.LENGTH_LONG);
                }

                // Result 400 tells the caller the operation finished. It is also used below for
                // some server error codes.
                setResult(400);
                finish();
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
            }

            // server result codes
            @Override
            public void onDefaultClick(int code) {
                // Acts on server error codes. Codes that are not listed leave the screen open.
                switch (code) {
                    // When the refund has no cost or a zero amount, the refund detail screen is
                    // opened with the same refund bean so it can be corrected, and this screen
                    // closes.
                    case ResponseCode.ERROR_REFUND_NO_COST:
                    case ResponseCode.ERROR_COST_MONEY_IS_0:
                        Bundle bundle = new Bundle();
                        bundle.putString("detailfrom", "refund_unsub");
                        bundle.putSerializable("refundbean", refundBean);
                        AppUtils.startActivity(ApprovalSearchActivity.this, RefundCreatingOrDetailActivity.class, bundle);
                        finish();
                        break;
                    case ResponseCode.ERROR_REFUND_CAN_NOT_APPROVAL:
                        setResult(400);
                        finish();
                        break;
                    // These trip-apply errors close the screen without setting a result.
                    case ResponseCode.ERROR_TRIP_APPLY_TRAFFIC_EMPTY:
                    case ResponseCode.ERROR_TRIP_APPLY_PERSON_MORE_NINE:
                        finish();
                        break;
                    case ResponseCode.ERROR_TRIP_APPLY_HAS_CANCEL:
                        setResult(400);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Maintains a most-recent-first list matched by getUid(). An existing person moves to the
     * front, for example [A,B,C,D,E] with C picked gives [C,A,B,D,E]. A new person is put first
     * and the tail is trimmed past five, for example picking F gives [F,A,B,C,D].
     */
    private void addRecentlyUsedType(ApprovalUserBean.ApprovalUserInfo data) {

        if (mRecentlyData == null) {
            mRecentlyData = new ApprovalUserGroup();
            mRecentlyData.setName(getResources().getString(R.string.recent_choose_person));
        }

        if (mRecentlyData.getChildrenCount() != 0) {
            boolean isIn = false;
            for (int i = 0; i < mRecentlyData.getChildrenCount(); i++) {
                ApprovalUserBean.ApprovalUserInfo child = mRecentlyData.getChild(i);
                if (child.getUid() == data.getUid()) {// 在List里边直接移除，添加到列表的第一条
                    mRecentlyData.removeChild(i);
                    mRecentlyData.addChild(data, 0);
                    isIn = true;
                    break;
                }
            }
            if (!isIn) {// 不存在列表里边：添加到第一条，如果已经超过5条，则删除最后一条
                mRecentlyData.addChild(data, 0);
                if (mRecentlyData.getChildrenCount() > MAX_RECENTLY_USED) {
                    mRecentlyData.removeChild(mRecentlyData.getChildrenCount() - 1);
                }
            }
        } else {// 没有条目：直接添加一条
            // The first entry is appended directly; with an empty list, end and front are the same
            // position.
            mRecentlyData.addChild(data);
        }

        // Saved as fastjson text in the "approvalSearchRecently" preferences under sp_key, and
        // only when a user id is present, matching the check used when reading.
        if (!TextUtils.isEmpty(UserInfo.getUid()))
            SPDao.saveSharedPreferences("approvalSearchRecently", sp_key, JSON.toJSONString(mRecentlyData));
    }

    /**
     * Clears or creates mDataList, then adds the stored recent group at the front if one exists
     * and has at least one child. That same group also becomes mRecentlyData.
     */
    private void getRecentDatas() {

        if (mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList.clear();
        }

        if (!TextUtils.isEmpty(UserInfo.getUid())) {
            String json = SPDao.getSharedPreferences("approvalSearchRecently", sp_key, null);
            if (json != null) {
                ApprovalUserGroup recent = JSON.parseObject(json, ApprovalUserGroup.class);
                if (recent != null && recent.getChildren().size() > 0) {
                    mDataList.add(0, recent);
                    mRecentlyData = recent;
                }
            }
        }
    }

    /**
     * Bundle keys and search-type values read by getIntentData; -1 in SEARCH_TYPE means none was
     * given.
     */
    public static class SearchKey {
        public static final String SEARCH_TYPE_KEY = "search_type_key";
        public static final String TO_BE_APPROVALED = "to_be_approveled";
        public static int SUBMIT = 0;
        public static int APPROVAL = 1;
        public static int ADD_FLAG = 2;
        public static int CHOSE_PERSON = 3;
    }

}
