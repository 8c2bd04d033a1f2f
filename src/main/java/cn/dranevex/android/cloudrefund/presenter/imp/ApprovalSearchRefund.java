/*
 * Acts on a user picked in the approver search for a refund. onSelected builds a confirmation
 * dialog showing the picked user's name and email. The current search type decides what the right
 * button does: SUBMIT calls RefundModel.submitTransformNew, APPROVAL calls approveTransform, and
 * ADD_FLAG calls countersign. setSearchType, setApprovaled and setObject must be called before
 * onSelected. SUBMIT reads the fields set by the long constructor, while APPROVAL and ADD_FLAG
 * read the rid of the bean passed to setObject. getKey builds a string from the search type and
 * the current user id.
 */
package cn.dranevex.android.cloudrefund.presenter.imp;

import android.app.Activity;
import android.view.View;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.ApprovalSearchActivity;
import cn.dranevex.android.cloudrefund.bean.ApprovalUserBean;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;
import cn.dranevex.android.cloudrefund.network.model.RefundModel;
import cn.dranevex.android.cloudrefund.presenter.ApprovalSearch;
import cn.dranevex.android.cloudrefund.utils.StringUtils;
import cn.dranevex.android.cloudrefund.view.dialog.PromptEnhanceDialog;

public class ApprovalSearchRefund implements ApprovalSearch {

    /**
     * Starts at -1, which matches none of the three branches in onSelected. Until setSearchType
     * runs, the dialog is shown without a right-button listener being set here.
     */
    private int SEARCH_TYPE = -1;
    private boolean isApprovaled = false;
    /**
     * Set through setObject and read only by the APPROVAL and ADD_FLAG branches when the button is
     * clicked.
     */
    private RefundBean refundBean;
    private Activity activity;

    /**
     * These fields are read only by the SUBMIT branch. The one-argument constructor leaves them
     * null, and mCostTotalNum at 0.
     */
    private String mRid;
    private String mRefundName;
    private String mRefundRemark;
    private String mTripApplyId;
    private String mTripApplyIds;
    private double mCostTotalNum;
    private String mCostCids;
    private String mCostCenter;
    private String mCostOrgNum;

    public ApprovalSearchRefund(Activity activity) {
        this.activity = activity;
    }

    public ApprovalSearchRefund(Activity activity, String rid, String refundName, String refundRemark,
                                String tripApplyId, String tripApplyIds, double costTotalNum, String costCids,
                                String costCenter, String costOrgNum) {
        this.activity = activity;
        this.mRid = rid;
        this.mRefundName = refundName;
        this.mRefundRemark = refundRemark;
        this.mTripApplyId = tripApplyId;
        this.mTripApplyIds = tripApplyIds;
        this.mCostTotalNum = costTotalNum;
        this.mCostCids = costCids;
        this.mCostCenter = costCenter;
        this.mCostOrgNum = costOrgNum;
    }

    @Override
    public void setApprovaled(boolean isApprovaled) {
        this.isApprovaled = isApprovaled;
    }

    @Override
    public void setObject(Object object) {
        // Any object that is not a RefundBean throws ClassCastException here. A null object simply
        // leaves refundBean null.
        this.refundBean = (RefundBean) object;
    }

    @Override
    public void setSearchType(int searchType) {
        this.SEARCH_TYPE = searchType;
    }

    @Override
    public String getKey() {
        StringBuilder sb = new StringBuilder();
        // The empty append adds nothing. With the search type unset, the key is "-1type_key"
        // followed by the user id. Unlike ApprovalSearchTrip, no class name is inserted, so a
        // refund key and a trip key for the same type and user match.
        sb.append(SEARCH_TYPE).append("type_key").append("").append(UserInfo.getUid());
        return sb.toString();
    }

    @Override
    public void onSelected(final ApprovalUserBean.ApprovalUserInfo data, DialogViewCallBack callBack) {

        // A new dialog and model are built on each selection. Both are final so the click
        // listeners below can capture them.
        final PromptEnhanceDialog dialog = new PromptEnhanceDialog(activity);
        // 报销流程的
        final RefundModel model = new RefundModel(callBack, activity);
        dialog.setSingleBtn(false);
        if (SEARCH_TYPE == ApprovalSearchActivity.SearchKey.SUBMIT) {
            dialog.change2Submit();
            dialog.tvContent.setText(StringUtils.linkNameAndEmail(data.getUname(), data.getEmail()));
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The constructor fields are read when the button is clicked, and the chosen
                    // user's uid becomes the receiver.
                    model.submitTransformNew(mRid, mRefundName, mCostTotalNum, mRefundRemark,
                            mCostCids, mTripApplyId, mTripApplyIds, data.getUid(), mCostCenter, mCostOrgNum);
                }
            });
        } else if (SEARCH_TYPE == ApprovalSearchActivity.SearchKey.APPROVAL) {
            dialog.change2PromptContentEditText();
            // The prompt text is fixed when the dialog is built, so setApprovaled must run before
            // onSelected. The click handler, however, reads isApprovaled again when clicked.
            dialog.tvPrompt.setText(isApprovaled ? R.string.forward_after_approval_g : R.string.forward_without_approval_g);

            dialog.tvContent.setText(StringUtils.linkNameAndEmail(data.getUname(), data.getEmail()));
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reason is read from the edit box before dismiss, while the dialog's
                    // views are still in use.
                    String reason = dialog.editText.getText().toString();
                    dialog.dismiss();
                    // Needs setObject to have been called with a RefundBean; a null refundBean
                    // throws on click.
                    model.approveTransform(refundBean.getRid(), data.getUid(), isApprovaled, reason);
                }
            });
        } else if (SEARCH_TYPE == ApprovalSearchActivity.SearchKey.ADD_FLAG) {
            dialog.change2PromptContentEditText();
            dialog.tvPrompt.setText(R.string.forward_refund_before);
            dialog.tvContent.setText(StringUtils.linkNameAndEmail(data.getUname(), data.getEmail()));
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String reason = dialog.editText.getText().toString();
                    dialog.dismiss();
                    // Countersigning sends the refund's rid, the chosen uid and the typed reason.
                    model.countersign(refundBean.getRid(), data.getUid(), reason);
                }
            });

        }
        dialog.show();
    }


}
