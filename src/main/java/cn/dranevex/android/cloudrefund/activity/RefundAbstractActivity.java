/*
 * Shows the summary of one scanned refund document and lets the user scan again or close the
 * current batch. onCreate reads the document id from the intent and the batch id from BaseApp,
 * sets up the layout and the two buttons, and then requests the summary from BillModel. The
 * request is sent only for users whose roles pass Role.isBillCharge; other users get the
 * no-permission view. The reply arrives through notifySuccess or notifyFailed, which choose the
 * visible layout and fill the fields. The batch id is state shared through BaseApp: a successful
 * scan may store a new one, and finishing the batch clears it.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.Role;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.RefundAbstract;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.BillModel;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;
import cn.dranevex.android.google.zxing.CaptureActivity;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 退审摘要页面
 */
public class RefundAbstractActivity extends AbstractTitle implements ViewCallBack {

    private static final String TAG = "REFUNDABSTRACT";

    /**
     * Both stay null when the intent carries no bundle_data bundle; batch_id is later refreshed
     * from the server reply and from BaseApp.
     */
    private String refund_id/*退审单id*/, batch_id;
    @ViewInject(R.id.refundName)
    private TextView refundName;//退审名称
    @ViewInject(R.id.refundRid)
    private TextView refundRid;//退单号
    @ViewInject(R.id.scanned_serial_number)
    TextView scannedSerialNoTv;   // 序号
    @ViewInject(R.id.refundAmt)
    private TextView refundAmt;//退审额
    @ViewInject(R.id.refunder)
    private TextView refunder;//退审人
    @ViewInject(R.id.department)
    private TextView department;//部门
    @ViewInject(R.id.companyBelong)
    private TextView companyBelong;//所属公司
    @ViewInject(R.id.goOn)//继续扫码
    private LinearLayout goOn;
    @ViewInject(R.id.finish)//完成
    private LinearLayout finish;


    @ViewInject(R.id.scanErrorLayout)
    private LinearLayout scanErrorLayout;   // 扫描单子错误提示
    @ViewInject(R.id.errorMsg)
    private TextView errorMsg;    // 错误内容
    @ViewInject(R.id.noPowerLayout)
    private View noPowerLayout;     // 无权限查看页面
    @ViewInject(R.id.refundDataLayout)
    private View refundDataLayout;     // 有权限页面
    @ViewInject(R.id.failLayout)
    private View failLayout;        // 联网失败视图
    @ViewInject(R.id.successLayout)
    private View successLayout;     // 联网成功视图

    /**
     * Set only by notifySuccess; initViewData reads it and assumes it is already set.
     */
    private RefundAbstract refundAbstract;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the ids must be read before the request is sent, and init sets the
        // content layout before initView attaches listeners to its views.
        super.onCreate(savedInstanceState);
        getIntentData();
        init();
        initView();
        getRefundData();
    }

    private void getRefundData() {
        // Users who fail the role check get the no-permission view, and no request is sent.
        if (Role.isBillCharge(UserInfo.getRoles()))
            initRefundPresenter(refund_id);
        else
            setViewNoPower();

    }

    private void getIntentData() {
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        if (bundle != null) {
            refund_id = bundle.getString("refundrid");
            // The batch id comes from application-wide state rather than the intent, so it
            // reflects whatever batch an earlier scan stored.
            batch_id = BaseApp.getInstance().getBatchId();
        }
    }

    private void init() {
        // 初始化activity
        resetContentView(R.layout.act_refund_abstract);
        setTitle(R.string.refund_abstract_title);
        setTitleBarType(TitleBarType.TITLE_SIMPLE);
    }

    /**
     * 在摘要页面点击返回按扭
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sends the user to the scanner instead of the previous screen; all
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToCapture();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts a fresh CaptureActivity and closes this screen; back, continue-scanning and the
     * no-batch dialog all use it.
     */
    private void backToCapture() {
        AppUtils.startActivity(this, CaptureActivity.class, null);
        finish();
    }

    private void initView() {
        goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToCapture();
            }
        });

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishBatch();
            }
        });
    }

    /**
     * Switches to the data layout first, then copies the summary fields, passing the amount
     * through Double.valueOf and AmountFormatter.NumFormat before display. The state code picks
     * the error banner: 2, 0 and 3 each show a different message string, and any other state, such
     * as 1, hides the banner.
     */
    private void initViewData() {
        //控件摆位，状态赋值
        setViewRefundData();
        //默认摘要数据赋值
        refundName.setText(refundAbstract.getName());
        refundRid.setText(refundAbstract.getRid());
        scannedSerialNoTv.setText("序号:" + refundAbstract.getScannedSerialNumber());
        refundAmt.setText(AmountFormatter.NumFormat(Double.valueOf(refundAbstract.getTotal_num())));
        refunder.setText(refundAbstract.getUname());
        companyBelong.setText(refundAbstract.getCompanyBelongName());
        department.setText(refundAbstract.getDepartmentName());

        // 以状态做用于错误显示
        if (refundAbstract.getState() == 2) {
            scanErrorLayout.setVisibility(View.VISIBLE);
            errorMsg.setText(R.string.refund_scan_status_repeat);
        } else if (refundAbstract.getState() == 0) {
            scanErrorLayout.setVisibility(View.VISIBLE);
            errorMsg.setText(R.string.refund_scan_status_delete);
        } else if (refundAbstract.getState() == 3) {
            scanErrorLayout.setVisibility(View.VISIBLE);
            errorMsg.setText(R.string.refund_scan_status_should_next_bitch);
        } else {
            scanErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override protected void onStart() {
        super.onStart();
    }

    private void initRefundPresenter(String refund_id) {
        // 初始化接口，获取摘要信息
        BillModel billModel = new BillModel(this, this);
        // The activity is passed as both arguments; it implements ViewCallBack, whose
        // notifySuccess and notifyFailed handle the reply.
        billModel.inputBillInfo(refund_id, batch_id);
    }


    @Override
    public void notifySuccess(BaseBean bean) {
        // Replies that arrive after the screen has started finishing are dropped, so no views are
        // touched on a closing activity.
        if (!isFinishing()) {//码进来流程处理
            refundAbstract = (RefundAbstract) bean;
            // 批号不为"0"时记录为当前批次
            if (refundAbstract.getState() == 1 && !"0".equals(refundAbstract.getBatchid())) {
                // Only an accepted scan (state 1) with a real batch id updates the stored batch.
                // "0" means no batch, so a reply with batchid "0" leaves the earlier batch id in
                // BaseApp untouched.
                BaseApp.getInstance().setBatchId(refundAbstract.getBatchid());
                batch_id = refundAbstract.getBatchid();
            }
            initViewData();
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        // Any failure, whatever its code, shows the network-failure view inside the data layout.
        setViewNetError();
    }

    /**
     * 无权限时界面呈现
     */
    private void setViewNoPower() {
        noPowerLayout.setVisibility(View.VISIBLE);
        refundDataLayout.setVisibility(View.GONE);

        // The title bar changes from the simple style set in init to the default style.
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
    }

    /**
     * 添加网络错误时界面呈现
     */
    private void setViewNetError() {
        noPowerLayout.setVisibility(View.GONE);
        refundDataLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
    }

    /**
     * 有网且权限允许时界面呈现
     */
    private void setViewRefundData() {
        noPowerLayout.setVisibility(View.GONE);
        refundDataLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 完成批次
     */
    public void finishBatch() {
        final PromptDialog dialog = new PromptDialog(this);
        // Reread from BaseApp because notifySuccess may have stored a new batch since onCreate.
        batch_id = BaseApp.getInstance().getBatchId();
        if ("0".equals(batch_id)) {//没有批号
            // With no batch, a single-button dialog just returns to the scanner.
            dialog.setSingleBtn(true);
            dialog.setPromptText(R.string.batch_finish_continue);
            dialog.setLeftBtnText(R.string.sure);
            // 跳转到capture activity页面
            dialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    backToCapture();
                }
            });
        } else {    // 当前单据有批号
            dialog.setPromptText(R.string.batch_finish);
            dialog.setRightBtnText(R.string.sure);
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored batch is cleared before leaving, but the batch_id field still
                    // holds it, so the detail screen receives the finished batch, flagged as
                    // opened from this summary.
                    BaseApp.getInstance().cleanBatchId();//清除应用存储的批次号
                    Bundle bundles = new Bundle();
                    // 跳转到单据批次详情页面
                    bundles.putString("batch_id", batch_id);
                    bundles.putBoolean("batch_from_abstract", true);
                    AppUtils.startActivity(RefundAbstractActivity.this, BillBatchDetailActivity.class, bundles);
                    dialog.dismiss();
                    RefundAbstractActivity.this.finish();

                }
            });
        }
        dialog.show();
    }
}
