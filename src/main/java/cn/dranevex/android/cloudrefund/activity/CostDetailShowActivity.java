/*
 * Shows a read-only detail screen for one expense record passed in the launching intent's bundle.
 * onCreate takes the shared image manager, reads the record and an error flag from the intent,
 * sets the layout and title, and then fills the rows. Filling the rows sets which currency, audit
 * and invoice rows are visible and hands the record to a dynamic form helper. The record's images
 * go into the shared manager, whose count the image row shows, and onDestroy clears that manager.
 * The invoice image button opens a web view with the first invoice's pdf url.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CostInvoiceBean;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.DateFormatter;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.form.DynamicFormHelper;
import cn.dranevex.android.cloudrefund.view.widget.CostDetailItemView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * desc : 费用详情
 */
public class CostDetailShowActivity extends AbstractTitle {

    private static final String TAG = "COSTDETAILSHOW";

    @ViewInject(R.id.parentView)
    private LinearLayout parentView;

    // 费用类型；
    @ViewInject(R.id.costType)
    private CostDetailItemView mCostType;
    // 申请原币
    @ViewInject(R.id.applyOriginalAmt)
    private CostDetailItemView mApplyOriginalAmt;
    // 申请本位币
    @ViewInject(R.id.applyAmt)
    private CostDetailItemView mApplyAmt;
    // 汇率
    @ViewInject(R.id.exchangeRate)
    private CostDetailItemView mExchangeRate;
    // 费用发生日期
    @ViewInject(R.id.costDate)
    private CostDetailItemView mCostDate;
    // 费用发生城市
    @ViewInject(R.id.costCity)
    private CostDetailItemView mCostCity;
    // 相关项目
    @ViewInject(R.id.project)
    private CostDetailItemView mProject;
    // 备注
    @ViewInject(R.id.remarks)
    private CostDetailItemView mRemarks;
    // 费用图片
    @ViewInject(R.id.costImages)
    private CostDetailItemView mCostImages;
    // 审核原币
    @ViewInject(R.id.approvalOriginalAmt)
    private CostDetailItemView mApprovalOriginalAmt;
    // 审核本位币
    @ViewInject(R.id.approvalAmt)
    private CostDetailItemView mApprovalAmt;

    // 发票代码
    @ViewInject(R.id.invoiceCode)
    private CostDetailItemView mInvoiceCode;
    // 发票号码
    @ViewInject(R.id.invoiceNum)
    private CostDetailItemView mInvoiceNum;
    // 开票日期
    @ViewInject(R.id.invoiceDate)
    private CostDetailItemView mInvoiceDate;
    // 校验码
    @ViewInject(R.id.invoiceVCode)
    private CostDetailItemView mInvoiceVCode;
    // 查看发票图片
    @ViewInject(R.id.showInvoiceImage)
    private ImageView mShowInvoiceImage;

    // 发票标题
    @ViewInject(R.id.invoiceTitle)
    private TextView mInvoiceTitle;
    // 发票详情布局
    @ViewInject(R.id.invoiceDetailLayout)
    private View mInvoiceDetailLayout;

    /**
     * Assigned only when the intent carries "bundle_data"; initView reads it with no null check,
     * so the launching code must supply a "costbean" in that bundle.
     */
    private CostBean mCostBean;

    private CostImageManager costImageManager;
    /**
     * Read from the "COST_EXITS_ERROR" bundle flag; when true the title bar gets a right-hand text
     * that opens CostErrorActivity with the record's reason and remark.
     */
    private boolean mIsExistsError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Activity 启动前设置图片处理
        costImageManager = CostImageManager.getInstance();
        // The manager is assigned first because getIntentData adds images to it, and init runs
        // before initView because initView writes into the layout that init sets.
        getIntentData();
        init();
        initView();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        if (bundle != null) {
            // After the cast, the record's bill list is added to the shared image manager, and the
            // image row later shows that manager's count.
            mCostBean = (CostBean) bundle.getSerializable("costbean");
            //获得费用图片
            costImageManager.addImages(mCostBean.getBill_list());

            mIsExistsError = bundle.getBoolean("COST_EXITS_ERROR");

        }
    }

    private void init() {
        resetContentView(R.layout.act_cost_detail_show);
        setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
        setTitle(R.string.cost_text_15);
    }

    private void initView() {
        // init always sets the right-text title bar; here it is reset to the default type unless
        // the record is flagged with an error.
        if (mIsExistsError) {
            setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
            setRightText(R.string.cost_error_metion);
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CostErrorActivity.start(CostDetailShowActivity.this, mCostBean.image_reason, mCostBean.image_remark);
                }
            });
        } else {
            setTitleBarType(TitleBarType.TITLE_DEFAULT);
        }
        //初始化文本显示
        mCostImages.setLableText(R.string.rc_cost_detail_item, false);
        String imageCount = "" + costImageManager.getImageCount();
        mCostImages.setText(String.valueOf(imageCount));
        mCostImages.setMoreVisiable(View.VISIBLE);
        mCostImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries only the "rc_show" mode, so the image screen gets no images
                // through the intent itself.
                Intent intent = new Intent(CostDetailShowActivity.this, CostImageShowOrEditActivity.class);
                intent.putExtra("rc_operation", "rc_show");

                startActivity(intent);
            }
        });
        mCostType.setLableText(R.string.type, true);
        mApplyOriginalAmt.setLableText(R.string.cost_apply_original_amt, true);
        mApplyAmt.setLableText(R.string.cost_apply_amt, true);
        mExchangeRate.setLableText(R.string.exchange_rate, true);
        mCostDate.setLableText(R.string.date_time, true);
        mCostCity.setLableText(R.string.city, true);
        mProject.setLableText(R.string.project, true);
        mRemarks.setLableText(R.string.remark, false);
        mApprovalOriginalAmt.setLableText(R.string.approval_original_amt, false);
        mApprovalAmt.setLableText(R.string.repay_cost, false);

        mInvoiceCode.setLableText("发票代码", false);
        mInvoiceCode.setIsModify(false);

        mInvoiceNum.setLableText("发票号码", false);
        mInvoiceNum.setIsModify(false);

        mInvoiceDate.setLableText("开票日期", false);
        mInvoiceDate.setIsModify(false);

        mInvoiceVCode.setLableText("校验码", false);
        mInvoiceVCode.setIsModify(false);

        //是否显示本位币
        if (BaseApp.getInstance().getBase_currency().getCode().equals(mCostBean.getApply_currency().getCode())) {
            // Matching currency codes hide the base-currency amount and the exchange rate, so a
            // record applied in the base currency shows only the original amount.
            mApplyAmt.setVisibility(View.GONE);
            mExchangeRate.setVisibility(View.GONE);
        } else {
            mApplyAmt.setVisibility(View.VISIBLE);
            mExchangeRate.setVisibility(View.VISIBLE);
        }
        // 是否显示审核金额
        if (mCostBean.isShow_audit()) {
            // The audit currency can also show the exchange rate. The rate stays hidden only when
            // both the applied and the audit currency are the base currency.
            if (BaseApp.getInstance().getBase_currency().getCode().equals(mCostBean.getAudit_currency().getCode())) {
                mApprovalAmt.setVisibility(View.GONE);
                // The rate row copies the applied-amount row here, for example applied foreign and
                // audited in base keeps it VISIBLE, while applied and audited in base leaves it
                // GONE.
                mExchangeRate.setVisibility(mApplyAmt.getVisibility());
            } else {
                mApprovalAmt.setVisibility(View.VISIBLE);
                mExchangeRate.setVisibility(View.VISIBLE);
            }
            mApprovalOriginalAmt.setVisibility(View.VISIBLE);

            mApprovalOriginalAmt.setText(AmountFormatter.NumFormatSubCommaAndSymbol(mCostBean.getAudit_money_original(),
                    mCostBean.getAudit_currency()));

            mApprovalAmt.setText(AmountFormatter.NumFormatSubCommaAndBaseSymbol(mCostBean.getAudit_num()));

            // 审核本位币金额与申请本位币金额一致时使用默认颜色，否则标红
            try {
                // The audit amount string is parsed and compared exactly with the applied base
                // amount, for example "100.00" against 100 keeps the default color while "80"
                // against 100 turns both audit rows red. A non-numeric string skips both color
                // calls.
                int color = Double.parseDouble(mCostBean.getAudit_num()) == mCostBean.getNum().doubleValue() ?
                        R.color.title_amt_text_color : R.color.red;
                //审批文本显示
                mApprovalOriginalAmt.setContentTextColor(color);
                mApprovalAmt.setContentTextColor(color);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            mApprovalOriginalAmt.setVisibility(View.GONE);
            mApprovalAmt.setVisibility(View.GONE);
        }

        mCostType.setText(mCostBean.getCost_type_name(), false);

        mApplyOriginalAmt.setText(
                AmountFormatter.NumFormatSubCommaAndSymbol(mCostBean.getApply_money_original(), mCostBean.getApply_currency()));

        mApplyAmt.setText(AmountFormatter.NumFormatSubCommaAndBaseSymbol(String.valueOf(mCostBean.getNum())));
        mExchangeRate.setText(AmountFormatter.Format4Point(mCostBean.getExchange_rate()));
        mCostCity.setText(mCostBean.getAddress_name());
        mCostDate.setText(mCostBean.getDate());
        // A missing project or an empty project name shows the "none" string, and the remark below
        // falls back the same way.
        if (mCostBean.getProject() != null && !TextUtils.isEmpty(mCostBean.getProject().getName())) {
            mProject.setText(mCostBean.getProject().getName(), false);
        } else {
            mProject.setText(R.string.none);
        }
        if (!TextUtils.isEmpty(mCostBean.getRemark())) {
            mRemarks.setText(mCostBean.getRemark(), false);
        } else {
            mRemarks.setText(R.string.none);
        }

        DynamicFormHelper dfh = new DynamicFormHelper(this, parentView);
        dfh.parseReport(mCostBean, true);

        List<CostInvoiceBean> invoices = mCostBean.getInvoice();

        // Only the first invoice is shown. When that element is null, the detail layout keeps the
        // visibility it has in the layout file.
        if (invoices != null && invoices.size() > 0) {

            CostInvoiceBean cib = invoices.get(0);

            if (cib != null) {

                String invoiceVal = cib.getInvoiceVal();

                String pdfUrl = cib.getPdfurl();

                if (!TextUtils.isEmpty(invoiceVal)) {

                    // 发票信息以逗号分隔：下标2为发票代码，3为发票号码，5为开票日期，6为校验码
                    String[] rs = invoiceVal.split(",");
                    try {
                        // The layout is made visible before the fields are read. With fewer than
                        // seven comma parts, the first missing index ends the try and any fields
                        // set before it keep their text. Part 5 is reformatted from yyyyMMdd to
                        // yyyy-MM-dd.
                        mInvoiceDetailLayout.setVisibility(View.VISIBLE);
                        String iDate = DateFormatter.dateFormat(rs[5], "yyyyMMdd", "yyyy-MM-dd");

                        mInvoiceCode.setText(rs[2]);
                        mInvoiceNum.setText(rs[3]);
                        mInvoiceDate.setText(iDate);
                        mInvoiceVCode.setText(rs[6]);

                        // The button is shown for any non-null url, including an empty one;
                        // onShowInvoiceImage reads the url again from the same first invoice.
                        if (pdfUrl != null) {
                            mShowInvoiceImage.setVisibility(View.VISIBLE);
                        } else {
                            mShowInvoiceImage.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty invoice string hides the whole invoice detail block, as does an
                    // empty or null invoice list below.
                    mInvoiceDetailLayout.setVisibility(View.GONE);
                }
            }

        } else {
            mInvoiceDetailLayout.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.showInvoiceImage)
    public void onShowInvoiceImage(View view) {

        // If the invoice list is null or empty, the lookup throws, a toast is shown and the web
        // view still starts, with a bundle that has no "web_url".
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        intent.setClass(getApplicationContext(), InvoiceWebViewActivity.class);

        try {
            bundle.putString("web_url", mCostBean.getInvoice().get(0).getPdfurl());
        } catch (Exception e) {
            ToastUtils.toast(getApplicationContext(), "电子发票不存在");
            e.printStackTrace();
        }

        intent.putExtras(bundle);

        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addImages call in getIntentData, so the shared image manager is emptied
        // when this screen goes away.
        costImageManager.cleanApplicationData();


    }
}
