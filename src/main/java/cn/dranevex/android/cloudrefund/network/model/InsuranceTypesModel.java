/*
 * Requests one page of insurance types from the server and turns the JSON reply into an
 * InsuranceTypesBean. The page number is the only input and the page size is always COUNT. Sending
 * the request is left to doHttpRequest in BaseHttp, which is given the parser defined here.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.network.bean.InsuranceTypesBean;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class InsuranceTypesModel extends BaseHttp {
    /**
     * Page size sent with every request from this class, 30 items.
     */
    public static final int COUNT = 30;

    public InsuranceTypesModel(ViewCallBack viewCallBack, Context context) {
        super(viewCallBack, context);
    }

    public void getInsuranceTypes(int pagenum){
        Map<String, String> maps = new HashMap<>();
        // Concatenating with "" turns the int into its decimal text, so page 3 is sent as "3".
        maps.put("current_page", "" +pagenum);
        maps.put("page_size", "" + COUNT);
        doHttpRequest(maps, HttpConstants.RequestInterface.INSURED_TYPE_LIST, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,InsuranceTypesBean.class);
            }
        });
    }
}
