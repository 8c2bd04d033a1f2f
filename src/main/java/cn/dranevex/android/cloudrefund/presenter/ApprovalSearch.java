/*
 * Declares a search over approval users. The caller sets an object, an approved flag and a search
 * type, reads the key, and passes a chosen ApprovalUserInfo to onSelected with a dialog callback.
 */
package cn.dranevex.android.cloudrefund.presenter;

import cn.dranevex.android.cloudrefund.bean.ApprovalUserBean;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;

public interface ApprovalSearch {

    String getKey();
    void setObject(Object object);
    void setApprovaled(boolean isApprovaled);
    void setSearchType(int type);
    void onSelected(ApprovalUserBean.ApprovalUserInfo item, DialogViewCallBack dialogViewCallBack);
}
