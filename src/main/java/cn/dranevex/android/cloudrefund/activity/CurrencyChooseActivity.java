/*
 * Shows the currency chooser. It uses the same layout and content panel as the cost type screen,
 * and places a CurrencyFragment there once CostParamsHelper has checked the currency parameter and
 * called back.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.CurrencyFragment;
import cn.dranevex.android.cloudrefund.helper.CostParamsHelper;
import cn.dranevex.android.cloudrefund.helper.ICostParamsCallBack;
import cn.dranevex.android.cloudrefund.helper.ParamsType;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;

/**
 * 业务描述:支持币种界面
 */
public class CurrencyChooseActivity extends AbstractTitle {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.act_cost_type);
        initViews();
    }

    private void initViews() {
        setTitle(R.string.cost_text_08);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        
        // The fragment is added only inside the callback. An exception from showFragment is logged
        // and leaves the panel empty.
        new CostParamsHelper(this,new ICostParamsCallBack() {
			
			@Override
			public void doUiChange(ParamsType type) {
				// 界面填充
		        try {
		            showFragment(CurrencyChooseActivity.this, new CurrencyFragment(), R.id.cost_type_content_panel_id);
		         }catch(Exception e){
		         	DebugUtil.logE(e);
		         	e.printStackTrace();
		         }
			        
			}
		}).checkOneCostParams(ParamsType.COST_CURRENCY);

    }
}
