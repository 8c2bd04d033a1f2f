/*
 * Fetches the insured people list in a single request of up to 1000 rows and lets the user open
 * one for editing, add one from the bottom button, or remove rows through the adapter's swipe
 * menu. getDate runs from onCreateView and again from each onResume, so the first display sends
 * two requests and the list is refetched whenever the screen returns, for example after the edit
 * or create screen closes. InsuredModel reports back through notifySuccess and notifyFailed, which
 * switch between the list, empty and network-error layouts. managerlist is the list the adapter is
 * bound to, and both removals and item clicks read it.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.InsuredListCreateActivity;
import cn.dranevex.android.cloudrefund.activity.InsuredListEditActivity;
import cn.dranevex.android.cloudrefund.adapter.ClickBackViewImpl;
import cn.dranevex.android.cloudrefund.adapter.insurance.InsuredListManagerAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.InsuredBean;
import cn.dranevex.android.cloudrefund.bean.InsuredDetail;
import cn.dranevex.android.cloudrefund.network.model.InsuredModel;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.swipe.PullToRefreshSwipeListView;
import com.dranevex.uilibs.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class InsuredListManagerFragment extends BaseFragment implements ViewCallBack {

    /**
     * page stays 1 and pagesize 1000, so one request covers up to 1000 people and no further page
     * is fetched.
     */
    private int page = 1;
    private int pagesize = 1000;

    private LinearLayout netErrorLayout;
    private LinearLayout noInsuredLayout;
    private LinearLayout InsuredLayout;
    private LinearLayout BottomButView;
    private PullToRefreshSwipeListView insuredshowListViews;

    private InsuredBean insuredBean;
    private InsuredListManagerAdapter adapter;
    private InsuredModel insuredModel;

    /**
     * Backing list for the adapter; notifySuccess points it at the response body, after which the
     * adapter is rebound to it.
     */
    private List<InsuredDetail> managerlist;
    private SwipeMenuListView slistView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_insured_list_manager_show, null);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.frag_manager_netErrorLayout);
        noInsuredLayout = (LinearLayout) view.findViewById(R.id.frag_manager_noInsuredLayout);
        InsuredLayout = (LinearLayout) view.findViewById(R.id.frag_manager_InsuredLayout);

        insuredshowListViews = (PullToRefreshSwipeListView) view.findViewById(R.id.frag_manager_insuredshowListViews);
        BottomButView = (LinearLayout) view.findViewById(R.id.frag_manager_BottomButView);

        initView();
        getDate();
        return view;
    }

    private void initView() {
        insuredModel = new InsuredModel(this, getActivity());
        managerlist = new ArrayList<>();
        ButtonViewClick buttonClick = new ButtonViewClick();
        BottomButView.setOnClickListener(buttonClick);

        adapter = new InsuredListManagerAdapter(getActivity(), new InsuredListManagerFragment.ResetView());
        adapter.bindDatas(managerlist);

        // The adapter's swipe operator both builds the swipe menu rows and handles their clicks.
        slistView = insuredshowListViews.getRefreshableView();
        slistView.setMenuCreator(adapter.getSwipeOperator());
        slistView.setOnMenuItemClickListener(adapter.getSwipeOperator());
        slistView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // Pull-to-refresh is set to disabled at both swipe start and end, matching
                // setDisabledMode below, so swiping never starts a pull.
                insuredshowListViews.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            @Override
            public void onSwipeEnd(int position) {
                insuredshowListViews.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        });

        slistView.setAdapter(adapter);

        insuredshowListViews.setDisabledMode();
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), InsuredListEditActivity.class);
                Bundle bundle = new Bundle();
                // The list position is offset by one for the row ahead of the adapter items; the
                // selected person goes to the edit screen as a Parcelable.
                bundle.putParcelable("insured", managerlist.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void getDate() {
        // Offline, no request is sent: the error layout is shown and made a reload button, and a
        // toast is shown.
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setOnClickListener(new ReloadClick());
            noInsuredLayout.setVisibility(View.GONE);
            InsuredLayout.setVisibility(View.GONE);
            ToastUtils.toast(getActivity(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
        } else {
            insuredModel.getInsuredList(page, pagesize);
        }
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        if (!getActivity().isFinishing()) {
            // Clearing first empties the list the adapter currently holds; if the body is null the
            // cleared list stays and the empty layout is shown.
            managerlist.clear();
            insuredBean = (InsuredBean) bean;
            if (insuredBean != null && insuredBean.getBody() != null) {
                managerlist = insuredBean.getBody();
            }
            if (managerlist != null && managerlist.size() > 0) {
                netErrorLayout.setVisibility(View.GONE);
                noInsuredLayout.setVisibility(View.GONE);
                InsuredLayout.setVisibility(View.VISIBLE);
                // Rebinding is needed because managerlist now refers to the response body, not the
                // list the adapter held before.
                adapter.bindDatas(managerlist);
                adapter.notifyDataSetChanged();
            } else {
                netErrorLayout.setVisibility(View.GONE);
                noInsuredLayout.setVisibility(View.VISIBLE);
                InsuredLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        // Any failure hides the list, even if rows were loaded before, and makes the error layout
        // reload on tap.
        if (getActivity() != null && !getActivity().isFinishing()) {
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setOnClickListener(new ReloadClick());
            noInsuredLayout.setVisibility(View.GONE);
            InsuredLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getDate();
    }

    /**
     * Called by ResetView when the last row has been removed.
     */
    public void onDataEmpty() {
        netErrorLayout.setVisibility(View.GONE);
        InsuredLayout.setVisibility(View.GONE);
        noInsuredLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 重新加载
     */
    private class ReloadClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            getDate();
        }
    }

    class ResetView implements ClickBackViewImpl {
        @Override
        public void onBackClick(int position) {
            // position indexes managerlist as given by the adapter; once the last entry is removed
            // the empty layout is shown.
            managerlist.remove(position);
            adapter.bindDatas(managerlist);
            adapter.notifyDataSetChanged();
            if (managerlist.size() == 0) {
                onDataEmpty();
            }
        }
    }

    /**
     * 新加被保人
     */
    private class ButtonViewClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), InsuredListCreateActivity.class);
            // The create screen is told it was not opened from claim editing.
            intent.putExtra("from_claim_edit", false);
            startActivity(intent);
        }
    }
}
