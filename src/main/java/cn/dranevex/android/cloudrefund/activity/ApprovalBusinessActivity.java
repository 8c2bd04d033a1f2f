/*
 * Lists approval modules received from the launching screen and opens a module's screen when its
 * row is tapped. Each time the activity resumes, it asks MainPresenterImpl for the pending refund
 * and travel approval counts, writes them into the matching modules and redraws the list. Leaving
 * through the title bar's left button or the back key returns those two counts as the activity
 * result.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ModulesListAdapter;
import cn.dranevex.android.cloudrefund.bean.ModulesBean;
import cn.dranevex.android.cloudrefund.common.ModulesContract;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.presenter.OnApproveRefreshListener;
import cn.dranevex.android.cloudrefund.presenter.imp.MainPresenterImpl;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ApprovalBusinessActivity extends AbstractTitle {

    private ModulesListAdapter mAdapter;
    /**
     * The last refund and travel counts from the count callback. They stay 0 until that callback
     * arrives and are what onResult sends back.
     */
    private int mRefund;
    private int mTrip;
    /**
     * Modules come from the extras under ApprovalActivity.TAG. mAdapter is created only when this
     * list is non-empty, so every later use of the adapter sits behind the same non-empty check.
     */
    private ArrayList<ModulesBean> tileModules;

    @ViewInject(R.id.listview)
    private ListView mListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.title_approval_business);
        resetContentView(R.layout.act_approval_business);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResult();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tileModules = bundle.getParcelableArrayList(ApprovalActivity.TAG);
            mListview.setOverScrollMode(View.OVER_SCROLL_NEVER);
            if (null != tileModules && tileModules.size() > 0) {
                mListview.setOnItemClickListener(new mOnItemClickListener());
                mAdapter = new ModulesListAdapter(getApplicationContext(), tileModules);
                mListview.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The row position indexes tileModules directly, since the adapter is built from that same
     * list. The ModulesContract instance receives this activity before bulidIntent is called with
     * the tapped module.
     */
    private class mOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (null != tileModules && tileModules.size() > 0) {
                new ModulesContract().setActivity(ApprovalBusinessActivity.this);
                ModulesContract.bulidIntent(getApplicationContext(), tileModules.get(position));
            }
        }
    }

    /**
     * Packs the counts under "RefundCount" and "TripCount", sets RESULT_OK and finishes.
     */
    private void onResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("RefundCount", mRefund);
        bundle.putInt("TripCount", mTrip);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainPresenterImpl presenter = new MainPresenterImpl(this, null);
        // Re-requested on every resume, so counts refresh after returning from a module screen. A
        // module whose key is neither the refund list nor the travel list keeps its count.
        presenter.requestApproveCount(new OnApproveRefreshListener() {
            @Override
            public void onRefreshApprove(final int refund, final int trip) {
                mRefund = refund;
                mTrip = trip;
                if (null != tileModules && tileModules.size() > 0) {
                    for (int i = 0; i < tileModules.size(); i++) {
                        if ("ft.approve.refund_list".equals(tileModules.get(i).getModule())) {
                            tileModules.get(i).setCount(refund);
                        } else if ("ft.approve.travel_list".equals(tileModules.get(i).getModule())) {
                            tileModules.get(i).setCount(trip);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the result and finishes before the default key handling runs, so the caller
        // receives the counts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onResult();
        }

        return super.onKeyDown(keyCode, event);
    }
}
