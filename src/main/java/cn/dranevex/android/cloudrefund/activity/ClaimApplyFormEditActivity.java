/*
 * Creates a new claim application or edits an existing one, then saves, updates or submits it
 * through the presenter. When launched with extras it loads the claim with detail, fills the form
 * and keeps a snapshot, mDetialClaim, so leaving can warn about unsaved changes. The insured
 * person, product and insurance category are picked in child screens and come back through
 * onActivityResult. Attached images live in the static ImageListManager under three keys and are
 * reread by refreshAttach on resume and each time a request body is built. Every server response
 * arrives in notifyRefresh, where the isDetail and isUpdate flags decide whether it fills the form
 * or only shows its message and may close the screen.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.ClaimApplyFormServerUrl;
import cn.dranevex.android.cloudrefund.bean.InsuranceTypeBean;
import cn.dranevex.android.cloudrefund.bean.InsuredBean;
import cn.dranevex.android.cloudrefund.bean.InsuredDetail;
import cn.dranevex.android.cloudrefund.bean.InsuredProductBean;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.ImageListManager;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.bean.ClaimApplyFormBean;
import cn.dranevex.android.cloudrefund.network.bean.ClaimApplyFormParamBean;
import cn.dranevex.android.cloudrefund.network.model.InsuredModel;
import cn.dranevex.android.cloudrefund.presenter.IClaimApplyFormPresenter;
import cn.dranevex.android.cloudrefund.presenter.imp.ClaimApplyFormPresenterImpl;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.IRefreshView;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public class ClaimApplyFormEditActivity extends BaseClaimApplyFormActivity implements IRefreshView<ClaimApplyFormBean>, View.OnClickListener {

    /**
     * Request codes for the three picker screens, matched in resultView.
     */
    private static final int REQUEST_CODE_INSURED_PERSON = 1001;
    private static final int REQUEST_CODE_PRODUCT = 1000;
    private static final int REQUEST_CODE_INSURANCE_CATEGORY = 1002;

    /**
     * Current selections, set from the detail response or from picker results and sent in each
     * request body; a null person or product is sent as an empty id.
     */
    private InsuredDetail insuredDetail;
    private InsuredProductBean product;
    private List<InsuranceTypeBean> insuranceCategoryArray;
    private String mActionType;

    private IClaimApplyFormPresenter mIPresenter;
    private PromptDialog mPromptDialog;
    /**
     * True when launched with extras, so saving becomes an update; cleared after an update returns
     * code 0.
     */
    private boolean isDetail = false;
    /**
     * Set before an update or a submit so the reply goes to the message branch of notifyRefresh
     * instead of refilling the form; it is never reset.
     */
    private boolean isUpdate = false;

    private String mClaimId;
    private String mApplicationNo;
    private InsuredModel mInsuredModel;
    /**
     * Format string filled with the word for save or submit, passed twice, for the dialog shown
     * while images are still uploading.
     */
    private String mSaveOrSubmitStr;
    private String mSaveStr;
    private String mSubmitStr;

    /**
     * Form state built right after the detail was filled; it stays null for a new claim, so
     * leaving then needs no confirmation.
     */
    private ClaimApplyFormParamBean mDetialClaim;

    /**
     * Successfully uploaded image lists for the three keys, reloaded by refreshAttach.
     */
    List<ClaimApplyFormServerUrl> mClaimUrl;
    List<ClaimApplyFormServerUrl> mCaseDataUrl;
    List<ClaimApplyFormServerUrl> mInviceUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        mIPresenter = new ClaimApplyFormPresenterImpl(this, this);
        mInsuredModel = new InsuredModel(new mInsuredViewCallBack(), this);
        mSaveOrSubmitStr = getResources().getString(R.string.dialog_claim_is_uploading_revise);
        mSaveStr = getResources().getString(R.string.save);
        mSubmitStr = getResources().getString(R.string.submit);
        Bundle bundle = getIntent().getExtras();

        // Without extras this is a new claim: the presenter exists but no detail is loaded and
        // mClaimId stays null.
        if (null != bundle) {
            isDetail = true;
            mClaimId = bundle.getString("claim_id");
            mApplicationNo = bundle.getString("application_no");
            mActionType = bundle.getString("action_type");
            mIPresenter.detail(mClaimId, mApplicationNo, mActionType);
        }
    }

    private void init() {
        setTitle(R.string.title_claim_apply_form);
        resetContentView(R.layout.act_claim_form_layout);
        setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
        initEvent();
    }

    private void initEvent() {
        setLeftClickListener(new mOnBackClickListener());
        mClaimSave.setOnClickListener(this);
        mClaimSubmit.setOnClickListener(this);
        mClaimWithdraw.setOnClickListener(this);
        mInsuredPerson.setOnClickListener(new mOnInsuredPersonClickListener());
        mProductName.setOnClickListener(new mOnProductNameClickListener());
        mInsuranceCategory.setOnClickListener(new mOnInsuranceCategoryClickListener());
        mClaimApplyForm.setOnClickListener(new mOnClaimApplyFormClickListener());
        mCaseData.setOnClickListener(new mOnCaseDataClickListener());
        mClaimBill.setOnClickListener(new mOnClaimBillClickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the uploaded lists whenever the screen comes back to the front, such as after
        // one of the picture screens closes.
        refreshAttach();
    }

    @Override
    public void onClick(View view) {
        // Save and submit do nothing when the base class's isEmpty() returns true. Withdraw clicks
        // also reach this method but match no case.
        if (!isEmpty()) {
            switch (view.getId()) {
                case R.id.claimSave:
                    // If some images are not yet fully uploaded, a warning dialog comes first and
                    // the save or submit runs only after the user confirms it.
                    if (isUploading()) {
                        final String saveInfo = String.format(mSaveOrSubmitStr, mSaveStr, mSaveStr);
                        save(saveInfo);
                    } else {
                        mSaveOrUpdate();
                    }
                    break;
                case R.id.claimSubmit:

                    if (isUploading()) {
                        final String submitInfo = String.format(mSaveOrSubmitStr, mSubmitStr, mSubmitStr);
                        submit(submitInfo);
                    } else {
                        submit();
                    }
                    break;
            }
        }
    }

    /**
     * Always sends mClaimId as the oid, so a new claim is submitted with a null oid.
     */
    private void submit() {
        final PromptDialog mDialogSubmit = getPromptDialog();
        mDialogSubmit.setPromptText(R.string.dialog_claim_submit);
        mDialogSubmit.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isUpdate sends the submit response to the toast-and-finish branch
                // instead of refilling the form.
                isUpdate = true;
                mIPresenter.submit(buildClaimApplyForm(mClaimId));
                mDialogSubmit.dismiss();
            }
        });
        mDialogSubmit.show();
    }

    /**
     * The warning and the confirmation share one dialog instance, so the warning must be dismissed
     * before submit() sets up and shows the same dialog again. Dismissing afterwards would close
     * the confirmation too.
     */
    private void submit(String info) {
        final PromptDialog mDialogSubmit = getPromptDialog();
        mDialogSubmit.setPromptText(info);
        mDialogSubmit.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogSubmit.dismiss();
                submit();
            }
        });
        mDialogSubmit.show();
    }

    private void save(String info) {
        final PromptDialog mDialogSave = getPromptDialog();
        mDialogSave.setPromptText(info);
        mDialogSave.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSaveOrUpdate();
                mDialogSave.dismiss();
            }
        });
        mDialogSave.show();
    }

    /**
     * An existing claim is updated with its oid and sets isUpdate; a new claim is saved without an
     * oid.
     */
    private void mSaveOrUpdate() {
        if (isDetail) {
            isUpdate = true;
            mIPresenter.update(buildClaimApplyForm(mClaimId));
        } else {
            mIPresenter.save(buildClaimApplyForm());
        }
    }

    /**
     * Runs for both the title-bar back button and the back key. The current form is rebuilt, which
     * also rereads the image lists, and compared with the snapshot. If they are equal, or there is
     * no snapshot, the screen closes at once; otherwise the user confirms discarding. Both paths
     * return RESULT_OK.
     */
    private void revise() {
        if (mDetialClaim == null || buildClaimApplyForm().equals(mDetialClaim)) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            final PromptDialog mDialogSave = getPromptDialog();
            mDialogSave.setPromptText(R.string.dialog_claim_revise);
            mDialogSave.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    mDialogSave.dismiss();
                }
            });
            mDialogSave.show();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void notifyRefresh(ClaimApplyFormBean data) {
        if (data != null) {
            // After an update, a code 0 response clears isDetail so it goes to the
            // toast-and-finish branch below. A failed update keeps isDetail set, and its message
            // is shown without refilling the form.
            if (isUpdate) {
                if(data.getCode() == 0){
                    isDetail = false;
                }
            }
            // Only the first detail load refills the form. A save, submit or successful update
            // falls to the message branch, where code 0 closes the screen with RESULT_OK.
            if (isDetail && !isUpdate) {
                if ("1".equals(data.getShowtype())) {
                    setRightText(R.string.approval_time_flow);
                    setRightClickListener(new mOnApprovalClickListener());
                }

                ImageListManager.addImageItemBuyUrlClass("extra_application_pic_list", data.getRequisitionurl());
                ImageListManager.addImageItemBuyUrlClass("extra_medical_record_list", data.getCaseurl());
                ImageListManager.addImageItemBuyUrlClass("extra_invoice_list", data.getInvoiceurl());

                fillView(data);

                // The selections must be stored before the snapshot is built; otherwise the
                // snapshot would hold empty ids and leaving would always ask for confirmation.
                insuredDetail = data.getInsurant();
                product = data.getProduct();
                insuranceCategoryArray = data.getInsurance();
                mDetialClaim = buildClaimApplyForm();
            } else {
                ToastUtils.toast(getApplicationContext(), data.getMessage());
                if (data.getCode() == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    public void error(int statusCode, String errorMessage) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, keeps the previous selection.
        if (null != data && resultCode == RESULT_OK) {
            resultView(requestCode, data);
        }
    }

    // 赋值，归置
    private void resultView(int requestCode, Intent data) {
        // The code checks are independent ifs, and each updates only its own field and row text.
        if (requestCode == REQUEST_CODE_INSURED_PERSON) {
            insuredDetail = data.getExtras().getParcelable("insured_person");
            String personInfo = appendInsuredPerson(insuredDetail);
            mInsuredPerson.setText(personInfo == null ? "" : personInfo);
        }
        if (requestCode == REQUEST_CODE_PRODUCT) {
            product = data.getExtras().getParcelable("extra_result_insured_product");
            String productInfo = appendProduct(product);
            mProductName.setText(productInfo == null ? "" : productInfo);
        }
        if (requestCode == REQUEST_CODE_INSURANCE_CATEGORY) {
            insuranceCategoryArray = data.getExtras().getParcelableArrayList("extra_result_insurance_type");
            // A missing category list leaves the row text unchanged, even though the field has
            // already been set to null.
            if (null != insuranceCategoryArray) {
                String categoryInfo = appendInsuredCategory(insuranceCategoryArray);
                mInsuranceCategory.setText(categoryInfo == null ? "" : categoryInfo);
            }
        }
    }

    /**
     * Body for a new claim, with no oid; the other overload differs only by setting the oid. Both
     * pass the amount text through cutSymbol.
     */
    private ClaimApplyFormParamBean buildClaimApplyForm() {
        ClaimApplyFormParamBean cafp = new ClaimApplyFormParamBean();
        cafp.setApplyreason(mApplyReason.getText());
        cafp.setMoney(cutSymbol(String.valueOf(mApplyMoney.getText())));
        // Reloads the image lists before they are copied, so the body carries the uploads as they
        // are at this moment.
        refreshAttach();
        cafp.setRequisitionurl(mClaimUrl);
        cafp.setCaseurl(mCaseDataUrl);
        cafp.setInvoiceurl(mInviceUrl);
        cafp.setInsurantid(insuredDetail != null ? insuredDetail.getInsurantid() : "");
        cafp.setProductid(product != null ? product.productid : "");
        cafp.setInsurance(insuranceCategoryArray);
        return cafp;
    }

    private ClaimApplyFormParamBean buildClaimApplyForm(String claimId) {
        ClaimApplyFormParamBean cafp = new ClaimApplyFormParamBean();
        cafp.setOid(claimId);
        cafp.setApplyreason(mApplyReason.getText());
        cafp.setMoney(cutSymbol(String.valueOf(mApplyMoney.getText())));
        refreshAttach();
        cafp.setRequisitionurl(mClaimUrl);
        cafp.setCaseurl(mCaseDataUrl);
        cafp.setInvoiceurl(mInviceUrl);
        cafp.setInsurantid(insuredDetail != null ? insuredDetail.getInsurantid() : "");
        cafp.setProductid(product != null ? product.productid : "");
        cafp.setInsurance(insuranceCategoryArray);
        return cafp;
    }

    private void refreshAttach() {
        mClaimUrl = ImageListManager.getSuccessUpLoadImgServerClass("extra_application_pic_list");
        mCaseDataUrl = ImageListManager.getSuccessUpLoadImgServerClass("extra_medical_record_list");
        mInviceUrl = ImageListManager.getSuccessUpLoadImgServerClass("extra_invoice_list");
    }

    /**
     * One dialog is created lazily and reused, so each prompt overwrites the text and right-button
     * listener set by the previous one.
     */
    private PromptDialog getPromptDialog() {
        if (null == mPromptDialog) {
            synchronized (this) {
                if (null == mPromptDialog) {
                    mPromptDialog = new PromptDialog(this);
                }
            }
        }
        return mPromptDialog;
    }

    /**
     * Returns false only when every key passes hasSuccessUploadingImg and each list's size equals
     * its success count. For example, an invoice list of 3 with 2 successes returns true. If any
     * key fails hasSuccessUploadingImg, the warning appears whatever the sizes are.
     */
    private boolean isUploading() {
        boolean isUploading = true;
        if (ImageListManager.hasSuccessUploadingImg("extra_application_pic_list")
                && ImageListManager.hasSuccessUploadingImg("extra_medical_record_list")
                && ImageListManager.hasSuccessUploadingImg("extra_invoice_list")) {
            if (ImageListManager.getListSize("extra_application_pic_list") == ImageListManager.successUploadSize("extra_application_pic_list")
                    && ImageListManager.getListSize("extra_medical_record_list") == ImageListManager.successUploadSize("extra_medical_record_list")
                    && ImageListManager.getListSize("extra_invoice_list") == ImageListManager.successUploadSize("extra_invoice_list")) {
                isUploading = false;
            }
        }
        return isUploading;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean skip;
        // The back key is consumed and sent to revise, so the unsaved-changes check runs instead
        // of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            revise();
            skip = true;
        } else {
            skip = super.onKeyDown(keyCode, event);
        }
        return skip;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static image store so the next form does not start with this claim's images.
        ImageListManager.clear();
    }

    private class mOnClaimBillClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The picture screens are opened without the view-only action, so their images can be
            // edited here.
            startActivity(new Intent(ClaimApplyFormEditActivity.this, ClaimsInvoicePicActivity.class));
        }
    }

    private class mOnCaseDataClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(ClaimApplyFormEditActivity.this, ClaimsMedicalRecordsPicActivity.class));
        }
    }

    private class mOnClaimApplyFormClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(ClaimApplyFormEditActivity.this, ClaimsApplicationPicActivity.class));
        }
    }

    private class mOnApprovalClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putInt("REQUEST_TYPE", 2);
            bundle.putString("id", mClaimId);
            AppUtils.startActivity(ClaimApplyFormEditActivity.this, ApprovalTimeFlowActivity.class, bundle);
        }
    }

    /**
     * Opens the creation screen when the insured list is null or empty, and the list screen with
     * the current selection otherwise. Both use the same request code, so resultView reads the
     * returned person the same way.
     */
    private class mInsuredViewCallBack implements ViewCallBack {
        @Override
        public void notifySuccess(BaseBean data) {
            InsuredBean bean = (InsuredBean) data;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (bean == null || bean.getBody() == null || bean.getBody().size() <= 0) {
                intent.putExtra("from_claim_edit", true);
                intent.setClass(getApplicationContext(), InsuredListCreateActivity.class);
            } else {
                bundle.putParcelable("insured_person", insuredDetail);
                intent.putExtras(bundle);
                intent.setClass(getApplicationContext(), InsuredListActivity.class);
            }
            startActivityForResult(intent, REQUEST_CODE_INSURED_PERSON);
        }

        @Override
        public void notifyFailed(int statusCode, String errorMessage) {
        }
    }

    private class mOnBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            revise();
        }
    }

    private class mOnInsuranceCategoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("extra_insurance_type", (ArrayList) insuranceCategoryArray);
            intent.putExtras(bundle);
            intent.setClass(getApplicationContext(), ClaimsInsuranceTypeActivity.class);
            startActivityForResult(intent, REQUEST_CODE_INSURANCE_CATEGORY);
        }
    }

    private class mOnProductNameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_insured_product", product);
            intent.putExtras(bundle);
            intent.setClass(getApplicationContext(), ClaimsInsuredProductActivity.class);
            startActivityForResult(intent, REQUEST_CODE_PRODUCT);
        }
    }

    private class mOnInsuredPersonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Loads the insured list first, and the callback above then chooses which screen to
            // open.
            mInsuredModel.getInsuredList(1, 1000);
        }
    }
}
