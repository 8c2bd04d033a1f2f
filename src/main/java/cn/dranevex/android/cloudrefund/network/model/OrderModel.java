/*
 * Wraps order requests: paged flight and hotel order lists for one trip application, an order
 * detail page, and turning a flight, hotel or express order into a cost record. Each method builds
 * a string map, picks an endpoint constant and hands doHttpRequest a parser for the reply.
 * getOrderDetail takes the reply text as page content rather than parsing it as JSON, and wraps it
 * in a CtripOrderInfo whose code comes from the HTTP status. Both cost calls parse a GetCostBean
 * and convert its body with toCostBean.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CtripOrderInfo;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.network.ResponseCode;
import cn.dranevex.android.cloudrefund.network.bean.FlightOrderListBean;
import cn.dranevex.android.cloudrefund.network.bean.GetCostBean;
import cn.dranevex.android.cloudrefund.network.bean.HotelOrderListBean;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class OrderModel extends BaseHttp {

    public OrderModel(ViewCallBack viewCallBack, Context context) {
        super(viewCallBack, context);
    }

    /**
     * Page size comes before page number in the arguments, the reverse of InsuredModel's list
     * calls.
     */
    public void getFlightOrderList(int nPageSize, int nPageNum, String tripapply_id) {
        Map<String, String> maps = new HashMap<>();
        maps.put("current_page", String.valueOf(nPageNum));
        maps.put("page_size", String.valueOf(nPageSize));
        // The trip application id narrows the list, and getHotelOrderList sends the same three
        // keys.
        maps.put("tripapply_id",tripapply_id);
        doHttpRequest(maps, HttpConstants.RequestInterface.FLIGHT_ORDER_LIST, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,FlightOrderListBean.class);
            }
        });
    }

    public void getHotelOrderList(int nPageSize, int nPageNum, String tripapply_id) {
        Map<String, String> maps = new HashMap<>();
        maps.put("current_page", String.valueOf(nPageNum));
        maps.put("page_size", String.valueOf(nPageSize));
        maps.put("tripapply_id",tripapply_id);
        doHttpRequest(maps, HttpConstants.RequestInterface.HOTEL_ORDER_LIST, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,HotelOrderListBean.class);
            }
        });
    }

    /**
     * The caller chooses the endpoint, so one method serves any order whose detail comes back as
     * page content.
     */
    public void getOrderDetail(String order_id, HttpConstants.RequestInterface requestInterface) {
        Map<String, String> maps = new HashMap<>();
        // String.valueOf on a String returns the same text, and a null order_id is sent as the
        // text "null".
        maps.put("order_id", String.valueOf(order_id));
        doHttpRequest(maps, requestInterface, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                CtripOrderInfo ctripOrderDetailBean = new CtripOrderInfo();
                // Only status 200 counts as success: code 0, with the raw reply kept as
                // webviewContent. Any other status gives ResponseCode.ERROR_NETWORK and the
                // message 网络异常.
                if (responseInfo.statusCode==200){
                    ctripOrderDetailBean.setCode(0);
                    ctripOrderDetailBean.webviewContent = responseInfo.result;
                }else{
                    ctripOrderDetailBean.setCode(ResponseCode.ERROR_NETWORK);
                    ctripOrderDetailBean.setMessage("网络异常");
                }
                // The reply text is replaced with the bean serialized to JSON, so anything that
                // reads responseInfo.result after this sees JSON instead of the page.
                responseInfo.result = JSON.toJSONString(ctripOrderDetailBean);
                return ctripOrderDetailBean;
            }
        });
    }

    public void createCost(String order_id,int order_type) {
        Map<String, String> maps = new HashMap<>();
        maps.put("order_id", order_id);
        HttpConstants.RequestInterface requestInterface;
        // Only 0 selects the flight endpoint; any other value, 1 or 7 alike, selects the hotel
        // one.
        if(order_type==0) {
            requestInterface=HttpConstants.RequestInterface.FLIGHT_ORDER_TO_COST;
        }else {
            requestInterface=HttpConstants.RequestInterface.HOTEL_ORDER_TO_COST;
        }
        doHttpRequest(maps, requestInterface, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                GetCostBean getCostBean = JSON.parseObject(responseInfo.result,GetCostBean.class);
                // The reply's body is converted to a cost bean, which is returned as the parsed
                // result.
                return getCostBean.getBody().toCostBean();
            }
        });
    }

    public void expressCreateCost(String order_id,String order_type) {
        Map<String, String> maps = new HashMap<>();
        maps.put("order_id", order_id);
        // The type string is sent as given, unlike createCost, which maps an int to one of two
        // endpoints.
        maps.put("type", order_type);
        doHttpRequest(maps, HttpConstants.RequestInterface.EXPRESS_CREATE_COST, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                GetCostBean getCostBean = JSON.parseObject(responseInfo.result,GetCostBean.class);
                return getCostBean.getBody().toCostBean();
            }
        });
    }

}
