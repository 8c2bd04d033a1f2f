/*
 * Decides which action buttons the bottom bar of a travel application detail screen shows, from
 * how the screen was opened (fragment.operate_key), the application's status and opstatus, the
 * user's roles and whether a refund id is present, and then inserts divider views between the
 * visible buttons. The constructor reads the detail, sets visibility and registers this object as
 * the click listener for every button. A click stores its view id in viewId and then opens a
 * dialog, starts an activity or sends a TripModel request. Because that TripModel reports back to
 * this object, notifySuccess uses the saved viewId to pick a toast before leaving the screen. The
 * print-link button uses its own TripModel and callback, so its result never reaches
 * notifySuccess.
 */
package cn.dranevex.android.cloudrefund.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.Role;
import cn.dranevex.android.cloudrefund.activity.OrderListActivity;
import cn.dranevex.android.cloudrefund.activity.RefundCreatingOrDetailActivity;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.LinkObj;
import cn.dranevex.android.cloudrefund.bean.TripApplyDetail;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.filters.EmjorFilter;
import cn.dranevex.android.cloudrefund.fragment.TripApplyShowFragment;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;
import cn.dranevex.android.cloudrefund.network.ResponseCode;
import cn.dranevex.android.cloudrefund.network.model.TripModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.DeviceUtil;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.StringUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;
import cn.dranevex.android.cloudrefund.view.dialog.PromptEnhanceDialog;
import cn.dranevex.android.cloudrefund.view.popwindows.ForwardPop;

/**
 * @describe 申请单详情的底部处理逻辑
 */

public class TravelApplyBottomManager implements DialogViewCallBack, View.OnClickListener {
    /**
     * 所属的详情页
     **/
    private TripApplyShowFragment fragment;
    /**
     * 出行申请请求类
     **/
    private TripModel tripModel;

    /**
     * 当前申请单对象
     **/
    private TripApplyDetail tripApply;
    /**
     * 当前点击的控件id
     **/
    private int viewId;


    /**
     * 底部状态
     */
    public static final int HAS_APPROVAL = 0;// 0 审批
    public static final int WAIT_APPROVAL = 1;// 1 待审批
    public static final int HAS_SUBMIT = 2;// 2 已提交


    // 申请单状态
    public static final int STATUS_UN_COMMIT = 0; // 未提交
    public static final int STATUS_WAIT_APPROVAL = 10; // 待审批
    public static final int TRIP_FINAL_APPROVED_FINISHED = 20; // 出行审批完成（行程激活））
    public static final int STATUS_WAIT_FINANCE_REVIEW = 30; // 待财务审核
    public static final int STATUS_HAS_APPROVED = 12;//审批中

    //出行单施行操作状态
    public static final int STATUS_REVIEW_PASS_1 = 40;
    public static final int STATUS_REVIEW_PASS_2 = 70;
    public static final int STATUS_SEND_BACK_TO_USER_1 = -1; // 发起人打回
    public static final int STATUS_SEND_BACK_TO_USER_2 = -2;// 财务打回

    public static final int STATUS_SEND_BACK_TO_AUDITOR_1 = 41; // 打回到审核人

    public static final int OP_STATUS_NOT_LOOKED = 0; //未读

    private LinearLayout.LayoutParams lineParams;

    /**
     * The fragment's mTripApply and all its bottom buttons must already be set up, because the
     * constructor reads them straight away to build the bar.
     */
    public TravelApplyBottomManager(TripApplyShowFragment fragment) {
        this.fragment = fragment;
        // Passing this as the callback routes every request sent through this field to
        // notifySuccess, notifyFailed and onDefaultClick below.
        tripModel = new TripModel(this, fragment.getActivity());
        initBottomView();
        setClick();
    }

    private void setClick() {
        // 审批通过
        fragment.btApproval.setOnClickListener(this);
        // 转发
        fragment.btForward.setOnClickListener(this);
        //不通过
        fragment.btNotApproval.setOnClickListener(this);
        // 撤回
        fragment.btApprovalBack.setOnClickListener(this);
        // 撤销
        fragment.btCancel.setOnClickListener(this);
        //查看账单
        fragment.btSeeBill.setOnClickListener(this);
        //关联报销
        fragment.btLink.setOnClickListener(this);
        //取消关联单
        fragment.btCancelLink.setOnClickListener(this);
        //去填报销单
        fragment.btToRefund.setOnClickListener(this);
        //复制打印链接
        fragment.btnPrint.setOnClickListener(this);
    }

    /**
     * @desc 底部初始状态
     **/
    int initStatus() {
        // operate_key 3 maps to WAIT_APPROVAL, 4 to HAS_APPROVAL, and any other value keeps
        // HAS_SUBMIT; for example a key of 1 yields 2 (HAS_SUBMIT).
        int status = HAS_SUBMIT;
        switch (fragment.operate_key) {
            case 3:
                status = WAIT_APPROVAL;
                break;
            case 4:
                status = HAS_APPROVAL;
                break;
        }
        return status;
    }


    /**
     * @desc 初始化view展示
     **/
    private void initBottomView() {
        TripApplyDetail trip = fragment.mTripApply.getTrip_apply();
        this.tripApply = trip;

        int initStatus = initStatus();// 数据来源和底部初始化状态
        // opstatus is read from the detail set just above, so tripApply must be assigned before
        // this line.
        int opStatus = tripApply.getOpstatus();

        //已审批和已撤回，只在操作状态为2时显示打印按钮
        if (initStatus == HAS_APPROVAL || trip.isCanceled()) {
            // For an approved or canceled application only opstatus 2 shows the print button; any
            // other opstatus hides the whole bar, and addLineView then does nothing.
            if (trip.getOpstatus() == 2) {
                fragment.llBottom.setVisibility(View.VISIBLE);
                fragment.btnPrint.setVisibility(View.VISIBLE);
            } else {
                fragment.llBottom.setVisibility(View.GONE);
            }

        } else {
            if (WAIT_APPROVAL == initStatus) {
                //待审批,通过，转发，拒绝
                fragment.llBottom.setVisibility(View.VISIBLE);
                setButtonVisible(fragment.btApproval);
                setButtonVisible(fragment.btForward);
                setButtonVisible(fragment.btNotApproval);
            } else if (HAS_SUBMIT == initStatus) {

                // 出行完成的状态
                if (TRIP_FINAL_APPROVED_FINISHED == trip.getStatus()) {
                    setButtonVisible(fragment.btnPrint);
                    if (Role.isReimbursementPerson(UserInfo.getRoles())) {
                        //报销人才显示去报销按钮
                        setButtonVisible(fragment.btToRefund);
                    }

                    // A booked ticket shows the bill button; cancel is offered only when the
                    // ticket is not booked and no refund is related.
                    if (trip.isTicket_booked()) {
                        //已出票，显示SeeBill
                        setButtonVisible(fragment.btSeeBill);
                    } else if (!trip.isRefund_related()) {
                        setButtonVisible(fragment.btCancel);
                    }


                } else if (opStatus == OP_STATUS_NOT_LOOKED) {
                    //申请单未处理过显示撤回
                    setButtonVisible(fragment.btApprovalBack);

                } else if (STATUS_WAIT_APPROVAL == trip.getStatus()) {
                    //待审批状态下显示撤销
                    setButtonVisible(fragment.btCancel);


                } else if ((STATUS_SEND_BACK_TO_USER_1 == trip.getStatus())
                        || (STATUS_SEND_BACK_TO_USER_2 == trip.getStatus())
                        || trip.getStatus() == STATUS_UN_COMMIT) {
                    //打回或未提交，显示撤回
                    setButtonVisible(fragment.btApprovalBack);

                } else {

                    // Every other status (such as 12, 30 or 40) shows buttons only when the screen
                    // was opened with a refund id, and the link and cancel-link buttons are also
                    // skipped when fromShowRefund is set.
                    if (!TextUtils.isEmpty(fragment.refundId)) {
                        //报销单关联申请单时显示
                        if (!fragment.fromShowRefund) {
                            if (trip.isRefund_related()) {
                                //关联之后显示取消关联
                                setButtonVisible(fragment.btCancelLink);
                            } else {
                                //关联前显示关联
                                setButtonVisible(fragment.btLink);

                            }
                        }

                        if (trip.isTicket_booked()) {
                            //已出票，显示SeeBill
                            setButtonVisible(fragment.btSeeBill);
                        }
                    }
                }

            }
        }


        /** 添加分割线 */
        addLineView();
    }

    /**
     * @desc 动态添加分割线
     **/
    private void addLineView() {
        // Positions are stored one past the child index, so 0 means "nothing found yet";
        // beforePosition marks the slot after the first visible child and behindPosition the slot
        // after the last one.
        if (fragment.llBottom.getVisibility() == View.VISIBLE) {
            int beforePosition = 0;
            int behindPosition = 0;
            int count = 0;
            for (int i = 0; i < fragment.llBottom.getChildCount(); i++) {
                if (fragment.llBottom.getChildAt(i).getVisibility() == View.VISIBLE) {
                    if (beforePosition == 0) {
                        beforePosition = i + 1;
                    } else {
                        behindPosition = i + 1;
                    }
                    count++;
                }
            }
            // With visible children A, B and C at 0, 1 and 2, beforePosition is 1 and
            // behindPosition is 3. Inserting at 1 gives A, D, B, C, and that shift makes the
            // second insert at 3 land between B and C. With more than three visible buttons only
            // these two dividers are added.
            if (count > 1) {
                // A single 1dp-wide, full-height params object is shared by every divider;
                // getLineView reads this field, so it must be assigned before any divider is
                // created.
                lineParams = new LinearLayout.LayoutParams(MetricsUtil.dip2px(fragment.getActivity(), 1), LinearLayout.LayoutParams.MATCH_PARENT);
                if (count > 2) {
                    fragment.llBottom.addView(getLineView(), beforePosition); // 获取分割线
                    fragment.llBottom.addView(getLineView(), behindPosition); // 获取分割线
                } else {
                    fragment.llBottom.addView(getLineView(), beforePosition); // 获取分割线
                }
            } else {
                // A lone visible button gets the button background itself, and the bar gets 2dp of
                // padding on every side instead of dividers.
                int padding = MetricsUtil.dip2px(fragment.getActivity(), 2);
                fragment.llBottom.getChildAt(beforePosition - 1).setBackgroundResource(R.drawable.cost_add_btn_bg);
                fragment.llBottom.setPadding(padding, padding, padding, padding);
            }
        }
    }

    /**
     * Builds one divider view; it is only called from addLineView after lineParams has been set.
     */
    private ImageView getLineView() {
        ImageView iv = new ImageView(fragment.getActivity());
        iv.setBackgroundResource(R.drawable.botton_mid);
        iv.setLayoutParams(lineParams);
        return iv;
    }

    /**
     * @desc 设置button状态
     **/
    private void setButtonVisible(Button bt) {
        // Making a button visible also reveals the bar, so the HAS_SUBMIT branches never set
        // llBottom themselves; if they show no button, the bar keeps its layout visibility.
        if (fragment.llBottom.getVisibility() == View.GONE) {
            fragment.llBottom.setVisibility(View.VISIBLE);
        }
        bt.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The id is kept in a field because request results arrive later in notifySuccess, which
        // switches on it to tell which action finished.
        viewId = view.getId();
        switch (viewId) {
            // 转发
            case R.id.travel_forward:
                ForwardPop forwardPop = new ForwardPop(fragment, fragment.mengban);
                forwardPop.changeView(tripApply);
                forwardPop.show();
                break;
            // 审批通过
            case R.id.travel_approval:
                throughDialog();
                break;
            // 不通过
            case R.id.travel_not_approval:
                initRejectDialog();
                break;
            // 撤回
            case R.id.travel_approval_back:
                if (checkNet())
                    tripModel.callBackTripApply(tripApply.getId());
                break;

            // 撤销
            case R.id.travel_cancel:
                initCancelDialog();
                break;

            case R.id.travel_see_bill:
                Bundle bundleForBill = new Bundle();
                bundleForBill.putString("key_trip_apply_id", tripApply.getId());
                if (!TextUtils.isEmpty(fragment.refundId)) {
                    // When the screen was opened from a refund, the order list is told not to
                    // allow going to cost.
                    bundleForBill.putBoolean("order_can_to_cost", false);
                }
                AppUtils.startActivity(fragment, OrderListActivity.class, bundleForBill);
                break;


            case R.id.travel_link:
                if (checkNet())
                    tripModel.relateRefund(tripApply.getId(), fragment.refundId, 0);
                break;

            case R.id.travel_cancel_link:
                if (checkNet())
                    tripModel.relateRefund(tripApply.getId(), fragment.refundId, 1);
                break;
            case R.id.travel_to_refund:
                Bundle bundle = new Bundle();
                bundle.putString("refundTag", "REFUND_CREATE_FROM_BUSINESS_TRIP_DETAIL");
                bundle.putString("key_trip_apply_id", tripApply.getId());
                bundle.putString("BUSINESS_TRIP_ID", tripApply.getId());
                AppUtils.startActivity(fragment, RefundCreatingOrDetailActivity.class, bundle);
                break;

            case R.id.btn_print_link:

                //   获取可以打印的链接
                TripModel tripModel = new TripModel(new ViewCallBack() {
                    @Override
                    public void notifySuccess(BaseBean bean) {
                        // The cast assumes the printable-link request always answers with a
                        // LinkObj.
                        LinkObj linkObj = (LinkObj) bean;
                        DeviceUtil.copy(fragment.getActivity(), linkObj.getBody().getLinkUrl());
                        ToastUtils.toast(fragment.getActivity(), R.string.link_copied_sucess);
                    }

                    @Override
                    public void notifyFailed(int errorCode, String msg) {

                    }
                }, fragment.getActivity());
                tripModel.getPrintableLink(tripApply.getId());
                break;

        }
    }

    boolean checkNet() {
        // 网络相关信息
        boolean conn = NetWorkUtil.isNetworkConnected(fragment.getActivity());
        if (!conn) {
            ToastUtils.toast(fragment.getActivity(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // Approve and reject show operate_success when the application is signed and
        // approval_success otherwise. Those and most other cases then fall through to the final
        // onBackPressed; for example cancel-link closes the screen with no toast and no result.
        switch (viewId) {
            case R.id.travel_approval:
                if (tripApply.isSigned()) {
                    ToastUtils.toast(fragment.getActivity(), R.string.operate_success, Toast.LENGTH_LONG);
                } else {
                    ToastUtils.toast(fragment.getActivity(), R.string.approval_success, Toast.LENGTH_LONG);
                }
                break;
            case R.id.travel_not_approval:
                if (tripApply.isSigned()) {
                    ToastUtils.toast(fragment.getActivity(), R.string.operate_success, Toast.LENGTH_LONG);
                } else {
                    ToastUtils.toast(fragment.getActivity(), R.string.approval_success, Toast.LENGTH_LONG);
                }

                break;
            case R.id.travel_approval_back:
                // 撤回
                ToastUtils.toast(fragment.getActivity(), R.string.retract_successful, Toast.LENGTH_LONG);
                break;
            // 撤销
            case R.id.travel_cancel:
                //撤销申请单返回成功
                ToastUtils.toast(fragment.getActivity(), R.string.operate_success, Toast.LENGTH_LONG);
                break;

            case R.id.travel_link:
                //关联成功
                fragment.getActivity().setResult(Activity.RESULT_OK);
                fragment.getActivity().onBackPressed();
                return;
            default:
                break;
        }
        fragment.getActivity().onBackPressed();
    }

    @Override
    public void onDefaultClick(int code) {
        // These response codes, including the literal 1002, close the screen when the dialog's
        // default button is clicked; any other code leaves it open.
        if (code == ResponseCode.ERROR_REFUND_CAN_NOT_APPROVAL || code == ResponseCode.ERROR_TRIP_APPLY_HAS_CANCEL || code == 1002) {
            fragment.getActivity().onBackPressed();
        }
    }

    @Override
    public void notifyFailed(int errorCode, String msg) {
        // Failures do nothing for any action, so the screen stays as it was.
        switch (viewId) {
            default:
                break;
        }
    }

    /**拒绝的弹框**/
    private void initRejectDialog() {
        final PromptDialog rejectDialog = new PromptDialog(fragment.getActivity());
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_approval_reject, null);
        final EditText reject = (EditText) view.findViewById(R.id.rejectEdittext);
        setInputFilter(reject);

        rejectDialog.addContentView(view);
        rejectDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty reason is refused; a reason of only spaces passes this check.
                if (reject.getText() == null || reject.getText().toString().equals("")) {
                    //拒绝理由为空提醒
                    ToastUtils.toast(fragment.getActivity(), R.string.approval_text_07, Toast.LENGTH_LONG);
                } else {
                    // The dialog is closed before the network check, so with no connection the
                    // user sees a toast and the typed reason is lost.
                    rejectDialog.dismiss();
                    if (checkNet())
                        tripModel.reject(tripApply.getId(), reject.getText().toString());
                }
            }
        });
        rejectDialog.show();
    }

    private void setInputFilter(EditText edt) {
        //过滤表情并控制输入的长度
        InputFilter[] filters = new InputFilter[]{EmjorFilter.emjorFilter, new InputFilter.LengthFilter(72)};
        edt.setFilters(filters);
    }

    /**撤销的弹框**/
    private void initCancelDialog() {
        final PromptDialog cancelDialog = new PromptDialog(fragment.getActivity());
        cancelDialog.setPromptText(R.string.trip_approval_verify_cancel);
        cancelDialog.setRightBtnText(R.string.sure);
        cancelDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
                if (checkNet())
                    tripModel.cancelTripApply(tripApply.getId());
            }
        });
        cancelDialog.show();
    }

    /**审批通过的弹框*/
    private void throughDialog() {
        final PromptEnhanceDialog dialog = new PromptEnhanceDialog(fragment.getActivity());
        // Three layouts: signed shows an edit-text prompt, last approver shows the final-approval
        // layout, and any other case shows the next approver's name and email.
        if (tripApply.isSigned()) {
            dialog.change2PromptEditText();
            dialog.tvPrompt.setText(R.string.trip_will_be_bace_to_flager);
        } else if (tripApply.isLastApprover()) {
            //没有下一审批人
            dialog.change2TripFinalThrough();
        } else {
            //有下一审批人，显示下一审批人姓名
            dialog.change2TripThrough();
            dialog.oneText.setText(StringUtils.linkNameAndEmail(tripApply.getApprover_uname(), tripApply.getApprover_email()));
        }
        dialog.show();

        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The suggestion is read from editText whichever layout was chosen.
                String suggestion = dialog.editText.getText().toString();
                // allow is 1 when chooseTwo is checked or the user is the last approver, so a last
                // approver always sends 1; otherwise an unchecked chooseTwo sends 0.
                int allow = (dialog.chooseTwo.isChecked() || tripApply.isLastApprover()) ? 1 : 0;
                dialog.dismiss();
                if (checkNet())
                    tripModel.approveThrough(tripApply.getId(), allow, suggestion);
            }
        });

    }

}
