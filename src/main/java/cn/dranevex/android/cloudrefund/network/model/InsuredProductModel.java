/*
 * Requests one page of insured products, sending the page number and the fixed page size COUNT.
 * The reply is parsed into an InsuredProductsBean by the parser handed to doHttpRequest in
 * BaseHttp.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.network.bean.InsuredProductsBean;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class InsuredProductModel extends BaseHttp{
    /**
     * Page size used for every product request.
     */
    public static final int COUNT = 30;

    public InsuredProductModel(ViewCallBack viewCallBack, Context context) {
        super(viewCallBack, context);
    }

    public void getInsuredProductList(int pagenum){
        Map<String, String> maps = new HashMap<>();
        // The int becomes text by string concatenation, so page 2 with COUNT 30 sends "2" and
        // "30".
        maps.put("current_page", "" + pagenum);
        maps.put("page_size", "" + COUNT);
        doHttpRequest(maps, HttpConstants.RequestInterface.INSERED_PRODUCT_LIST, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,InsuredProductsBean.class);
            }
        });
    }
}
