/*
 * Shows an existing claim application as a read-only form and lets the user withdraw it. It reads
 * claim_id, application_no and action_type from the launch extras and asks the presenter for the
 * claim detail. The response fills the form in notifyRefresh. The withdraw button reuses the same
 * presenter, and its response also comes back through notifyRefresh, so the isWithdraw flag
 * decides which branch handles a response. Attachment URL lists are registered in the static
 * ImageListManager under three keys for the picture screens, and onDestroy clears that store.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.common.ClaimStatus;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.ImageListManager;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.bean.ClaimApplyFormBean;
import cn.dranevex.android.cloudrefund.presenter.IClaimApplyFormPresenter;
import cn.dranevex.android.cloudrefund.presenter.imp.ClaimApplyFormPresenterImpl;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.IRefreshView;

public class ClaimApplyFormDetailActivity extends BaseClaimApplyFormActivity implements IRefreshView<ClaimApplyFormBean> {

    /**
     * Created only when the launch intent carries extras, so it stays null otherwise; the withdraw
     * listener checks for that.
     */
    private IClaimApplyFormPresenter mIPresenter;

    private String mClaimId = null;
    private String mApplicationNo = null;
    private String mActionType = null;

    /**
     * Set only by the withdraw click and never reset, so every response after a withdraw request
     * is handled as a withdraw result.
     */
    private boolean isWithdraw = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is requested and the form stays empty.
        if (null != bundle) {
            mIPresenter = new ClaimApplyFormPresenterImpl(this, this);
            mClaimId = bundle.getString("claim_id");
            mApplicationNo = bundle.getString("application_no");
            mActionType = bundle.getString("action_type");
            mIPresenter.detail(mClaimId, mApplicationNo, mActionType);

        }
    }

    private void init() {
        setTitle(R.string.title_claim_apply_form);
        setRightText(R.string.approval_time_flow);
        setRightClickListener(new mOnApprovalClickListener());
        resetContentView(R.layout.act_claim_form_layout);
        setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
        // The operation layout and the three picker arrows are hidden, and every form item gets
        // setIsModify(false), so nothing on this screen is edited.
        mOperationLayout.setVisibility(View.GONE);
        mInsuredPerson.setMoreImageViewVisible(View.GONE);
        mProductName.setMoreImageViewVisible(View.GONE);
        mInsuranceCategory.setMoreImageViewVisible(View.GONE);
        mApplyNum.setIsModify(false);
        mApplyReason.setIsModify(false);
        mApplyMoney.setIsModify(false);
        mInsuredPerson.setIsModify(false);
        mProductName.setIsModify(false);
        mInsuranceCategory.setIsModify(false);
        mClaimApplyForm.setIsModify(false);
        mCaseData.setIsModify(false);
        mClaimBill.setIsModify(false);
        initEvent();
    }

    private void initEvent() {
        mClaimWithdraw.setOnClickListener(new mOnClaimWithdrawClickListener());
        mClaimApplyForm.setOnClickListener(new mOnClaimApplyFormClickListener());
        mCaseData.setOnClickListener(new mOnCaseDataClickListener());
        mClaimBill.setOnClickListener(new mOnClaimBillClickListener());
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        onBackPressed();
    }

    @Override
    public void notifyRefresh(ClaimApplyFormBean data) {
        if (data != null) {
            if (isWithdraw) {
                ToastUtils.toast(getApplicationContext(), data.getMessage());
                // Only code 0 returns RESULT_OK and closes the screen; any other code just shows
                // the server message.
                if (data.getCode() == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } else {
                if ("1".equals(data.getShowtype())) {
                    setRightText(R.string.approval_time_flow);
                    setRightClickListener(new mOnApprovalClickListener());
                }
                // When the screen was opened by application number, the claim id is taken from the
                // response's oid, so the approval flow and withdraw both send that id.
                if (!TextUtils.isEmpty(mApplicationNo)) {
                    mClaimId = data.getOid();
                }
                // The withdraw button is shown only for the APPROVAL and RETURNED states; any
                // other state hides the whole button layout.
                if (!ClaimStatus.APPROVAL.getStateCode().equals(data.getState()) && !ClaimStatus.RETURNED.getStateCode().equals(data.getState())) {
                    mButtonLayout.setVisibility(View.GONE);
                } else {
                    mClaimWithdraw.setVisibility(View.VISIBLE);
                }
                fillView(data);

                // URLs are stored per key, so each picture screen opened below finds only its own
                // group.
                ImageListManager.addImageItemBuyUrlClass("extra_application_pic_list", data.getRequisitionurl());
                ImageListManager.addImageItemBuyUrlClass("extra_medical_record_list", data.getCaseurl());
                ImageListManager.addImageItemBuyUrlClass("extra_invoice_list", data.getInvoiceurl());
            }
        }
    }

    @Override
    public void error(int statusCode, String errorMessage) {
        // On a failed request the right-hand title action is removed and the network error layout
        // is shown instead of the form.
        setRightText(null);
        mNetErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image store is static, so it is cleared here to keep this claim's images from
        // appearing on the next form.
        ImageListManager.clear();
    }

    private class mOnClaimBillClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ClaimApplyFormDetailActivity.this, ClaimsInvoicePicActivity.class);
            // The intent action asks the picture screen for a view-only display.
            intent.setAction("action_show_type_without_edit");
            startActivity(intent);
        }
    }

    private class mOnCaseDataClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ClaimApplyFormDetailActivity.this, ClaimsMedicalRecordsPicActivity.class);
            intent.setAction("action_show_type_without_edit");
            startActivity(intent);
        }
    }

    private class mOnClaimApplyFormClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ClaimApplyFormDetailActivity.this, ClaimsApplicationPicActivity.class);
            intent.setAction("action_show_type_without_edit");
            startActivity(intent);
        }
    }

    private class mOnClaimWithdrawClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (mIPresenter != null) {
                isWithdraw = true;
                // Sends mClaimId, which may already have been replaced by the oid from the detail
                // response.
                mIPresenter.withdraw(mClaimId);
            }
        }
    }

    private class mOnApprovalClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putInt("REQUEST_TYPE", 2);
            // Passes the current mClaimId, so a click before the detail response arrives sends the
            // launch extra, which may be null.
            bundle.putString("id", mClaimId);
            AppUtils.startActivity(ClaimApplyFormDetailActivity.this, ApprovalTimeFlowActivity.class, bundle);
        }
    }
}
