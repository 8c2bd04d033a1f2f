/*
 * Fetches the approval flow of one claim form. Before handing it on, it splits each node's date
 * string into separate date and time fields and records on the bean whether any node carried a
 * date part.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;

import cn.dranevex.android.cloudrefund.bean.ApprovalFlowBean;
import cn.dranevex.android.cloudrefund.bean.ApprovalNodeBean;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.common.HttpConstants.RequestInterface;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报销申请单审批流相关网络请求
 */
public class ClaimApprovalModel extends BaseHttp {


    public ClaimApprovalModel(ViewCallBack mViewCallback, Context mContext) {
        super(mViewCallback, mContext);
    }

    /**
     * 获取申请单审批流
     *
     * @param tripId
     */
    public void getApprovalFlow(String tripId) {
        final Map<String, String> params = new HashMap<String, String>();
        // The tripId argument is sent under the key "oid".
        params.put("oid", tripId);
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.CLAIM_APPROVAL;

        ResponseStrOperation mOperation = new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                ApprovalFlowBean bean = JSON.parseObject(responseInfo.result, ApprovalFlowBean.class);
                // Stays false when the node list is null or empty, so an empty flow reports no
                // other-day node.
                boolean hasOtherDayNode = false;// 判断是否有隔天审批节点
                List<ApprovalNodeBean> nodeList = bean.getBody().getList();
                if (null != nodeList) {
                    for (int i = 0; i < nodeList.size(); i++) {
                        ApprovalNodeBean node = nodeList.get(i);

                        String dateTmp = node.getDate();
                        // Splitting on one space works like this. "A B" gives date A and time B.
                        // "B" alone gives only time B. A leading space, as in " B", gives an empty
                        // date and time B. Two spaces, as in "A  B", give date A and an empty
                        // time, since the empty middle piece sits at index 1.
                        String[] times = dateTmp.split(" ");

                        if (times.length > 1) {// 有日期
                            hasOtherDayNode = true;
                            node.setClientApprovalNodeDate(times[0]);
                            node.setClientApprovalNodeTime(times[1]);
                        } else {// 只有时间
                            node.setClientApprovalNodeTime(times[0]);
                        }
                    }
                }
                bean.setHasOtherDayNode(hasOtherDayNode);
                return bean;
            }
        };

        doHttpRequest(params, mRequestInterface, mOperation);
    }
}
