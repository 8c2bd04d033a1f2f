/*
 * Claim application form screen: it uses form views declared in BaseClaimApplyFormActivity, wires
 * the save, submit and withdraw buttons to its own onClick and the insured person, product name
 * and insurance category fields to picker screens, and on save hands a bean built from the form to
 * a presenter. onCreate runs init() before creating the presenter, passing the activity both as
 * context and as the IRefreshView it reports to. Only the insured-person picker is opened for a
 * result, which comes back through onActivityResult.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.ClaimApplyFormServerUrl;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.bean.ClaimApplyFormParamBean;
import cn.dranevex.android.cloudrefund.presenter.IClaimApplyFormPresenter;
import cn.dranevex.android.cloudrefund.presenter.imp.ClaimApplyFormPresenterImpl;
import cn.dranevex.android.cloudrefund.view.IRefreshView;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

public class ClaimApplyFormNewActivity extends BaseClaimApplyFormActivity implements IRefreshView, View.OnClickListener {

    /**
     * Assigned in onCreate after the listeners are registered; user clicks cannot arrive before
     * onCreate returns, so the save branch finds it set.
     */
    private IClaimApplyFormPresenter mIPresenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        mIPresenter = new ClaimApplyFormPresenterImpl(this, this);
    }

    private void init() {
        setTitle(R.string.title_claim_apply_form);
        resetContentView(R.layout.act_claim_form_layout);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        initEvent();
    }

    private void initEvent() {
        mClaimSave.setOnClickListener(this);
        mClaimSubmit.setOnClickListener(this);
        mClaimWithdraw.setOnClickListener(this);

        mInsuredPerson.setOnClickListener(new mOnInsuredPersonClickListener());
        mProductName.setOnClickListener(new mOnProductNameClickListener());
        mInsuranceCategory.setOnClickListener(new mOnInsuranceCategoryClickListener());
    }

    @Override public void showLoading() {

    }

    @Override public void hideLoading() {

    }

    @Override public void notifyRefresh(Object o) {

    }

    @Override public void error(int code, String errorMessage) {

    }

    /**
     * Only the save button's id is handled: each tap builds a fresh bean from the current field
     * values and passes it to the presenter's save. Clicks from submit and withdraw reach the
     * default branch.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.claimSave:
                mIPresenter.save(buildClaimApplyForm());
                break;
            default:
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a RESULT_OK reply carrying an Intent; the string under "Key" is read from
        // its extras and only logged.
        if (data != null && resultCode == Activity.RESULT_OK) {
            String mMessend = data.getExtras().getString("Key");
            LogUtils.e(mMessend);
        }
    }

    /**
     * Copies the reason and amount text from the form fields, then attaches three separate
     * one-element lists of ClaimApplyFormServerUrl for the requisition, case and invoice URLs,
     * plus fixed insurant and product ids.
     */
    private ClaimApplyFormParamBean buildClaimApplyForm(){
        ClaimApplyFormParamBean cafp = new ClaimApplyFormParamBean();
        cafp.setApplyreason(mApplyReason.getText());
        cafp.setMoney(mApplyMoney.getText());
        ArrayList<ClaimApplyFormServerUrl> cap = new ArrayList<>();
        ClaimApplyFormServerUrl curl = new ClaimApplyFormServerUrl();
        curl.setServer_url("111111");
        cap.add(curl);
        ArrayList<ClaimApplyFormServerUrl> cap2 = new ArrayList<>();
        ClaimApplyFormServerUrl curl2 = new ClaimApplyFormServerUrl();
        curl2.setServer_url("22222");
        cap2.add(curl2);
        ArrayList<ClaimApplyFormServerUrl> cap3 = new ArrayList<>();
        ClaimApplyFormServerUrl curl3 = new ClaimApplyFormServerUrl();
        curl3.setServer_url("333333");
        cap3.add(curl3);
        cafp.setRequisitionurl(cap);
        cafp.setCaseurl(cap2);
        cafp.setInvoiceurl(cap3);
        cafp.setInsurantid("0000");
        cafp.setProductid("0000");
        return cafp;
    }

    /**
     * Request code 0 routes the picker's reply to onActivityResult; the product and category
     * listeners below use startActivity, so their screens return nothing here.
     */
    private class mOnInsuredPersonClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(getApplicationContext(), InsuredListActivity.class), 0);
        }
    }

    private class mOnProductNameClickListener implements View.OnClickListener{
        @Override public void onClick(View v) {
            startActivity(new Intent(ClaimApplyFormNewActivity.this, ClaimsInsuredProductActivity.class));
        }
    }

    private class mOnInsuranceCategoryClickListener implements View.OnClickListener{
        @Override public void onClick(View v) {
            startActivity(new Intent(ClaimApplyFormNewActivity.this, ClaimsInsuranceTypeActivity.class));
        }
    }
}
