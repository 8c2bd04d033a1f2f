/*
 * Screen for choosing a project. It sets the default title bar, then asks CostParamsHelper to
 * check the project cost parameters. When the helper's callback reports that the UI can change, a
 * new ProjectFragment is placed into the content panel.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.ProjectFragment;
import cn.dranevex.android.cloudrefund.helper.CostParamsHelper;
import cn.dranevex.android.cloudrefund.helper.ICostParamsCallBack;
import cn.dranevex.android.cloudrefund.helper.ParamsType;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;

/**
 * 我的项目选择界面
 */
public class ProjectChooseActivtiy extends AbstractTitle {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resetContentView(R.layout.act_cost_type);
		initViews();
	}

	private void initViews() {

		setTitle(R.string.project);
		setTitleBarType(TitleBarType.TITLE_DEFAULT);
		new CostParamsHelper(this, new ICostParamsCallBack() {
			@Override
			public void doUiChange(ParamsType pramsType)
			{
				// Any exception while adding the fragment is logged and printed instead of being
				// passed on.
				try{
					showFragment(ProjectChooseActivtiy.this, new ProjectFragment(), R.id.cost_type_content_panel_id);
				}catch (Exception ex)
				{
					DebugUtil.logE(ex);
					ex.printStackTrace();
				}
			}
		}).checkOneCostParams(ParamsType.COST_PROJECT);
	}
}
