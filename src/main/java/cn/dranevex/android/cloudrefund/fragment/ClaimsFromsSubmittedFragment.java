/*
 * Shows the user's submitted claim forms as a paged list. onCreateView builds the list with a
 * swipe recall menu and loads page 1 of form type "1" through ClaimFormModel, whose callback
 * appends each returned page to mClaimsForms. Pulling up requests the page held in page, which
 * advances only when a page brings rows. A failed load shows the network error view, and tapping
 * that view reloads from page 1; tapping a row opens its detail, and swiping a row offers to
 * recall it.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.ClaimApplyFormDetailActivity;
import cn.dranevex.android.cloudrefund.adapter.ClaimsFormsSubmittedAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.network.bean.ClaimApplyFormBean;
import cn.dranevex.android.cloudrefund.network.bean.ClaimFormsBean;
import cn.dranevex.android.cloudrefund.network.model.ClaimFormModel;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.swipe.PullToRefreshSwipeListView;
import com.dranevex.uilibs.swipe.SwipeMenu;
import com.dranevex.uilibs.swipe.SwipeMenuCreator;
import com.dranevex.uilibs.swipe.SwipeMenuItem;
import com.dranevex.uilibs.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class ClaimsFromsSubmittedFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2 {
    /**
     * Request code for the detail screen; because the activity starts that screen, the result is
     * delivered to the activity.
     */
    public static final int REQUEST_RECALL_FORM = 2;
    /**
     * Next page to request, starting at 1.
     */
    private int page;
    private ClaimFormModel mClaimFormModel;
    private PullToRefreshSwipeListView mListView;
    private List<ClaimApplyFormBean> mClaimsForms;
    private ClaimsFormsSubmittedAdapter mAdapter;
    private Activity mActivity;
    private View mNullDataView;
    private View mNetErrorView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_forms_submitted, null);
        mActivity = getActivity();
        mListView = (PullToRefreshSwipeListView) view.findViewById(R.id.forms_submitted_listViews);
        mNullDataView = view.findViewById(R.id.view_null_data);
        mNetErrorView = view.findViewById(R.id.view_net_error);
        mListView.setFromEndMode();
        mClaimsForms = new ArrayList<>();
        mAdapter = new ClaimsFormsSubmittedAdapter(getActivity(), mClaimsForms);
        SwipeMenuListView slistView = mListView.getRefreshableView();
        slistView.setMenuCreator(new SwipeOperator());
        slistView.setOnMenuItemClickListener(new SwipeOperator());
        slistView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, ClaimApplyFormDetailActivity.class);
                Bundle bundle = new Bundle();
                // Click positions run one ahead of mClaimsForms, so position 1 opens the first
                // form; swipe positions below are used without this shift.
                bundle.putString("claim_id", mClaimsForms.get(position - 1).getOid());
                bundle.putString("action_type", "1");
                intent.putExtras(bundle);
                // Started from the activity, so the result reaches the activity's onActivityResult
                // rather than this fragment's.
                mActivity.startActivityForResult(intent, REQUEST_RECALL_FORM);
            }
        });
        mClaimFormModel = new ClaimFormModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean response) {
                // The response is cast to ClaimFormsBean, and its body is assumed to be non-null.
                List<ClaimApplyFormBean> datas = ((ClaimFormsBean) response).getBody();
                int len = datas.size();
                mListView.onRefreshComplete();
                if (mNetErrorView.isShown()) {
                    mNetErrorView.setVisibility(View.GONE);
                }
                // An empty first page shows the empty view; otherwise rows are appended and page
                // advances only when rows came. For example, 10 rows on page 1 make page 2, and an
                // empty reply to page 2 leaves page at 2 and the list unchanged, so the next
                // pull-up asks for page 2 again.
                if (page == 1 && len == 0) {
                    mNullDataView.setVisibility(View.VISIBLE);
                } else {
                    if (mNullDataView.isShown()) {
                        mNullDataView.setVisibility(View.GONE);
                    }
                    if (len > 0) {
                        page++;
                    }
                    for (int i = 0; i < len; i++) {
                        mClaimsForms.add(datas.get(i));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void notifyFailed(int errorCode, String message) {
                // Stops the refresh indicator and shows the error view; page and the loaded rows
                // stay as they were.
                mListView.onRefreshComplete();
                if (!mNetErrorView.isShown()){
                    mNetErrorView.setVisibility(View.VISIBLE);
                }
            }
        }, getActivity());
        // Initial load of form type "1", starting at page 1.
        page = 1;
        mClaimFormModel.getClaimFormLost("1", page);
        mNetErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the loaded rows before reloading so page 1 is not appended twice.
                page = 1;
                mClaimsForms.clear();
                mClaimFormModel.getClaimFormLost("1", page);
            }
        });
        //为了让null_data_view不能响应点击事件
        mNullDataView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Loads the page held in page; notifySuccess appends it.
        mClaimFormModel.getClaimFormLost("1", page);
    }

    /**
     * Keeps the empty view in step with the list; it runs after a recall removes a row.
     */
    public void checkHasData() {
        if (mClaimsForms.size() == 0) {
            mNullDataView.setVisibility(View.VISIBLE);
        } else {
            mNullDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets to page 1 and empties the list on screen at once, then reloads; page 1 is passed as a
     * literal, matching page.
     */
    public void updateData() {
        page = 1;
        mClaimsForms.clear();
        mAdapter.notifyDataSetChanged();
        mClaimFormModel.getClaimFormLost("1", 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Serves both as the menu builder and as the click handler; onCreateView creates one instance
     * for each role, and the click instance's cancelModel sends the recalls.
     */
    class SwipeOperator implements SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {
        /**
         * Row chosen for the recall in flight; a successful reply removes this row.
         */
        private int pendingPosition;
        private ClaimFormModel cancelModel = new ClaimFormModel(new ViewCallBack() {

            @Override
            public void notifySuccess(BaseBean response) {
                ToastUtils.toast(mActivity, R.string.cancel_form_success);
                mClaimsForms.remove(pendingPosition);
                mAdapter.notifyDataSetChanged();
                checkHasData();
            }

            @Override
            public void notifyFailed(int errorCode, String message) {
                ToastUtils.toast(mActivity, R.string.cancel_form_fail);
            }
        }, mActivity);

        public SwipeOperator(){}

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Connectivity is checked before any request; index 0 is the only item that create
            // adds, the recall.
            if (!NetWorkUtil.isNetworkConnected(mActivity)) {
                ToastUtils.toast(mActivity, R.string.net_state_request_fail_plase_check, 0);
            } else {
                ClaimApplyFormBean item = mClaimsForms.get(position);
                switch (index) {
                    case 0: // 撤回
                        this.pendingPosition = position;
                        cancelModel.cancelClaimForm(item.getOid());
                        break;
                    default:
                        break;
                }
            }

            return false;
        }

        @Override
        public void create(SwipeMenu menu, int position) {
            // Only rows of view type 0 get the menu; the item's width of 90 dp is converted to
            // pixels for the screen density.
            if (menu.getViewType() == 0) {
                // create "cancel" item
                SwipeMenuItem undoItem = new SwipeMenuItem(
                        mActivity);
                undoItem.setBackground(new ColorDrawable(mActivity.getResources().getColor(R
                        .color.color_3ccacb)));
                // set item width
                undoItem.setWidth(MetricsUtil.dip2px(mActivity, 90));
                undoItem.setTitle(R.string.recall);
                undoItem.setTitleSize(mActivity.getResources().getDimensionPixelOffset(R.dimen
                        .approval_item_new_textsize));
                undoItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(undoItem);
            }
        }
    }
}
