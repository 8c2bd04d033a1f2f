/*
 * Shows the user's unsubmitted refunds in a swipeable pull-to-refresh list, loaded page by page
 * through RefundModel with this fragment acting as the ViewCallBack. The first page, whether from
 * onResume, a retry or a pull-up with nothing loaded yet, is requested with "0" as the last id.
 * Later pages pass the rid of the last loaded item as that id. Success and failure callbacks share
 * the data and refund_list fields. They switch between the list, the no-data view and the
 * network-error view so that only one of them shows.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.RefundCreatingOrDetailActivity;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.adapter.refund.RefundUncommitAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.bean.RefundListBean;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.swipe.PullToRefreshSwipeListView;
import com.dranevex.uilibs.swipe.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RefundUnsubmitFragment extends BaseFragment implements ViewCallBack, AdapterView.OnItemClickListener {
    private View rootView;

    @ViewInject(R.id.refundList)
    private PullToRefreshSwipeListView mListView;
    private SwipeMenuListView slistView;
    @ViewInject(R.id.nullDataLayout)
    private View mNoDataView;
    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;

    private RefundUncommitAdapter mUnCommitAdapter;

    /**
     * Last first-page response; pull-up checks it to choose between reloading the first page and
     * fetching the next one.
     */
    private RefundListBean data = null;
    /**
     * Rows currently bound to the adapter; the first page replaces it and later pages are appended
     * to it.
     */
    private List<RefundBean> refund_list;
    private static final String REFUND_TYPE = "1";
    private Context context;

    private static final int PAGE_SIZE = 30;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_refund_unsubmited, null);
        ViewUtils.inject(RefundUnsubmitFragment.this, rootView);
        initView();
        // Set before onResume runs, which needs it for the network check.
        context = getActivity().getApplicationContext();
        return rootView;
    }
    @Override
    public void onResume(){
    	super.onResume();
    	// With no connection, rows already in the adapter stay visible and the error view appears
    	// only when there is nothing to show.
    	if(NetWorkUtil.isNetworkConnected(context)){
    		requestData();
    	}else if(mUnCommitAdapter != null && mUnCommitAdapter.getCount() > 0){
    		mNetErrorLayout.setVisibility(View.GONE);
    		mListView.setVisibility(View.VISIBLE);
    		mNoDataView.setVisibility(View.GONE);
    	}else{
    		mNetErrorLayout.setVisibility(View.VISIBLE);
    		mListView.setVisibility(View.GONE);
    		mNoDataView.setVisibility(View.GONE);
    	}
    }

    private void initView() {
        slistView = mListView.getRefreshableView();
        // ResetView lets the adapter ask the fragment to re-check the empty state after it reports
        // a back click.
        mUnCommitAdapter = new RefundUncommitAdapter(getActivity(), new ResetView());
        mUnCommitAdapter.setActivity(getActivity());
        // init listView
        slistView.setOnItemClickListener(this);
        slistView.setOverScrollMode(View.OVER_SCROLL_NEVER);//禁止滑动到底部出现蓝色
        // set creator
        slistView.setMenuCreator(mUnCommitAdapter.getSwipeOperator());
        // set OnMenuItemClickListener
        slistView.setOnMenuItemClickListener(mUnCommitAdapter.getSwipeOperator());

        // listView swipe listener
        slistView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // Pull-to-refresh is turned off while a row is swiped horizontally, so the gesture
                // is not also taken as a pull, and turned back on when the swipe ends.
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            @Override
            public void onSwipeEnd(int position) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        });
        
        slistView.setAdapter(mUnCommitAdapter);
        mListView.setBothMode();
        // init listView datas
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Pull-down uses its own callback so an empty or body-less response only stops the
                // spinner and keeps the rows already shown; only a non-empty result replaces the
                // list.
                RefundModel refundModel = new RefundModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean bean) {
                        if (((RefundListBean) bean).getBody() != null && CollectionUtil.isNotEmpty(((RefundListBean) bean).getBody().getList())) {
                            RefundUnsubmitFragment.this.notifySuccess(bean);
                        } else {
                        	RefundUnsubmitFragment.this.mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void notifyFailed(int code, String errorMessage) {
                    	RefundUnsubmitFragment.this.mListView.onRefreshComplete();
                    }
                }, RefundUnsubmitFragment.this.getActivity());
                // Loading and prompt dialogs are suppressed because the pull header already shows
                // progress.
                refundModel.isShowLoading(false);
                refundModel.isShowPromptDialog(false);
                refundModel.getUnSubmitRefundList(PAGE_SIZE, "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
            	// A missing response, missing body, null list or empty list all count as "nothing
            	// loaded", so a pull-up then reloads the first page instead of paging.
            	if(data == null || data.getBody() == null || (data.getBody().getList()==null) || (data.getBody().getList()!=null && data.getBody().getList().size()==0)){
            		requestData();
            	}else{
            		requestNextPageData();
            	}
            }
        });
    }

    private void requestData() {
        // "0" as the last id asks for the first page. The fragment is the callback, and the
        // model's default loading and prompt settings are left as they are.
        initRefundListPresenter(PAGE_SIZE, "0");

    }

    private void requestNextPageData() {
        RefundModel refundModel = new RefundModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
            	// The spinner is stopped before the detached-activity check, so it ends even when
            	// the result is discarded.
            	mListView.onRefreshComplete();
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                } else {
                    RefundListBean data = (RefundListBean) bean;
                    if (data.getBody() != null && data.getBody().getList() != null && data.getBody().getList().size() != 0) {
                        // Appends the new page to the list already bound. The adapter is then
                        // rebound and refreshed so it sees the longer list.
                        refund_list.addAll(data.getBody().getList());
                        mUnCommitAdapter.bindData(refund_list);
                        mUnCommitAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
            	mListView.onRefreshComplete();
            }
        }, RefundUnsubmitFragment.this.getActivity());
        refundModel.isShowLoading(false);
        refundModel.isShowPromptDialog(false);
        // Paging is keyed on the last row's rid. With no rows there is no cursor, so no request is
        // made.
        if (refund_list.size() > 0) {
            refundModel.getUnSubmitRefundList(PAGE_SIZE, refund_list.get(refund_list.size() - 1).getRid());
        }
    }


    private void initRefundListPresenter(int pagesize, String lastId) {
        RefundModel refundModel = new RefundModel(this, getActivity());
        refundModel.getUnSubmitRefundList(pagesize, lastId);
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // Results that arrive after the activity has gone or is finishing are dropped, so no views
        // are touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        } else {
        	mListView.onRefreshComplete();
            data = (RefundListBean) bean;
            // The whole list is replaced, and refund_list becomes null when the body is missing.
            // The adapter count then decides between the list and the no-data view.
            refund_list = data.getBody() == null ? null : data.getBody().getList();

            mUnCommitAdapter.bindData(refund_list);
            mUnCommitAdapter.notifyDataSetChanged();
            if (mUnCommitAdapter.getCount() != 0) {
            	mNetErrorLayout.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                
            } else {
            	mNetErrorLayout.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
    	mListView.onRefreshComplete();
        // Rebinding the existing rows keeps earlier data on screen after a failed request. The
        // error view is shown only when the adapter is empty.
        mUnCommitAdapter.bindData(refund_list);
        mUnCommitAdapter.notifyDataSetChanged();
        if( mUnCommitAdapter.getCount() != 0){
        	mNetErrorLayout.setVisibility(View.GONE);
        	mNoDataView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else {
			mNetErrorLayout.setVisibility(View.VISIBLE);
			mNoDataView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}
    }

    /**
     * The adapter calls this back. It re-derives the list and no-data visibility from the
     * adapter's current count.
     */
    class ResetView implements ClickBackViewImpl {
        @Override
        public void onBackClick(int position) {
            // Only the list and no-data views are toggled here; the network-error view is left as
            // it is.
            if(mUnCommitAdapter.getCount() != 0){
                mNoDataView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }else{
                mNoDataView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
           
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header views such as the pull header, so the header count is
        // subtracted to index the adapter's data.
        position = position - slistView.getHeaderViewsCount();
        Bundle bundle = new Bundle();
        // The tag and the selected bean tell the detail activity to open this refund as
        // unsubmitted.
        bundle.putString("refundTag", "refund_unsub");
        bundle.putSerializable("refundbean", mUnCommitAdapter.getDatas().get(position));
        AppUtils.startActivity(getActivity(), RefundCreatingOrDetailActivity.class, bundle);
        
    }

	@Override
	public void onNetReloadClicked() {
		// The network-error view's reload action retries the first page.
		requestData();		
	}
}
