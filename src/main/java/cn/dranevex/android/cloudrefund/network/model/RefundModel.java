/*
 * Sends reimbursement-form requests to the server and parses the replies. Each public method packs
 * its arguments into a String-to-String HashMap and picks an HttpConstants.RequestInterface
 * endpoint. It hands both to the inherited doHttpRequest, usually with an anonymous
 * ResponseStrOperation that turns the JSON text in responseInfo.result into a bean with fastjson.
 * The methods return nothing, so results reach the screen only through the parser and the
 * ViewCallBack given to the constructor. Detail lookups unwrap GetRefundBean.getBody(), list
 * lookups yield RefundListBean, and write operations yield RefundOperationBean or BaseBean.
 * Several action calls pass null as the parser, and the approval-flow parser reshapes nodes before
 * returning. The class declares no fields of its own.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.dranevex.android.cloudrefund.bean.ApprovalFlowBean;
import cn.dranevex.android.cloudrefund.bean.ApprovalNodeBean;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CheckInvoiceBean;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.GetRefundBean;
import cn.dranevex.android.cloudrefund.bean.LinkObj;
import cn.dranevex.android.cloudrefund.bean.RefundListBean;
import cn.dranevex.android.cloudrefund.bean.RefundOperationBean;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefundModel extends BaseHttp {

    /**
     * Takes the callback first and the context second; SSOModel takes them in the opposite order
     * but both forward them to BaseHttp as (callBack, context).
     */
    public RefundModel(ViewCallBack callBack, Context context) {
        super(callBack, context);
    }

    /*
     * 获取报销单打印链接
     */
    public void getPrintableLink(String rid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("rid", rid);

        // The parser returns the parsed LinkObj itself, whereas the detail lookups below return
        // only the body of a wrapper bean.
        doHttpRequest(map, HttpConstants.RequestInterface.REFUND_PRINTALBE_LINK, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, LinkObj.class);
            }
        });
    }

    /*
     * 获取报销单详情
     */
    public void getUnsubmitRefund(String rid) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_UNSUB_DETAIL, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                // Detail replies arrive wrapped in GetRefundBean and only getBody() is handed
                // back, so any envelope fields are dropped once parsing is done.
                GetRefundBean bean = JSON.parseObject(responseInfo.result, GetRefundBean.class);
                return bean.getBody();
            }
        });
    }

    /*
     * 获取已提交未核准的报销单详情
     */
    public void getSubmitRefund(String rid) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_SUB_DETAIL, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                GetRefundBean bean = JSON.parseObject(responseInfo.result, GetRefundBean.class);
                return bean.getBody();
            }
        });
    }

    /*
     * 获取未审批的报销单详情
     */
    public void getUnApproveRefund(String rid) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        // This call and getUnapproveList are the only ones in the class that pass the extra 120000
        // argument to doHttpRequest; every other call uses the shorter overload.
        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_UNAPPROVE_DETAIL, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                GetRefundBean bean = JSON.parseObject(responseInfo.result, GetRefundBean.class);
                return bean.getBody();
            }
        }, 120000);
    }

    /**
     * 获取已审批的报销单详情
     *
     * @param rid     报销单ID
     * @param version 版本
     */
    public void getApproveRefund(String rid, String version) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        // The version string is sent as given next to rid; it is the only detail lookup that takes
        // a second key.
        params.put("version", version);
        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_APPROVE_DETAIL, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                GetRefundBean bean = JSON.parseObject(responseInfo.result, GetRefundBean.class);
                return bean.getBody();
            }
        });
    }

    /*
     * 创建报销单
     */
    @Deprecated
    public void createRefund(String name, String date, String remark, int type, String cid, String father_id, String
            tripApplyId) {
        // Sends seven keys including father_id and tripapply_id, while createRefundNew sends only
        // a name; any of these values may be null, since HashMap accepts null values.
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("date", date);
        params.put("remark", remark);
        // The int is sent in decimal text, e.g. type 2 becomes "2".
        params.put("type", String.valueOf(type));
        params.put("cid", cid);
        params.put("father_id", father_id);
        params.put("tripapply_id", tripApplyId);

        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_CREATE, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, RefundOperationBean.class);
            }
        });
    }

    /**
     * @param rid        报销单ID
     * @param name       报销名称
     * @param totalNum   总费用
     * @param remark     备注
     * @param cids       选中的费用ID
     * @param tripapplyId
     * @param tripapplyIds
     */
    public void saveOrUpdateRefundNew(String rid,
                                      String name, double totalNum,
                                      String remark, String cids, String tripapplyId, String tripapplyIds,String costCenter,String
                                      costOrgNum) {
        // Unlike submitRefundNew, every key is put here even when its value is null or empty, so
        // an unsaved form sends rid as whatever the caller passed.
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        params.put("name", name);
        // String.valueOf(double) always keeps a fractional part: 100 becomes "100.0" and 12.5
        // becomes "12.5".
        params.put("totalNum", String.valueOf(totalNum));
        params.put("remark", remark);
        // The cids argument goes under the singular key cid, the same key that submitRefundNew and
        // submitTransformNew use for the selected cost IDs.
        params.put("cid", cids);
        params.put("tripapply_id", tripapplyId);
        params.put("tripapply_ids", tripapplyIds);
        params.put("costcenter",costCenter);
        params.put("costorgnum",costOrgNum);

        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_SAVE, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, RefundOperationBean.class);
            }
        });
    }

    /*
     * 创建报销单
     */
    public void createRefundNew(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);

        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_CREATE_NEW, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, RefundOperationBean.class);
            }
        });
    }

    /*
     * 更新报销单
     */
    public void updateRefund(String rid, String name, String date, String remark) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        params.put("name", name);
        params.put("date", date);
        params.put("remark", remark);

        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_UPDATE, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, RefundOperationBean.class);
            }
        });
    }

    /*
     * 删除报销单
     */
    public void deleteRefund(String rid) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);

        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_DELETE, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, RefundOperationBean.class);
            }
        });
    }

    /*
     * 将本地费用加入或移除该报销单
     */
    public void updateRefundCostRelation(String rid, String cid, int operateType) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        params.put("cid", cid);
        // operateType is sent as its decimal text; which value adds and which removes is decided
        // by the server, not by this method.
        params.put("operateType", String.valueOf(operateType));

        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_COST_RELATION, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, RefundOperationBean.class);
            }
        });
    }

    /*
     * 获取未审批报销单列表
     */
    public void getUnapproveList(int current_page, int page_size) {
        Map<String, String> params = new HashMap<>();
        // Page-number paging: the caller advances current_page itself. getUnSubmitRefundList
        // instead pages by the last item's id.
        params.put("current_page", String.valueOf(current_page));
        params.put("page_size", String.valueOf(page_size));

        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_UNAPPROVE_LIST, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, RefundListBean.class);
            }
        }, 120000);
    }

    /*
     * 获取已审批报销单列表
     */
    public void getApprovedList(int current_page, int page_size) {
        Map<String, String> params = new HashMap<>();
        params.put("current_page", String.valueOf(current_page));
        params.put("page_size", String.valueOf(page_size));

        // Same list parser as getUnapproveList but without the extra 120000 argument.
        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_APPROVE_LIST, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, RefundListBean.class);
            }
        });
    }

    /*
     * 提交报销单
     */
    public void submitRefund(String rid) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);

        // No parser is given, unlike the fetch calls, so any reply is handled by whatever
        // doHttpRequest does when the operation is null.
        doHttpRequest(params, HttpConstants.RequestInterface.SUBMIT_REFUND, null);
    }

    /**
     * 新的提交流程，包含保存报销单
     *
     * @param rid
     * @param approverId
     * @param name
     * @param totalNum
     * @param remark
     * @param cids
     * @param tripApplyId
     * @param tripApplyIds
     */
    public void submitRefundNew(String rid, String approverId, String name, double totalNum, String remark, String cids,
                                String tripApplyId, String tripApplyIds,String costCenter,String costOrgNum) {
        Map<String, String> params = new HashMap<>();
        params.put("approverId", approverId);
        // Only rid, name and remark are skipped when empty. An unsaved form can therefore be
        // submitted with no rid key, while approverId, totalNum and the linked-ID keys are always
        // present.
        if (!TextUtils.isEmpty(rid))
            params.put("rid", rid);
        if (!TextUtils.isEmpty(name))
            params.put("name", name);
        params.put("totalNum", String.valueOf(totalNum));
        if (!TextUtils.isEmpty(remark))
            params.put("remark", remark);
        params.put("cid", cids); // 报销里的费用id
        params.put("tripapply_id", tripApplyId); // 关联出差申请ID
        params.put("tripapply_ids", tripApplyIds);//多出差关联
        params.put("costcenter",costCenter); // 成本中心
        params.put("costorgnum",costOrgNum); // 成本中心 部门成本标识
        // Submitting this way saves and submits in one request, so callers do not need a separate
        // saveOrUpdateRefundNew call before it.
        doHttpRequest(params, HttpConstants.RequestInterface.SUBMIT_REFUND_NEW, null);
    }


    /**
     * 撤回已提交的报销单
     */
    public void recallRefund(String rid) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        doHttpRequest(params, HttpConstants.RequestInterface.CALL_BACK_REFUND, null);
    }

    /*
     * 审批页面需要审批发票数据
     */
    public void checkInvoice(String rid) {
        // Logs at error level on every call, using the tag "///".
        Log.e("///", "checkInvoice()...");
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        doHttpRequest(params, HttpConstants.RequestInterface.CHECK_INVOICE, new
                ResponseStrOperation() {
                    @Override
                    public CheckInvoiceBean parseBean(ResponseInfo<String> responseInfo) {
                        return JSON.parseObject(responseInfo
                                .result, CheckInvoiceBean.class);
                    }
                }
        );
    }

    /*
     * 审批通过
     */
    public void approveThrough(String rid, String approverId, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        params.put("reason", reason);
        params.put("approverId", approverId);

        // Approve, reject and recall all pass a null parser, like submitRefund.
        doHttpRequest(params, HttpConstants.RequestInterface.APPROVE_THROUGH, null);
    }

    /*
     * 审批驳回
     */
    public void approveReject(String rid, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        params.put("reason", reason);

        doHttpRequest(params, HttpConstants.RequestInterface.APPROVE_REJECT, null);
    }

    /**
     * 获取未提交报销单列表
     *
     * @param page_size  每页数量
     * @param last_id    当前页码最后一项数据id
     */
    public void getUnSubmitRefundList(int page_size, String last_id) {
        Map<String, String> params = new HashMap<>();
        params.put("page_size", String.valueOf(page_size));
        // last_id is the id of the final item already shown, so the next page continues after it;
        // pass whatever value the server expects for the first page.
        params.put("last_id", last_id);

        doHttpRequest(params, HttpConstants.RequestInterface.UN_SUBMIT_REFUND_LIST, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, RefundListBean.class);
            }
        });
    }

    /**
     * 获取已提交报销单列表
     *
     * @param page_size    每页数量
     * @param current_page 当前页码
     */
    public void getSubmitRefundList(int page_size, int current_page) {
        // Note the argument order (page_size, current_page), reversed from getUnapproveList and
        // getApprovedList; the map keys themselves are unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("current_page", String.valueOf(current_page));
        params.put("page_size", String.valueOf(page_size));

        doHttpRequest(params, HttpConstants.RequestInterface.SUBMIT_REFUND_LIST, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, RefundListBean.class);
            }
        });
    }

    /****************
     * 获取审批流程
     ****************/
    public void getApprovalFlow(final String refundId) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", refundId);
        doHttpRequest(params, HttpConstants.RequestInterface.APPROVAL_FLOW, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                ApprovalFlowBean bean = JSON.parseObject(responseInfo.result, ApprovalFlowBean.class);
                // Starts false and becomes true as soon as any node's date string contains a
                // space, so the view can tell whether a separate day column is needed.
                boolean hasOtherDayNode = false;
                List<ApprovalNodeBean> nodeList = bean.getBody().getList(); // 原始数据
                // A null node list skips the loop and leaves hasOtherDayNode false; an empty list
                // has the same result.
                if (nodeList != null)
                    for (int i = 0; i < nodeList.size(); i++) {
                        ApprovalNodeBean nodeBean = nodeList.get(i);
                        // split(" ") breaks a value such as "<day> <clock>" into two parts; a
                        // value with no space gives one part holding the whole string. Any parts
                        // after the second are ignored.
                        String[] time = nodeBean.getDate().split(" "); // 0:date 1:time
                        // Two or more parts mean the date and time are both present, so both
                        // client fields are filled; a single part is treated as a time only, and
                        // the client date is left unset.
                        if (time.length > 1) { // 注意这里，不是0
                            hasOtherDayNode = true;
                            nodeBean.setClientApprovalNodeDate(time[0]);
                            nodeBean.setClientApprovalNodeTime(time[1]);
                        } else { // 只有time
                            nodeBean.setClientApprovalNodeTime(time[0]);
                        }
                    }
                // The flag is set on the bean after the loop, so it reflects all nodes rather than
                // only the last one.
                bean.setHasOtherDayNode(hasOtherDayNode);
                return bean;
            }
        });
    }

    /**
     * 提交时转交
     * 已保存的报销单附带rid，同时提交名称、金额、费用及关联的单据id
     */
    public void submitTransformNew(String refundId, String name, double totalNum, String remark, String cids,
                                   String tripApplyId, String tripApplyIds, long forwardUserId,String costCenter,String costOrgNum) {
        Map<String, String> params = new HashMap<>();
        // rid is sent only for an already saved form; an unsaved form is created and forwarded in
        // the same request.
        if (!TextUtils.isEmpty(refundId)) // 已保存的报销单传rid
            params.put("rid", refundId);
        params.put("name", name);
        params.put("totalNum", String.valueOf(totalNum));
        params.put("cid", cids);
        params.put("tripapply_id", tripApplyId);
        params.put("tripapply_ids", tripApplyIds);

        params.put("remark", remark);
        // The long user id is sent in decimal text, e.g. 42 becomes "42".
        params.put("uid", String.valueOf(forwardUserId));
        params.put("costcenter",costCenter);
        params.put("costorgnum",costOrgNum);

        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_SUB_FORWARD_NEW, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, BaseBean.class);
            }
        });
    }

    /**
     * 提交时转交
     * 已经保存的报销单转交，需要带参数:rid
     *
     * @param refundId 报销单id
     * @param forwardUserId 转交人id
     */
    public void submitTransform(String refundId, String forwardUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", refundId);
        // rid is always put, even when empty, but uid is added only when refundId is non-empty, so
        // an empty refundId sends a request without a uid.
        if (!TextUtils.isEmpty(refundId))
            params.put("uid", forwardUserId);
        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_SUB_FORWARD, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, BaseBean.class);
            }
        });
    }

    /**
     * 审批转交
     *
     * @param refundId 报销单
     * @param forwardUserId
     * @param isApproval
     * @param reason
     */
    public void approveTransform(String refundId, long forwardUserId, boolean isApproval, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", refundId);
        params.put("uid", String.valueOf(forwardUserId));
        // The boolean is sent as "1" for true and "0" for false.
        params.put("operate", String.valueOf(isApproval ? 1 : 0));  // 1:true 0:false
        params.put("reason", reason);
        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_APPROVAL_FORWARD, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, BaseBean.class);
            }
        });
    }

    /**
     * 加签
     *
     * @param refundId
     * @param addTagUserId
     * @param reason
     */
    public void countersign(String refundId, long addTagUserId, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", refundId);
        params.put("uid", String.valueOf(addTagUserId));
        params.put("reason", reason);
        doHttpRequest(params, HttpConstants.RequestInterface.REFUND_APPROVAL_ADD_TAG, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, BaseBean.class);
            }
        });
    }


    /******
     * 构建报销单操作费用参数
     * @param costBean
     * @return
     */
    Map<String, String> buildOperationParams(final CostBean costBean) {
        // Builds the request map for one cost item. cid, project and active_table are added only
        // when present, so a new cost with no cid omits that key rather than sending it empty.
        Map<String, String> params = new HashMap<>();
        String cid = costBean.getCid();
        if (!TextUtils.isEmpty(cid))
            params.put("cid", cid);
        if (costBean.getProject() != null)
            params.put("project", costBean.getProject().getId());
        if (!TextUtils.isEmpty(costBean.getActive_table()))
            params.put("active_table", costBean.getActive_table());
        // These values are put even when null, so the keys are always present in the map.
        params.put("remark", costBean.getRemark());
        params.put("address", costBean.getAddress());
        params.put("date", costBean.getDate());
        // num is sent through String.valueOf, so a numeric amount keeps Java's text form.
        params.put("num", String.valueOf(costBean.getNum()));
        params.put("cost_type", costBean.getCost_type());
        params.put("imgId", costBean.getImgId());
        params.put("rm_imgId", costBean.getRm_imgId());
        params.put("apply_money_original", costBean.getApply_money_original());
        params.put("exchange_rate", costBean.getExchange_rate());
        params.put("currency_type", costBean.getCurrency_type());

        // The invoice list is sent as one JSON array string; a null list becomes the empty string,
        // so the invoice key is always present.
        if (costBean.getInvoice() != null) {
            String inInvoice = JSONArray.toJSONString(costBean.getInvoice());
            params.put("invoice", inInvoice);
        } else {
            params.put("invoice", "");
        }
        return params;
    }
}
