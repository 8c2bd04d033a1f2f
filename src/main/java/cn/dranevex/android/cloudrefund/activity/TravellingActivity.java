/*
 * Lists the business-trip modules passed in as the TRAVEL parcelable, and tapping a row opens that
 * module through ModulesContract. The module names are collected to decide which booking phone
 * numbers to fill in. The phone notice layout is hidden when neither the fbt order module nor the
 * plane order module is present. ViewUtils.inject in onCreate binds the annotated views and must
 * run before any of them is used.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.ModulesListAdapter;
import cn.dranevex.android.cloudrefund.bean.ModulesBean;
import cn.dranevex.android.cloudrefund.common.ModulesContract;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.ListUtil;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TravellingActivity extends AbstractTitle {
    private ModulesListAdapter mAdapter;
    // 出差标准文字说明布局
    @ViewInject(R.id.telephone_mention_layout)
    private LinearLayout teleLayout;
    // 携程机票电话号码
    @ViewInject(R.id.telephone_ctrip)
    private TextView ctripTelephoneTv;
    // fbt电话号码
    @ViewInject(R.id.telephone_fbt)
    private TextView fbtTelephoneTv;
    private ImageLoader loader;
    private ArrayList<ModulesBean> tileModules;
    private ArrayList<ModulesBean> els;
    @ViewInject(R.id.listview)
    private ListView mListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.act_travel);
        ViewUtils.inject(this);
        init();
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(getResources().getString(R.string.my_business_trip));
        Bundle bundle = getIntent().getExtras();
        // With no extras the screen keeps only its title and an empty list.
        if (bundle != null) {
            ModulesBean mb = bundle.getParcelable("TRAVEL");
            tileModules = mb.getTile_list();
            mListview.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // An empty or missing tile list leaves the list view without adapter or click
            // listener, and the phone labels keep their layout defaults.
            if (tileModules != null && tileModules.size() > 0) {
                mListview.setOnItemClickListener(new mOnItemClickListener());
                mAdapter = new ModulesListAdapter(getApplicationContext(),tileModules);
                mListview.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                // One module name per tile, in order; for tiles [ft.travel.fbt_order, a hotel
                // module] the fbt number is set, the plane number is not, and the layout stays
                // visible.
                List<String> list = formatCtripOrFbt(tileModules);
                if (!ListUtil.isEmpty(list)) {
                    if (list.contains("ft.travel.fbt_order"))
                        fbtTelephoneTv.setText(getResources().getString(R.string.fbt_tele));
                    if (list.contains("ft.travel.plane_order"))
                        ctripTelephoneTv.setText(getResources().getString(R.string.ctrip_tele));
                    // The notice is hidden only when both phone-related modules are absent.
                    if (!list.contains("ft.travel.fbt_order")&&!list.contains("ft.travel.plane_order")){
                        teleLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void init() {
        loader = ImageLoader.getInstance();
        MetricsUtil metrics = new MetricsUtil();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.getScreenWidth(this) * 430 / 930 + 56);
    }

    /**
     * Returns null, not an empty list, for null or empty input, which is why the caller checks
     * with ListUtil.isEmpty.
     */
    private List<String> formatCtripOrFbt(List<ModulesBean> list) {
        List<String> tempList = null;
        if (list != null && list.size() != 0) {
            tempList = new ArrayList<String>();
            for (ModulesBean bean : list) {
                tempList.add(bean.getModule());
            }
        }
        return tempList;
    }

    private class mOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes tileModules directly because the adapter was built from this same
            // list.
            if (tileModules != null && tileModules.size() > 0) {
                ModulesContract.bulidIntent(getApplicationContext(), tileModules.get(position));
            }
        }
    }
}
