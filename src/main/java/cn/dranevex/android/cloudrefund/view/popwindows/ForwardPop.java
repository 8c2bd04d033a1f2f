/*
 * Shows a full-screen popup from the bottom of the screen over a separate dimming overlay view,
 * offering add-signer, forward-after-approval and forward-without-approval actions for a refund or
 * a trip application. The caller builds it from an Activity or a Fragment, calls one changeView
 * overload to store the bean and hide the actions the approval state rules out, then calls show. A
 * click, wired through xUtils injection, first logs analytics for the refund case, then opens
 * ApprovalSearchActivity with a search type and an approve-first flag, and always ends by
 * dismissing the popup, which hides the overlay again.
 */
package cn.dranevex.android.cloudrefund.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.dranevex.android.baiduapi.MobAdManage;
import cn.dranevex.android.baiduapi.MobDraneVexManage;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.Role;
import cn.dranevex.android.cloudrefund.activity.ApprovalSearchActivity;
import cn.dranevex.android.cloudrefund.activity.ApprovalSearchActivity.SearchKey;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.bean.TripApplyDetail;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.utils.AppUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ForwardPop {

    Activity mContext;
    PopupWindow pop;
    /**
     * Overlay owned by the caller: show makes it visible and uses it as the popup anchor, and the
     * dismiss listener hides it.
     */
    View mMengBan;
    /**
     * Filled by ViewUtils.inject in init from the inflated layout, so these are set before any
     * changeView call.
     */
    @ViewInject(R.id.pop_forward_after_approval)
    Button forward_after_approval;
    @ViewInject(R.id.pop_forward_without_approval)
    Button forward_without_approval;
    @ViewInject(R.id.pop_forward_line)
    View forward_line;
    @ViewInject(R.id.pop_add_tag_line)
    View add_tag_line;

    /**
     * Set by the matching changeView overload; searchApprovalPerson launches a search for each
     * non-null one, and only refundBean feeds setonEvent.
     */
    RefundBean refundBean;
    TripApplyDetail tripApplyDetail;

    /**
     * Non-null only with the Fragment constructor; the trip search is started from it so the
     * result returns to that fragment.
     */
    Fragment fragment;


    public ForwardPop(Activity context, View mengban) {
        this.mContext = context;
        this.mMengBan = mengban;
        init();
    }

    public ForwardPop(Fragment context, View mengban) {
        // The fragment must already be attached, because its Activity is used for inflation,
        // analytics and the refund search.
        this.mContext = context.getActivity();
        this.mMengBan = mengban;
        this.fragment = context;
        init();
    }

    private void init() {
        View contentview = LayoutInflater.from(mContext).inflate(R.layout.popup_forward, null);
        ViewUtils.inject(this, contentview);
        contentview.setFocusable(true);
        contentview.setFocusableInTouchMode(true);
        // Touches that reach the content view itself, not taken by a button, dismiss the popup;
        // returning false leaves normal handling in place.
        contentview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pop.dismiss();
                return false;
            }
        });

        pop = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A non-null background lets PopupWindow handle outside touches and the back key on older
        // platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.anim_popup_bottombar);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMengBan.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Signed bean: both forward buttons and both dividers are hidden, leaving add-signer and
     * cancel. Unsigned with no next approver or an ultimate-approver role: only
     * forward-after-approval and its divider go. Otherwise the layout is unchanged; with a null
     * bean nothing is hidden and clicks launch no search.
     */
    public void changeView(RefundBean bean) {
        refundBean = bean;

        if (bean != null) {

            if (bean.isSigned()) {
                change2IsSigned();
            } else if (TextUtils.isEmpty(UserInfo.getNext_approver_id()) || Role.isUltimateApproval(UserInfo.getRoles())) {
                // 对没有审批人，或者直接审批通过到终极审批人进行处理（终极审批人没有下一级审批人）
                change2IsLastApproval();
            }

        }

    }

    /**
     * Same rules as the refund overload, but checked against the trip next-approver id and the
     * trip ultimate-approver role.
     */
    public void changeView(TripApplyDetail bean) {
        tripApplyDetail = bean;

        if (bean != null) {

            if (bean.isSigned()) {
                change2IsSigned();
            } else if (TextUtils.isEmpty(UserInfo.getTrip_next_approver_id()) || Role.isTripUltimateApproval(UserInfo.getRoles())) {
                // 对没有审批人，或者直接审批通过到终极审批人进行处理（终极审批人没有下一级审批人）
                change2IsLastApproval();
            }

        }

    }

    private void change2IsSigned() {
        //加签人的操作隐藏，转发，不审批直接转发
        add_tag_line.setVisibility(View.GONE);
        forward_line.setVisibility(View.GONE);
        forward_after_approval.setVisibility(View.GONE);
        forward_without_approval.setVisibility(View.GONE);
    }

    /**
     * The add-signer and forward-without-approval buttons stay visible here.
     */
    private void change2IsLastApproval() {
        add_tag_line.setVisibility(View.GONE);
        forward_after_approval.setVisibility(View.GONE);
    }

    public void show() {
        mMengBan.setVisibility(View.VISIBLE);
        pop.showAtLocation(mMengBan, Gravity.BOTTOM, 0, 0);
    }

    @OnClick({R.id.pop_add_tag, R.id.pop_forward_without_approval, R.id.pop_forward_after_approval, R.id.pop_cancle})
    public void onPopClick(View v) {
        // Analytics run before the search starts and only for a refund bean; trip clicks are not
        // logged.
        setonEvent(refundBean, v.getId());
        switch (v.getId()) {
            case R.id.pop_add_tag:  //加签
                searchPerson(SearchKey.ADD_FLAG);
                break;
            case R.id.pop_forward_after_approval:  //审批后转发
                searchPerson(SearchKey.APPROVAL);
                break;
            case R.id.pop_forward_without_approval:   //不审批转发
                // Differs from forward-after-approval only by passing false as the
                // to_be_approveled flag.
                searchApprovalPerson(SearchKey.APPROVAL, false);
                break;
            case R.id.pop_cancle:
                break;
            default:
                break;
        }
        pop.dismiss();
    }

    /**
     * The trip branch runs only with a fragment and passes just the trip id; the refund branch
     * starts from the Activity with the whole serializable bean. Both use request code 500.
     */
    void searchApprovalPerson(int type, boolean needCheck) {

        // 出差申请的审批
        if (tripApplyDetail != null) {
            if (fragment != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_trip_apply_id", tripApplyDetail.getId());
                bundle.putInt("search_type_key", type);
                bundle.putBoolean("to_be_approveled", needCheck);
                AppUtils.startActivityForResult(fragment, ApprovalSearchActivity.class, bundle, 500);
            }
        }

        if (refundBean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("refundbean", refundBean);
            bundle.putInt("search_type_key", type);
            bundle.putBoolean("to_be_approveled", needCheck);
            AppUtils.startActivityForResult(mContext, ApprovalSearchActivity.class, bundle, 500);
        }

    }

    void searchPerson(int type) {
        searchApprovalPerson(type, true);
    }


    /**
     * Re-derives the three states of changeView to pick event keys, then logs only when the
     * clicked id matches a key that state defines; keys start null so undefined ones are skipped.
     * For example, a last approver tapping forward-without-approval logs bd_tans_unappr2, while a
     * signed user logs only bd_sign3. Each event goes to MobAdManage with key and label and to
     * MobDraneVexManage with the key only.
     */
    void setonEvent(RefundBean bean, int res) {

        if (bean != null) {
            String sign_key, sign_lable;  // 加签
            String trans_appr_key, trans_un_appr_key;//转发审批
            String trans_appr_lable, trans_un_appr_lable;//转发审批

            trans_appr_key = trans_un_appr_key = trans_appr_lable = trans_un_appr_lable = sign_key = sign_lable = null;
            if (bean.isSigned()) {//已加签人转发， 只显示‘再次加签’
                sign_key = "bd_sign3";
                sign_lable = "再次前加签";
            } else {
                if (TextUtils.isEmpty(UserInfo.getNext_approver_id()) || Role.isUltimateApproval(UserInfo.getRoles())) {//终极审批人转发 只显示“不审批转发”
                    sign_key = "bd_sign2";
                    sign_lable = "终极审批人前加签";
                    trans_un_appr_key = "bd_tans_unappr2";
                    trans_un_appr_lable = "不审批直接转发";
                } else {   //申请人审批转发: “加签”，“审批后转发”，“不审批后转发”
                    sign_key = "bd_sign1";
                    sign_lable = "普通审批人前加签";
                    trans_appr_key = "bd_tans_appr";
                    trans_appr_lable = "审批后转发";
                    trans_un_appr_key = "bd_tans_unappr1";
                    trans_un_appr_lable = "不审批直接转发";
                }
            }

            /*统计加签*/
            if (!TextUtils.isEmpty(sign_key)) {
                if (R.id.pop_add_tag == res) {
                    MobAdManage.onEvent(mContext, sign_key, sign_lable);
                    MobDraneVexManage.newInstance().onEvent(mContext, sign_key);
                }
            }
            if (!TextUtils.isEmpty(trans_appr_key)) {
                if (R.id.pop_forward_after_approval == res) {
                    MobAdManage.onEvent(mContext, trans_appr_key, trans_appr_lable);
                    MobDraneVexManage.newInstance().onEvent(mContext, trans_appr_key);
                }
            }
            if (!TextUtils.isEmpty(trans_un_appr_key)) {
                if (R.id.pop_forward_without_approval == res) {
                    MobAdManage.onEvent(mContext, trans_un_appr_key, trans_un_appr_lable);
                    MobDraneVexManage.newInstance().onEvent(mContext, trans_un_appr_key);
                }
            }
        }
    }


}
