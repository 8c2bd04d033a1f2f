/*
 * Turns a home-screen module entry into navigation. bulidIntent first runs isAuthority, then
 * matches the bean's module string against the constants below, and either starts a local activity
 * or hands off to an SSO helper. The helpers (ticketToken, getFbtAuthInfo, expressToken) build an
 * SSOModel with a ViewCallBack and start a request, so their screen opens only later, inside
 * notifySuccess. notifyFailed in each helper starts nothing. Every launch adds
 * FLAG_ACTIVITY_NEW_TASK, so a non-activity context can be passed.
 */
package cn.dranevex.android.cloudrefund.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dranevex.android.baiduapi.MobAdManage;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.ApprovalActivity;
import cn.dranevex.android.cloudrefund.activity.AuthorizeActivity;
import cn.dranevex.android.cloudrefund.activity.CostDetailActivity;
import cn.dranevex.android.cloudrefund.activity.CostListActivity;
import cn.dranevex.android.cloudrefund.activity.ExpressWebActivity;
import cn.dranevex.android.cloudrefund.activity.OrderListActivity;
import cn.dranevex.android.cloudrefund.activity.PlaneOrHotelOrderListActivity;
import cn.dranevex.android.cloudrefund.activity.RefundActivity;
import cn.dranevex.android.cloudrefund.activity.RefundCreatingOrDetailActivity;
import cn.dranevex.android.cloudrefund.activity.SSOWebViewActivity;
import cn.dranevex.android.cloudrefund.activity.TripApplyActivity;
import cn.dranevex.android.cloudrefund.activity.TripApplyListActivity;
import cn.dranevex.android.cloudrefund.activity.TripApprovalListActivity;
import cn.dranevex.android.cloudrefund.activity.WebViewActivity;
import cn.dranevex.android.cloudrefund.bean.AuthorizeInfo;
import cn.dranevex.android.cloudrefund.bean.AuthorizeInfoObj;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.ModulesBean;
import cn.dranevex.android.cloudrefund.bean.TicketBean;
import cn.dranevex.android.cloudrefund.bean.TicketInfo;
import cn.dranevex.android.cloudrefund.network.model.SSOModel;
import cn.dranevex.android.cloudrefund.utils.LogUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

/**
 * 首页模块的跳转分发
 */
public final class ModulesContract {
    /**
     * Static, so setActivity on any instance overwrites the one value shared by all instances.
     */
    private static Activity mActivity;

    // 模块标识
    public static final String FT_APPROVE = "ft.approve";
    public static final String FT_APPROVE_REFUND_LIST = "ft.approve.refund_list";
    public static final String FT_APPROVE_TRAVEL_LIST = "ft.approve.travel_list";

    public static final String FT_REFUND = "ft.refund";
    public static final String FT_REFUND_COST_LIST = "ft.refund.cost_list";
    public static final String FT_REFUND_REFUND_LIST = "ft.refund.refund_list";

    public static final String FT_REFUND_ADD_COST = "ft.refund.add_cost";           // 新增费用
    public static final String FT_REFUND_ADD_REFUND = "ft.refund.add_refund";       // 新增报销
    public static final String FT_EXPRESS = "ft.express";

    public static final String FT_TUICHU = "ft.tuichu";         // 分贝通退出

    public static final String FT_CLAIM = "ft.claim";           // 员工认领

    public static final String FT_TRAVEL = "ft.travel";
    public static final String FT_TRAVEL_LIST = "ft.travel.list";
    public static final String FT_TRAVEL_ADD = "ft.travel.add";
    public static final String FT_TRAVEL_ORDERS = "ft.travel.orders";

    public static final String CTRIP_TRAVEL_TICKET = "ft.travel.ticket";    // 携程订票
    public static final String FT_TRAVEL_PLANE_ORDERS = "ft.travel.plane_order";    // 机票订单
    public static final String FT_TRAVEL_HOTEL_ORDERS = "ft.travel.hotel_order";    // 酒店订单
    public static final String FBT_ORDER_CENTER = "ft.travel.fbt_order";            // 分贝通订单中心
    public static final String FBT_TICKET = "ft.travel.ticket_fbt";                 // 分贝通订票

    // 返回true表示无权限，已做提示
    public static boolean isAuthority(final Context mContext, ModulesBean bean) {
        // Returns true when the caller must stop. A null bean returns true with no prompt. A bean
        // without audit_flag opens WebViewActivity with web_msg set to the bean's URL, or to the
        // no-power string when the URL is null or empty. A bean with audit_flag but without
        // function_flag shows a short toast. Only a bean with both flags set returns false.
        if (null != bean) {
            if (!bean.isAudit_flag()) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    bundle.putString("web_msg", bean.getUrl());
                } else {
                    bundle.putString("web_msg", mContext.getString(R.string.sorry_you_have_no_power));
                }
                intent.putExtras(bundle);
                intent.setClass(mContext, WebViewActivity.class);
                // setFlags replaces any flags already on the intent; on this fresh intent the
                // result is just NEW_TASK, the same as the addFlags calls elsewhere.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return true;
            } else if (!bean.isFunction_flag()) {
                ToastUtils.toast(mContext, R.string.sorry_you_should_get_power, Toast.LENGTH_SHORT);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public void setActivity(Activity act) {
        mActivity = act;
    }

    public static void bulidIntent(final Context mContext, ModulesBean bean){
        if (null != bean) {
            // When isAuthority returns true it has already shown the reason (except for a null
            // bean), so this method simply stops.
            if(!isAuthority(mContext,bean)){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Each branch either fills the shared intent and falls through to the single
                // startActivity at the end, or returns early after delegating or toasting.
                String moduleItemTag = bean.getModule();
                if (FT_REFUND_ADD_COST.equals(moduleItemTag)) {
                    // Position -1 with this tag marks a new cost started from home; both travel
                    // inside the nested bundle_data extra, not as top-level extras.
                    bundle.putString("costdetailtag", "costListAddNewCostFromHome");
                    bundle.putInt("position", -1);
                    intent.putExtra("bundle_data", bundle);
                    intent.setClass(mContext, CostDetailActivity.class);
                } else if (FT_REFUND_ADD_REFUND.equals(moduleItemTag)) {
                    // Same nested bundle_data pattern, here for a new refund form started from
                    // home.
                    bundle.putInt("position", -1);
                    bundle.putString("refundTag", "refundAddNewFromHome");
                    intent.putExtra("bundle_data", bundle);
                    intent.setClass(mContext, RefundCreatingOrDetailActivity.class);
                } else if (FT_TRAVEL_ADD.equals(moduleItemTag)) {
                    intent.setClass(mContext, TripApplyActivity.class);
                    MobAdManage.onEvent(mContext,"bd_apply","写申请");
                } else if (CTRIP_TRAVEL_TICKET.equals(moduleItemTag)) {
                    // 判断网络是否正常,不正常toast提示
                    if (!NetWorkUtil.isNetworkConnected(mContext)) {
                        // Connectivity is checked before the token request, so an offline tap
                        // gives a long toast instead of a request.
                        ToastUtils.toast(mContext, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                        return;
                    } else {
                        MobAdManage.onEvent(mContext,"bd_tickets","去订票");
                        // Sends an empty plan_id and project name with type "0". ticketToken opens
                        // its own screen asynchronously, so the intent built here is never used.
                        ticketToken("","0","","https://ct.ctrip.com/m/");
                        return;
                    }
                } else if (FT_REFUND_COST_LIST.equals(moduleItemTag)) {
                    intent.setClass(mContext, CostListActivity.class);
                } else if (FT_REFUND_REFUND_LIST.equals(moduleItemTag)) {
                    intent.setClass(mContext, RefundActivity.class);
                } else if (FT_APPROVE_REFUND_LIST.equals(moduleItemTag)) {
                    intent.setClass(mContext, ApprovalActivity.class);
                    MobAdManage.onEvent(mContext,"bd_approval_bx","报销审批");
                } else if (FT_APPROVE_TRAVEL_LIST.equals(moduleItemTag)) {
                    intent.setClass(mContext, TripApprovalListActivity.class);
                    MobAdManage.onEvent(mContext,"bd_approval_tr","出差审批");
                } else if (FT_TRAVEL_LIST.equals(moduleItemTag)) { // 我的申请
                    intent.setClass(mContext, TripApplyListActivity.class);
                } else if (FT_TRAVEL_ORDERS.equals(moduleItemTag)) { // 订单查询
                    intent.setClass(mContext, OrderListActivity.class);
                }  else if (FT_TRAVEL_PLANE_ORDERS.equals(moduleItemTag) || FT_TRAVEL_HOTEL_ORDERS.equals(moduleItemTag)) {   // 机票订单 || 酒店订单
                    // Both order modules share one screen and differ only in the OP_FLAG extra,
                    // which holds the module string itself; TIELE_NAME carries the bean's display
                    // name.
                    intent.setClass(mContext, PlaneOrHotelOrderListActivity.class);
                    intent.putExtra(IntentKeys.OP_FLAG, moduleItemTag);
                    intent.putExtra(IntentKeys.TIELE_NAME, bean.getName());
                }else if(FBT_ORDER_CENTER.equals(moduleItemTag)){ //分贝通订单中心
                    // The one-argument overload uses the current activity and shows loading; the
                    // intent built here is discarded.
                    getFbtAuthInfo(IntentValues.FBT_ORDER_LIST);
                    return;
                }else {
                    // Any unmatched module string ends here with a short toast, including null,
                    // because equals(null) is false.
                    ToastUtils.toast(mContext, R.string.module_not_exist, Toast.LENGTH_SHORT);
                    return;

                }
                // Reached only by branches that set a class on the intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }
    //app中携程票的token参数获取
    public static void ticketToken(final String plan_id,final String type,String proName,final String callback){

        // Requests a ticket token for plan_id and type. It opens SSOWebViewActivity when the body
        // says the user is authorized, and AuthorizeActivity otherwise. The intent and bundle are
        // created here and filled later in the callback. The context is the activity that was
        // current at call time, not when the response arrives.
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        final Context context = BaseApp.getInstance().getCurrentActivity();
        SSOModel sso = new SSOModel(context, new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bb) {
                if (null != bb) {
                    // The success bean is cast to TicketBean without a check, so it must be that
                    // type.
                    TicketInfo ticketInfo = ((TicketBean) bb).getBody();
                    // proName and callback are written into the TicketInfo before it is parcelled,
                    // so they travel inside the TicketInfo extra.
                    ticketInfo.setCostCenter3(proName);
                    ticketInfo.setCallback(callback);
                    bundle.putParcelable("TicketInfo", ticketInfo);
                    bundle.putString("plan_id",plan_id);
                    // putExtras copies the bundle's entries as they stand now, so keys added
                    // later, such as OP_FLAG, reach the intent only through the second putExtras
                    // below.
                    intent.putExtras(bundle);
                    bundle.putString(IntentKeys.OP_FLAG, IntentValues.CTRIP);
                    if (((TicketBean) bb).getBody().isAuthorized()) {
                        intent.setClass(context, SSOWebViewActivity.class);
                    } else {
                        // Only the unauthorized branch adds type, so AuthorizeActivity receives
                        // both plan_id and type.
                        bundle.putString("plan_id",plan_id);
                        bundle.putString("type",type);
                        intent.setClass(context, AuthorizeActivity.class);
                    }
                }
                // Copies the whole bundle again, which brings OP_FLAG (CTRIP) and, when
                // unauthorized, type onto the intent.
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void notifyFailed(int code, String error_msg) {
            }
        });
        // Starts the request; the launch happens only when notifySuccess runs.
        sso.getToken(plan_id,type);
    }
    //获取分贝通SSO参数
    public static void getFbtAuthInfo(final String fbtFlag) {
        // Uses the activity BaseApp reports as current and turns the loading indicator on.
        final Context context = BaseApp.getInstance().getCurrentActivity();
        getFbtAuthInfo(context, fbtFlag, true);
    }
    /**
     * Same request with an explicit context and no loading indicator.
     */
    public static void getFbtAuthInfo(final Context context, final String fbtFlag) {
        getFbtAuthInfo(context, fbtFlag, false);
    }
    /**
     * Fetches the FBT authorization info. If authorized, jumpInToWebViewActivity picks the URL for
     * fbtFlag. If not, AuthorizeActivity opens with the agreement text and with fbtFlag as
     * OP_FLAG.
     */
    public static void getFbtAuthInfo(final Context context, final String fbtFlag, boolean isShow) {
        SSOModel sso = new SSOModel(context, new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bb) {
                LogUtil.outLog("aaaaaaaaaaaaa", "getFbtAuthInfo notifySuccess");
                if (null != bb) {
                    // The success bean is cast to AuthorizeInfoObj without a check; a null bean
                    // starts nothing.
                    AuthorizeInfo authorizeInfo = ((AuthorizeInfoObj) bb).getBody();
                    if (authorizeInfo.isAuthorized()) {
                        jumpInToWebViewActivity(context, authorizeInfo, fbtFlag);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, AuthorizeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(IntentKeys.AGREEMENT_CONTENT, authorizeInfo.getAgreementContent());
                        bundle.putString(IntentKeys.OP_FLAG, fbtFlag);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void notifyFailed(int code, String error_msg) {
                LogUtil.outLog("aaaaaaaaaaaaa", "getFbtAuthInfo notifyFailed");
            }
        });
        sso.isShowLoading(isShow);
        sso.getFbtAuthorizeInfo();
    }
    //需要用到SSO参数的WebView
    public static void jumpInToWebViewActivity(final Context context, AuthorizeInfo authorizeInfo, final String fbtFlag) {

        // For an authorized user, opens SSOWebViewActivity with OP_FLAG, FBT_CALLBACK_URL and an
        // FBT_LOADING_URL chosen by fbtFlag. FBT_HOME maps to the login URL, FBT_ORDER_LIST to the
        // order URL, and the two booking flags to their booking URLs. Any other flag leaves
        // FBT_LOADING_URL unset. A null authorizeInfo starts nothing.
        if (null != authorizeInfo) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(IntentKeys.OP_FLAG, fbtFlag);
            if (authorizeInfo.isAuthorized()) {
                intent.setClass(context, SSOWebViewActivity.class);
                // Set directly on the intent. The later putExtras merges the bundle into the
                // existing extras rather than replacing them, so this value is kept.
                intent.putExtra(IntentKeys.FBT_CALLBACK_URL, authorizeInfo.getCallback());
                // fbtFlag must be non-null here, because a switch on a null String throws
                // NullPointerException.
                switch (fbtFlag) {
                    case IntentValues.FBT_HOME:
                        bundle.putString(IntentKeys.FBT_LOADING_URL, authorizeInfo.getLogin_url());
                        break;
                    case IntentValues.FBT_ORDER_LIST:
                        bundle.putString(IntentKeys.FBT_LOADING_URL, authorizeInfo.getOrder_url());
                        break;
                    case IntentValues.FBT_AIR_TICKET_BOOK:
                        bundle.putString(IntentKeys.FBT_LOADING_URL, authorizeInfo.getAirTicketBookUrl());
                        break;
                    case IntentValues.FBT_HOTEL_BOOK:
                        bundle.putString(IntentKeys.FBT_LOADING_URL, authorizeInfo.getHotelBookUrl());
                        break;
                }
            }
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    //获取快递页面的token
    public static void expressToken(final String expressUrl) {

        // Toasts when offline. Otherwise it requests an express token and opens ExpressWebActivity
        // with the TicketInfo and the express URL only when the body is authorized. The context is
        // the activity that was current at call time.
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        final Context context = BaseApp.getInstance().getCurrentActivity();
        // 判断网络是否正常,不正常toast提示
        if (!NetWorkUtil.isNetworkConnected(context)) {
            ToastUtils.toast(context, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
        } else {
            SSOModel sso = new SSOModel(context, new ViewCallBack() {
                @Override
                public void notifySuccess(BaseBean bb) {
                    if (null != bb) {
                        TicketInfo ticketInfo = ((TicketBean) bb).getBody();
                        bundle.putParcelable("TicketInfo", ticketInfo);
                        bundle.putString("express",expressUrl);
                        if (((TicketBean) bb).getBody().isAuthorized()) {
                            intent.setClass(context, ExpressWebActivity.class);
                        }
                    }
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A class is set only for an authorized body, so this check skips the launch
                    // in every other case, including a null bean.
                    if (intent.getComponent() != null) {
                        context.startActivity(intent);
                    }
                }

                @Override
                public void notifyFailed(int code, String error_msg) {
                }
            });
            sso.getExpressToken();
        }
    }
}
