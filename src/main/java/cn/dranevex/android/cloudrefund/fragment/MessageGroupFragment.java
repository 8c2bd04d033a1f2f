/*
 * Shows message groups in a plain ListView, fetched whole with getMessageGroup rather than paged.
 * Becoming visible and onResume run pullToloadDatas, whose callback replaces the list when the
 * reply has items and shows the empty layout when it has none; its failures do nothing.
 * requestData runs when the error layout is tapped and reports to the fragment's own notifySuccess
 * and notifyFailed, which append and switch between the error, empty and list states. Tapping a
 * group opens MessageListActivity with that Message, and new-message state is cleared on
 * visibility and resume.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.MessageListActivity;
import cn.dranevex.android.cloudrefund.adapter.MessageAdapter;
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupFragment extends BaseFragment implements OnFooterMenuClickListener,ViewCallBack {
    private MessageAdapter adapter;
    @ViewInject(R.id.msg_netErrorLayout)
    private LinearLayout netError;
    private List<Message> allMessage = new ArrayList<>();
    @ViewInject(R.id.msgReflesh)
    private ListView listView;
    @ViewInject(R.id.msg_empty)
    private LinearLayout noData;

    private void initViews() {
        // The header is inflated from the empty-list layout and injected, binding any annotated
        // fields whose ids it contains.
        View headerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.layout_message_list_empty, null);
        listView.addHeaderView(headerView);
        ViewUtils.inject(this,headerView);

        adapter = new MessageAdapter(getActivity());
        adapter.bindDatas(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Header rows are skipped, and the adapter index is the position minus the header
                // count.
                if (position >= listView.getHeaderViewsCount()) {
                    if (!NetWorkUtil.isNetworkConnected(view.getContext())) {
                        ToastUtils.toast(view.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                        return;
                    }
                    int i = position - listView.getHeaderViewsCount();
                    Bundle bundles = new Bundle();
                    bundles.putSerializable("message_object", adapter.getItem(i));
                    // Uses the fragment-based AppUtils.startActivity overload, with no result
                    // expected, passing the Message under "message_object".
                    AppUtils.startActivity(MessageGroupFragment.this, MessageListActivity.class, bundles);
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
            // Becoming visible reloads with the loading indicator shown.
            pullToloadDatas(true);
            cleanMessageState();
        }
    }

    /**
     * Without a network it shows the error layout and sends nothing; otherwise the group reply
     * goes to this fragment's callbacks.
     */
    public void requestData() {
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            ToastUtils.toast(getActivity(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
            changeToNetError();
            return;
        }
        MessageModel messageModel = new MessageModel(this, getActivity());
        messageModel.getMessageGroup();
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        GetMessageList.MessageListBody bbb = (GetMessageList.MessageListBody) bean;
        if (bbb.getList() == null) {
            changeToNoData();
        } else {
            // Appends without clearing, so the result adds to whatever allMessage already holds.
            allMessage.addAll(bbb.getList());
            adapter.bindDatas(allMessage);
            adapter.notifyDataSetChanged();
            // An empty list still rebinds the adapter, then shows the empty layout; a null list
            // shows it without rebinding.
            if (bbb.getList().size() == 0) {
                changeToNoData();
            } else {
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

    @Override
    public void refresh() {

    }

    /**
     * Clears the new-message mark and its notification through the MessageManager singleton.
     */
    private void cleanMessageState(){
        MessageManager.getInstance().cleanNewMessage();
        MessageManager.getInstance().cleanNotification(getActivity());
    }

    /**
     * Quiet reload used by onResume: the same fetch as the visibility path, without the loading
     * indicator.
     */
    private void refleshMessage() {
        pullToloadDatas(false);
    }

    private void pullToloadDatas(boolean isShowLoading) {
        MessageModel messageModel = new MessageModel(new ViewCallBack(){

            @Override
            public void notifySuccess(final BaseBean bean) {
                // Zero-delay post to the main looper so the adapter and views are touched on the
                // UI thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        GetMessageList.MessageListBody mlb = null;
                        // A reply of another type throws ClassCastException, which is caught and
                        // printed; mlb stays null and the update is skipped.
                        try {
                            mlb = (GetMessageList.MessageListBody) bean;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(mlb == null || mlb.getList() == null){
                            return;
                        }
                        // A non-empty reply replaces the whole list, because groups are fetched in
                        // one call and not paged.
                        if (mlb.getList().size() > 0) {
                            allMessage.clear();
                            if(noData.isShown()){
                                noData.setVisibility(View.GONE);
                            }
                            allMessage.addAll(mlb.getList());
                            adapter.bindDatas(allMessage);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty reply shows the empty layout but leaves allMessage and the
                            // adapter as they were.
                            changeToNoData();
                        }
                    }
                },0);
            }

            // On failure the current list stays as it is and no error layout is shown.
            @Override
            public void notifyFailed(int code, String errorMessage) {

            }
        },getActivity());


        messageModel.isShowLoading(isShowLoading);
        messageModel.isShowPromptDialog(false);
        messageModel.getMessageGroup();
    }

    @Override
    public void onResume(){
        super.onResume();
        refleshMessage();
        cleanMessageState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_message,null);
        // The shared title bar in frag_message is set to the message-center string before
        // injection.
        TextView mTitleTv = (TextView)view.findViewById(R.id.title_tv);
        mTitleTv.setText(R.string.message_center);
        ViewUtils.inject(this,view);
        initViews();
        return view;
    }
}
