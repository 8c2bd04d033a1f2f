/*
 * Shows one refund request batch: a header with its number, creation time, remark, sheet count and
 * total, above a pull-to-refresh list of its bills. The first page is loaded on create. Pulling
 * down reloads page 1, and pulling up loads the page held in `page`. `page` and `batchBills` are
 * shared by the activity's own `notifySuccess` and the two anonymous callbacks, and the list
 * adapter is bound to `batchBills`. Remark edits go through `BillDetailRemarkActivity` and return
 * in `onActivityResult`. Back navigation returns either to the scanner or to the bill list,
 * depending on a flag passed in.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.BillInfoAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.BillBatchInfo;
import cn.dranevex.android.cloudrefund.bean.BillDetailBean;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.BillModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.google.zxing.CaptureActivity;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class BillBatchDetailActivity extends AbstractTitle implements ViewCallBack {
    @ViewInject(R.id.billGotTime)
    private TextView                    billGotTime;                   // 请款单创建时间

    @ViewInject(R.id.batchDetailMark)
    private TextView                    batchMark;                     // 请款单备注

    @ViewInject(R.id.batchNum)
    private TextView                    batchNum;                      // 请款单号

    @ViewInject(R.id.batchAllMoney)
    private TextView                    batchAllMoney;                 // 请款单金额

    @ViewInject(R.id.batchAllMoneyLabel)
    private TextView                    batchAllMoneyLabel;            // label

    @ViewInject(R.id.batchsheets)
    private TextView                    batchsheets;                   // 单据张数

    @ViewInject(R.id.bill_netErrorLayout)
    private LinearLayout                netErrorLayout;                // 网络错误布局

    @ViewInject(R.id.bill_empty)
    private LinearLayout                billEmpty;                     // 没有数据布局

    @ViewInject(R.id.batchToRemark)
    private ImageView                   batchToRemark;                 // 修改备注

    @ViewInject(R.id.batchDetailRefesh)
    private PullToRefreshListView       refleshListView;

    private BillInfoAdapter             adapter;
    /**
     * Inflated from `layout_batch_detail` and added as the list's header row, so it scrolls with
     * the bills.
     */
    private View                        headerView;
    private String                      batch_ID;
    /**
     * Next page to request. It is 1 before a load and goes up by one after each non-empty page, so
     * after page 1 returns rows it is 2.
     */
    private int                         page  = 1;
    private List<BillDetailBean>        batchBills = new ArrayList<BillDetailBean>();
    /**
     * Read from the extras. When true, going back sets a result for the caller before finishing.
     */
    private boolean                     isBillRefeash = false;
    /**
     * Read from the extras. When true, going back opens `CaptureActivity` instead of returning to
     * the bill list.
     */
    private boolean                     isFromAbstract = false;

    @Override
    protected void onCreate(Bundle arg0) {
        // Clearing the saved-state bundle before `super.onCreate` means nothing is restored from
        // it, so the screen always rebuilds from a fresh request.
        if (arg0 != null) {
            arg0.clear();
        }
        super.onCreate(arg0);
        setTitle(R.string.batch_detail_title_txt);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        resetContentView(R.layout.act_bill_batch_detail);
        // This must run before `initViews`: it injects fields from the header layout, and
        // `initViews` writes to those view fields.
        addHeaderView();
        // `batch_ID` must be read before `initViews` shows it and before `requestData` uses it.
        getBundleBatchId();
        initViews();
        requestData(batch_ID);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromAbstract) {
                    backToCapture();
                } else {
                    backToBill();
                }
            }
        });
    }

    private void backToBill() {
        if(isBillRefeash) {
            // The result code is `RESULT_CANCELED` with an intent, and it is only set when the
            // caller asked for a refresh flag.
            setResult(Activity.RESULT_CANCELED, new Intent(this, BillActivity.class));
        }
        finish();
    }

    private void backToCapture() {
        if (isFromAbstract) {
            AppUtils.startActivity(this, CaptureActivity.class, null);
        }
        finish();
    }

    private void getBundleBatchId() {
        // Every value comes from the "bundle_data" wrapper. If it is absent, `batch_ID` stays null
        // and `requestData` shows the error layout.
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        if (bundle != null) {
            batch_ID = bundle.getString("batch_id");
            isBillRefeash = bundle.getBoolean("refleash_date", false);
            isFromAbstract = bundle.getBoolean("batch_from_abstract",false);
        }
    }

    private void addHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_batch_detail, null);
        ViewUtils.inject(this, headerView);
        refleshListView.getRefreshableView().addHeaderView(headerView);
    }

    private void initViews() {
        batchAllMoneyLabel.setText(getString(R.string.all_money,
                BaseApp.getInstance().getBase_currency().getStandard_symbol()));
        batchNum.setText(batch_ID);
        refleshListView.getRefreshableView().setFooterDividersEnabled(false);
        refleshListView.getRefreshableView().setSelector(R.color.transparent);
        // Both pull directions are enabled: down reloads from page 1, and up appends the next
        // page.
        refleshListView.setBothMode();
        refleshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                BillModel billListModel = new BillModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean bean) {
                        // The list is replaced only when page 1 comes back non-empty, so an empty
                        // or failed reload leaves the bills already shown. `page` is reset to 1
                        // first, because the shared `notifySuccess` then appends and increments it
                        // to 2.
                        if (CollectionUtil.isNotEmpty(((BillBatchInfo.BatchInfo) bean).getList())) {
                            if (batchBills != null) {
                                batchBills.clear();
                            }
                            page = 1;
                            BillBatchDetailActivity.this.notifySuccess(bean);
                        }
                        // The refresh indicator is stopped whether or not data arrived.
                        refleshListView.onRefreshComplete();
                    }

                    @Override
                    public void notifyFailed(int code, String errorMessage) {
                        refleshListView.onRefreshComplete();
                    }

                }, BillBatchDetailActivity.this);
                // Pull-to-refresh shows its own indicator, so the model's loading display is
                // turned off.
                billListModel.isShowLoading(false);
                billListModel.getBillBatchInfo(batch_ID, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreBillBatch();
            }

        });
        adapter = new BillInfoAdapter(this);
        adapter.bindDatas(batchBills);
        refleshListView.setAdapter(adapter);

        batchToRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtil.isNetworkConnected(BillBatchDetailActivity.this)) {
                    ToastUtils.toast(BillBatchDetailActivity.this, R.string.net_state_request_fail_plase_check, 1);
                    return;
                }
                Bundle bundles = new Bundle();
                bundles.putString("batch_id", batch_ID);
                // The current remark is passed so the editor opens pre-filled. The reply is
                // handled in `onActivityResult`.
                bundles.putCharSequence("batch_mark", batchMark.getText());
                AppUtils.startActivityForResult(BillBatchDetailActivity.this,
                        BillDetailRemarkActivity.class, bundles, 0);
            }
        });
        netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the full first-page load. Per `requestData`'s rule, this only happens
                // while the list is empty.
                requestData(batch_ID);
            }
        });
    }

    /**
     * The handler for this request appends to batchBills without clearing it. Every caller shown here
     * invokes this only while the list is empty: the first load, a tap on the error layout, or a
     * remark result when the count is 0.
     */
    public void requestData(String id) {
        if (!NetWorkUtil.isNetworkConnected(this)) {
            ToastUtils.toast(this, R.string.net_state_request_fail_plase_check, 1);
            // The error layout only appears when there are no rows, because of
            // `changeViewToNetError`'s adapter check.
            changeViewToNetError();
            return;
        }
        if (TextUtils.isEmpty(id)) {
            changeViewToNetError();
            return;
        }

        // Each full load restarts at page 1.
        page = 1;
        BillModel batchDetailModel = new BillModel(this, this);
        batchDetailModel.getBillBatchInfo(id, page);
    }

    /**
     * Handles the first-page response from `requestData`, and page 1 of a pull-down after the list
     * was cleared. The header fields are overwritten and the rows are appended to `batchBills`.
     */
    @Override
    public void notifySuccess(BaseBean bean) {
        BillBatchInfo.BatchInfo batchInfo = (BillBatchInfo.BatchInfo) bean;
        batchMark.setText(batchInfo.getMemo());
        batchBills.addAll(batchInfo.getList());
        billGotTime.setText(batchInfo.getCreate_date());
        batchsheets.setText(batchInfo.getSum_refund());
        batchAllMoney.setText(batchInfo.getSum_money());
        adapter.setTime(batchInfo.getCreate_date());
        adapter.bindDatas(batchBills);
        adapter.notifyDataSetChanged();
        // An empty page leaves `page` unchanged, so a later pull-up asks for the same page again.
        if(batchInfo.getList().size() == 0){
            changeViewToNoData();
        }else {
            page++;
            billEmpty.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        changeViewToNetError();
    }

    /**
     * Requests `page` with its own callback, so that `requestData`'s error handling does not run.
     * A failure only stops the refresh indicator.
     */
    private void loadMoreBillBatch() {
        BillModel batchDetailModel = new BillModel(new ViewCallBack() {

            @Override
            public void notifySuccess(BaseBean bean) {
                BillBatchInfo.BatchInfo batchInfo = (BillBatchInfo.BatchInfo) bean;
                // `page` is still 1 only when nothing has loaded yet, for example after an empty
                // first response. In that case this response also fills the header.
                if (page == 1) {
                    billGotTime.setText(batchInfo.getCreate_date());
                    batchsheets.setText(batchInfo.getSum_refund());
                    batchAllMoney.setText(batchInfo.getSum_money());
                    batchMark.setText(batchInfo.getMemo());
                }
                // Rows are appended and `page` advances. A second pull-up after page 2 succeeds
                // would ask for page 3.
                if (batchInfo.getList().size() > 0) {
                    page++;
                    batchBills.addAll(batchInfo.getList());
                    adapter.setTime(batchInfo.getCreate_date());
                    adapter.bindDatas(batchBills);
                    adapter.notifyDataSetChanged();
                    if (billEmpty.isShown()) {
                        billEmpty.setVisibility(View.GONE);
                    }
                    if (netErrorLayout.isShown()) {
                        netErrorLayout.setVisibility(View.GONE);
                    }
                } else {
                    // An empty later page shows nothing new, while an empty first page shows the
                    // no-data layout.
                    if (page == 1) {
                        changeViewToNoData();
                    }
                }
                refleshListView.onRefreshComplete();
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                refleshListView.onRefreshComplete();
            }

        }, this);
        batchDetailModel.isShowLoading(false);
        batchDetailModel.isShowPromptDialog(false);
        batchDetailModel.getBillBatchInfo(batch_ID, page);
    }

    private void changeViewToNetError() {
        // An error never hides rows already loaded. The error layout is shown only while the
        // adapter has no rows.
        if (adapter == null || adapter.getCount() <= 0) {
            netErrorLayout.setVisibility(View.VISIBLE);
            billEmpty.setVisibility(View.GONE);
        }
    }

    private void changeViewToNoData() {
        billEmpty.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. The remark screen replies with `RESULT_CANCELED` plus a
        // "batch_mark" extra on success, which is why that code is tested here. Cancelling that
        // screen gives no extra, so it is ignored.
        if (resultCode == Activity.RESULT_CANCELED && data != null
                && !TextUtils.isEmpty(data.getStringExtra("batch_mark"))) {
            batchMark.setText(data.getStringExtra("batch_mark"));
            // When no bills are shown yet, the whole batch is reloaded after the remark changes.
            // Otherwise only the remark text is updated locally.
            if (adapter != null && adapter.getCount() == 0) {
                requestData(batch_ID);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back press is consumed and routed like the title bar's left button.
        // Repeated key events and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 做具体点击处理的逻辑
            flag = true;
            if (isFromAbstract) {
                backToCapture();
            } else {
                backToBill();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
