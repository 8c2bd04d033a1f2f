/*
 * Fetches the certificate types from the server through InsuredModel and lets the user pick one,
 * returning its name and type to the caller. Setup reads the previously chosen type from the
 * "insuredtype" extra, then requests page 1 with a page size of 1000. InsuredModel answers through
 * notifySuccess or notifyFailed. Success fills the adapter and marks the entry that matches the
 * incoming type. Failure, or no network, shows the error layout, and clicking it repeats the
 * request. Tapping a row marks it, puts "certificatename" and "documenttype" into the result and
 * finishes.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.InsuredCertificateAdapter;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.InsuredCertificateBean;
import cn.dranevex.android.cloudrefund.bean.InsuredCertificateDetail;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.InsuredModel;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class InsuredCertificateTypeActivity extends AbstractTitle implements ViewCallBack {

    // 证件类型展示ListView
    @ViewInject(R.id.certificateTypeListViews)
    private ListView certificateListview;
    // 无网络提示图标
    @ViewInject(R.id.netErrorLayout)
    private LinearLayout netErrorLayout;
    // 获取Model
    private InsuredModel insuredModel;
    // 重新加载点击监听器
    private ReloadClick reloadclick;
    // Bean
    private InsuredCertificateBean insuredCertificatebean;
    /**
     * notifySuccess replaces this list with the one in the response body; the item listener reads
     * the field when a row is tapped, so it uses the latest list.
     */
    private List<InsuredCertificateDetail> certificateList;
    // 每次请求的服务器数据数量
    private int page = 1;
    /**
     * One request asks for up to 1000 entries; no further pages are ever requested.
     */
    private int pagesize = 1000;
    private InsuredCertificateAdapter adapter;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化标题栏
        initTitle();
        // 获取数据
        getDate();
    }

    /**
     * 标题栏数据展示
     */
    private void initTitle() {
        resetContentView(R.layout.act_insured_certificatetype_list_show);
        // 设置标题栏
        setTitle(R.string.insured_certificateType);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        reloadclick = new ReloadClick();

        init();
    }

    private void init() {
        certificateList = new ArrayList<>();

        Intent intent = getIntent();
        // type holds the previously chosen type, so the matching entry can be shown as checked.
        if(intent!=null) {
            // 获取上个页面传递过来的type值
            type = intent.getExtras().getString("insuredtype");
        }
    }

    private void getDate() {
        // With no connection, no request is made; the error layout takes the list's place and its
        // click calls getDate again.
        if (!NetWorkUtil.isNetworkConnected(this)) {
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setOnClickListener(reloadclick);
            certificateListview.setVisibility(View.GONE);
            ToastUtils.toast(this, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
        } else {
            netErrorLayout.setVisibility(View.GONE);
            certificateListview.setVisibility(View.VISIBLE);
            // 获取Model对象，并通过其中包含的方法获取保险人证件类型列表
            insuredModel = new InsuredModel(this, this);
            insuredModel.getInsuredCertificateList(page, pagesize);
        }
    }

    @Override
    public void notifySuccess(BaseBean body) {
        // A response can arrive after the user has left; a finishing activity ignores it.
        if (!this.isFinishing()) {
            // clear runs on the old list before the field is replaced by the response's list.
            certificateList.clear();
            insuredCertificatebean = (InsuredCertificateBean) body;
            if (insuredCertificatebean != null) {
                certificateList = insuredCertificatebean.getBody();
            }
            // A missing or empty body leaves the list view without a new adapter or click
            // listener.
            if (certificateList != null && certificateList.size() > 0) {
                adapter = new InsuredCertificateAdapter(this, certificateList);
                certificateListview.setAdapter(adapter);

                // Marks every entry whose type equals the incoming type, so the earlier choice
                // appears checked.
                for(int j = 0; j < certificateList.size(); j++) {
                    if(type != "" && certificateList.get(j).getType().equals(type)) {
                        certificateList.get(j).ischeck = true;
                    }
                }
                certificateListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 选中痕迹全部去掉，初始化
                        for(int k = 0; k < certificateList.size(); k++) {
                            InsuredCertificateDetail detail = certificateList.get(k);
                            detail.ischeck = false;
                        }
                        // 设置选中
                        InsuredCertificateDetail detail = certificateList.get(position);
                        detail.ischeck = true;
                        adapter.notifyDataSetChanged();
                        // 更新页面保险人证件类型
                        Intent intent = new Intent();
                        // 把返回数据存入Intent
                        intent.putExtra("certificatename", certificateList.get(position).getName());
                        intent.putExtra("documenttype", certificateList.get(position).getType());
                        // 设置返回数据
                        InsuredCertificateTypeActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * On failure, the error layout is shown, and tapping it calls getDate again.
     */
    @Override
    public void notifyFailed(int errorCode, String message) {
        if (!this.isFinishing()) {
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setOnClickListener(reloadclick);
            certificateListview.setVisibility(View.GONE);
        }
    }

    /*
     * 重新加载点击监听器
     */
    private class ReloadClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            getDate();
        }
    }
}
