package cn.dranevex.android.cloudrefund.network.presenter;

import cn.dranevex.android.cloudrefund.bean.BaseBean;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * <p/>
 * 返回参数是对象类的回调
 */
public interface ResponseStrOperation {
    /**
     * 需要子线程
     */
    BaseBean parseBean(ResponseInfo<String> responseInfo);
}
