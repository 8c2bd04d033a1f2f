/*
 * Shows the user's submitted refunds in a swipe-menu list with pull-to-refresh at both ends,
 * loaded PAGE_SIZE rows at a time through RefundModel. Whole-list loads report to this fragment's
 * notifySuccess and notifyFailed, which switch between the list, the no-data view and the
 * network-error view. Pull-down and next-page loads use inline callbacks that only end the refresh
 * on an empty reply or failure. Tapping a row opens its detail screen with its rid and version.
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
import cn.dranevex.android.cloudrefund.activity.RefundSingleDetailActivity;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.adapter.refund.RefundCommitAdapter;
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

import java.util.ArrayList;
import java.util.List;

public class RefundSubmitedFragment extends BaseFragment implements ViewCallBack, AdapterView.OnItemClickListener {

	@ViewInject(R.id.subRefundList)
	private PullToRefreshSwipeListView mListView;

	@ViewInject(R.id.nullDataLayout)
	private View mNoDataView;

	@ViewInject(R.id.netErrorLayout)
	private View mNetErrorLayout;

	private Context context;

	private RefundCommitAdapter mCommitAdapter;

	private static final int PAGE_SIZE = 30;
	/**
	 * Next page to fetch, counted from 1. Trace: requestData sets 1, a non-empty reply in
	 * notifySuccess makes it 2, and a non-empty next page makes it 3.
	 */
	private int page = 0;

	/**
	 * Last whole-list reply; pull-up checks it to choose between a first-page load and a next-page
	 * load.
	 */
	private RefundListBean data;

	private LayoutInflater inflater;

	private SwipeMenuListView slistView;

	private View rootView;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_refund_submited, null);
		this.inflater = inflater;
		ViewUtils.inject(this, rootView);
		initView();
		// Set after initView; onResume reads it for the network check, which runs after
		// onCreateView.
		context = getActivity().getApplicationContext();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume with a network reloads page one. Offline, rows already in the adapter stay
		// visible; with none, the network-error layout shows.
		if (NetWorkUtil.isNetworkConnected(context)) {
			requestData();
		} else if (mCommitAdapter!=null&&mCommitAdapter.getCount() > 0) {
			mNetErrorLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mNoDataView.setVisibility(View.GONE);
		} else {
			mNetErrorLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.GONE);
		}

	}

	/**
	 * 控件初始化
	 *
	 */
	private void initView() {

		mCommitAdapter = new RefundCommitAdapter(getActivity(),new BackViewClick());
		slistView = mListView.getRefreshableView();
		slistView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		slistView.setOnItemClickListener(this);
		// The adapter's swipe operator both builds each row's swipe menu and handles taps on its
		// items.
		slistView.setMenuCreator(mCommitAdapter.getSwipeOperator());
		slistView.setOnMenuItemClickListener(mCommitAdapter.getSwipeOperator());
		slistView.setAdapter(mCommitAdapter);
		mListView.setBothMode(); // 刷新模式设定--双向刷新
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				RefundModel refundModel = new RefundModel(new ViewCallBack() {
					@Override
					public void notifySuccess(BaseBean bean) {
						// Pull-down asks for page 1 with its own callback. Only a non-empty list
						// resets page to 1 and goes through notifySuccess, which replaces the rows
						// and bumps page to 2; an empty reply or a failure only ends the refresh
						// and keeps the current rows.
						if (((RefundListBean) bean).getBody() != null
								&& CollectionUtil.isNotEmpty(((RefundListBean) bean).getBody().getList())) {
							page = 1;
							RefundSubmitedFragment.this.notifySuccess(bean);
						} else {
							mListView.onRefreshComplete();
						}
					}

					@Override
					public void notifyFailed(int code, String errorMessage) {
						mListView.onRefreshComplete();
					}
				}, getActivity());
				refundModel.isShowLoading(false);
				refundModel.isShowPromptDialog(false);
				refundModel.getSubmitRefundList(PAGE_SIZE, 1);
			}

			// 上拉刷新
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				// With no rows in the last whole-list reply, pulling up does a first-page load
				// instead of appending.
				if (data == null || data.getBody() == null || data.getBody().getList() == null
						|| data.getBody().getList().size() == 0) {
					requestData();
				} else {
					requestNextPageData();
				}
			}
		});

	}

	/**
	 * 请求下一页数据
	 *
	 */
	private void requestNextPageData() {
		RefundModel refundModel = new RefundModel(new ViewCallBack() {
			@Override
			public void notifySuccess(BaseBean bean) {
				// The reply may arrive after the activity is gone or finishing; views are left
				// untouched then.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				mListView.onRefreshComplete();
                    RefundListBean datas = (RefundListBean) bean;
                    List<RefundBean> lists = datas.getBody() == null ? null : datas.getBody().getList();
                    // An empty page returns without incrementing page, so the next pull-up asks
                    // for the same page again.
                    if (lists == null || lists.size() == 0) {
						return;
					} else {
                        page++;
                    }
                    // Current rows are copied from the adapter, the new page is appended and the
                    // whole list is rebound. Example: 30 rows plus a page of 30 gives 60 rows and
                    // moves page from 2 to 3.
                    List<RefundBean> all = new ArrayList<RefundBean>();
                    for (int i = 0; i < mCommitAdapter.getCount(); i++) {
                        all.add(mCommitAdapter.getItem(i));
                    }
                    all.addAll(lists);
                    mCommitAdapter.bindData(all);
                    mCommitAdapter.notifyDataSetChanged();
			}

			@Override
			public void notifyFailed(int code, String errorMessage) {
				mListView.onRefreshComplete();
			}
		}, getActivity());
		refundModel.isShowLoading(false);
		refundModel.isShowPromptDialog(false);
		refundModel.getSubmitRefundList(PAGE_SIZE, page);
	}

	/**
	 * 请求首页数据
	 */
	private void requestData() {
		// Restarts paging; the reply goes to this fragment's notifySuccess.
		page = 1;
		initRefundListPresenter(PAGE_SIZE, page);
	}

	/**
	 * 网络请求
	 */
	private void initRefundListPresenter(int pagesize, int page) {
		RefundModel refundModel = new RefundModel(this, getActivity());

		refundModel.getSubmitRefundList(pagesize, page);

	}

	@Override
	public void notifySuccess(BaseBean bean) {
		if (getActivity() == null||getActivity().isFinishing()) {
			return;
		}
		mListView.onRefreshComplete(); // 刷新结束

		data = (RefundListBean) bean;
		// Emptiness is judged by the body's count, not the list size; page is not incremented and
		// the no-data view shows.
		if (data == null || data.getBody() == null || data.getBody().getCount() == 0 ) {			
			// 显示没数据
			mNetErrorLayout.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			return;
		} else {
			
			page++;
		}

		// Replaces all rows with this page and sets the adapter on the list again.
		mCommitAdapter.bindData(data.getBody().getList());
		slistView.setAdapter(mCommitAdapter);
		
		mNetErrorLayout.setVisibility(View.GONE);
		mNoDataView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void notifyFailed(int code, String errorMessage) {
		mListView.onRefreshComplete();

		// Rows already shown are kept on failure; the network-error layout shows only when the
		// adapter is empty.
		if (mCommitAdapter!=null&&mCommitAdapter.getCount() > 0) {
			mNetErrorLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mNoDataView.setVisibility(View.GONE);
		} else {
			mNetErrorLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.GONE);

		}
	}

	/**
	 * 跳到单例详情界面
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		bundle.putString("detailfrom", "refund_sub");
		// List positions run one ahead of adapter indexes, so the row at position 1 is adapter
		// item 0.
		bundle.putString("refundrid", mCommitAdapter.getItem(arg2 - 1).getRid());
		bundle.putString("refund_version", mCommitAdapter.getItem(arg2-1).getVersion());
		AppUtils.startActivity(getActivity(), RefundSingleDetailActivity.class, bundle);
	}

	/**
	 * 重试button的点击监听
	 */
	@Override
	public void onNetReloadClicked() {
		// Retry restarts from page one.
		requestData();
	}

	private class BackViewClick implements ClickBackViewImpl {
		@Override
		public void onBackClick(int position) {
			// Called by the adapter; shows the list or the no-data view depending on how many rows
			// the adapter still holds.
			if (mCommitAdapter.getCount()!=0) {
				mNoDataView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}else{
				//显示没数据
				mNoDataView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}
	}
}
