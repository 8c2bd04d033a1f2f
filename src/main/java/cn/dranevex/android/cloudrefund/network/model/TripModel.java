/*
 * Wraps each trip-application server call in its own method. Each method builds a string map of
 * request fields, picks an endpoint from HttpConstants.RequestInterface, and hands both to the
 * inherited doHttpRequest along with an anonymous ResponseStrOperation. Each parser turns the raw
 * response text into one bean type with fastjson: TripApplyBean for details, TripApplyListBean for
 * lists, TripApplyOptBean for actions, and LinkObj, TrafficTypeBean or ApprovalFlowBean for single
 * cases. The methods keep no state of their own and need no particular call order. Only
 * getApprovalFlow does more than plain parsing: it splits each approval node's date text before
 * returning the bean.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.bean.ApprovalFlowBean;
import cn.dranevex.android.cloudrefund.bean.ApprovalNodeBean;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.LinkObj;
import cn.dranevex.android.cloudrefund.bean.TrafficTypeBean;
import cn.dranevex.android.cloudrefund.bean.TripApplyBean;
import cn.dranevex.android.cloudrefund.bean.TripApplyListBean;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.network.bean.TripApplyOptBean;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so all request plumbing comes from BaseHttp. A new endpoint means adding one
 * more method that follows the same pattern of map, endpoint and parser.
 */
public class TripModel extends BaseHttp {

    /**
     * Passes the view callback and context straight to BaseHttp; nothing is kept here.
     */
    public TripModel(ViewCallBack viewCallBack, Context context) {
        super(viewCallBack, context);
    }

    /*出行单打印链接*/
    public void getPrintableLink(String tripId) {
        Map<String, String> params = new HashMap<String, String>();
        // The id goes under tripapply_id, the same key used by the detail, delete,
        // submit-from-list, recall, cancel and approval-flow calls.
        params.put("tripapply_id", tripId);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_PRINTABLE_LINK,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        return JSON.parseObject(responseInfo.result, LinkObj.class);
                    }
                });
    }

    /**
     * 获取出行详情
     *
     * @param tId          出行单id
     * @param requestUrl   出行详情类型(未提交,已提交,审批)
     * @param version      版本,为空时不传
     */
    public void getTripApply(String tId, HttpConstants.RequestInterface requestUrl, String version) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tripapply_id", tId);
        // TextUtils.isEmpty is true for null as well as for a zero-length string, so in both cases
        // the version key is left out of the map entirely rather than sent blank.
        if(!TextUtils.isEmpty(version)) params.put("version", version);
        // The caller picks the endpoint, so this one method serves every detail variant its caller
        // passes in; whichever endpoint is used, the response is parsed as TripApplyBean.
        doHttpRequest(params, requestUrl,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 关联 ／取消 报销单 查看出行详情
     */
    public void getTripApplyByRefund(String tId,String rid, HttpConstants.RequestInterface requestUrl, String version) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tripapply_id", tId);
        // Adds the refund id under rid on top of the getTripApply fields. Unlike version, rid is
        // put even when it is null or empty, since HashMap accepts a null value.
        params.put("rid", rid);
        if(!TextUtils.isEmpty(version)) params.put("version", version);
        doHttpRequest(params, requestUrl,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 保存
     */
    public void save(String trip_apply) {
        Map<String, String> params = new HashMap<String, String>();
        // The whole application travels as one string under trip_apply, so the caller must build
        // that text beforehand. submit and forward send it the same way.
        params.put("trip_apply", trip_apply);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPLY_SAVE,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyOptBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyOptBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 提交
     */
    public void submit(String trip_apply) {
        // Same request as save apart from the endpoint; both parse the reply as TripApplyOptBean.
        Map<String, String> params = new HashMap<String, String>();
        params.put("trip_apply", trip_apply);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPLY_SUBMIT,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyOptBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyOptBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 转发出行单
     */
    public void forward(String trip_apply, long uId) {
        Map<String, String> params = new HashMap<String, String>();
        // The long user id is sent as its decimal text, e.g. 42 becomes "42", next to the full
        // application string.
        params.put("uid", String.valueOf(uId));
        params.put("trip_apply", trip_apply);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPLY_FORWARD,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyOptBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyOptBean.class);
                        return bean;
                    }
                });
    }

    /**
     * @param forwardUserRoleId 为审批时转发领导所用id参数
     *                          转发审批
     */
    public void approveForward(String trip_apply, long forwardUserRoleId, boolean isTuiShen, String reason) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(forwardUserRoleId));
        // Unlike forward, the first argument here goes under tripapply_id rather than trip_apply,
        // so this call expects an id, not the whole application text.
        params.put("tripapply_id", trip_apply);
        // The boolean is turned into the operate field: true sends "1" and false sends "0".
        params.put("operate", String.valueOf(isTuiShen ? 1 : 0));
        // reason is put as given; a null reason is stored in the map as null rather than dropped.
        params.put("reason", reason);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPROVAL_FORWARD,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyOptBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyOptBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 审批通过
     */
    public void approveThrough(String trip_apply, int operate, String reason) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tripapply_id", trip_apply);
        // The int named operate is sent under the key type, not operate, as its plain text, e.g. 2
        // becomes "2".
        params.put("type", String.valueOf(operate));
        params.put("reason", reason);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPROVAL_THROUGH,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyOptBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyOptBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 转发加签
     */
    public void countersign(String trip_apply, long uId, String reason) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the same uid, tripapply_id and reason fields as approveForward but without any
        // operate flag.
        params.put("uid", String.valueOf(uId));
        params.put("tripapply_id", trip_apply);
        params.put("reason", reason);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPROVAL_SIGN,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyOptBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyOptBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 获取已选出行单
     */
    public void getBusinessTripList(String applicationFormIds) {
        Map<String, String> params = new HashMap<String, String>();
        // The ids arrive as one string and are passed through unchanged, so any joining of several
        // ids is the caller's job.
        params.put("applicationFormIds", applicationFormIds);
        doHttpRequest(params, HttpConstants.RequestInterface.BUSINESS_TRIP_LIST_SELECTED,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyListBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyListBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 已提交列表
     */
    public void getSubmitTripApplyList(int pageSize, int pageNum) {
        Map<String, String> params = new HashMap<String, String>();
        // pageNum fills current_page and pageSize fills page_size. The parameters arrive size
        // first, so a swapped call still compiles; e.g. (10, 2) asks for page 2 with 10 rows.
        params.put("current_page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPLY_SUBMIT_LIST,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyListBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyListBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 未提交列表
     */
    public void getUnSubmitTripApplyList(int pageSize, int pageNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("current_page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        // Same paging fields and argument order as getSubmitTripApplyList; only the endpoint
        // differs.
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPLY_UNSUBMIT_LIST,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyListBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyListBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 待审批列表
     */
    public void getUnApprovalTripApplyList(int pageSize, int pageNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("current_page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        // Same paging fields as the other list calls, sent to the pending-approval endpoint.
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_UN_APPROVAL_LIST,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyListBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyListBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 已审批列表
     */
    public void getApprovalTripApplyList(int pageSize, int pageNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("current_page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        // Same paging fields as the other list calls, sent to the approved-list endpoint.
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPROVAL_LIST,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyListBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyListBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 已提交中可以和报销单进行关联的列表
     */
    public void getTripAppliesCanRelate2Refund(int pageSize,int pageNum){
        Map<String,String> params = new HashMap<String,String>();

        params.put("current_page", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        // This fixed type value of "1" is the only difference from getSubmitTripApplyList, which
        // calls the same endpoint without it.
        params.put("type", "1");

        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPLY_SUBMIT_LIST,new ResponseStrOperation(){
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                TripApplyListBean bean = JSON
                        .parseObject(responseInfo.result, TripApplyListBean.class);
                return bean;
            }
        });

    }

    /**
     * 交通工具列表
     */
    public void getTrafficTypes() {
        // Sends an empty map rather than null, so the request carries no fields besides those
        // BaseHttp may add.
        Map<String, String> params = new HashMap<String, String>();
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_TRAFFIC_LIST,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TrafficTypeBean bean = JSON
                                .parseObject(responseInfo.result, TrafficTypeBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 单据列表-删除
     */
    public void deleteTripApply(String tId) {
        // delete, submitFromList, callBackTripApply and cancelTripApply share this shape: only
        // tripapply_id is sent and the reply is parsed as TripApplyOptBean; they differ only by
        // endpoint.
        Map<String, String> params = new HashMap<String, String>();
        params.put("tripapply_id", tId);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPLY_DELETE,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyOptBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyOptBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 单据列表-提交
     */
    public void submitFromList(String tId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tripapply_id", tId);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPLY_SUBMIT_FROM_LIST,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyOptBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyOptBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 修改单据列表
     */
    public void submitTransformList(String tId, String uid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tripapply_id", tId);
        // uid is a String here, unlike the long uid in forward and countersign, so it is put as
        // given with no conversion.
        params.put("uid", uid);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPLY_TRANSFORM_LIST,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyOptBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyOptBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 单据列表-收回
     */
    public void callBackTripApply(String tId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tripapply_id", tId);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPLY_CALL_BACK,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyOptBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyOptBean.class);
                        return bean;
                    }
                });
    }


    /**
     * 单据列表-取消
     */
    public void cancelTripApply(String tId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tripapply_id",  tId);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPLY_CANCEL,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyOptBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyOptBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 单据列表--审批流程
     */
    public void getApprovalFlow(String tripId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tripapply_id", tripId);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPROVAL_FLOW,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        // After fastjson fills the bean, each node's date text is split into date
                        // and time parts before the bean is returned.
                        ApprovalFlowBean bean = JSON
                                .parseObject(responseInfo.result, ApprovalFlowBean.class);
                        /** 是否存在同时带有日期和时间的节点 **/
                        boolean hasOtherDayNode = false;
                        // If the body has no node list, the loop is skipped and hasOtherDayNode
                        // stays false.
                        List<ApprovalNodeBean> list = bean.getBody().getList();
                        if (list != null) {
                            for (int index = 0; index < list.size(); index++) {
                                ApprovalNodeBean node = list.get(index);
                                // The text is split on single spaces. A value of the form
                                // "datepart timepart" gives two pieces, and a value with no space
                                // gives one piece holding the whole text. Only the first two
                                // pieces are ever used, and an empty text gives one empty piece.
                                String[] approvalDate = node.getDate().split(" ");
                                // Two or more pieces means the node carries both a date and a
                                // time, so both client-side fields are filled and the flag is
                                // raised.
                                if (approvalDate.length > 1) {
                                    hasOtherDayNode = true;
                                    node.setClientApprovalNodeDate(approvalDate[0]);//客户端审批结果的日期
                                    node.setClientApprovalNodeTime(approvalDate[1]);//客户端审批结果  的时间
                                } else {
                                    // With a single piece, the whole text is stored as the time
                                    // and the client date is left untouched.
                                    node.setClientApprovalNodeTime(approvalDate[0]);//客户端审批结果  的日期 就是时间
                                }
                            }
                        }
                        // The flag is set on every path, so it is false whenever no node split
                        // into two or more pieces, including when the list is null.
                        bean.setHasOtherDayNode(hasOtherDayNode);
                        return bean;
                    }
                });
    }

    /**
     * 驳回
     */
    public void reject(String tId, String reason) {
        Map<String, String> params = new HashMap<String, String>();
        // Rejection sends only the id and reason; there is no target user, unlike the forward and
        // countersign calls.
        params.put("tripapply_id", tId);
        params.put("reason", reason);
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPROVAL_REJECT,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        TripApplyOptBean bean = JSON
                                .parseObject(responseInfo.result, TripApplyOptBean.class);
                        return bean;
                    }
                });
    }

    /**
     *关联／取消 报销单
     * @param tripApply_id 出行单id
     * @param refund_id 报销单id
     * @param type 操作类型
     */
    public void relateRefund(String tripApply_id,String refund_id,int type){
        Map<String,String> params = new HashMap<String,String>();
        params.put("tripapply_id",tripApply_id);
        params.put("rid",refund_id);
        // The int type is sent as its text and, per the doc comment, tells the server whether to
        // relate or cancel the link; both cases use the same endpoint.
        params.put("type",String.valueOf(type));

        doHttpRequest(params,HttpConstants.RequestInterface.RELATE_TRIP_APPLY_REFUND,new ResponseStrOperation(){

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,TripApplyOptBean.class);
            }
        });

    }

}
