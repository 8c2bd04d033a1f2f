/*
 * Sends add, list, update and delete requests for insured persons, plus a paged certificate list,
 * each through doHttpRequest with a parser for its own bean type. Every method fills a fresh
 * string map with the form fields, names an endpoint constant and supplies a fastjson parser. No
 * state is kept between calls, so the methods can be called in any order. The two list calls share
 * the current_page and page_size keys, and update and delete name the record by insurantid.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.InsuredAddBean;
import cn.dranevex.android.cloudrefund.bean.InsuredBean;
import cn.dranevex.android.cloudrefund.bean.InsuredCertificateBean;
import cn.dranevex.android.cloudrefund.bean.InsuredDelBean;
import cn.dranevex.android.cloudrefund.bean.InsuredUpdateBean;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class InsuredModel extends BaseHttp {

    public InsuredModel(ViewCallBack viewCallBack, Context context) {
        super(viewCallBack, context);
    }

    public void addInsured(String name, String certificatetype, String certificatenum){

        Map<String, String> maps = new HashMap<>();
        maps.put("name", name);
        // The certificate type and number go out under the documenttype and documentno keys, and
        // updateInsured uses the same keys.
        maps.put("documenttype", certificatetype);
        maps.put("documentno", certificatenum);
        doHttpRequest(maps, HttpConstants.RequestInterface.INSURED_ADD, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,InsuredAddBean.class);
            }
        });
    }

    public void getInsuredList(int nPageNum,int nPageSize){
        Map<String, String> maps = new HashMap<>();
        // String.valueOf gives the decimal text, so page 1 with size 20 sends "1" and "20". Here
        // the caller picks the size, unlike the fixed 30 in the product and type models.
        maps.put("current_page", String.valueOf(nPageNum));
        maps.put("page_size", String.valueOf(nPageSize));
        doHttpRequest(maps, HttpConstants.RequestInterface.INSURED_LIST, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,InsuredBean.class);
            }
        });
    }

    public void updateInsured(String uid, String name, String certificatetype, String certificatenum){

        Map<String, String> maps = new HashMap<>();
        // Same fields as addInsured plus insurantid, which picks the record to change.
        maps.put("insurantid", uid);
        maps.put("name", name);
        maps.put("documenttype", certificatetype);
        maps.put("documentno", certificatenum);
        doHttpRequest(maps, HttpConstants.RequestInterface.INSURED_UPDATE, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,InsuredUpdateBean.class);
            }
        });
    }

    public void getInsuredCertificateList(int nPageNum,int nPageSize){
        Map<String, String> maps = new HashMap<>();
        maps.put("current_page", String.valueOf(nPageNum));
        maps.put("page_size", String.valueOf(nPageSize));
        // Same paging keys as getInsuredList but a different endpoint and reply bean.
        doHttpRequest(maps, HttpConstants.RequestInterface.INSURED_CERTIFICATE_LIST, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,InsuredCertificateBean.class);
            }
        });
    }

    public void InsuredDel(String uid){
        Map<String, String> maps = new HashMap<>();
        // Only the id is sent, and the reply is read as an InsuredDelBean.
        maps.put("insurantid", uid);
        doHttpRequest(maps, HttpConstants.RequestInterface.INSURED_DEL, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result,InsuredDelBean.class);
            }
        });
    }

}
