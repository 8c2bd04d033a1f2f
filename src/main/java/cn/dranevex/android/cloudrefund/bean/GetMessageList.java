package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

/**
 * Reply to the message list and message group requests: body {list:[Message]}. The models hand
 * on only the body, which is why it is a BaseBean itself.
 */
public class GetMessageList extends BaseBean {

    private MessageListBody body;

    public MessageListBody getBody() {
        return body;
    }

    public void setBody(MessageListBody body) {
        this.body = body;
    }

    public static class MessageListBody extends BaseBean {

        private List<Message> list;

        public List<Message> getList() {
            return list;
        }

        public void setList(List<Message> list) {
            this.list = list;
        }
    }
}
