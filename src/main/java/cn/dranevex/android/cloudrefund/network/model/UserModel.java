/*
 * Wraps user-account and lookup calls (login, logout, password, address, area, approver and person
 * search, cost centres) in methods that each fill a parameter map, pick an endpoint from
 * HttpConstants.RequestInterface and call the inherited doHttpRequest. Calls that return data pass
 * a ResponseStrOperation that parses the response text, with fastjson except for getArea, which
 * uses Gson. logout, forgetPassword, updatePwd, checkPwd and updatePassport pass null instead of a
 * parser. Both login methods clear UserInfo before sending and, when parsing yields a bean, store
 * the raw response through SPDao.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;

import cn.dranevex.android.cloudrefund.bean.AddressBean;
import cn.dranevex.android.cloudrefund.bean.ApprovalUserBean;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.LoginBean;
import cn.dranevex.android.cloudrefund.bean.SuperiorApproverObj;
import cn.dranevex.android.cloudrefund.bean.TaxCodeObj;
import cn.dranevex.android.cloudrefund.bean.UpdateAddressBean;
import cn.dranevex.android.cloudrefund.bean.UserCenterObj;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.utils.encrypt.EncryptPwd;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * Keeps no fields of its own; the state these calls touch lives in BaseHttp, UserInfo and SPDao.
 */
public class UserModel extends BaseHttp {


    public UserModel(ViewCallBack viewCallBack, Context context) {
        super(viewCallBack, context);
    }

    /**
     * 用户详情
     */
    public void getUserInfo() {
        // Sends an empty map, so only the endpoint identifies the request.
        Map<String, String> params = new HashMap<String, String>();
        doHttpRequest(params, HttpConstants.RequestInterface.USER_INFO,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        return JSON.parseObject(responseInfo.result,TaxCodeObj.class);
                    }
                });
    }

    /**
     * 更新地址
     */
    public void updateAddress(long provieID, long placeID, long areaID, String detailAddress) {
        Map<String, String> params = new HashMap<String, String>();
        // Each long id is sent as its decimal text under the province, city and county code keys;
        // detailAddress goes as given.
        params.put("provinceCode", String.valueOf(provieID));
        params.put("cityCode", String.valueOf(placeID));
        params.put("countyCode", String.valueOf(areaID));
        params.put("detailAddress", detailAddress);
        doHttpRequest(params, HttpConstants.RequestInterface.UPDATE_ADDRESS, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                return JSON.parseObject(responseInfo.result, UpdateAddressBean.class);
            }
        });
    }

    /**
     * 获取省市区
     */
    public void getArea() {
        Map<String, String> params = new HashMap<String, String>();
        doHttpRequest(params, HttpConstants.RequestInterface.AREA, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                // Parses with a new Gson instance per response instead of the fastjson used by the
                // other methods, so AddressBean must map correctly under Gson's field rules.
                AddressBean address = new Gson().fromJson(responseInfo.result, AddressBean.class);
                return address;
            }
        });
    }

    /**
     * 登录 -- 已经被废弃
     */
    @Deprecated
    public void login(String userName, String passwordEncrypt, int isKick, String token) {
        //清除数据
        UserInfo.clear();
        // UserInfo.clear() above runs before the request is even built, so cached user data is
        // already gone whether this login later succeeds or fails.
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", passwordEncrypt);
        // isKick is sent as its int text under kicked; the password arrives already encrypted from
        // the caller and is sent unchanged.
        params.put("kicked", String.valueOf(isKick));
        params.put("token", token);
        doHttpRequest(params, HttpConstants.RequestInterface.LOGIN,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        LoginBean bean = JSON.parseObject(responseInfo.result, LoginBean.class);
                        // The menu is stored only when fastjson produced a bean; it is saved from
                        // the raw response text, not from the parsed LoginBean.
                        if (bean != null) {
                            // 初始化常用应用
                            SPDao.putMainGridMenu(responseInfo.result);
                        }
                        return bean;
                    }
                });
    }

    /**
     * 当前登录接口
     */
    public void loginNew(String userName, String passwordEncrypt, int isKick, String token) {
        //清除数据
        UserInfo.clear();
        // Same clear-first order and same fields as the deprecated login; only the endpoint and
        // the extra final argument differ.
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", passwordEncrypt);
        params.put("kicked", String.valueOf(isKick));
        params.put("token", token);
        // Uses the doHttpRequest overload that takes a trailing int, passing 150000, which the
        // other calls in this file do not pass.
        doHttpRequest(params, HttpConstants.RequestInterface.LOGIN_NEW,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        LoginBean bean = JSON.parseObject(responseInfo.result, LoginBean.class);
                        // As in login, SPDao receives the full response string, and only when
                        // parsing returned a non-null bean.
                        if (bean != null) {
                            // 初始化常用应用
                            SPDao.putMainGridMenu(responseInfo.result);
                        }
                        return bean;
                    }
                },150000);
    }


    /**
     * 获取直接上级的ID 和名称
     */
    public void getSuperiorApproverList() {
        // Passes null for the parameters rather than an empty map, as getUserCostCenterList also
        // does.
        doHttpRequest(null, HttpConstants.RequestInterface.SUPERIOR_APPROVER_LIST,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        SuperiorApproverObj bean = JSON
                                .parseObject(responseInfo.result, SuperiorApproverObj.class);
                        return bean;
                    }
                });
    }

    /**
     * 登出
     */
    public void logout() {
        // Both the parameters and the parser are null, so no reply bean is chosen here.
        doHttpRequest(null, HttpConstants.RequestInterface.LOGOUT, null);
    }


    /**
     * 忘记密码
     */
    public void forgetPassword(String email) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        doHttpRequest(params, HttpConstants.RequestInterface.FORGET_PASSWORD,
                null);
    }


    /**
     * 修改密码
     */
    public void updatePwd(String password, String repeatPwd, String oldPassword) {
        Map<String, String> params = new HashMap<String, String>();
        // All three passwords go through EncryptPwd.encryptPassword here, so callers pass plain
        // input, unlike login, which expects pre-encrypted text.
        params.put("password", EncryptPwd.encryptPassword(password));
        params.put("repeatPassword", EncryptPwd.encryptPassword(repeatPwd));
        params.put("oldPassword", EncryptPwd.encryptPassword(oldPassword));
        doHttpRequest(params, HttpConstants.RequestInterface.UPDATE_PWD, null);
    }


    /**
     * 校验密码
     */
    public void checkPwd(String password) {
        Map<String, String> params = new HashMap<String, String>();
        // The password is sent exactly as passed, with no EncryptPwd step, so the caller supplies
        // whatever form this endpoint expects.
        params.put("password", password);
        doHttpRequest(params, HttpConstants.RequestInterface.CHECK_PWD, null);

    }

    /**
     * 更新用户护照信息
     */
    public void updatePassport(String firstPassport, String secondPassport) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("passportFirstName", firstPassport);
        // firstPassport fills passportFirstName and secondPassport fills passportLastName.
        params.put("passportLastName", secondPassport);
        doHttpRequest(params, HttpConstants.RequestInterface.UPDATE_USER_INFO_PASSPORT, null);
    }


    /**
     * Ignores both arguments and returns a new, empty BasicCookieStore on each call.
     */
    private CookieStore getCookieStore(String username, int kicked) {
        return new BasicCookieStore();
    }

    //---------审批 转发　/加签----------

    /**
     * 搜索审批人列表
     */
    public void searchApprovalPersonList(String key) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("searchKey", key);
        // This search and the two below send the same searchKey field and all parse into
        // ApprovalUserBean; only the endpoint differs.
        doHttpRequest(params, HttpConstants.RequestInterface.APPROVE_SEARCH_PERSON,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        ApprovalUserBean bean = JSON
                                .parseObject(responseInfo.result, ApprovalUserBean.class);
                        return bean;
                    }
                });
    }

    /**
     * 搜索审批人列表 -- 新审批转发
     */
    public void searchTripApprovalPersonList(String key) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("searchKey", key);
        // Same request as searchApprovalPersonList but sent to the trip approval search endpoint.
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_APPROVE_SEARCH_PERSON,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        ApprovalUserBean bean = JSON
                                .parseObject(responseInfo.result, ApprovalUserBean.class);
                        return bean;
                    }
                });
    }

    //---------搜素使用-----------

    /**
     * 搜索出行人列表
     */
    public void searchTripPersonList(String key) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("searchKey", key);
        // Searches trip travellers with the same searchKey field, reusing ApprovalUserBean for the
        // result.
        doHttpRequest(params, HttpConstants.RequestInterface.TRIP_SEARCH_PERSON, new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        return JSON.parseObject(responseInfo.result, ApprovalUserBean.class);
                    }
                }
        );
    }

    /**
     * 归属成本中心信息列表
     */
    public void getUserCostCenterList() {
        // Sends no parameter map and parses the reply as UserCenterObj.
        doHttpRequest(null, HttpConstants.RequestInterface.USER_COST_CENTER_LIST,
                new ResponseStrOperation() {
                    @Override
                    public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                        return JSON.parseObject(responseInfo.result, UserCenterObj.class);
                    }
                });


    }
}
