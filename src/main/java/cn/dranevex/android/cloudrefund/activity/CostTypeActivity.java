/*
 * Shows the cost type chooser. Once CostParamsHelper has checked the cost type parameter and calls
 * doUiChange, a CostTypeFragment is placed in the content panel.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.CostTypeFragment;
import cn.dranevex.android.cloudrefund.helper.CostParamsHelper;
import cn.dranevex.android.cloudrefund.helper.ICostParamsCallBack;
import cn.dranevex.android.cloudrefund.helper.ParamsType;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;

/**
 * 业务描述:费用模块-选择费用类型界面
 */
public class CostTypeActivity extends AbstractTitle {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.act_cost_type);
        initViews();
    }

    private void initViews() {
        setTitle(R.string.cost_type_title_txt);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);

        // The fragment is added only when the helper calls back. If showFragment throws, the error
        // is logged and the panel stays empty.
        new CostParamsHelper(this, new ICostParamsCallBack() {

            @Override
            public void doUiChange(ParamsType type) {
                // 界面填充
                try {
                    showFragment(CostTypeActivity.this, new CostTypeFragment(), R.id.cost_type_content_panel_id);
                } catch (Exception e) {
                    DebugUtil.logE(e);
                    e.printStackTrace();
                }
            }
        }).checkOneCostParams(ParamsType.COST_TYPE);

    }

}
