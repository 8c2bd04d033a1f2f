/*
 * Shows the people a cost is shared with, for the cost id and version passed in the intent. Each
 * start requests the share detail through CostModel, with this activity as the callback. A reply
 * leaves exactly one of three views visible: the list, the empty layout or the network error
 * layout. The reload button repeats the same request. The error code for a changed share closes
 * the screen through onDefaultClick.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.cost.CostShareDetailAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CostShareDetail;
import cn.dranevex.android.cloudrefund.bean.CostShareListBean;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;
import cn.dranevex.android.cloudrefund.network.ResponseCode;
import cn.dranevex.android.cloudrefund.network.model.CostModel;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 查看共享详情
 * 
 * @ClassName: CostShareDetailActivity
 * 
 */
@Deprecated
public class CostShareDetailActivity extends AbstractTitle implements DialogViewCallBack {
    /** 费用唯一ID */
    private String costId;
    /** LISTVIEW 控件 */
    @ViewInject(R.id.cost_share_detail_list)
    private ListView mShareDetailList;
    /** 空布局 */
    @ViewInject(R.id.nullShareLayout)
    private LinearLayout emptyLayout;
    /** 网络异常层 */
    @ViewInject(R.id.netErrorLayout)
    private View mNetErrorLayout;
    /** 共享人员列表适配器 */
    private CostShareDetailAdapter adapter;
    /** 共享版本号 */
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        init();
    }

    private void init() {
        this.resetContentView(R.layout.act_cost_share_detail);
        this.setTitle(R.string.cost_share_detail_title);
        this.setTitleBarType(TitleBarType.TITLE_DEFAULT);
    }

    /**
     * 获取参数
     * 
     * @Title: getIntentData
     */
    private void getIntentData() {
        costId = this.getIntent().getStringExtra("cost_id");
        version = this.getIntent().getStringExtra("cost_version");
        // A missing cost id only raises a toast. The screen stays open, and onStart then skips the
        // request.
        if (TextUtils.isEmpty(costId)) {
            ToastUtils.toast(this, R.string.cost_is_must);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request runs on every start, so returning to this screen shows fresh data.
        if (!TextUtils.isEmpty(costId)) {
            CostModel costModel = new CostModel(this, this);
            costModel.getShareDetail(costId, version);
        }

    }

    @Override
    public void notifySuccess(BaseBean bean) {
        if (!isFinishing()) {
            mNetErrorLayout.setVisibility(View.GONE);
            CostShareListBean listBody = (CostShareListBean) bean;
            // A null bean, a null body, or a list that CollectionUtil does not report as non-empty
            // all lead to the empty layout.
            if (listBody == null || listBody.getBody() == null
                    || !CollectionUtil.isNotEmpty(listBody.getBody().getList())) {
                emptyLayout.setVisibility(View.VISIBLE);
                mShareDetailList.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                mShareDetailList.setVisibility(View.VISIBLE);
                List<CostShareDetail> costShareDetailList = listBody.getBody().getList();

                if (costShareDetailList != null && costShareDetailList.size() > 0) {
                    initViewData(costShareDetailList);
                }
            }
        }

    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        // The error layout replaces both other views, so the reload button is the only way
        // forward.
        mNetErrorLayout.setVisibility(View.VISIBLE);
        mShareDetailList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onNetReloadClicked() {
        super.onNetReloadClicked();
        // Reload repeats the request with the stored id and version, and does not check for an
        // empty id as onStart does.
        CostModel costModel = new CostModel(this, this);
        costModel.getShareDetail(costId, version);
    };

    @Override
    public void onDefaultClick(int code) {
        switch (code) {
        // When this code arrives the share has changed on the server, so the screen closes. Other
        // codes are ignored.
        case ResponseCode.ERROR_COST_SHARE_CHANGED:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * 初始化界面数据
     * 
     * @Title: initViewData
     * @param costShareDetailList
     */
    private void initViewData(List<CostShareDetail> costShareDetailList) {
        // A new adapter is built for each successful reply, so the list always shows the latest
        // data.
        adapter = new CostShareDetailAdapter(this, costShareDetailList);
        mShareDetailList.setAdapter(adapter);

    }

}
