/*
 * Shows the user's name, employee id and email as held in UserInfo, plus a menu of entries; the
 * data entry is visible only when the user's roles can approve. Each entry click records an
 * analytics event with both MobAdManage and MobDraneVexManage, then starts its screen with a plain
 * Intent. Entries are wired through xUtils @OnClick annotations on the handler methods.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dranevex.android.baiduapi.MobAdManage;
import cn.dranevex.android.baiduapi.MobDraneVexManage;
import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.Role;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的
 *
 */
public class MoreActivity extends AbstractTitle {
    @ViewInject(R.id.personal_info_name)
    private TextView mPersonalInfoName;
    @ViewInject(R.id.personal_info_employeeId)
    private TextView mPersonalInfoEmployeeId;
    @ViewInject(R.id.email)
    private TextView mEmail;
    @ViewInject(R.id.more_item_paizhuan_id)
    private View mPaizhuanView;
    @ViewInject(R.id.more_item_guide_id)
    private View mGuideView;
    @ViewInject(R.id.more_item_data_id)
    private View mDataView;
    @ViewInject(R.id.more_item_setting_id)
    private View mSettingView;
    @ViewInject(R.id.more_item_personal_info_id)
    private View mPersonalInfoView;

    public MoreActivity() {
        Integer.toBinaryString(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.more);
        resetContentView(R.layout.act_more);
        initViews();
    }

    private void initViews() {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        // The values are read once, when the screen is created; later changes to UserInfo are not
        // shown until it is recreated.
        mPersonalInfoName.setText(UserInfo.getUname());
        mPersonalInfoEmployeeId.setText(UserInfo.getEmployeeId());
        mEmail.setText(UserInfo.getEmail());
        //只有有审批权限的角色才显示数据模块
        if (Role.canApprove(UserInfo.getRoles())){
            mDataView.setVisibility(View.VISIBLE);
        }else {
            mDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Every handler follows one pattern: MobAdManage gets an event id and a Chinese label,
     * MobDraneVexManage gets the same id only, and navigation happens after both calls.
     */
    @OnClick(R.id.more_item_data_id)
    public void onDataClick(View view){
        MobAdManage.onEvent(this, "bd_data", "数据");
        MobDraneVexManage.newInstance().onEvent(this, "bd_data");
        gotoDataActivity();
    }

    @OnClick(R.id.more_item_paizhuan_id)
    public void onInterClick(View view){
        MobAdManage.onEvent(this, "bd_opinion", "拍砖");
        MobDraneVexManage.newInstance().onEvent(this, "bd_opinion");
        gotoPaizhuanActivity();
    }

    @OnClick(R.id.more_item_guide_id)
    public void onGuideClick(View view){
        MobAdManage.onEvent(this, "bd_guide", "指南");
        MobDraneVexManage.newInstance().onEvent(this, "bd_guide");
        gotoGuideActivity();
    }

    @OnClick(R.id.more_item_setting_id)
    public void onSettingClick(View view){
        MobAdManage.onEvent(this, "bd_set", "设置");
        MobDraneVexManage.newInstance().onEvent(this, "bd_set");
        gotoSettingActivity();
    }

    @OnClick(R.id.more_item_personal_info_id)
    public void onPersonalInfoClick(View view){
        MobAdManage.onEvent(this, "bd_center", "个人中心");
        MobDraneVexManage.newInstance().onEvent(this, "bd_center");
        gotoPersonalInfoActivity();
    }

    /**
     * Each target is started from the application context with no extras.
     */
    private void gotoDataActivity(){
        startActivity(new Intent(getApplicationContext(), DataCoreActivity.class));
    }
    private void gotoPaizhuanActivity(){
        startActivity(new Intent(getApplicationContext(), PaizhuanActivity.class));
    }
    private void gotoGuideActivity(){
        startActivity(new Intent(getApplicationContext(), GuideActivity.class));
    }
    private void gotoSettingActivity(){
        startActivity(new Intent(getApplicationContext(), SettingActivity.class));
    }
    private void gotoPersonalInfoActivity(){
        startActivity(new Intent(getApplicationContext(), PersonalInfoActivity.class));
    }
}
