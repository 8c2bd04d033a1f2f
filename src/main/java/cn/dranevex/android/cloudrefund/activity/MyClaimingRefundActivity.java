/*
 * Lists the tiles of a ModulesBean passed in the launching intent under the "REFUND" key and hands
 * a tapped tile to ModulesContract.bulidIntent. onCreate fills the tileModules field, and the item
 * click listener later reads that same field, using the tap position as an index into it. If the
 * extras, the bean or its tile list are missing, onCreate returns early and the list gets no
 * adapter or click listener.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ModulesListAdapter;
import cn.dranevex.android.cloudrefund.bean.ModulesBean;
import cn.dranevex.android.cloudrefund.common.ModulesContract;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyClaimingRefundActivity extends AbstractTitle {
    @ViewInject(R.id.listview)
    private ListView mListview;
    private ModulesListAdapter mAdapter;
    private ArrayList<ModulesBean> tileModules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.act_reimburse);
        // Injection must follow resetContentView so that mListview is looked up in the layout just
        // set.
        ViewUtils.inject(this);

        Bundle bundle = getIntent().getExtras();
        // These early returns come before the title-bar setup, so a missing extra also leaves the
        // title unset.
        if (bundle == null) return;
        ModulesBean mb = (ModulesBean)bundle.getParcelable("REFUND");
        if (mb == null) return;

        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(getResources().getString(R.string.my_claiming_refund));
        tileModules = mb.getTile_list();
        mListview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // An empty or null tile list stops here, so the list stays empty and taps do nothing.
        if (tileModules == null || tileModules.size() <= 0) return;
        mListview.setOnItemClickListener(new mOnItemClickListener());
        mAdapter = new ModulesListAdapter(getApplicationContext(),tileModules);
        mListview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void init() {

    }

    private class mOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter is built from this same list, so position indexes the tile that was
            // drawn at the tapped row.
            if(tileModules != null && tileModules.size() > 0){
                ModulesContract.bulidIntent(getApplicationContext(), tileModules.get(position));
            }
        }
    }
}
