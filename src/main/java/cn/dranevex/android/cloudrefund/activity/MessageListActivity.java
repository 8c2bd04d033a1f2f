/*
 * Lists messages in a pull-to-refresh list paged by a last_id cursor. The first load and retries
 * start from "0", pull-down refetches from "0" and replaces the list, and pull-up fetches the page
 * after the last item received. Responses arrive through MessageModel into allMessage, which the
 * adapter shows, and the empty and network-error layouts are toggled to match. Tapping a row opens
 * MessageDetailActivity for a result; a message returned from there has its status copied onto the
 * matching entry, so the row updates without a refetch. Opening the list and pulling down both
 * clear new-message state and notifications.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.MessageListAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.GetMessageList;
import cn.dranevex.android.cloudrefund.bean.Message;
import cn.dranevex.android.cloudrefund.manager.MessageManager;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.MessageModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 *
 */
public class MessageListActivity extends AbstractTitle implements ViewCallBack {
    @ViewInject(R.id.msg_empty)
    private LinearLayout noData;
    @ViewInject(R.id.msg_netErrorLayout)
    private LinearLayout netError;
    @ViewInject(R.id.msgReflesh)
    private PullToRefreshListView refleshListView;

    private MessageListAdapter adapter;
    /**
     * Single backing list handed to the adapter; every load appends to it, and only a successful
     * pull-down refresh clears it.
     */
    private List<Message> allMessage = new ArrayList<Message>();
    /**
     * Paging cursor: the id of the last message received, with "0" meaning the first page.
     */
    private String last_id = "0";
    /**
     * Sent with every list request; stays 0 unless the Intent's message supplies a type.
     */
    private int type; //消息类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
        resetContentView(R.layout.act_msglist);
        initViews();
        // When opened with a message, title and type come from it. A bundle without a message
        // returns early, so state is not cleared and nothing is requested.
        Bundle b = getIntent().getBundleExtra("bundle_data");
        if (b != null){
            Message msg = (Message) b.getSerializable("message_object");
            if (msg == null){
                return;
            }
            setTitle(msg.getMsgTitle());
            type = msg.getType();
        }else{
            setTitle(R.string.message_center);
        }
        cleanMessageState();
        requestData();
    }

    private void initViews() {
        // ViewUtils.inject binds this activity's @ViewInject fields against the header, so views
        // inside it are found there. The header also occupies the first list positions.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_message_list_empty, null);
        refleshListView.getRefreshableView().addHeaderView(headerView);
        ViewUtils.inject(this, headerView);

        // Both directions are enabled: pull down to refresh, pull up for the next page.
        refleshListView.setBothMode();
        refleshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refleshMessage();
                cleanMessageState();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreMessage();
            }
        });
        adapter = new MessageListAdapter(this);
        adapter.bindDatas(null);
        refleshListView.setAdapter(adapter);
        refleshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions include header views. With one header, a tap at position 3 opens
                // adapter item 2, and a tap at 0 is ignored.
                int sum = ((ListView)refleshListView.getRefreshableView()).getHeaderViewsCount();
                if (i < sum){//有HeaderView，第一个会算进来
                    return;
                }else {
                    if (!NetWorkUtil.isNetworkConnected(view.getContext())) {
                        ToastUtils.toast(view.getContext(), R.string.net_state_request_fail_plase_check,
                                Toast.LENGTH_LONG);
                    }else{
                        i = i - ((ListView) refleshListView.getRefreshableView()).getHeaderViewsCount();
                        Bundle bundles = new Bundle();
                        bundles.putSerializable("message_object", adapter.getItem(i));
                        // RESULT_CANCELED is passed as the request code; onActivityResult checks
                        // only resultCode and data.
                        AppUtils.startActivityForResult(MessageListActivity.this, MessageDetailActivity.class, bundles, RESULT_CANCELED);

                    }
                }
            }
        });

        // Tapping the network-error layout retries from the first page.
        netError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Resets the cursor to "0" and uses this activity as the callback. Results land in
     * notifySuccess, which appends to allMessage without clearing it.
     */
    public void requestData() {
        if (!NetWorkUtil.isNetworkConnected(this)) {
            ToastUtils.toast(this, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            changeToNetError();
        } else {
            last_id = "0";
            MessageModel messageModel = new MessageModel(this, this);
            messageModel.getMessageList(last_id ,type);
        }
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // A null list shows the empty view, and an empty list is bound and then also shows it.
        // Otherwise the cursor moves to the last item's id: ids 15, 12, 9 leave last_id "9".
        GetMessageList.MessageListBody bbb = (GetMessageList.MessageListBody) bean;
        if (bbb.getList() == null) {
            changeToNoData();
        } else {
            allMessage.addAll(bbb.getList());
            adapter.bindDatas(allMessage);
            adapter.notifyDataSetChanged();
            if (bbb.getList().size() == 0) {
                changeToNoData();
            } else {
                last_id = bbb.getList().get(bbb.getList().size() - 1).getId();
                changeToLV();
            }
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        changeToNetError();
    }

    private void changeToNetError() {
        netError.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
    }

    private void changeToNoData() {
        netError.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
    }

    private void changeToLV() {
        netError.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
    }

    private boolean isListEmpty() {
        return adapter.getCount() == 0;

    }

    /**
     * Runs on open and on each pull-down.
     */
    private void cleanMessageState() {
        MessageManager.getInstance().cleanNewMessage();
        MessageManager.getInstance().cleanNotification(this);
    }


    private void loadMoreMessage() {
        pullToloadDatas(false);
    }

    private void refleshMessage() {
        pullToloadDatas(true);
    }

    private void pullToloadDatas(final boolean isReflesh) {
        // The cursor is saved before a refresh resets it to "0", so a failed refresh can restore
        // it and a later pull-up continues where it left off.
        final String current_last_id = last_id;
        if (isReflesh) {
            last_id = "0";
        }
        MessageModel messageModel = new MessageModel(new ViewCallBack() {
            @Override
            public void notifySuccess(final BaseBean bean) {
                // Handled via a main-looper post, which ends the refresh animation in every
                // success case. An empty or null page leaves the list and cursor unchanged; a
                // refresh clears old items only once a non-empty page arrives.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refleshListView.onRefreshComplete();
                        GetMessageList.MessageListBody bbb = (GetMessageList.MessageListBody) bean;
                        if (bbb.getList() != null && bbb.getList().size() > 0) {
                            if (isReflesh) {
                                allMessage.clear();
                            }
                            if (noData.isShown()) {
                                noData.setVisibility(View.GONE);
                            }
                            last_id = bbb.getList().get(bbb.getList().size() - 1).getId();
                            allMessage.addAll(bbb.getList());
                            adapter.bindDatas(allMessage);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, 0);
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                if(isReflesh) {
                    last_id = current_last_id;
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refleshListView.onRefreshComplete();
                    }
                },0);
            }
        },MessageListActivity.this);
        // Pull loads show neither a loading indicator nor a prompt dialog.
        messageModel.isShowLoading(false);
        messageModel.isShowPromptDialog(false);
        // Reads last_id after the possible reset, so a refresh requests "0" and a pull-up requests
        // the saved cursor.
        messageModel.getMessageList(last_id ,type);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the result MessageDetailActivity sets for a read message. indexOf finds the
        // entry through Message.equals, and a message no longer in the list is ignored.
        if (resultCode == RESULT_CANCELED && data != null){
            Message mes = (Message) data.getSerializableExtra("message_object");
            if (mes != null){

                int position = allMessage.indexOf(mes);
                if (position < 0) {
                    return;
                }
                allMessage.get(position).setStatus(mes.getStatus());
                //为了直接修改 不用重新拉取数据。将对应位置的message做一下状态绑定。然后通知adapter
                adapter.notifyDataSetChanged();
            }
        }
    }
}
