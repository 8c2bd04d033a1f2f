/*
 * Lets the user pick one insured person and returns that person to the host activity as its
 * result. The person already chosen, if any, is read from the host activity's intent under
 * insured_person and marked as checked when the list arrives. getDate sends a single request for
 * up to 1000 people when the view is created or when the error layout is tapped. notifySuccess
 * builds a new adapter for each reply, and a row tap sets RESULT_OK with the picked person and
 * finishes the activity.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.insurance.InsuredListUnManagerAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.InsuredBean;
import cn.dranevex.android.cloudrefund.bean.InsuredDetail;
import cn.dranevex.android.cloudrefund.network.model.InsuredModel;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class InsuredListUnManagerFragment extends BaseFragment implements ViewCallBack {

    /**
     * One request of up to 1000 rows; page never changes.
     */
    private int page = 1;
    private int pagesize = 1000;

    private LinearLayout netErrorLayout;
    private LinearLayout noInsuredLayout;
    private LinearLayout InsuredLayout;

    private ListView insuredshowListViews;

    private InsuredBean insuredBean;

    private List<InsuredDetail> unmanagerlist;

    private InsuredListUnManagerAdapter adapter;

    private InsuredModel insuredModel;

    private Intent intentkey;

    /**
     * Person already chosen by the caller, used only to pre-check the matching row; null when the
     * intent lacks that extra.
     */
    private InsuredDetail insuredDetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_insured_list_unmanager_show, null);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.frag_unmanager_netErrorLayout);
        noInsuredLayout = (LinearLayout) view.findViewById(R.id.frag_unmanager_noInsuredLayout);
        InsuredLayout = (LinearLayout) view.findViewById(R.id.frag_unmanager_InsuredLayout);
        insuredshowListViews = (ListView) view.findViewById(R.id.frag_unmanager_insuredshowListViews);

        initView();
        getDate();
        return view;
    }

    private void initView() {
        // The host activity's intent, not the fragment arguments, carries the current choice.
        intentkey = getActivity().getIntent();
        if (intentkey != null) {
            insuredDetail = intentkey.getParcelableExtra("insured_person");
        }
        insuredModel = new InsuredModel(this, getActivity());
        unmanagerlist = new ArrayList<>();

        insuredshowListViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one row stays checked: every flag is cleared before the tapped row is set.
                // The position is used directly as the index into unmanagerlist.
                for (int i = 0; i < unmanagerlist.size(); i++) {
                    unmanagerlist.get(i).isradiochecked = false;
                }
                unmanagerlist.get(position).isradiochecked = true;
                adapter.notifyDataSetChanged();

                // The picked person goes back under the same insured_person key the caller
                // supplies it with.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("insured_person", unmanagerlist.get(position));
                intent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    private void getDate() {
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setOnClickListener(new ReloadClick());
            noInsuredLayout.setVisibility(View.GONE);
            InsuredLayout.setVisibility(View.GONE);
            ToastUtils.toast(getActivity(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
        } else {
            insuredModel.getInsuredList(page, pagesize);
        }
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        if (!getActivity().isFinishing()) {
            // Clearing first empties the previous list; if the body is null the cleared list stays
            // and the empty layout is shown.
            unmanagerlist.clear();
            insuredBean = (InsuredBean) bean;
            if (insuredBean != null && insuredBean.getBody() != null) {
                unmanagerlist = insuredBean.getBody();
            }
            if (unmanagerlist != null && unmanagerlist.size() > 0) {
                netErrorLayout.setVisibility(View.GONE);
                noInsuredLayout.setVisibility(View.GONE);
                InsuredLayout.setVisibility(View.VISIBLE);
                // A new adapter is built around the new list on each reply, so item clicks and the
                // adapter read the same list object.
                adapter = new InsuredListUnManagerAdapter(getActivity(), unmanagerlist);
                insuredshowListViews.setAdapter(adapter);
                // Rows are compared with InsuredDetail.equals against the caller's choice and only
                // matches are checked; with no prior choice every row stays unchecked.
                for (int i = 0; i < unmanagerlist.size(); i++) {
                    unmanagerlist.get(i).isradiochecked = false;
                    if (insuredDetail != null && insuredDetail.equals(unmanagerlist.get(i))) {
                        unmanagerlist.get(i).isradiochecked = true;
                    }
                }
            } else {
                netErrorLayout.setVisibility(View.GONE);
                noInsuredLayout.setVisibility(View.VISIBLE);
                InsuredLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        // Any failure switches to the error layout, which reloads on tap.
        if (getActivity() != null && !getActivity().isFinishing()) {
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setOnClickListener(new ReloadClick());
            noInsuredLayout.setVisibility(View.GONE);
            InsuredLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 重新加载
     */
    private class ReloadClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            getDate();
        }
    }
}
