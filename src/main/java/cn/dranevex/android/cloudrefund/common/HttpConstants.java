/*
 * Builds the endpoint URLs and the shared request body used for every call the app makes to its
 * reimbursement, travel, courier and claims server. RequestInterface names each server operation.
 * UriAddress.getUri turns one of those names into a full URL by joining the stored base address to
 * a fixed path. ParameterName holds the form-field keys that callers put into request bodies.
 * generateRequestParams starts each body with the account, session, channel, app version and
 * language, so callers only add the fields specific to their operation.
 */
package cn.dranevex.android.cloudrefund.common;

import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.utils.AppUtils;

import com.lidroid.xutils.http.RequestParams;

/**
 * Http 常量
 */
public class HttpConstants {

    /**
     * Each constant is a key that getUri switches on to choose a path. Adding a constant means
     * adding a matching case in getUri, otherwise its URL comes back null.
     */
    public enum RequestInterface {
        FBT_SYNC_CITY_CODE4PLANE,
        /**
         * Resolves to the hotel city-code sync path, next to the plane variant above it.
         */
        FBT_SYNC_CITY_CDOE4HOTEL,
        FBT_TOKEN,              // fbt 授权， 获取 fbt token
        USER_INFO,              // 获取用户信息
        LOGIN,                  // 登录
        LOGIN_NEW,                  // 登录新接口
        SUPERIOR_APPROVER_LIST, // 上级审核人
        FORGET_PASSWORD,        // 忘记密码
        COST_PROJECT,           // 所属项目
        COST_CURRENCY,          // 币别
        COST_UPDATE,            // 费用更新
        COST_ADD,               // 新增费用
        COST_DELETE,            // 删除费用
        COST_LIST,              // 费用列表
        GET_COST,               // 获取费用详情
        /**
         * Resolves to getCostNew, while GET_COST keeps resolving to getCost. Both paths stay
         * reachable, so the caller picks the endpoint by choosing the constant.
         */
        GET_COST_NEW,
        GET_COST_SHARE_DETAIL,  // 获取费用分摊明细
        TOP5,                   // top5 费用科目
        CORE_DATA,              // 核心数据
        FEEDBACK,               // 意见反馈
        GET_UPGRADE_INFO,       // 获取升级信息
        LOGOUT,                 // 退出
        UPDATE_PWD,             // 修改密码
        APPROVE_ACCOUNT,        // 审批账号信息
        APPROVAL_FLOW,          // 审批流
        COST_TYPE_ACTIVE,       // 所有有效费用类别
        GET_BANNERS,            // 获取 banner
        ADD_REFUND_TO_BATCH,    // 加入 bill 批次
        BILL_LIST,              // bill 单据列表
        BILL_BATCH_LIST,        // 批次列表
        BILL_UPDATE_REMARK,     // 更新备注
        BILL_BATCH_INFO,
        MESSAGE_LIST,           // 消息列表
        MESSGAE_DETAIL,         // 消息详情
        CHECK_PWD,              // 验证当前用户密码的有效性
        UPLOAD_BILL,            // 上传 bill 信息
        COST_CITIES,            // 所有城市
        REFUND_CREATE,          // 创建报销单
        REFUND_SAVE,           //保存报销单
        /**
         * Resolves to createRefundNew. REFUND_CREATE and REFUND_SAVE still resolve to their own
         * paths.
         */
        REFUND_CREATE_NEW,     //新建
        REFUND_UPDATE,          // 修改报销单
        REFUND_DELETE,          // 删除报销单
        REFUND_COST_RELATION,   // 更新费用和报销单的关系
        REFUND_UNSUB_DETAIL,    // 未提交报销单详情
        REFUND_SUB_DETAIL,      // 提交报销单详情
        REFUND_UNAPPROVE_DETAIL,// 待审批报销单详情
        REFUND_APPROVE_DETAIL,  // 已审批报销单详情
        REFUND_UNAPPROVE_LIST,  // 待审批列表
        REFUND_APPROVE_LIST,    // 已审批列表
        UN_SUBMIT_REFUND_LIST,  // 未提交报销列表
        SUBMIT_REFUND_LIST,     // 已提交报销列表
        SUBMIT_REFUND,          // 提交报销单
        /**
         * Resolves to submitRefundNew, a separate path from SUBMIT_REFUND's submitRefund.
         */
        SUBMIT_REFUND_NEW,
        CALL_BACK_REFUND,       // 撤回报销单
        APPROVE_THROUGH,        // 审批通过
        APPROVE_REJECT,         // 审批拒绝
        PARAM_INIT,             // 参数列表初始化
        APPROVE_SEARCH_PERSON,  // 审批人搜索
        TRIP_APPROVE_SEARCH_PERSON,     // 出差审核人搜索
        REFUND_PRINTALBE_LINK,  // 获取可打印版链接
        REFUND_SUB_FORWARD,     // 报销提交时转审
        REFUND_SUB_FORWARD_NEW,   // 报销提交时转审New
        REFUND_APPROVAL_FORWARD,// 报销审批时转审
        REFUND_APPROVAL_ADD_TAG,// 报销审批时加签

        //业务申请
        TRIP_APPLY_SUBMIT_LIST,//已提交列表
        BUSINESS_TRIP_LIST_SELECTED,//已选择列表
        AUTHORIZE_FBT, // fbt授权
        AUTHORIZEINFO_BFT,// fbt授权信息
        TRIP_APPLY_UNSUBMIT_LIST,//待提交列表
        TRIP_UN_APPROVAL_LIST,  //出差待审批列表
        TRIP_APPROVAL_LIST,//出差已审批列表
        TRIP_APPLY_GOT_UN_SUBMIT,//出差申请单详情之未提交
        TRIP_APPLY_GOT_SUBMIT,//已提交
        TRIP_APPROVAL_FLOW,
        TRIP_APPLY_GOT_WAIT_APPROVAL,
        TRIP_APPLY_GOT_APPROVAL,//已审批
        TRIP_TRAFFIC_LIST,//交通类别
        TRIP_APPLY_SAVE,//保存申请单
        TRIP_APPLY_SUBMIT,//提交申请单
        TRIP_APPLY_FORWARD,//转审
        FLIGHT_ORDER_LIST,//机票列表
        HOTEL_ORDER_LIST, //酒店订单列表
        HOTEL_ORDER_DETAIL,//酒店订单详情
        FLIGHT_ORDER_DETAIL,//机票订单详情
        TRIP_APPLY_DELETE,//删除出差申请单
        HOTEL_ORDER_TO_COST,
        FLIGHT_ORDER_TO_COST,
        TRIP_APPLY_SUBMIT_FROM_LIST,//提交申请来源列表
        TRIP_APPLY_TRANSFORM_LIST,//转审列表
        TRIP_APPLY_CALL_BACK,//撤回申请单
        TRIP_APPLY_CANCEL,//出差申请单行程取消
        /**
         * Resolves to the tripcommon ctripAccessData path, not to a path named after tickets.
         */
        TICKET, // 获取ticket
        AUTHORIZE_LOGIN,   //授权单点登录
        TRIP_SEARCH_PERSON,//出差搜索联系人
        MODULES_APPROVE_ACCOUNT,//审核账号
        TRIP_APPROVAL_REJECT,//出差拒绝
        TRIP_APPROVAL_FORWARD,//出差转审
        TRIP_APPROVAL_SIGN, //出差加签
        TRIP_PRINTABLE_LINK, //打印版本网址
        TRIP_APPROVAL_THROUGH, //出差审批通过
        UPDATE_USER_INFO_PASSPORT, //更新出差用户信息
        RELATE_TRIP_APPLY_REFUND, //报销和出差关联
        CTRIP_ORDER, //获取携程的订单信息

        //快递
        EXPRESS_CREATE_COST, //快递结果生成费用
        MESSAGE_GROUP,//快递模块消息分组
        SEARCH_EXPRESS,//获取奇迹物流快递信息
        AUTHORIZE_EXPRESS,//快递登录

        //理赔
        INSURED_ADD,//被保险人新增
        INSURED_LIST,//被保险人列表
        INSURED_UPDATE,//被保险人更改
        INSURED_CERTIFICATE_LIST,//证件类型
        INSURED_DEL,//删除被保险人
        INSURED_TYPE_LIST,//获取被保险人保险类型列表
        INSERED_PRODUCT_LIST,//获取被保险人产品类型列表
        APPLICATION_FORMS_LIST,//获取申请单列表
        ORDER_ADD,//添加申请单
        ORDER_UPDATE,//更新申请单
        ORDER_SEARCH,//申请单查询
        /**
         * Resolves to the same orderRevoke path as ORDER_REVOKE, so the two constants send
         * requests to one endpoint.
         */
        APPLICATION_FORM_CACEL,//申请单撤回
        APPLICATION_FORM_DELETE,//删除申请单
        APPLICATION_FORM_SUBMITT,//提交申请单
        ORDER_REVOKE,//撤回审批单
        CLAIM_APPROVAL,//理赔的审批
        ORDER_SAVE_SUBMIT,//保存并提交申请单

        //新的审批接口
        APPROVED_LIST_FORNAME,  // 已审批列表(带审批人)
        WAIT_APPROVE_LIST_FORNAME,  // 待审批列表(带提交人)
        /**
         * Resolves to the claims getClaimsToken path.
         */
        YUN_FU_YUN, //获取云赋云token

        //发票查询
        CHECK_INVOICE,      // 查询发票
        
        //获取成本中心
        USER_COST_CENTER_LIST,

        //更新地址
        UPDATE_ADDRESS,

        //获取行政区域编码JSON
        AREA
    }

    /**
     * Interface fields are implicitly public static final, so these are compile-time String
     * constants used as form-field keys. Most keys name one field, but a few share a value with
     * another constant.
     */
    public interface ParameterName {
        /**
         * The key ends in an underscore. generateRequestParams sends the value android under it on
         * every request.
         */
        String CHANNEL = "channel_";

        // user info parameter
        String USER_NAME        = "username";
        String PASSWORD         = "password";
        String OLD_PASSWORD     = "oldPassword";
        String REPEAT_PASSWORD  = "repeatPassword";
        String KICKED           = "kicked";
        String FATHER_ID        = "father_id";
        String CID              = "cid";

        // parameter name
        String UID                  = "uid";
        String RID                  = "rid";
        /**
         * Holds the same key as RID, so REFUND_ID and RID fill the same field.
         */
        String REFUND_ID            = "rid";
        String REPEATID             = "repeatId";
        String NAME                 = "name";
        String APPROVAL_SEARCH_KEY  = "searchKey";
        /**
         * Holds the same key as NAME, while APPROVAL_SEARCH_KEY above uses searchKey. Which one a
         * search sends depends on the constant the caller picks.
         */
        String APPROVAL_REFUND_SEARCH_KEY = "name";
        String CONTENT              = "content";
        String APPLY_MONEY_ORIGINAL = "apply_money_original";
        String DATE                 = "date";
        String ACCOUNT              = "account";
        String REASON               = "reason";
        String PROJECT              = "project";
        String CAN_TO_COST          = "can_to_cost";
        String CURRENCY_TYPE        = "currency_type";
        String EXCHANGE_RATE        = "exchange_rate";
        String COST                 = "cost";
        String COST_TYPE            = "cost_type";
        String REMARK               = "remark";
        /**
         * BATCH_ID is batchid and BILL_BATCH_ID is batch_id. These are two different field names,
         * so swapping the constants changes what the server receives.
         */
        String BATCH_ID             = "batchid";
        String IMG_ID               = "imgId";
        String MONTHTIME            = "monthTime";
        String BILL_BATCH_ID        = "batch_id";
        String VERSION              = "version";
        String TYPE                 = "type";
        String LAN                  = "lan";
        String EDITION              = "edition";
        String RM_IMG_ID            = "rm_imgId";
        String DEVICE               = "device";
        String INVOICE              = "invoice";
        String ORDER_ID             = "order_id";
        String FORCE                = "force";
        String NUM                  = "num";
        /**
         * generateRequestParams sends the session id under this short key, or an empty string when
         * there is no session.
         */
        String JSESSIONID           = "jsid";
        String COST_ACTIVE_TABLE    = "active_table";
        String PAGE_SIZE            = "page_size";
        String LAST_ID              = "last_id";
        String BATCH_MEMO           = "batch_memo";
        String ADDRESS              = "address";
        String COUNTY_CODE          = "countyCode";
        String OPERATION_TYPE       = "operateType";
        String INSURED_ID           = "insurantid";
        /**
         * Claim ids go to the server under the key oid.
         */
        String CLAIM_ID             = "oid";
        String CLAIM_ACTION_TYPE    = "actionType";
        String CLAIM_ORDER          = "order";
        String CURRENT_PAGE         = "current_page";
        String EMAIL                = "email";

        // 理赔接口用到的全局变量
        String DETAIL_ADDRESS       = "detailAddress";
        String APPLICATION_NO       = "applicationno";
        String DOCUMENT_NO          = "documentno";
        String DOCUMENT_TYPE        = "documenttype";
        String PASSPORTFIRSTNAME    = "passportFirstName";
        String PASSPORTLASTNAME     = "passportLastName";
        String OPERATE              = "operate";

        String CITY_CODE            = "cityCode";
        String PROVINCE_CODE        = "provinceCode";

        /**
         * TRIPAPPLY_ID and TRIP_APPLY are distinct keys (tripapply_id versus trip_apply) and
         * cannot stand in for each other.
         */
        String TRIPAPPLY_ID         = "tripapply_id";
        String TRIP_APPLY           = "trip_apply";
        String TOKEN                = "token";
    }

    /**
     * Holds the candidate server bases and resolves RequestInterface values to full URLs. The
     * chosen base is persisted, so it survives app restarts.
     */
    public static class UriAddress {
        // prod uri
        public static final String BASE_URI_RELEASE     = "https://release.example";
        // uat uri
        public static final String BASE_URI_UAT         = "http://uat.example";
        // dev uri
        public static final String DEV_XT               = "http://10.10.144.94:8080";
        // test uri
        public static final String BASE_URI_TEST        = "http://10.100.138.48:8082";
        // uri server dev
        public static final String BASE_URI_SERVER_DEV  = "http://10.100.142.29:9083";
        /**
         * Like the other base constants, these are a scheme, host and port with no path. getUri
         * appends its paths to them directly.
         */
        public static final String DEV_WC               = "http://10.10.190.89:8080";
        public static final String DEV_XC               = "http://10.10.188.241:8080";
        public static final String DEV_MS               = "http://10.10.189.88:8080";

        /**
         * Writes the base to shared preferences file cr under key request_url, the same file and
         * key getBaseUri reads. getUri reads the base on every call and does not cache it, so URLs
         * built after this call use the new base. The string is stored as given, so a trailing
         * slash here would produce a double slash in every URL.
         */
        public static void setBaseUri(String base) {
            SPDao.saveSharedPreferences("cr", "request_url", base);
        }

        /**
         * Every URL from getUri starts with this value: the base stored by setBaseUri, or the
         * release base constant when none is stored.
         * The base has no trailing slash and every path in getUri starts with one, so the two join
         * with exactly one slash.
         */
        public static String getBaseUri() {
            // The third argument is the fallback that is returned when request_url has never been
            // written.
            return SPDao.getSharedPreferences("cr", "request_url", BASE_URI_RELEASE);
        }

        /**
         * Reads the base once, then picks the path for ri with a switch and returns base plus
         * path. Each constant currently in RequestInterface has a case, so the null result only
         * appears for a constant added without one. Switching on a null enum reference throws
         * NullPointerException in Java, so ri must not be null. For example, with nothing stored,
         * LOGIN yields the release base followed by /mobile/user/login.
         */
        public static String getUri(RequestInterface ri) {

            // Fetched into a local so that the one base read at the start of the call is used for
            // whichever case runs.
            String BASE_URI = getBaseUri();

            // Stays null only when no case matches ri.
            String uri = null;
            // 生成请求 url
            switch (ri) {
                // Paths are grouped by server module under /mobile: tripapply and tripapprove for
                // travel requests, reimbursement and approver for refunds, claims for insurance,
                // and user, param and system for account and lookup data.
                case TRIP_APPLY_TRANSFORM_LIST:
                    uri = BASE_URI + "/mobile/tripapply/submitTransformList";
                    break;
                case TRIP_APPLY_SUBMIT_FROM_LIST:
                    uri = BASE_URI + "/mobile/tripapply/submitFromList";
                    break;
                case TRIP_APPLY_DELETE:
                    uri = BASE_URI + "/mobile/tripapply/delTripApply";
                    break;
                case TRIP_APPLY_FORWARD:
                    uri = BASE_URI + "/mobile/tripapply/submitTransfrom";
                    break;
                case TRIP_APPLY_SUBMIT:
                    uri = BASE_URI + "/mobile/tripapply/submitTripApply";
                    break;
                case TRIP_APPLY_SAVE:
                    uri = BASE_URI + "/mobile/tripapply/saveTripApply";
                    break;
                case TRIP_TRAFFIC_LIST:
                    uri = BASE_URI + "/mobile/param/trafficType";
                    break;
                case FBT_SYNC_CITY_CODE4PLANE:
                    uri = BASE_URI + "/mobile/fbt/syncFbtCityCode4Plane";
                    break;
                case FBT_SYNC_CITY_CDOE4HOTEL:
                    uri = BASE_URI + "/mobile/fbt/syncFbtCityCode4Hotel";
                    break;
                case FBT_TOKEN:
                    uri = BASE_URI + "/mobile/fbt/getFbtToken";
                    break;
                case USER_COST_CENTER_LIST:
                    uri = BASE_URI + "/mobile/user/getUserCostCenters";
                    break;
                case USER_INFO:
                    uri = BASE_URI + "/mobile/user/getUserInfo";
                    break;
                case LOGIN:
                    uri = BASE_URI + "/mobile/user/login";
                    break;
                case LOGIN_NEW:
                    uri = BASE_URI + "/mobile/user/supportEmailLogin";
                    break;
                case SUPERIOR_APPROVER_LIST:
                    uri = BASE_URI + "/mobile/user/getUserNextApprovers";
                    break;
                case FORGET_PASSWORD:
                    uri = BASE_URI + "/mobile/user/forgetPwd";
                    break;
                case UPDATE_PWD:
                    uri = BASE_URI + "/mobile/user/updatePwd";
                    break;
                case CHECK_PWD:
                    uri = BASE_URI + "/mobile/user/checkPwd";
                    break;
                case LOGOUT:
                    uri = BASE_URI + "/mobile/user/logout";
                    break;
                case FEEDBACK:
                    uri = BASE_URI + "/mobile/user/feedback";
                    break;
                case APPROVE_SEARCH_PERSON:
                    uri = BASE_URI + "/mobile/user/searchUser";
                    break;
                case COST_CITIES:
                    uri = BASE_URI + "/mobile/param/cities";
                    break;
                case COST_PROJECT:
                    uri = BASE_URI + "/mobile/param/projects";
                    break;
                case COST_CURRENCY:
                    uri = BASE_URI + "/mobile/param/currency";
                    break;
                case COST_TYPE_ACTIVE:
                    uri = BASE_URI + "/mobile/param/costTypes";
                    break;
                case GET_UPGRADE_INFO:
                    uri = BASE_URI + "/mobile/system/upgrade";
                    break;
                case GET_BANNERS:
                    uri = BASE_URI + "/mobile/system/banners";
                    break;
                case TOP5:
                    uri = BASE_URI + "/mobile/approver/costItem";
                    break;
                case CORE_DATA:
                    uri = BASE_URI + "/mobile/approver/systemCount";
                    break;
                case APPROVE_ACCOUNT:
                    uri = BASE_URI + "/mobile/approver/approveAccount";
                    break;
                case UPLOAD_BILL:
                    uri = BASE_URI + "/mobile/reimbursement/uploadbill";
                    break;
                case ADD_REFUND_TO_BATCH:
                    uri = BASE_URI + "/mobile/billCollector/inputBillInfo";
                    break;
                case BILL_LIST:
                    uri = BASE_URI + "/mobile/billCollector/refundBillList";
                    break;
                case BILL_UPDATE_REMARK:
                    uri = BASE_URI + "/mobile/billCollector/updateRemark";
                    break;
                case BILL_BATCH_LIST:
                    uri = BASE_URI + "/mobile/billCollector/refundBillBatchList";
                    break;
                case BILL_BATCH_INFO:
                    uri = BASE_URI + "/mobile/billCollector/billBatchInfo";
                    break;
                case MESSAGE_LIST:
                    uri = BASE_URI + "/mobile/message/list";
                    break;
                case MESSGAE_DETAIL:
                    uri = BASE_URI + "/mobile/message/messageDetail";
                    break;
                case REFUND_CREATE:
                    uri = BASE_URI + "/mobile/reimbursement/createRefund";
                    break;
                 // Leads to the createRefundNew path. REFUND_CREATE and REFUND_SAVE go to their
                 // own paths in the cases around it.
                 case REFUND_CREATE_NEW:
                     uri = BASE_URI + "/mobile/reimbursement/createRefundNew";
                     break;
                case REFUND_SAVE:
                    uri = BASE_URI + "/mobile/reimbursement/saveRefund";
                    break;
                case REFUND_UPDATE:
                    uri = BASE_URI + "/mobile/reimbursement/updateRefund";
                    break;
                case REFUND_DELETE:
                    uri = BASE_URI + "/mobile/reimbursement/deleteRefund";
                    break;
                case REFUND_COST_RELATION:
                    uri = BASE_URI + "/mobile/reimbursement/updateRelation";
                    break;
                case REFUND_UNSUB_DETAIL:
                    uri = BASE_URI + "/mobile/reimbursement/getUnsubmitRefund";
                    break;
                case REFUND_SUB_DETAIL:
                    uri = BASE_URI + "/mobile/reimbursement/getSubmitRefund";
                    break;
                // The printable link for refunds comes from the refundCommon module. Travel
                // requests get theirs from tripapply under TRIP_PRINTABLE_LINK.
                case REFUND_PRINTALBE_LINK:
                    uri = BASE_URI + "/mobile/refundCommon/getPrintableLink";
                    break;
                case REFUND_SUB_FORWARD:
                    uri = BASE_URI + "/mobile/reimbursement/submitTransform";
                    break;
                case REFUND_SUB_FORWARD_NEW:
                    uri = BASE_URI + "/mobile/reimbursement/submitTransformNew";
                    break;
                case REFUND_UNAPPROVE_DETAIL:
                    uri = BASE_URI + "/mobile/approver/getWaitApproveRefund";
                    break;
                case REFUND_APPROVE_DETAIL:
                    uri = BASE_URI + "/mobile/approver/getApprovedRefund";
                    break;
                case REFUND_UNAPPROVE_LIST:
                    uri = BASE_URI + "/mobile/approver/waitApproveList";
                    break;
                case REFUND_APPROVE_LIST:
                    uri = BASE_URI + "/mobile/approver/approvedList";
                    break;
                // The refund approval flow lives under refundCommon, and the travel flow under
                // tripcommon (TRIP_APPROVAL_FLOW).
                case APPROVAL_FLOW:
                    uri = BASE_URI + "/mobile/refundCommon/approvalFlow";
                    break;
                case SUBMIT_REFUND:
                    uri = BASE_URI + "/mobile/reimbursement/submitRefund";
                    break;
                case SUBMIT_REFUND_NEW:
                    uri = BASE_URI + "/mobile/reimbursement/submitRefundNew";
                    break;
                case CALL_BACK_REFUND:
                    uri = BASE_URI + "/mobile/reimbursement/recallRefund";
                    break;
                case APPROVE_THROUGH:
                    uri = BASE_URI + "/mobile/approver/approveThrough";
                    break;
                case APPROVE_REJECT:
                    uri = BASE_URI + "/mobile/approver/rejectRefund";
                    break;
                case REFUND_APPROVAL_FORWARD:
                    uri = BASE_URI + "/mobile/approver/approveTransform";
                    break;
                case REFUND_APPROVAL_ADD_TAG:
                    uri = BASE_URI + "/mobile/approver/countersign";
                    break;
                case COST_LIST:
                    uri = BASE_URI + "/mobile/reimbursement/costList";
                    break;
                case GET_COST:
                    uri = BASE_URI + "/mobile/reimbursement/getCost";
                    break;
                case GET_COST_NEW:
                    uri = BASE_URI + "/mobile/reimbursement/getCostNew";
                    break;
                case COST_UPDATE:
                    uri = BASE_URI + "/mobile/reimbursement/updateCost";
                    break;
                case COST_ADD:
                    uri = BASE_URI + "/mobile/reimbursement/addCost";
                    break;
                case COST_DELETE:
                    uri = BASE_URI + "/mobile/reimbursement/deleteCost";
                    break;
                case UN_SUBMIT_REFUND_LIST:
                    uri = BASE_URI + "/mobile/reimbursement/getUnsubmitRefundList";
                    break;
                case SUBMIT_REFUND_LIST:
                    uri = BASE_URI + "/mobile/reimbursement/getSubmitRefundList";
                    break;
                case PARAM_INIT:
                    uri = BASE_URI + "/mobile/param/init";
                    break;
                case GET_COST_SHARE_DETAIL:
                    uri = BASE_URI + "/mobile/refundCommon/shareDetail";
                    break;

                //========出差申请单==========
                case AUTHORIZE_FBT:
                    uri = BASE_URI + "/mobile/fbt/authorizeLogin";
                    break;
                case AUTHORIZEINFO_BFT:
                    uri = BASE_URI + "/mobile/fbt/authorizeInfo";
                    break;
                case TRIP_APPLY_SUBMIT_LIST:
                    uri = BASE_URI + "/mobile/tripapply/submitedList";
                    break;
                case BUSINESS_TRIP_LIST_SELECTED:
                    uri = BASE_URI + "/mobile/tripapply/associatedList";
                    break;
                case TRIP_APPLY_UNSUBMIT_LIST:
                    uri = BASE_URI + "/mobile/tripapply/unsubmitList";
                    break;
                // Travel approvals use the tripapprove module, while refund approvals above use
                // approver. The waitApproveList and approvedList path names repeat across both
                // modules.
                case TRIP_UN_APPROVAL_LIST:  // 待审批
                    uri = BASE_URI + "/mobile/tripapprove/waitApproveList";
                    break;
                case TRIP_APPROVAL_LIST:
                    uri = BASE_URI + "/mobile/tripapprove/approvedList";
                    break;
                case FLIGHT_ORDER_LIST:
                    uri = BASE_URI + "/mobile/tripapply/trafficOrderList";
                    break;
                case HOTEL_ORDER_LIST:
                    uri = BASE_URI + "/mobile/tripapply/hotelOrderList";
                    break;
                case TRIP_APPLY_GOT_UN_SUBMIT:
                    uri = BASE_URI + "/mobile/tripapply/unsubmitDetail";
                    break;
                case TRIP_APPLY_GOT_SUBMIT:
                    uri = BASE_URI + "/mobile/tripapply/submitedDetail";
                    break;
                case TRIP_APPLY_GOT_WAIT_APPROVAL:
                    uri = BASE_URI + "/mobile/tripapprove/waitApproveDetail";
                    break;
                case TRIP_APPLY_GOT_APPROVAL:
                    uri = BASE_URI + "/mobile/tripapprove/approvedDetail";
                    break;

                case TRIP_APPROVAL_FLOW:
                    uri = BASE_URI + "/mobile/tripcommon/approvalFlow";
                    break;

                case FLIGHT_ORDER_DETAIL://机票订单详情
                    uri = BASE_URI + "/mobile/tripapply/trafficOrderDetail";
                    break;
                case HOTEL_ORDER_DETAIL://酒店订单详情
                    uri = BASE_URI + "/mobile/tripapply/hotelOrderDetail";
                    break;
                case HOTEL_ORDER_TO_COST:
                    uri = BASE_URI + "/mobile/tripapply/createCostFromHotelOrder";
                    break;
                case FLIGHT_ORDER_TO_COST:
                    uri = BASE_URI + "/mobile/tripapply/createCostFromTrafficOrder";
                    break;
                case TRIP_APPLY_CALL_BACK: // 撤回
                    uri = BASE_URI + "/mobile/tripapply/recallApply";
                    break;
                case TRIP_APPLY_CANCEL://出差申请单中行程取消
                    uri = BASE_URI + "/mobile/tripapply/cancelJourney";
                    break;
                case TICKET:
                    uri = BASE_URI + "/mobile/tripcommon/ctripAccessData";
                    break;
                case AUTHORIZE_LOGIN:
                    uri = BASE_URI + "/mobile/tripcommon/authorizeLogin";
                    break;
                case TRIP_SEARCH_PERSON:
                    uri = BASE_URI + "/mobile/user/searchTravelers";
                    break;
                // These two name-filtered approval lists share the approver module with
                // REFUND_APPROVE_LIST and REFUND_UNAPPROVE_LIST but have their own paths.
                case APPROVED_LIST_FORNAME:
                    uri = BASE_URI + "/mobile/approver/approvedListForName";
                    break;
                case WAIT_APPROVE_LIST_FORNAME:
                    uri = BASE_URI + "/mobile/approver/waitApproveListForName";
                    break;
                case MODULES_APPROVE_ACCOUNT:
                    uri = BASE_URI + "/mobile/common/approveAccount";
                    break;

                case TRIP_APPROVAL_REJECT: //出差拒绝
                    uri = BASE_URI + "/mobile/tripapprove/reject";
                    break;

                case TRIP_APPROVAL_FORWARD: //出差转审
                    uri = BASE_URI + "/mobile/tripapprove/approveTransform";
                    break;

                case TRIP_APPROVAL_SIGN:
                    uri = BASE_URI + "/mobile/tripapprove/approveSign";
                    break;
                case TRIP_PRINTABLE_LINK://行程单打印网址链接
                    uri = BASE_URI + "/mobile/tripapply/getPrintableLink";
                    break;
                case TRIP_APPROVAL_THROUGH: //出差审批通过
                    uri = BASE_URI + "/mobile/tripapprove/approveThrough";
                    break;
                case UPDATE_USER_INFO_PASSPORT: //更新用户信息
                    uri = BASE_URI + "/mobile/user/updatePassportInfo";
                    break;
                case RELATE_TRIP_APPLY_REFUND: //选择出差关联报销单
                    uri = BASE_URI + "/mobile/reimbursement/relateTripApply";
                    break;
                case TRIP_APPROVE_SEARCH_PERSON: //出差审核人
                    uri = BASE_URI + "/mobile/user/searchTripApprover";
                    break;
                case EXPRESS_CREATE_COST: //快递生成费用
                    uri = BASE_URI + "/mobile/express/createCost";
                    break;
                case CTRIP_ORDER: //获取携程的订单
                    uri = BASE_URI + "/mobile/tripcommon/ctripOrder";
                    break;
                case MESSAGE_GROUP: // 快递模块消息分组
                    uri = BASE_URI + "/mobile/message/messageGroup";
                    break;

                case SEARCH_EXPRESS: //获取授权奇迹物流信息
                    uri = BASE_URI + "/mobile/logistics/searchAuthorize";
                    break;
                case AUTHORIZE_EXPRESS://奇迹物流授权登录
                    uri = BASE_URI + "/mobile/logistics/authorizeLogin";
                    break;

                case INSURED_ADD://添加被保险人
                    uri = BASE_URI + "/mobile/claims/insurantAdd";
                    break;

                case INSURED_LIST://获取被保险人列表
                    uri = BASE_URI + "/mobile/claims/insurantSearch";
                    break;

                case INSURED_UPDATE://更新被保险人信息
                    uri = BASE_URI + "/mobile/claims/insurantUpdate";
                    break;

                case INSURED_CERTIFICATE_LIST://证件类型
                    uri = BASE_URI + "/mobile/claims/insurantDocumenttype";
                    break;

                case INSURED_DEL://删除被保险人
                    uri = BASE_URI + "/mobile/claims/insurantDelete";
                    break;

                case INSERED_PRODUCT_LIST://获取理赔产品类别列表
                    uri = BASE_URI + "/mobile/claims/productSearch";
                    break;

                case INSURED_TYPE_LIST://获取被保险人的类型列表
                    uri = BASE_URI + "/mobile/claims/insurantInsurancetype";
                    break;

                case APPLICATION_FORMS_LIST://获取申请单列表
                    uri = BASE_URI + "/mobile/claims/orderSearchlist";
                    break;

                // Both this case and ORDER_REVOKE end at /mobile/claims/orderRevoke.
                case APPLICATION_FORM_CACEL://申请单撤回
                    uri = BASE_URI + "/mobile/claims/orderRevoke";
                    break;

                case ORDER_ADD://申请单添加
                    uri = BASE_URI + "/mobile/claims/orderAdd";
                    break;

                case ORDER_UPDATE://申请单更新
                    uri = BASE_URI + "/mobile/claims/orderUpdate";
                    break;

                case ORDER_SEARCH://申请单查询
                    uri = BASE_URI + "/mobile/claims/orderSearch";
                    break;

                case APPLICATION_FORM_DELETE://申请单删除
                    uri = BASE_URI + "/mobile/claims/orderDelete";
                    break;

                case APPLICATION_FORM_SUBMITT://申请单提交
                    uri = BASE_URI + "/mobile/claims/orderSubmit";
                    break;

                // Same path as APPLICATION_FORM_CACEL above.
                case ORDER_REVOKE://申请单撤回至列表
                    uri = BASE_URI + "/mobile/claims/orderRevoke";
                    break;

                case CLAIM_APPROVAL://理赔的审批

                    uri = BASE_URI + "/mobile/claims/approvalSearch";
                    break;

                case ORDER_SAVE_SUBMIT://保存并提交申请单

                    uri = BASE_URI + "/mobile/claims/orderSaveSubmit";
                    break;

                case YUN_FU_YUN://获取云赋云token

                    uri = BASE_URI + "/mobile/claims/getClaimsToken";
                    break;

                case CHECK_INVOICE://查询发票
                    uri = BASE_URI + "/mobile/reimbursement/checkInvoice";
                    break;

                case UPDATE_ADDRESS://更新地址
                    uri = BASE_URI + "/mobile/user/updateAddress";
                    break;

                case AREA://获取国编区号json文件
                    // This is the only path outside /mobile. It points to a static JSON file under
                    // /static on the same base, so changing the base with setBaseUri also moves
                    // where the area data comes from.
                    uri = BASE_URI + "/static/js/area.json";
                    break;
            }
            // Returned without any check, so a missing case reaches the caller as null.
            return uri;
        }
    }

    /**
     * 以下具备默认请求参数
     * account
     * jsid
     * channel
     * edition
     * language
     * @return RequestParams
     */
    public static RequestParams generateRequestParams() {
        // Creates a new RequestParams on each call. Endpoint-specific fields a caller adds never
        // leak into another request.
        RequestParams params = new RequestParams();
        // The session id may be null before login or after logout. It is replaced with an empty
        // string two lines below, so the jsid field is always present.
        String jsession = UserInfo.getJSessionId();

        // Sent under the account key; the empty string is the argument passed to
        // UserInfo.getUserName.
        params.addBodyParameter(ParameterName.ACCOUNT, UserInfo.getUserName(""));
        // Example: with no stored session, jsid is sent as an empty value instead of being left
        // out of the body.
        params.addBodyParameter(ParameterName.JSESSIONID, jsession != null ? jsession : "");
        // The literal android goes under the key channel_, telling the server which client
        // platform sent the request.
        params.addBodyParameter(ParameterName.CHANNEL, "android");
        // The app version is sent under edition on every request.
        params.addBodyParameter(ParameterName.EDITION, AppUtils.getAppVersion());
        // The device's language setting is sent under lan. This key is the language entry that the
        // method's Javadoc lists.
        params.addBodyParameter(ParameterName.LAN, AppUtils.getLocalLanguage());

        // Callers add their own fields with further addBodyParameter calls on the returned object
        // before sending it to a URL from getUri.
        return params;
    }
}
