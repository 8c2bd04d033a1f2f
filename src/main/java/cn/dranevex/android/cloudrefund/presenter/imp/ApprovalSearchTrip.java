/*
 * Acts on a user picked in the approver search for a trip application, in the same way as
 * ApprovalSearchRefund but through TripModel. setObject accepts either a trip id string or a full
 * TripApply, and in the second case the id is taken from it. In SUBMIT mode, a held TripApply gets
 * the constructor's cost center and cost org number written into it, then is sent as JSON through
 * forward. With only an id, the trip is submitted through submitTransformList instead. APPROVAL
 * and ADD_FLAG only use tripID. getKey includes the class name, so its keys differ from the refund
 * ones.
 */
package cn.dranevex.android.cloudrefund.presenter.imp;

import android.app.Activity;
import android.view.View;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.ApprovalSearchActivity;
import cn.dranevex.android.cloudrefund.bean.ApprovalUserBean;
import cn.dranevex.android.cloudrefund.bean.TripApply;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;
import cn.dranevex.android.cloudrefund.network.model.TripModel;
import cn.dranevex.android.cloudrefund.presenter.ApprovalSearch;
import cn.dranevex.android.cloudrefund.utils.StringUtils;
import cn.dranevex.android.cloudrefund.view.dialog.PromptEnhanceDialog;

import com.alibaba.fastjson.JSON;

public class ApprovalSearchTrip implements ApprovalSearch {

    /**
     * -1 matches no branch in onSelected, so setSearchType must be called first.
     */
    private int SEARCH_TYPE = -1;
    private boolean isApprovaled = false;

    private String tripID;
    private TripApply tripApply;
    private Activity activity;
    /**
     * Applied to the TripApply only in the SUBMIT branch, and only when a TripApply was set.
     */
    private String mCostCenter;
    private String mCostOrgNum;

    public ApprovalSearchTrip(Activity activity, String costCenter, String costOrgNum) {
        this.activity = activity;
        this.mCostCenter = costCenter;
        this.mCostOrgNum = costOrgNum;
    }


    @Override
    public void setApprovaled(boolean isApprovaled) {
        this.isApprovaled = isApprovaled;
    }

    @Override
    public void setObject(Object object) {
        // A String sets only the id and leaves any earlier tripApply as it was. A null object goes
        // to the else branch, where the getTrip_apply call on it throws.
        if (object instanceof String) {
            this.tripID = (String) object;
        } else {
            this.tripApply = (TripApply) object;
            this.tripID = tripApply.getTrip_apply().getId();
        }
    }

    @Override
    public void setSearchType(int searchType) {
        this.SEARCH_TYPE = searchType;
    }

    @Override
    public void onSelected(final ApprovalUserBean.ApprovalUserInfo data, DialogViewCallBack
            callBack) {
        final PromptEnhanceDialog dialog = new PromptEnhanceDialog(activity);
        // 差旅流程的
        final TripModel model = new TripModel(callBack, activity);
        dialog.setSingleBtn(false);
        if (SEARCH_TYPE == ApprovalSearchActivity.SearchKey.SUBMIT) {

            dialog.change2TripApplySubmit();
            dialog.tvContent.setText(StringUtils.linkNameAndEmail(data.getUname(), data.getEmail()));
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Chooses between sending the full application and submitting by id, depending
                    // on which form setObject received.
                    if (tripApply != null) {
                        // The held TripApply is changed in place before it is serialized, so the
                        // JSON carries the constructor's cost values.
                        tripApply.getTrip_apply().costorgnum = mCostOrgNum;
                        tripApply.getTrip_apply().costcenter = mCostCenter;
                        model.forward(JSON.toJSONString(tripApply),
                                data.getUid());
                    } else {
                        // The chosen uid is sent as a string on this path, while forward takes it
                        // as is.
                        model.submitTransformList(tripID, String.valueOf(data.getUid()));
                    }
                }
            });
        } else if (SEARCH_TYPE == ApprovalSearchActivity.SearchKey.APPROVAL) {
            dialog.change2PromptContentEditText();
            // The text is chosen when the dialog is built, so setApprovaled must come before
            // onSelected.
            dialog.tvPrompt.setText(isApprovaled ? R.string.forward_after_approval_g : R.string.forward_without_approval_g);

            dialog.tvContent.setText(StringUtils.linkNameAndEmail(data.getUname(), data.getEmail()));
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String reason = dialog.editText.getText().toString();
                    dialog.dismiss();
                    // tripID is set by both forms of setObject, so this works whether an id or a
                    // TripApply was given.
                    model.approveForward(tripID, data.getUid(), isApprovaled, reason);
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
                    // Countersigning sends the trip id, the chosen uid and the typed reason.
                    model.countersign(tripID, data.getUid(), reason);
                }
            });

        }
        dialog.show();
    }

    @Override
    public String getKey() {
        StringBuilder sb = new StringBuilder();
        // With the type unset, the key is "-1type_keyApprovalSearchTrip" followed by the user id.
        sb.append(SEARCH_TYPE).append("type_key").append(this.getClass().getSimpleName())
                .append(UserInfo.getUid());
        return sb.toString();
    }
}
