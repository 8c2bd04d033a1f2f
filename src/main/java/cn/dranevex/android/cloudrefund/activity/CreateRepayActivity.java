/*
 * Reuses the refund creation form of RefundAddActivity to create a repayment tied to an existing
 * refund. The parent refund id comes from the intent bundle. In onStart the type label is
 * relabelled and the save button gets its own listener. That listener checks the network,
 * validates the name and sends createRefund. On success a RefundBean is built from the form and
 * the returned rid, the detail screen is opened and this screen closes.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.bean.RefundOperationBean;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

/**
 * 业务描述:生成还款单
 */
@Deprecated
public class CreateRepayActivity extends RefundAddActivity implements ViewCallBack {
    private String fatherID;
    private String rid;
    private String version;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The bundle is optional. Without it fatherID stays null and is sent as null.
        Bundle b = getIntent().getBundleExtra("bundle_data");
        if (b != null) {
            fatherID = b.getString("father_id");// 报销还款要引用原报销的rid,此处做保存,在保存时候传给服务器
            rid = b.getString("refundrid");
            version = b.getString("refund_version");

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        refundRepayDef.setText(R.string.refund_detail_type_repay);
        // This listener is set after super.onStart, so it replaces any click listener set on the
        // save button there.
        mRefundSaveBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetWorkUtil.isNetworkConnected(v.getContext())) {
                    ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                } else {
                    getTitleBarView().setFocusableInTouchMode(true);
                    if (checkInput()) {
                        repay();
                    }
                }
            }

        });
    }

    private void repay() {
        RefundModel refundModel = new RefundModel(this, this);
        // Sends the form's name, date and remarks with the type value 1 and the parent refund's
        // id.
        refundModel.createRefund(mRefundName.getText(), mRefundDate.getText(), mRefundRemarks.getText(),
                1, "", fatherID, "");
    }

    private boolean checkInput() {
        boolean flag = true;
        // Focus is cleared and the keyboard hidden before validation, so the user can see the
        // result.
        this.getContentView().clearFocus();
        hideSoftInput();

        // An empty name gives no toast. Its hint text turns red instead, and the hint is visible
        // only while the field is empty.
        if (mRefundName.getText() == null || mRefundName.getText().toString().equals("")) {
            flag = false;
            mRefundName.setHintTextColor(this.getResources().getColor(R.color.red_color));
        } else {
            if (this.checkStr(mRefundName.getText() + "")) {
                flag = false;
                ToastUtils.toast(this, R.string.refund_name_contain_special_character, Toast.LENGTH_LONG);
            }
        }
        return flag;

    }

    /**
     * Returns true at the first character found in promtStr. "Trip#1" stops at '#' and returns
     * true, which triggers the toast, while an empty string returns false.
     */
    private boolean checkStr(String str) {
        // 该字符串中每个字符代表一种特殊字符
        String promtStr = "#$%^*'\"+&/\\|~=<>[]{}";

        char[] chats = str.toCharArray();
        boolean z = false;
        for (int i = 0; i < chats.length; i++) {
            if (promtStr.indexOf(chats[i]) != -1) {
                z = true;
                return z;
            }
        }
        return z;
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // Only the rid comes from the server. Name, date and remarks are copied from the form so
        // the detail screen opens with what the user typed.
        RefundOperationBean opBean = (RefundOperationBean) bean;
        RefundBean mBean = new RefundBean();
        mBean.setName(mRefundName.getText());
        mBean.setDate(mRefundDate.getText());
        mBean.setRemark(mRefundRemarks.getText());
        mBean.setRid(opBean.getRid());
        // 跳转到报销详情界面
        Bundle bundle = new Bundle();
        bundle.putString("detailfrom", "refund_unsub");
        // 传递过去确保填写的数据不会被丢掉
        bundle.putSerializable("refundbean", mBean);
        AppUtils.startActivity(this, RefundCreatingOrDetailActivity.class, bundle);

        finish();
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        // A failure is only printed, and the user stays on the form.
        System.out.print(errorMessage);
    }

}
