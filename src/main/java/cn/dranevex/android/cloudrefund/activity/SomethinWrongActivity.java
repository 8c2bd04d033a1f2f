/*
 * Shows a refund's header (name, id, date) above a vertical list of cost reasons. Both come as
 * Serializable extras: "something_wrong" holds the reason list and "something_wrong_title" holds
 * the header body. The header is filled in onCreate, and the list adapter is built in onStart.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.SomethingWrongAdapter;
import cn.dranevex.android.cloudrefund.bean.ApprovalFlowBean;
import cn.dranevex.android.cloudrefund.bean.ApprovalNodeBean;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;

import java.util.List;

public class SomethinWrongActivity extends AbstractTitle {

    private SomethingWrongAdapter adapter;
    private List<ApprovalNodeBean.CostreasonsBean> dataList;
    private ApprovalFlowBean.ApprovalFlowBody totalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.resetContentView(R.layout.activity_somethin_wrong);
        // Binding comes after resetContentView so the bound views already exist.
        ButterKnife.bind(this);
        this.setTitleBarType(TitleBarType.TITLE_DEFAULT);
        this.setTitle(R.string.something_wrong_title);

        dataList = (List<ApprovalNodeBean.CostreasonsBean>) this.getIntent().getSerializableExtra("something_wrong");
        totalData = (ApprovalFlowBean.ApprovalFlowBody) this.getIntent().getSerializableExtra("something_wrong_title");

        // The caller must supply "something_wrong_title"; when it is missing, totalData is null
        // and these calls throw.
        refundName.setText(totalData.getRefundName());
        refundId.setText(totalData.getRefundId());
        refundDate.setText(totalData.getRefundDate());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new adapter over the same dataList is attached every time the screen becomes visible.
        initView();
    }

    private void initView() {
        list.setLayoutManager(new LinearLayoutManager(SomethinWrongActivity.this, LinearLayoutManager.VERTICAL, false));
        adapter = new SomethingWrongAdapter(SomethinWrongActivity.this, dataList);
        list.setAdapter(adapter);
    }

    /**
     * ButterKnife fields cannot be private, so these are package-private.
     */
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.refund_name)
    TextView refundName;
    @BindView(R.id.refund_id)
    TextView refundId;
    @BindView(R.id.refund_date)
    TextView refundDate;

}
