/*
 * Shows the user's messages in a pull-to-refresh list that pages through results by the id of the
 * last message received. Pull-down, onResume and the fragment becoming visible request from id "0"
 * and replace the list when the reply has items. Pull-up requests from the stored last_id and
 * appends. Those replies come through anonymous ViewCallBack objects whose work is posted to the
 * main looper. The fragment's own notifySuccess and notifyFailed handle requestData, which runs
 * when the error layout is tapped, and switch between the error, empty and list states.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.MessageDetailActivity;
import cn.dranevex.android.cloudrefund.adapter.MessageListAdapterBackup;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.GetMessageList;
import cn.dranevex.android.cloudrefund.bean.Message;
import cn.dranevex.android.cloudrefund.manager.MessageManager;
import cn.dranevex.android.cloudrefund.network.model.MessageModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.OnFooterMenuClickListener;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements OnFooterMenuClickListener,ViewCallBack {
    private MessageListAdapterBackup adapter;
    @ViewInject(R.id.msg_netErrorLayout)
    private LinearLayout netError;
    /**
     * Holds every page received so far; after each change the adapter is rebound to this same list
     * and notified.
     */
    private List<Message> allMessage = new ArrayList<>();
    /**
     * Paging cursor passed as the first argument of getMessageList: "0" asks for the first page,
     * otherwise it holds the id of the last item of the latest non-empty reply.
     */
    private String last_id = "0";
    @ViewInject(R.id.msgReflesh)
    private PullToRefreshListView refleshListView;
    @ViewInject(R.id.msg_empty)
    private LinearLayout noData;

    private void initViews() {
        View headerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.layout_message_list_empty, null);
        refleshListView.getRefreshableView().addHeaderView(headerView);
        // Binds annotated fields whose ids are found in the header view; onCreateView has already
        // bound the fields in the root layout.
        ViewUtils.inject(this,headerView);
        // Turns on both pull directions, so one listener serves refresh (pull-down) and load-more
        // (pull-up).
        refleshListView.setBothMode();
        refleshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refleshMessage();
                // New-message state is cleared whenever the user pulls to refresh, not only on
                // resume or visibility.
                cleanMessageState();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreMessage();
            }
        });

        adapter = new MessageListAdapterBackup(getActivity());
        adapter.bindDatas(null);
        refleshListView.setAdapter(adapter);
        refleshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // ListView positions count header rows too, so taps on the header are ignored and
                // the adapter index is the position minus the header count; with one header,
                // position 3 maps to item 2.
                if(position >= refleshListView.getRefreshableView().getHeaderViewsCount()){
                    if (!NetWorkUtil.isNetworkConnected(view.getContext())) {
                        ToastUtils.toast(view.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                        return;
                    }
                    int i = position - refleshListView.getRefreshableView().getHeaderViewsCount();
                    Bundle bundles = new Bundle();
                    bundles.putSerializable("message_object", adapter.getItem(i));
                    // Opens the detail screen for a result with request code 0, passing the tapped
                    // Message under "message_object".
                    AppUtils.startActivityForResult(getActivity(), MessageDetailActivity.class, bundles, 0);
                }
            }
        });

        netError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser ){
            // Becoming visible reloads from the first page and, unlike pull or resume, shows the
            // loading indicator.
            pullToloadDatas(true, true);
            cleanMessageState();
        }
    }

    public void requestData() {
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            ToastUtils.toast(getActivity(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            changeToNetError();
            return;
        }
        // Resets paging; the reply goes to this fragment's notifySuccess, which appends to
        // allMessage rather than replacing it.
        last_id = "0";
        MessageModel messageModel = new MessageModel(this, getActivity());
        messageModel.getMessageList(last_id, 0);
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        // The cast assumes the reply body is a MessageListBody; any other BaseBean type throws
        // here.
        GetMessageList.MessageListBody bbb = (GetMessageList.MessageListBody) bean;
        // A null list and an empty list both show the empty layout; only the empty one also
        // rebinds the adapter first.
        if (bbb.getList() == null) {
            changeToNoData();
        } else {
            allMessage.addAll(bbb.getList());
            adapter.bindDatas(allMessage);
            adapter.notifyDataSetChanged();
            if (bbb.getList().size() == 0) {
                changeToNoData();
            } else {
                // Moves the cursor to the last item's id, so a page ending with id "57" makes the
                // next pull-up ask from "57".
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

    @Override
    public void refresh() {

    }

    /**
     * Clears the new-message mark and its notification through the MessageManager singleton; needs
     * an attached activity for the notification call.
     */
    private void cleanMessageState(){
        MessageManager.getInstance().cleanNewMessage();
        MessageManager.getInstance().cleanNotification(getActivity());
    }

    private void loadMoreMessage() {
        pullToloadDatas(false,false);
    }

    private void refleshMessage() {
        pullToloadDatas(true,false);
    }

    /**
     * Shared by pull-down (refresh, no loader), pull-up (append, no loader), visibility (refresh,
     * loader) and onResume (refresh, no loader); a refresh saves the old cursor in current_last_id
     * so a failure can put it back.
     */
    private void pullToloadDatas(final boolean isReflesh,boolean isShowLoading) {
        final String current_last_id = last_id;
        if (isReflesh) {
            last_id = "0";
        }

        MessageModel messageModel = new MessageModel(new ViewCallBack(){

            @Override
            public void notifySuccess(final BaseBean bean) {
                // Posting with zero delay to the main looper runs the list and view updates on the
                // UI thread, after anything already queued there.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        // Runs before the checks so the pull indicator stops even when the reply
                        // is empty.
                        refleshListView.onRefreshComplete();
                        GetMessageList.MessageListBody bbb = (GetMessageList.MessageListBody) bean;
                        // An empty or null page ends here with nothing cleared and the cursor
                        // untouched; after a refresh the cursor therefore stays "0".
                        if (bbb.getList() == null || bbb.getList().size() <= 0) {
                            return;
                        }
                        // Clearing only once data has arrived keeps the old list on screen when a
                        // refresh comes back empty.
                        if(isReflesh){
                            allMessage.clear();
                        }
                        if(noData.isShown()){
                            noData.setVisibility(View.GONE);
                        }
                        // Cursor moves to the last item of this page before the items are
                        // appended.
                        last_id = bbb.getList().get(bbb.getList().size() - 1).getId();
                        allMessage.addAll(bbb.getList());
                        adapter.bindDatas(allMessage);
                        adapter.notifyDataSetChanged();
                    }
                },0);
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                // Only a refresh changed the cursor before the request, so only a refresh restores
                // it.
                if(isReflesh){
                    last_id = current_last_id;
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        refleshListView.onRefreshComplete();
                    }
                },0);
            }
        },getActivity());

        messageModel.isShowLoading(isShowLoading);
        // Prompt dialogs are turned off for these background loads.
        messageModel.isShowPromptDialog(false);
        // After a refresh this sends "0"; after a pull-up it sends the cursor left by the last
        // non-empty page.
        messageModel.getMessageList(last_id, 0);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Every return to the screen reloads the first page quietly, without the loading
        // indicator.
        refleshMessage();
        cleanMessageState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_msglist,null);
        // Fields must be injected before initViews, which uses refleshListView, netError and
        // noData.
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }
}
