/*
 * Fetches the message list and the message groups. Both replies are read as the GetMessageList
 * wrapper, and only its body is returned as the parsed bean. getMessageGroup sends nothing unless
 * a session id is stored.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.content.Context;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.GetMessageList;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.network.presenter.BaseHttp;
import cn.dranevex.android.cloudrefund.network.presenter.ResponseStrOperation;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class MessageModel extends BaseHttp {

    public MessageModel(ViewCallBack viewCallBack, Context context) {
        super(viewCallBack, context);
    }

    public void getMessageList(String lastid, int type) {
        Map<String, String> maps = new HashMap<>();
        // Paging is by the last id already seen rather than by a page number, and the page size is
        // fixed at "30".
        maps.put("last_id", lastid);
        maps.put("page_size", "30");
        // The int type is sent as decimal text, so type 2 becomes "2".
        maps.put("type", ""+type);
        doHttpRequest(maps, HttpConstants.RequestInterface.MESSAGE_LIST, new ResponseStrOperation() {
            @Override
            public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                GetMessageList messageList = JSON.parseObject(responseInfo.result, GetMessageList.class);
                // The body, not the wrapper, is what doHttpRequest receives as the parsed result.
                return messageList.getBody();
            }
        });
    }

    public void getMessageGroup() {
        // With an empty or missing session id, no request is made.
        if (!TextUtils.isEmpty(UserInfo.getJSessionId())) {
            Map<String, String> maps = new HashMap<>();
            // An empty map is passed here, while ParamModel passes null for its calls without
            // parameters.
            doHttpRequest(maps, HttpConstants.RequestInterface.MESSAGE_GROUP, new ResponseStrOperation() {
                @Override
                public BaseBean parseBean(ResponseInfo<String> responseInfo) {
                    GetMessageList messageList = JSON.parseObject(responseInfo.result, GetMessageList.class);
                    return messageList.getBody();
                }
            });
        }
    }
}
