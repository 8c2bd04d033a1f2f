/*
 * Shows a data screen that swaps two fragments, a top-five view and a core view, in one content
 * panel, chosen by a radio toggle. initViews reads the signed-in user's email and shows the toggle
 * and its strip only for the three fixed accounts or for users whose roles can approve.
 * requestAfterResume repeats the same test and checks the matching radio button. The group's
 * listener then calls showFragment, which moves the pointer triangle and replaces the panel's
 * fragment.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.Role;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.fragment.DataCoreFragment;
import cn.dranevex.android.cloudrefund.fragment.DataTop5Fragment;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;

import com.lidroid.xutils.view.annotation.ViewInject;

public class DataActivity extends AbstractTitle{

    // accounts that always get the top5 view, whatever their roles
    private final static String ULTIMATES_EMAIL_ZM = "user.c@corp.example";
    private final static String ULTIMATES_EMAIL_TN = "user.b@corp.example";
    private final static String ULTIMATES_EMAIL_LJ = "user.a@corp.example";
    @ViewInject(R.id.iterateLayout)
    private View mIterLayout;
    @ViewInject(R.id.data_toggle_id)
    private RadioGroup mToggle;

    @ViewInject(R.id.data_toggle_core_id)
    private RadioButton mToggleCore;

    @ViewInject(R.id.data_toggle_top5_id)
    private RadioButton mToggleTop5;

    @ViewInject(R.id.data_triangle_left_id)
    private View mTriangleLeft;

    @ViewInject(R.id.data_triangle_mid_id)
    private View mTriangleMid;

    private Fragment mCurrentFragment;
    /**
     * Any exception from swapping the fragment is only printed, so the activity keeps running with
     * whatever the panel already held.
     */
    private RadioGroup.OnCheckedChangeListener mListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                showFragment(checkedId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set in initViews; if requestAfterResume reads it before that, it is null and only the role
     * check decides the starting tab.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.data);
        resetContentView(R.layout.act_data);
        initViews();
    }

    @Override
    protected void requestAfterResume() {
        // RadioGroup.check fires the listener only when the checked id changes, so a repeat call
        // with the same choice keeps the current fragment instead of rebuilding it.
        if(ULTIMATES_EMAIL_TN.equals(email) || ULTIMATES_EMAIL_ZM.equals(email) ||ULTIMATES_EMAIL_LJ.equals(email) ||  Role.canApprove(UserInfo.getRoles())){
            mToggle.check(R.id.data_toggle_top5_id);
        } else {
            mToggle.check(R.id.data_toggle_core_id);
        }
    }

    private void initViews() {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        mToggle.setOnCheckedChangeListener(mListener);
        email = UserInfo.getEmail();
        // Kept identical to the test in requestAfterResume, so users who cannot see the toggle are
        // always put on the core view.
        if (ULTIMATES_EMAIL_TN.equals(email) || ULTIMATES_EMAIL_ZM.equals(email) || ULTIMATES_EMAIL_LJ.equals(email) ||Role.canApprove(UserInfo.getRoles())){
            mToggle.setVisibility(View.VISIBLE);
            mIterLayout.setVisibility(View.VISIBLE);

        }else {
            mToggle.setVisibility(View.GONE);
            mIterLayout.setVisibility(View.GONE);
        }
    }

    private void showFragment(int checkedId) throws Exception{
        switch (checkedId) {
            case R.id.data_toggle_top5_id:
                // The left triangle marks the top5 tab and the middle one the core tab; INVISIBLE
                // rather than GONE keeps the strip's layout fixed while switching.
                mTriangleLeft.setVisibility(View.VISIBLE);
                mTriangleMid.setVisibility(View.INVISIBLE);
                // A new fragment is built on every switch, so neither view keeps its state across
                // toggles.
                showFragment(this, new DataTop5Fragment(), R.id.data_content_panel_id);
                break;
            case R.id.data_toggle_core_id:
                mTriangleLeft.setVisibility(View.INVISIBLE);
                mTriangleMid.setVisibility(View.VISIBLE);
                showFragment(this, new DataCoreFragment(), R.id.data_content_panel_id);
                break;
        }
    }
}
