/*
 * Lists the user's costs, with paging by pulling from the list end, a swipe menu per row, and a
 * button that switches the host CostListActivity to its edit view. Each page the host loads
 * through loadNestPage is appended to totalCosts and rebound to the adapter. Tapping a row fetches
 * that cost through CostModel and, on success, opens CostDetailActivity with the full bean, its
 * list position and the number of bills still allowed. Rows removed through the adapter come back
 * through ResetView, which drops them from totalCosts and tells the host when the list is empty.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.CostDetailActivity;
import cn.dranevex.android.cloudrefund.activity.CostListActivity;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.adapter.cost.CostShowListAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.network.model.CostModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.ListUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.swipe.PullToRefreshSwipeListView;
import com.dranevex.uilibs.swipe.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class CostShowListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private CostListActivity fatherActivity;

    /**
     * All costs loaded so far: the first page from the arguments plus each appended page. Its
     * indexes are the adapter positions without the header row.
     */
    private List<CostBean> totalCosts;
    @ViewInject(R.id.costshowListViews)
    private PullToRefreshSwipeListView mListView;
    private SwipeMenuListView slistView;
    private CostShowListAdapter mCostShowListAdapter;
    @ViewInject(R.id.addToRefundBottomBtn)
    private Button mAddToRefundBottomBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_cost_show_list, null);
        fatherActivity = (CostListActivity) getActivity();
        ViewUtils.inject(this, rootView);
        initData();
        initView();
        return rootView;
    }

    private void initData() {
        // getArguments() must hold a Serializable List under "list". Every cost starts unselected,
        // so selection flags already set in the beans are cleared.
        totalCosts = (List<CostBean>) getArguments().getSerializable("list");
        for(int i=0;i<totalCosts.size();i++) {
            totalCosts.get(i).setSelected(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCostShowListAdapter != null) mCostShowListAdapter.notifyDataSetChanged();
    }

    private void initView() {
        // The swipe list is the view inside the pull-to-refresh wrapper. Listeners and the adapter
        // go on it, while the refresh mode goes on the wrapper.
        slistView = mListView.getRefreshableView();
        mCostShowListAdapter = new CostShowListAdapter(getActivity(), new ResetView());
        mCostShowListAdapter.bindDatas(totalCosts);
        slistView.setOnItemClickListener(this);
        // The adapter's swipe operator both builds each row's menu and handles taps on its items.
        slistView.setMenuCreator(mCostShowListAdapter.getSwipeOperator());
        slistView.setOnMenuItemClickListener(mCostShowListAdapter.getSwipeOperator());
        slistView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // Pull-to-refresh is turned off while a row is swiped, so the two gestures do not
                // compete; pulling from the end is restored when the swipe ends.
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            @Override
            public void onSwipeEnd(int position) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        });

        slistView.setAdapter(mCostShowListAdapter);
        mListView.setFromEndMode();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Empty or null pages leave the list as it is. The refresh indicator is completed
                // on success and failure alike, so the list can be pulled again.
                fatherActivity.loadNestPage(new CostListActivity.loadMoreListener() {
                    @Override
                    public void loadMore(List<CostBean> costBean) {
                        if (costBean != null && costBean.size() != 0) {
                            totalCosts.addAll(costBean);
                            mCostShowListAdapter.bindDatas(totalCosts);
                            mCostShowListAdapter.notifyDataSetChanged();
                        }
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void loadFailed(int errorCode, String message) {
                        mListView.onRefreshComplete();
                    }
                });
            }
        });
    }

    @OnClick(R.id.addToRefundBottomBtn)
    public void onClickToEdit(View view) {
        fatherActivity.changeToEdit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        // Without a connection, a long toast is shown and no request is made.
        if (!NetWorkUtil.isNetworkConnected(fatherActivity)) {
            ToastUtils.toast(fatherActivity, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
        } else {
            getCost(totalCosts.get(postion - 1).getCid(),postion-1); //getheaderviewcount=1;
        }
    }

    /**
     * The request is asynchronous; the detail screen opens only from notifySuccess, carrying the
     * list position passed in here.
     */
    public void getCost(String costId,int cost_detail_postion) {
        CostModel costModel = new CostModel(new ViewCallBack() {

            @Override
            public void notifySuccess(BaseBean result) {
                CostBean costBean = (CostBean) result;
                toCostDetail(costBean,cost_detail_postion);
            }

            @Override
            public void notifyFailed(int errorCode, String message) {
            }
        }, fatherActivity);
        costModel.getCost(costId);
    }

    private void toCostDetail(CostBean costBean,int cost_detail_postion) {
        // A null result opens nothing.
        if (costBean != null) {
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("costbean", costBean);
            dataBundle.putString("costdetailtag", "costListModifyCost");
            // The remaining bill count below is 10 minus the bills already attached; for example,
            // a cost with 3 bills gives 7.
            dataBundle.putInt("position", cost_detail_postion);
            // at most 10 bills per cost
            dataBundle.putInt("MAX_NUM_REMAINS",10 - ListUtil.getSize(costBean.getBill_list()) );
            AppUtils.startActivity(fatherActivity, CostDetailActivity.class, dataBundle);
        }
    }

    /**
     * Given to the adapter at construction, it receives a position through onBackClick. That index
     * must be valid for totalCosts, and when the last cost is removed, the host's onDataEmpty
     * runs.
     */
    class ResetView implements ClickBackViewImpl {

        @Override
        public void onBackClick(int postion) {
            totalCosts.remove(postion);
            mCostShowListAdapter.bindDatas(totalCosts);
            mCostShowListAdapter.notifyDataSetChanged();
            if (totalCosts.size() == 0) fatherActivity.onDataEmpty();
        }
    }
}
