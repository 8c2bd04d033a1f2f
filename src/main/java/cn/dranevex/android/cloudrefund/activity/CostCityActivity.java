/*
 * Sets a titled screen and asks a cost-parameter helper to check the city parameter type. When the
 * helper's callback fires, it shows a city fragment in the content panel. The fragment receives
 * the launching intent's "bundle_data" bundle as its arguments.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.CityFragment;
import cn.dranevex.android.cloudrefund.helper.CostParamsHelper;
import cn.dranevex.android.cloudrefund.helper.ICostParamsCallBack;
import cn.dranevex.android.cloudrefund.helper.ParamsType;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;

public class CostCityActivity extends AbstractTitle 
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.resetContentView(R.layout.act_cost_type);
        initViews();
    }
    
    private void initViews()
    {
        setTitle(R.string.city);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        // The fragment is created only inside doUiChange, so nothing is shown until the helper
        // calls back.
        new CostParamsHelper(this, new ICostParamsCallBack()
        {
            
            @Override
            public void doUiChange(ParamsType costType)
            {
                try {
                    CityFragment cityFragment = new CityFragment();
                    cityFragment.setArguments(getIntent().getBundleExtra("bundle_data"));
                    showFragment(CostCityActivity.this, cityFragment, R.id.cost_type_content_panel_id);
                } catch (Exception e) {
                    DebugUtil.logE(e);
                    e.printStackTrace();
                }
            }
        }).checkOneCostParams(ParamsType.COST_CITY);
    }

}
