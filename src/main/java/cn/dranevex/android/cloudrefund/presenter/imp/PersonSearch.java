/*
 * An ApprovalSearch whose setters and onSelected ignore their input, so only getKey has behavior.
 */
package cn.dranevex.android.cloudrefund.presenter.imp;

import android.app.Activity;

import cn.dranevex.android.cloudrefund.bean.ApprovalUserBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;
import cn.dranevex.android.cloudrefund.presenter.ApprovalSearch;

public class PersonSearch implements ApprovalSearch {
    private int SEARCH_TYPE = -1;

    public PersonSearch(Activity activity) {
    }

    @Override
    public void setObject(Object object) {

    }

    @Override
    public void setApprovaled(boolean isApprovaled) {

    }

    @Override
    public void onSelected(ApprovalUserBean.ApprovalUserInfo data,
                           DialogViewCallBack callBack) {

    }

    @Override
    public void setSearchType(int searchType) {

    }

    @Override
    public String getKey() {
        StringBuilder sb = new StringBuilder();
        // No method assigns SEARCH_TYPE, so it stays -1; for user id "u1" the key is
        // "-1type_keyPersonSearchu1".
        return sb.append(SEARCH_TYPE).append("type_key")
                 .append(getClass().getSimpleName())
                 .append(UserInfo.getUid()).toString();
    }
}
