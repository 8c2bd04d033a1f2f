/*
 * Runs one page of a name search over refund lists and turns the reply into a RefundListBean. The
 * page number, fixed page size and search key go into a string map, the page type picks one of two
 * list endpoints, and both are handed to the inherited doHttpRequest with a parser. The
 * ViewCallBack given to the constructor is passed on to BaseHttp.
 */
package cn.dranevex.android.cloudrefund.presenter.ApprovalRefundSearch;

import android.content.Context;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.RefundListBean;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class ApprovalRefundSearchBiz extends BaseHttp implements IApprovalRefundSearchBiz {

    /**
     * Kept as a string because every request parameter in the map is a string.
     */
    private final static String PAGE_SIZE = "30";

    public ApprovalRefundSearchBiz(ViewCallBack viewCall, Context context) {
        super(viewCall, context);
    }

    @Override
    public void search(final int currentPage, String searchKey, int pageType, boolean isShowLoading) {
        Map<String, String> params = new HashMap<>();
        params.put("current_page", String.valueOf(currentPage));
        params.put("page_size", PAGE_SIZE);
        params.put("name", searchKey);

        HttpConstants.RequestInterface urlStr;
        // 1000 is the page type of the approved list
        if (pageType == 1000) {
            urlStr = HttpConstants.RequestInterface.APPROVED_LIST_FORNAME;
        } else {
            // Any page type other than 1000 falls here, so an unknown type queries the
            // awaiting-approval list.
            urlStr = HttpConstants.RequestInterface.WAIT_APPROVE_LIST_FORNAME;
        }

        // The loading flag is set before the request is issued.
        isShowLoading(isShowLoading);
        doHttpRequest(params, urlStr, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                // fastjson maps the raw response text onto RefundListBean; the bean is returned to
                // the base class as a BaseBean.
                return JSON.parseObject(responseInfo.result, RefundListBean.class);
            }
        });
    }
}
