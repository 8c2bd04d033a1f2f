/*
 * Shows a paged list of claim forms fetched with status "0". The user can open a form for editing,
 * create a new one, or swipe a row to submit or delete it after confirming. Three ClaimFormModel
 * instances each carry their own callback: one for list pages, one for submit and one for delete.
 * The list fetch shares page, isUpdate and mClaimsForms with pull-up loading, updateData and the
 * error-view retry. Submit and delete share selectedPosition, which the swipe handler sets and the
 * success callbacks read to drop a row.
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
import android.widget.Button;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.ClaimApplyFormEditActivity;
import cn.dranevex.android.cloudrefund.adapter.ClaimsFormsUnCommittedAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.network.bean.ClaimApplyFormBean;
import cn.dranevex.android.cloudrefund.network.bean.ClaimFormsBean;
import cn.dranevex.android.cloudrefund.network.model.ClaimFormModel;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.swipe.PullToRefreshSwipeListView;
import com.dranevex.uilibs.swipe.SwipeMenu;
import com.dranevex.uilibs.swipe.SwipeMenuCreator;
import com.dranevex.uilibs.swipe.SwipeMenuItem;
import com.dranevex.uilibs.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnRefreshListener2 so pull-down and pull-up gestures arrive as separate callbacks;
 * only pull-up loads data.
 */
public class ClaimsFromsUncommittedFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private Activity mActivity;
    private PullToRefreshSwipeListView mListView;
    private ClaimsFormsUnCommittedAdapter mAdapter;
    private List<ClaimApplyFormBean> mClaimsForms;
    private ClaimFormModel mClaimFormModel;
    public static final int REQUEST_CREATE_FORM = 1;
    private View mNullDataView;
    /**
     * Number of the next page to request; it starts at 1 and advances only when a response brings
     * rows.
     */
    private int page;
    private ClaimFormModel submitModel;
    /**
     * Row index the swipe handler recorded, read later by the submit and delete success callbacks.
     */
    private int selectedPosition;
    /**
     * Set by updateData so the next list response replaces the rows instead of appending them.
     */
    private boolean isUpdate;
    private Button mCreateFroms;
    private ClaimFormModel cancelModel;
    private View mNetErrorView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View rootView = inflater.inflate(R.layout.frag_forms_uncommitted, null);

        mCreateFroms = (Button) rootView.findViewById(R.id.btn_create_froms);
        mListView = (PullToRefreshSwipeListView) rootView.findViewById(R.id.forms_uncommitted_listViews);
        mNullDataView = rootView.findViewById(R.id.view_null_data);
        mNetErrorView = rootView.findViewById(R.id.view_net_error);
        mListView.setFromEndMode();

        mClaimsForms = new ArrayList<>();
        mAdapter = new ClaimsFormsUnCommittedAdapter(mActivity, mClaimsForms);
        SwipeMenuListView slistView = mListView.getRefreshableView();
        // Two separate SwipeOperator objects build the menus and handle clicks; the class holds no
        // fields, so splitting them loses nothing.
        slistView.setMenuCreator(new SwipeOperator());//add items
        slistView.setOnMenuItemClickListener(new SwipeOperator());
        slistView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        // Returning true consumes every touch on the empty-data overlay, so touches do not reach
        // the views beneath it.
        mNullDataView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        isUpdate = false;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, ClaimApplyFormEditActivity.class);
                Bundle bundle = new Bundle();
                // The click position is one greater than the index in mClaimsForms, so one is
                // subtracted before looking up the form.
                bundle.putString("claim_id", mClaimsForms.get(position - 1).getOid());
                bundle.putString("action_type", "0");
                intent.putExtras(bundle);
                // Started through the activity, so the result is delivered to the activity's
                // onActivityResult rather than to this fragment's.
                mActivity.startActivityForResult(intent, REQUEST_CREATE_FORM);
            }
        });

        mCreateFroms.setVisibility(View.VISIBLE);
        mCreateFroms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivityForResult(new Intent(mActivity, ClaimApplyFormEditActivity.class), REQUEST_CREATE_FORM);
            }
        });


        mClaimFormModel = new ClaimFormModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean response) {
                mListView.onRefreshComplete();
                // Assumes the model always answers a list request with a ClaimFormsBean.
                List<ClaimApplyFormBean> items = ((ClaimFormsBean)response).getBody();
                int len = items.size();

                if (mNetErrorView.isShown()) {
                    mNetErrorView.setVisibility(View.GONE);
                }

                // An empty first page shows the empty overlay and leaves the list untouched; an
                // empty later page falls through and appends nothing.
                if (page == 1 && len == 0) {
                    mNullDataView.setVisibility(View.VISIBLE);
                } else {
                    if (mNullDataView.isShown()) {
                        mNullDataView.setVisibility(View.GONE);
                    }
                    // Example: the first load returns 10 rows, so page goes from 1 to 2; a pull-up
                    // returns 10 more, so page becomes 3; a pull-up that returns 0 rows leaves
                    // page at 3.
                    if (!isUpdate) {
                        if (len > 0) {
                            page++;
                        }
                    } else {
                        // 刷新的时候
                        if (len > 0) {
                            mClaimsForms.clear();
                            // Page 1 has just arrived, so the next pull-up must ask for page 2.
                            page = 2;
                        }
                    }
                    isUpdate = false;
                    for (int i = 0; i < len; i++) {
                        mClaimsForms.add(items.get(i));
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void notifyFailed(int errorCode, String msg) {
                isUpdate = false;
                // The refresh spinner is stopped on failure too, otherwise it would keep spinning.
                mListView.onRefreshComplete();
                if (!mNetErrorView.isShown()) {
                    mNetErrorView.setVisibility(View.VISIBLE);
                }
            }
        }, mActivity);

        page = 1;
        // Initial load of page 1, issued once the list callback exists.
        mClaimFormModel.getClaimFormLost("0", page);

        mNetErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the error overlay restarts at page 1 with an emptied list; isUpdate
                // stays false, so a non-empty answer appends and moves page to 2.
                page = 1;
                mClaimsForms.clear();
                mClaimFormModel.getClaimFormLost("0", page);
            }
        });

        submitModel = new ClaimFormModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean response) {
                ToastUtils.toast(mActivity, R.string.submit_form_success);
                // Removes the row recorded by the swipe handler, not one tied to the submitted
                // bean.
                mClaimsForms.remove(selectedPosition);
                mAdapter.notifyDataSetChanged();
                checkHasData();
            }

            @Override
            public void notifyFailed(int errorCode, String msg) {
                ToastUtils.toast(mActivity, msg);
            }
        }, mActivity);

        cancelModel = new ClaimFormModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean response) {
                ToastUtils.toast(mActivity, R.string.delete_form_success);
                mClaimsForms.remove(selectedPosition);
                mAdapter.notifyDataSetChanged();
                checkHasData();
            }

            @Override
            public void notifyFailed(int errorCode, String msg) {
                ToastUtils.toast(mActivity, R.string.delete_form_fail);
            }
        }, mActivity);

        return rootView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }



    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests whatever page the last successful response left in page.
        mClaimFormModel.getClaimFormLost("0", page);

    }

    /**
     * Reloads from scratch: the list is emptied and redrawn at once, then page 1 is requested with
     * isUpdate set so the success branch resets page to 2.
     */
    public void updateData() {
        isUpdate = true;
        page = 1;
        mClaimsForms.clear();
        mAdapter.notifyDataSetChanged();
        mClaimFormModel.getClaimFormLost("0", 1);
    }

    private void submit(final ClaimApplyFormBean bean) {
        final PromptDialog dialog = new PromptDialog(mActivity);
        dialog.setPromptText(R.string.rc_submit_forms);
        dialog.setRightBtnText(R.string.sure);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when the user confirms; dismissing the dialog without
                // confirming sends nothing.
                submitModel.submittClaimForm(bean.getOid());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void delete(final ClaimApplyFormBean bean) {
        final PromptDialog dialog = new PromptDialog(mActivity);
        dialog.setPromptText(R.string.rc_delete_forms);
        dialog.setRightBtnText(R.string.sure);
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like submit, the delete request waits for the user to confirm; its result goes
                // to cancelModel's callback.
                cancelModel.deleteClaimForm(bean.getOid());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 判断有无数据
     */
    public void checkHasData() {
        // Called after a row is removed, so deleting or submitting the last form brings back the
        // empty overlay.
        if (mClaimsForms.size() == 0) {
            mNullDataView.setVisibility(View.VISIBLE);
        } else {
            mNullDataView.setVisibility(View.GONE);
        }
    }

    class SwipeOperator implements SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // With no network, the row's action is skipped and selectedPosition keeps its old
            // value.
            if (!NetWorkUtil.isNetworkConnected(mActivity)) {
                ToastUtils.toast(mActivity, R.string.net_state_request_fail_plase_check, Toast.LENGTH_SHORT);
            } else {
                // Uses the swipe position as the list index directly, without the minus one
                // applied to item clicks.
                ClaimApplyFormBean bean = mClaimsForms.get(position);
                switch (index) {
                    case 0:
                        // submit
                        submit(bean);
                        break;
                    case 1:
                        // delete
                        delete(bean);
                        break;
                }
                // Recorded right after the dialog is shown, before the user confirms, so a success
                // callback reads the position that was current when the menu was tapped.
                selectedPosition = position;
            }
            return false;
        }

        @Override
        public void create(SwipeMenu menu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    mActivity);
            deleteItem.setBackground(new ColorDrawable(mActivity.getResources().getColor(R.color.color_f86657)));
            deleteItem.setWidth(MetricsUtil.dip2px(mActivity, 90));
            deleteItem.setTitle(mActivity.getResources().getString(R.string.delete));
            deleteItem.setTitleSize(mActivity.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
            deleteItem.setTitleColor(Color.WHITE);

            SwipeMenuItem submitItem = new SwipeMenuItem(
                    mActivity);
            submitItem.setBackground(new ColorDrawable(mActivity.getResources().getColor(R.color.blue)));
            submitItem.setWidth(MetricsUtil.dip2px(mActivity, 90));
            submitItem.setTitle(mActivity.getResources().getString(R.string.submit));
            submitItem.setTitleSize(mActivity.getResources().getDimensionPixelOffset(R.dimen.approval_item_new_textsize));
            submitItem.setTitleColor(Color.WHITE);

            // Submit is added first so it is menu index 0 and delete is index 1, matching the
            // switch in onMenuItemClick.
            menu.addMenuItem(submitItem);
            menu.addMenuItem(deleteItem);
        }
    }

    @Override
    public void onResume() {
        // Only calls the base class; no refresh happens on resume.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
