/*
 * Shows a form for a refund's name, date, type and remarks, and creates a new refund or updates an
 * existing one through RefundModel. The refundTag string in the launching intent's bundle drives
 * every choice: which extras are read, the title, how fields are styled or locked, which request
 * Save sends, and where the screen goes after a successful reply. onCreate reads the intent before
 * init inflates the layout and initView fills it, because initView reads refundTag and refundBean.
 * Saving checks the network and the name, then builds a RefundBean from the form plus values
 * carried over from the edited refund. Replies arrive through ViewCallBack objects that start the
 * next screen or return a result, and the date is picked in CalendarOptActivity and written back
 * in onActivityResult.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.bean.RefundOperationBean;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.DateFormatter;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.DateWheelDialog;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class RefundAddActivity extends AbstractTitle {
    @SuppressWarnings("unused")
    private static final String TAG = "REFUNDADD";
    /**
     * Operation codes passed to refundOperate to choose between a create request and an update
     * request.
     */
    private static final int ADD_TYPE = 1;
    private static final int MODIFY_TYPE = 2;
    @SuppressWarnings("unused")
    private static final int REPAY_TYPE = 3;

    /**
     * Form views bound in init; initView and the click listeners use them, so init must run before
     * either.
     */
    public CostItemView mRefundName;
    public CostItemView mRefundDate;
    public CostItemView mRefundRemarks;
    public Button mRefundSaveBut;

    public CostItemView refundRepayDef;

    /**
     * Only set for the refundModify and refundUnModify tags and null otherwise;
     * OperateRefundPresenter and initView branch on that null.
     */
    private RefundBean refundBean;
    private String refundTag;
    /**
     * Cost ids read only for the refund_detail_from_costlist_new tag and sent with the create
     * request in createRefundAndAddCost.
     */
    private String costIds;

    public LinearLayout llnewrefund;
    /**
     * Read only for the four new-refund tags, so it stays null for the cost-list tag and both
     * modify tags.
     */
    private String tripApplyId;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must run first: it sets refundTag and refundBean, which init's listeners and initView
        // read.
        getIntentData();
        init();
        initView();
    }

    private void getIntentData() {
        // Every extra comes from the nested bundle stored under "bundle_data", not from the
        // intent's top-level extras.
        Bundle bundle = this.getIntent().getBundleExtra("bundle_data");
        refundTag = bundle.getString("refundTag");
        // Each group of tags reads its own extra; a tag outside these groups reads none and sets
        // no title.
        if (refundTag.equals("refundAddNew") || refundTag.equals("refundAddNewFromHome")
                || refundTag.equals("refund_dtail_from_refundlist_new")
                || refundTag.equals("refundAddRepayNew")) {
            tripApplyId = bundle.getString("key_trip_apply_id");
            setTitle(R.string.refund_create);

        } else if (refundTag.equals("refundModify") || refundTag.equals("refundUnModify")) {
            refundBean = (RefundBean) bundle.getSerializable("refundbean");
            setTitle(R.string.refund_text_14);
        } else if (refundTag.equals("refund_detail_from_costlist_new")) {
            costIds = bundle.getString("costIds");
            setTitle(R.string.refund_create);
        }
    }

    /**
     * 某个报销单的操作
     * @param refundBean
     * @param operate 1: add a refund
     * 2: modify a refund
     */
    private void refundOperate(RefundBean refundBean, int operate) {
        if (operate == ADD_TYPE) {
            // The cost-list tag goes through createRefundAndAddCost, which also sends costIds and
            // returns a result to the caller instead of opening another screen.
            if (refundTag.equals("refund_detail_from_costlist_new")) {
                createRefundAndAddCost(refundBean.getName(), refundBean.getDate(), refundBean.getRemark(), 0);
            } else {
                RefundModel refundModel = new RefundModel(new RefundOperateViewCallback(refundBean), this);
                // The create call passes 0 as the operation type and empty strings for the cost
                // ids and the following argument, so only tripApplyId links the refund to
                // anything.
                refundModel.createRefund(refundBean.getName(), refundBean.getDate(), refundBean.getRemark(),
                        0, "", "", tripApplyId);
            }
        } else if (operate == MODIFY_TYPE) {
            RefundModel refundModel = new RefundModel(new RefundOperateViewCallback(refundBean), this);
            // Updates need the existing refund id, which OperateRefundPresenter copies from
            // refundBean; a new refund would send "".
            refundModel.updateRefund(refundBean.getRid(), refundBean.getName(), refundBean.getDate(),
                    refundBean.getRemark());
        }
    }

    private void init() {
        resetContentView(R.layout.act_add_new_refund);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);

        mRefundName = (CostItemView) findViewById(R.id.refundName);
        mRefundDate = (CostItemView) findViewById(R.id.refundDate);
        refundRepayDef = (CostItemView) findViewById(R.id.refundRepayDef);
        mRefundRemarks = (CostItemView) findViewById(R.id.refundRemarks);
        mRefundSaveBut = (Button) findViewById(R.id.refund_save_but);
        llnewrefund = (LinearLayout) findViewById(R.id.llnewrefund);
        // Every save goes through SaveClick, which checks the network and input before
        // OperateRefundPresenter is reached.
        mRefundSaveBut.setOnClickListener(new SaveClick());

    }

    private void OperateRefundPresenter() {
        // Name, date and remark always come from the form; the id and cost list come from
        // refundBean, or "" and null when creating.
        RefundBean bean = new RefundBean(refundBean == null ? "" : refundBean.getRid(), mRefundName.getText(),
                mRefundDate.getText(), mRefundRemarks.getText(), refundBean == null ? null : refundBean.getList());
        // Values the form cannot edit are copied unchanged from the refund being edited; a new
        // refund starts at "0" total money and empty strings.
        bean.setTotal_money(refundBean == null ? "0" : refundBean.getTotal_money());
        bean.setStatus(refundBean == null ? "" : refundBean.getStatus());
        bean.setReason(refundBean == null ? "" : refundBean.getReason());
        bean.setLast_operate_date(refundBean == null ? "" : refundBean.getLast_operate_date());
        bean.setUname(refundBean == null ? "" : refundBean.getUname());
        bean.setLast_operate_name(refundBean == null ? "" : refundBean.getLast_operate_name());

        // Only these tags send a request; refundAddRepayNew and refundUnModify reach none of the
        // branches, so Save does nothing for them.
        if (refundTag.equals("refundAddNew") || refundTag.equals("refundAddNewFromHome")
                || refundTag.equals("refund_dtail_from_refundlist_new")) {
            refundOperate(bean, ADD_TYPE);
        }
        if (refundTag.equals("refund_detail_from_costlist_new")) {
            refundOperate(bean, ADD_TYPE);
        }
        if (refundTag.equals("refundModify")) {
            refundOperate(bean, MODIFY_TYPE);
        }
    }

    // 新建报销单并添加费用
    private void createRefundAndAddCost(String name, String date, String remark, int refundOptType) {
        // The bean returned to the caller is built from the form again rather than from the
        // parameters; both hold the same values when called from refundOperate.
        final RefundBean mBean = new RefundBean(null, mRefundName.getText(), mRefundDate.getText(),
                mRefundRemarks.getText(), null);
        ViewCallBack callBack = new ViewCallBack() {

            @Override
            public void notifySuccess(BaseBean bean) {
                RefundOperationBean operationBean = (RefundOperationBean) bean;
                // The new refund id is read from the reply body here, while
                // RefundOperateViewCallback reads it with getRid().
                mBean.setRid(operationBean.getBody());
                Intent intent = new Intent();
                Bundle bundleForResult = new Bundle();
                bundleForResult.putSerializable("refundbean", mBean);
                // Tells the caller to treat the result like a refund created from the refund list.
                bundleForResult.putString("refundTag", "refund_dtail_from_refundlist_new");
                intent.putExtras(bundleForResult);
                setResult(RESULT_OK, intent);
                finish();
            }

            // A failed request leaves the screen open with no message shown from this callback.
            @Override
            public void notifyFailed(int code, String errorMessage) {

            }
        };
        RefundModel refundModel = new RefundModel(callBack, this);
        // tripApplyId is passed too, but it stays null under the cost-list tag because
        // getIntentData does not read it for that tag.
        refundModel.createRefund(name, date, remark, refundOptType, costIds, "", tripApplyId);
    }

    private void initView() {
        mRefundName.setLableText(R.string.refund_text_03, true);
        mRefundName.getEditText().setSingleLine(false);
        // The default name is a fixed prefix plus the current time with every '-' removed;
        // new-refund tags keep it, while the modify tags overwrite it from refundBean further
        // down.
        mRefundName.setText("费用报销单-" + DateFormatter.getCurrentTime().replace("-", ""));
        // Android applies filters in array order, so the 25-character cap measures text the name
        // filter has already trimmed or cleared.
        mRefundName.getEditText().setFilters(
                new InputFilter[] { new RefundNameTextFilter(), new InputFilter.LengthFilter(25) });
        mRefundName.setHintText(R.string.refund_text_03_1);

        mRefundDate.setLableText(R.string.date_time, true);
        mRefundDate.setIsModify(true);
        mRefundDate.getEditText().setLongClickable(false);

        mRefundRemarks.setLableText(R.string.remark, false);

        refundRepayDef.setLableText(R.string.type, false);
        // The type is display-only; it reads repay only when the edited refund's type is "1", so
        // every new-refund tag shows the normal type.
        refundRepayDef.setIsModify(false);
        refundRepayDef.getEditText().setTextColor(getResources().getColor(R.color.subtitle_text_color));
        refundRepayDef.getEditText().setLongClickable(false);

        setInputFilter();

        if (refundBean != null && "1".equals(refundBean.getType())) {
            refundRepayDef.setText(R.string.refund_detail_type_repay);
        } else {
            refundRepayDef.setText(R.string.refund_detail_type_normal);
        }

        if (refundTag.equals("refundAddNew") || refundTag.equals("refundAddNewFromHome")
                || refundTag.equals("refund_detail_from_costlist_new")
                || refundTag.equals("refund_dtail_from_refundlist_new") || refundTag.equals("refundAddRepayNew")) {
            // New refunds get a five-line boxed remarks area, a tappable date opening the
            // calendar, and today's date in yyyy-MM-dd form.
            mRefundRemarks.getLableView().setPadding(0, MetricsUtil.dip2px(this, 2), 0, 0);
            mRefundRemarks.getEditText().setLines(5);
            mRefundRemarks.getEditText().setBackgroundResource(R.drawable.remarks_bg);
            mRefundRemarks.getEditText().setPadding(MetricsUtil.dip2px(this, 6), MetricsUtil.dip2px(this, 4),
                    MetricsUtil.dip2px(this, 6), MetricsUtil.dip2px(this, 4));
            mRefundRemarks.getEditText().setGravity(Gravity.TOP | Gravity.LEFT);
            mRefundRemarks.getEditText().setTextSize(15);
            mRefundRemarks.getEditText().setTextColor(getResources().getColor(R.color.color_8c8c8c));
            mRefundRemarks.setHintText(R.string.cost_text_12_2);
            mRefundRemarks.setIsModify(true);

            mRefundDate.setOnClickListener(new DateClickListener());
            mRefundDate.setText(DateFormatter.getCurrentTime("yyyy-MM-dd"));
        } else {
            // Reached only by tags outside the new-refund list, and it reads refundBean directly,
            // so it expects a tag from the modify group that set it.
            mRefundName.setText(refundBean.getName());
            mRefundDate.setText(refundBean.getDate());
            mRefundRemarks.setText(refundBean.getRemark());

            // Read-only mode: fields stop taking focus, Save and the divider lines are hidden, and
            // labels turn grey, so the screen only displays the refund.
            if (refundTag.equals("refundUnModify")) {
                mRefundName.getEditText().setFocusable(false);
                mRefundName.getEditText().setLongClickable(false);
                mRefundDate.getEditText().setFocusable(false);
                mRefundRemarks.getEditText().setFocusable(false);
                mRefundRemarks.getEditText().setLongClickable(false);
                mRefundSaveBut.setVisibility(View.GONE);
                mRefundName.setLineVisible(View.GONE);
                mRefundDate.setLineVisible(View.GONE);
                mRefundRemarks.setLineVisible(View.GONE);
                refundRepayDef.setLineVisible(View.GONE);

                mRefundName.getLableView().setTextColor(getResources().getColor(R.color.subtitle_text_color));
                mRefundDate.getLableView().setTextColor(getResources().getColor(R.color.subtitle_text_color));

                mRefundRemarks.getLableView().setTextColor(getResources().getColor(R.color.subtitle_text_color));
                llnewrefund.setBackgroundColor(0xffffffff);
                // An empty remark shows the "none" string in place of a hint, so the read-only
                // field never looks blank.
                if (TextUtils.isEmpty(mRefundRemarks.getText())) {
                    mRefundRemarks.setHintText("");
                    mRefundRemarks.setText(R.string.none);
                }
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefundRemarks.getLayoutParams();
                // The margin values are raw pixels, not converted with dip2px as the padding above
                // is.
                lp.setMargins(0, 0, 0, 30);
                mRefundRemarks.setLayoutParams(lp);
            } else {
                // refundModify gets the same editable remarks styling and date picker as a new
                // refund, but keeps the stored date instead of resetting it to today.
                mRefundRemarks.getLableView().setPadding(0, MetricsUtil.dip2px(this, 2), 0, 0);
                mRefundRemarks.getEditText().setLines(5);
                mRefundRemarks.getEditText().setBackgroundResource(R.drawable.remarks_bg);
                mRefundRemarks.getEditText().setPadding(MetricsUtil.dip2px(this, 6), MetricsUtil.dip2px(this, 4),
                        MetricsUtil.dip2px(this, 6), MetricsUtil.dip2px(this, 4));
                mRefundRemarks.getEditText().setGravity(Gravity.TOP | Gravity.LEFT);
                mRefundRemarks.getEditText().setTextSize(15);
                mRefundRemarks.getEditText().setTextColor(getResources().getColor(R.color.color_8c8c8c));
                mRefundRemarks.setHintText(R.string.cost_text_12_2);
                mRefundRemarks.setIsModify(true);
                mRefundDate.setOnClickListener(new DateClickListener());
            }
        }
        // Runs for every tag and replaces the remarks colour set in either editable branch.
        mRefundRemarks.getEditText().setTextColor(getResources().getColor(R.color.title_amt_text_color));
    }

    private void setInputFilter() {
        // Remarks are capped at 72 characters; the name's cap is set separately with its filter.
        mRefundRemarks.setMaxLength(72);
    }

    /**
     * Returns true as soon as any character of str appears in the special-character set; for
     * example "a&b" stops at '&' and returns true, while "ab_1" returns false.
     */
    private boolean checkStr(String str) {
        boolean tag = false;
        String promtStr = "#$%^*\'\"+&/\\|~=<>[]{}";
        char[] chats = str.toCharArray();
        for (int i = 0; i < chats.length; i++) {
            if (promtStr.indexOf(chats[i]) != -1) {
                tag = true;
                break;
            }
        }
        return tag;
    }

    private boolean checkInput() {
        boolean flag = true;
        // Focus is cleared and the keyboard hidden before the fields are read, so the view shows
        // the final text when the checks run.
        getContentView().clearFocus();
        hideSoftInput();
        // Only an empty name blocks saving, and it signals this by turning the hint red; the date
        // is not checked.
        if (mRefundName.getText() == null || mRefundName.getText().toString().equals("")) {
            flag = false;
            mRefundName.setHintTextColor(getResources().getColor(R.color.red_color));
        } else if (checkStr(mRefundName.getText())) {
            ToastUtils.toast(this, R.string.refund_name_contain_special_character, Toast.LENGTH_LONG);
        }
        return flag;
    }

    private class SaveClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Without a network connection the form is not validated and nothing is sent.
            if (!NetWorkUtil.isNetworkConnected(v.getContext())) {
                ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            } else {
                getTitleBarView().setFocusableInTouchMode(true);
                if (checkInput()) {
                    OperateRefundPresenter();
                }
            }
        }

    }

    private class RefundOperateViewCallback implements ViewCallBack {

        /**
         * The bean that was sent, returned to the next screen or the caller once the request
         * succeeds.
         */
        RefundBean mbean;

        public RefundOperateViewCallback(RefundBean bean) {
            this.mbean = bean;
        }

        @Override
        public void notifySuccess(BaseBean bean) {
            RefundOperationBean opBean = (RefundOperationBean) bean;
            // Success handling depends on the tag: new refunds open a follow-up screen with the
            // new id, modify returns the bean with result code 500, and every other tag simply
            // closes.
            if (refundTag.equals("refundAddNew")) {
                mbean.setRid(opBean.getRid());
                Bundle bundle = new Bundle();
                bundle.putString("detailfrom", "refund_unsub");
                bundle.putSerializable("refundbean", mbean);
                // The detail screen is told the refund is unsubmitted through the "detailfrom"
                // value "refund_unsub".
                AppUtils.startActivity(RefundAddActivity.this, RefundCreatingOrDetailActivity.class, bundle);
                finish();
            } else if (refundTag.equals("refundAddNewFromHome")) {
                mbean.setRid(opBean.getRid());
                Bundle bundle = new Bundle();
                bundle.putString("refundTag", "refundAddNewFromHome");
                bundle.putSerializable("refundbean", mbean);
                AppUtils.startActivity(RefundAddActivity.this, RefundActivity.class, bundle);
                finish();
            } else if (refundTag.equals("refundModify")) {
                Intent intent = new Intent();
                intent.putExtra("refundbean", mbean);
                setResult(500, intent);
                finish();
            } else if (refundTag.equals("refund_dtail_from_refundlist_new")) {
                finish();
            } else {
                finish();
            }
        }

        /**
         * Failures are not reported from this callback; the form stays open for another try.
         */
        @Override
        public void notifyFailed(int code, String errorMessage) {
        }

    }

    private class DateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(RefundAddActivity.this, CalendarOptActivity.class);
            // The current date is passed only when the field is not empty, so the calendar can
            // start from it.
            if (!TextUtils.isEmpty(mRefundDate.getText())) {
                i.putExtra("date", mRefundDate.getText());
            }
            // Request and result codes are enum ordinals, so this request and the check in
            // onActivityResult must use the same enum constants.
            startActivityForResult(i, Constants.RequstCode.GET_COST_DATE.ordinal());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the static DateWheelDialog.destory() when this screen is destroyed.
        DateWheelDialog.destory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The date is written back only when both the request code and the calendar's result code
        // match; other results, including cancellations, leave the field unchanged.
        if (requestCode == Constants.RequstCode.GET_COST_DATE.ordinal()
                && resultCode == Constants.ResultCode.GOT_COST_DATE.ordinal()) {
            Bundle bundle = data.getExtras();
            mRefundDate.setText(bundle.getString("cost_date"));
        }
    }

    private class RefundNameTextFilter implements InputFilter {

        /**
         * Accepts only a non-empty run of CJK ideographs in the range U+4E00 to U+9FA5, ASCII
         * letters, digits, '_' and '-'.
         */
        Pattern regEx = Pattern.compile("^[\u4E00-\u9FA5a-zA-Z0-9_-]+$");

        @Override
        public CharSequence filter(CharSequence arg0, int arg1, int arg2, Spanned arg3, int arg4, int arg5) {
            // Returns the trimmed insertion when it fully matches and "" otherwise; typing " ab"
            // inserts "ab", while "a b" is rejected entirely. A deletion passes an empty source,
            // which fails the match and yields "", so deleting still works.
            String input = arg0.toString().trim();
            Matcher m = regEx.matcher(input);
            if (!(m.matches())) {
                input = "";
            }
            return input;
        }

    }
}
