/*
 * Shows the signed-in user's name, employee id and email, read from UserInfo's static getters. The
 * data row is shown only when Role.canApprove accepts the user's roles. Each menu row is bound to
 * a handler through xUtils @OnClick and opens its own activity. The data, feedback, guide,
 * settings and personal-info rows first log an analytics event, under the same key, to both
 * MobAdManage and MobDraneVexManage. Views are injected in onCreateView before initViews reads
 * them.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dranevex.android.baiduapi.MobAdManage;
import cn.dranevex.android.baiduapi.MobDraneVexManage;
import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.Role;
import cn.dranevex.android.cloudrefund.activity.ContactUsActivity;
import cn.dranevex.android.cloudrefund.activity.DataCoreActivity;
import cn.dranevex.android.cloudrefund.activity.GuideActivity;
import cn.dranevex.android.cloudrefund.activity.PaizhuanActivity;
import cn.dranevex.android.cloudrefund.activity.PersonalInfoActivity;
import cn.dranevex.android.cloudrefund.activity.SettingActivity;
import cn.dranevex.android.cloudrefund.activity.TestActivity;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.view.OnFooterMenuClickListener;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MineFragment extends BaseFragment implements OnFooterMenuClickListener {
    /**
     * Annotated fields are filled by ViewUtils.inject in onCreateView and are null before that.
     */
    @ViewInject(R.id.more_item_data_id)
    private View mDataView;
    @ViewInject(R.id.more_item_guide_id)
    private View mGuideView;
    private View mBillChargeView;
    @ViewInject(R.id.more_item_paizhuan_id)
    private View mPaizhuanView;
    @ViewInject(R.id.more_item_setting_id)
    private View mSettingView;
    @ViewInject(R.id.more_item_personal_info_id)
    private View mPersonalInfoView;
    @ViewInject(R.id.personal_info_name)
    private TextView mPersonalInfoName;
    @ViewInject(R.id.personal_info_employeeId)
    private TextView mPersonalInfoEmployeeId;
    @ViewInject(R.id.email)
    private TextView mEmail;

    public MineFragment() {
        Integer.toBinaryString(3);
    }

    /**
     * Runs once each time the view is created, so the shown details and the data row reflect
     * UserInfo at that moment and do not change until the view is created again.
     */
    private void initViews() {
        mPersonalInfoName.setText(UserInfo.getUname());
        mPersonalInfoEmployeeId.setText(UserInfo.getEmployeeId());
        mEmail.setText(UserInfo.getEmail());
        // Hiding the data row for users who cannot approve also makes onDataClick unreachable for
        // them.
        if (Role.canApprove(UserInfo.getRoles())) {
            mDataView.setVisibility(View.VISIBLE);
        } else {
            mDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_more, null);
        TextView mTitleTv = (TextView)view.findViewById(R.id.title_tv);
        mTitleTv.setText(R.string.mine);
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }

    @Override
    public void refresh() {

    }

    @OnClick(R.id.more_item_test_id)
    public void onTestBtnClick(View v){
        Intent i = new Intent(getActivity(), TestActivity.class);
        startActivity(i);
    }


    @OnClick(R.id.more_item_data_id)
    public void onDataClick(View v) {
        // Each tracked tap logs twice: key plus label to MobAdManage, key only to
        // MobDraneVexManage.
        MobAdManage.onEvent(getActivity(), "bd_data","数据");
        MobDraneVexManage.newInstance().onEvent(getActivity(),"bd_data");
        gotoDataActivity();
    }

    @OnClick(R.id.more_item_paizhuan_id)
    public void onInterClick(View v) {
        MobAdManage.onEvent(getActivity(), "bd_opinion","拍砖");
        MobDraneVexManage.newInstance().onEvent(getActivity(),"bd_opinion");
        gotoPaizhuanActivity();
    }

    @OnClick(R.id.more_item_guide_id)
    public void onGuideClick(View v) {
        MobAdManage.onEvent(getActivity(), "bd_guide","指南");
        MobDraneVexManage.newInstance().onEvent(getActivity(),"bd_guide");
        gotoGuideActivity();
    }

    @OnClick(R.id.more_item_setting_id)
    public void onSettingClick(View v) {
        MobAdManage.onEvent(getActivity(), "bd_set","设置");
        MobDraneVexManage.newInstance().onEvent(getActivity(),"bd_set");
        gotoSettingActivity();
    }

    @OnClick(R.id.more_item_personal_info_id)
    public void onPersonalInfoClick(View v) {
        MobAdManage.onEvent(getActivity(), "bd_center","个人中心");
        MobDraneVexManage.newInstance().onEvent(getActivity(), "bd_center");
        gotoPersonalInfoActivity();
    }

    @OnClick(R.id.more_item_contact_us_id)
    private void onClickContactUs(View v) {
        Intent i = new Intent(getActivity(), ContactUsActivity.class);
        // Carries OP_FLAG with the value CONTACT_US_WITHOUT_QRCODE to ContactUsActivity.
        i.putExtra("OP_FLAG", "CONTACT_US_WITHOUT_QRCODE");
        startActivity(i);
    }


    private void gotoDataActivity() {
        // The application context only supplies the package for the explicit component; the launch
        // itself goes through the fragment's startActivity and so through its host activity.
        Intent i = new Intent(getActivity().getApplicationContext(), DataCoreActivity.class);
        startActivity(i);
    }

    private void gotoPaizhuanActivity() {
        Intent i = new Intent(getActivity().getApplicationContext(), PaizhuanActivity.class);
        startActivity(i);
    }

    private void gotoGuideActivity() {
        Intent i = new Intent(getActivity().getApplicationContext(), GuideActivity.class);
        startActivity(i);
    }

    private void gotoSettingActivity() {
        Intent i = new Intent(getActivity().getApplicationContext(), SettingActivity.class);
        startActivity(i);
    }

    private void gotoPersonalInfoActivity() {
        Intent i = new Intent(getActivity().getApplicationContext(), PersonalInfoActivity.class);
        startActivity(i);
    }

}
