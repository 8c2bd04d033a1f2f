/*
 * Lists the business trip applications already linked to a refund. The ids string and refund id
 * come from the intent extras. One `TripModel` request is sent when the network is connected, and
 * the response fills a read-only adapter. Tapping a row opens `TripApplyActivity` with that
 * application's id, the refund id and a flag marking it as opened from the refund. Failures show
 * the network-error layout only while no rows are present, and `onNetReloadClicked` repeats the
 * same request.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.travel.TripListSelectedOnlyAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.TripApplyDetail;
import cn.dranevex.android.cloudrefund.bean.TripApplyListBean;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.TripModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 *
 *报销页面已选商务列表显示
 */
public class BusinessTripSelectedShowActivity extends AbstractTitle implements ViewCallBack  {

    @ViewInject(R.id.nullDataLayout)
    private View mNoDataView;
    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;
    @ViewInject(R.id.trip_list_no_data)
    private TextView mNoData;
    @ViewInject(R.id.tripApprovalListView)
    private PullToRefreshListView mListView;

    private TripListSelectedOnlyAdapter mAdapter;
    /**
     * Holds the most recent successful response. Its body's list backs the adapter.
     */
    private TripApplyListBean mListBean;


    /**
     * Passed unchanged to `TripModel.getBusinessTripList`. It stays null when the intent has no
     * extras.
     */
    private String mBusinessTripApplicatinoIds;
    /**
     * Not used for loading. It is forwarded to the detail screen as "key_trip_refund_id".
     */
    private String rid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.frag_trip_list_approval);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.refund_relate_trip_apply_title);
        mNoData.setText(R.string.trip_list_no_data);
        initView();

        // These keys are read straight from the intent extras, not from a "bundle_data" wrapper.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){//获取商旅申请Id列表进行数据查询
            mBusinessTripApplicatinoIds = bundle.getString("BUSINESS_TRIP_ID");
            rid = bundle.getString("RID");
        }

        // When offline, no request is made and this method changes no layout.
        if(NetWorkUtil.isNetworkConnected(this)){
            getBusinessTripList(mBusinessTripApplicatinoIds);
        }
    }

    private void initView() {
    }

    /**
     * 获取已选商务列表
     */
    private void getBusinessTripList(String applicationIds) {
        TripModel tripModel = new TripModel(this,this);
        tripModel.getBusinessTripList(applicationIds);
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // Views are updated only while the activity is not finishing, so a late response does not
        // touch a closing screen.
        if (this != null && !isFinishing()) {//界面未结束时才刷新列表
            mListView.onRefreshComplete();
            mNetErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListBean = (TripApplyListBean)bean;

            final List<TripApplyDetail> list = mListBean.getBody().getList();
            // A new adapter is built for each response, which replaces the previous rows rather
            // than appending to them.
            mAdapter = new TripListSelectedOnlyAdapter(this,list);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    //跳转到商务申请详情
                    TripApplyDetail entity = (TripApplyDetail) adapterView.getItemAtPosition(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("operate_key", 2);
                    bundle.putBoolean("key_from_refund_show", true);//是否是从报销来的
                    bundle.putString("key_trip_apply_id",entity.getId());
                    bundle.putString("key_trip_refund_id",rid);
                    AppUtils.startActivity(BusinessTripSelectedShowActivity.this, TripApplyActivity.class,bundle);
                }
            });
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        mListView.onRefreshComplete();
        // Rows already shown stay visible after a failure. The error layout is shown only when
        // there is nothing to display.
        if(mAdapter != null && mAdapter.getCount() > 0){
            mNetErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
        }else {
            mNetErrorLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetReloadClicked() {
        super.onNetReloadClicked();
        // Retries with the same ids that were read in `onCreate`.
        getBusinessTripList(mBusinessTripApplicatinoIds);
    }

}
