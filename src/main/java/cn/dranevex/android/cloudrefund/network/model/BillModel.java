/*
 * Issues the bill and bill-batch requests. Each public method fills a string map of form
 * parameters and picks one HttpConstants.RequestInterface constant. It hands both, with a
 * ResponseStrOperation that parses the reply using fastjson, to the inherited doHttpRequest. The
 * three list methods send a fixed page size of "30" with the caller's page number, and each parser
 * returns only the body of its wrapper bean. The class keeps no state of its own beyond what the
 * superclass holds.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.BillBatchInfo;
import cn.dranevex.android.cloudrefund.bean.BillBatchListBean;
import cn.dranevex.android.cloudrefund.bean.BillDetailListBean;
import cn.dranevex.android.cloudrefund.bean.GetRefundAbstract;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.common.HttpConstants.RequestInterface;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class BillModel extends BaseHttp {

    public BillModel(ViewCallBack mViewCallback, Context mContext) {
        super(mViewCallback, mContext);
    }

    /**
     * Sends rid and batchid under ADD_REFUND_TO_BATCH; both keys are put even when the values are
     * null, since HashMap accepts null values.
     */
    public void inputBillInfo(String rid, String batchid) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("rid", rid);
        params.put("batchid", batchid);
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.ADD_REFUND_TO_BATCH;
        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                // The reply is read as a GetRefundAbstract and only its body is handed back;
                // getBody is called without a null check, so the reply must parse to an object.
                GetRefundAbstract bean = JSON.parseObject(responseInfo.result, GetRefundAbstract.class);
                return bean.getBody();
            }
        };

        doHttpRequest(params, mRequestInterface, mOperation);
    }

    /**
     * Requests one page of bills for monthTime. current_page is sent as its decimal string, so
     * page 2 becomes "2", and page_size is always "30".
     */
    public void getBillList(String monthTime, int current_page) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("monthTime", monthTime);
        params.put("current_page", String.valueOf(current_page));
        params.put("page_size", "30");
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.BILL_LIST;
        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                BillDetailListBean responseBean = JSON.parseObject(responseInfo.result,
                        BillDetailListBean.class);

                return responseBean.getBody();
            }

        };
        doHttpRequest(params, mRequestInterface, mOperation);
    }

    /**
     * Same paging scheme as getBillList, but sent to BILL_BATCH_LIST and parsed as a
     * BillBatchListBean.
     */
    public void getBillBatchList(String monthTime, int current_page) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("monthTime", monthTime);
        params.put("current_page", String.valueOf(current_page));
        params.put("page_size", "30");
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.BILL_BATCH_LIST;
        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                BillBatchListBean responseBean = JSON.parseObject(responseInfo.result,
                        BillBatchListBean.class);

                return responseBean.getBody();
            }

        };
        doHttpRequest(params, mRequestInterface, mOperation);
    }

    /**
     * Pages through the batch identified by batch_id, 30 entries per page, returning the body of
     * the BillBatchInfo reply.
     */
    public void getBillBatchInfo(String batch_id, int current_page) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("batch_id", batch_id);
        params.put("current_page", String.valueOf(current_page));
        params.put("page_size", "30");
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.BILL_BATCH_INFO;
        ResponseStrOperation mOperation = new ResponseStrOperation() {

            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                BillBatchInfo responseBean = JSON.parseObject(responseInfo.result,
                        BillBatchInfo.class);
                return responseBean.getBody();
            }

        };
        doHttpRequest(params, mRequestInterface, mOperation);
    }

    /**
     * Sends the new memo text for batch_id under BILL_UPDATE_REMARK.
     */
    public void upadteRemark(String batch_id, String batch_memo) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("batch_id", batch_id);
        params.put("batch_memo", batch_memo);
        final RequestInterface mRequestInterface = HttpConstants.RequestInterface.BILL_UPDATE_REMARK;
        // No parser is supplied, so this request hands null as the operation to doHttpRequest.
        ResponseStrOperation mOperation = null;
        doHttpRequest(params, mRequestInterface, mOperation);
    }

}
