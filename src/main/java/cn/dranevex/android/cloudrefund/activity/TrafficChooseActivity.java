/*
 * Lets the user pick a traffic type from a list fetched through TripModel and returns the choice
 * to the calling screen as an activity result. The adapter is first bound to the still-null list
 * and is rebound when the fetch succeeds. A failed call or a response that cannot be read swaps
 * the list for the error layout, and tapping that layout fetches again. Tapping a row returns the
 * TrafficType under key_traffic_tool with the GOT_TRAFFIC_TYPE ordinal as result code, then
 * closes.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.travel.TrafficChooseAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.TrafficType;
import cn.dranevex.android.cloudrefund.bean.TrafficTypeBean;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.TripModel;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 交通工具选择
 *
 */
public class TrafficChooseActivity extends AbstractTitle {

    /**
     * Null until the first successful load; row clicks index into it by position, so it must match
     * what the adapter shows.
     */
    private List<TrafficType> list;

    @ViewInject(R.id.traffic_list)
    private ListView listView;
    private TrafficChooseAdapter adapter;

    @ViewInject(R.id.netErrorLayout)
    private View netError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.traffic_choose_tool);
        resetContentView(R.layout.act_traffic_choose);

        adapter = new TrafficChooseAdapter(this);
        // list is still null here; real data is bound in loadData's success callback.
        adapter.bindData(list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrafficType tp = list.get(position);

                //关闭页面
                Intent intent = new Intent();
                intent.putExtra("key_traffic_tool", tp);
                // The result code is the enum ordinal, so the caller must compare against that
                // same ordinal.
                setResult(Constants.ResultCode.GOT_TRAFFIC_TYPE.ordinal(), intent);
                onBackPressed();
            }
        });
        netError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadData();
    }


    void loadData(){
        TripModel model = new TripModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                try {
                    // A wrong bean type or a missing body throws into the catch, which shows the
                    // error layout instead.
                    TrafficTypeBean trafficTypeBean = (TrafficTypeBean) bean;
                    list = trafficTypeBean.getBody().getList();
                    adapter.bindData(list);
                    adapter.notifyDataSetChanged();
                    change2error(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    change2error(true);
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                change2error(true);
            }
        }, this);
        model.getTrafficTypes();
    }

    /**
     * true shows the error view and hides the list, false does the reverse, so exactly one of them
     * is visible.
     */
    private void change2error(boolean isV) {
        netError.setVisibility(isV ? View.VISIBLE : View.GONE);
        listView.setVisibility(!isV ? View.VISIBLE : View.GONE);
    }
}
