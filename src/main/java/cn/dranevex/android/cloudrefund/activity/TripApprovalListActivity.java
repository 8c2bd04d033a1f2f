/*
 * Shows trip approvals as two list fragments, pending and approved, in one content container. A
 * two-button radio group in the title bar switches between them. Both fragments are created once
 * in initView. changeFragment hides one and shows or adds the other, so each keeps its state.
 * reload re-applies the currently checked tab.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.TripApprovalListFragment;
import cn.dranevex.android.cloudrefund.fragment.TripUnApprovalListFragment;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;

/**
 * 出差审批 审批中/已审批
 */
public class TripApprovalListActivity extends AbstractTitle implements RadioGroup.OnCheckedChangeListener {

    public static final String TAG = "TRIPAPPROVAL";
    private RadioGroup mTripApprovalGroup;
    /**
     * Created once in initView. Each is added to tripApprovalContent on first display, and after
     * that it is only hidden or shown.
     */
    private TripApprovalListFragment listFragment;
    private TripUnApprovalListFragment unListFragment;

    private LayoutInflater inflater;
    private FragmentManager mManager;

    private RadioButton mLeftRadio;
    private RadioButton mRightRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init inflates the title radio group and finds its buttons; initView depends on them to
        // attach the listener and set the default tab.
        init();
        initView();
    }

    private void init() {
        resetContentView(R.layout.act_trip_approval_list);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        inflater = LayoutInflater.from(this);
        mTripApprovalGroup = (RadioGroup) inflater.inflate(R.layout.layout_trip_approval_list_title, null);
        setTitleLayout(mTripApprovalGroup);
        mLeftRadio = (RadioButton) mTripApprovalGroup.findViewById(R.id.tripApprovalLeftRadio);
        mRightRadio = (RadioButton) mTripApprovalGroup.findViewById(R.id.tripApprovalRightRadio);
    }

    private void initView() {
        mManager = getSupportFragmentManager();
        mTripApprovalGroup.setOnCheckedChangeListener(this);
        unListFragment = new TripUnApprovalListFragment();
        listFragment = new TripApprovalListFragment();
        // Adds the pending list first. listFragment is not added yet, so nothing is hidden.
        changeFragment(unListFragment, listFragment);
        // If the left button was not already checked, this fires onCheckedChanged for the left id,
        // which runs changeFragment again for the same tab.
        mLeftRadio.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The left id shows the pending list and the right id shows the approved list. Both
        // buttons are set explicitly so the title group and the visible fragment stay matched.
        switch (checkedId) {
            case R.id.tripApprovalLeftRadio:
                mLeftRadio.setChecked(true);
                mRightRadio.setChecked(false);
                changeFragment(unListFragment, listFragment);
                break;
            case R.id.tripApprovalRightRadio:
                mLeftRadio.setChecked(false);
                mRightRadio.setChecked(true);
                changeFragment(listFragment, unListFragment);
                break;
        }
    }

    /**
     * 切换fragment
     *
     * @param from fragment
     * @param to   fragment
     */
    private void changeFragment(Fragment from, Fragment to) {
        // from is the fragment to show and to is the one to hide. For example,
        // changeFragment(listFragment, unListFragment) hides the pending list and shows or adds
        // the approved one.
        FragmentTransaction tf = mManager.beginTransaction();
        if (to.isAdded()) {
            // 隐藏当前的Fragment
            tf.hide(to);
            // hide and show do not run lifecycle callbacks, so onPause and onResume are called
            // directly on the two fragments.
            to.onPause();
        }
        if (from.isAdded()) {
            //显示下一个
            tf.show(from);
            from.onResume();
        } else {
            tf.add(R.id.tripApprovalContent, from);
        }
        // Commits even after state has been saved. The switch may then be missing after a restore.
        tf.commitAllowingStateLoss();
    }

    /**
     * 重载当前界面
     */
    @Override
    public void reload() {
        // Re-shows the checked tab so its fragment gets onResume again. If no button is checked,
        // nothing happens.
        switch (mTripApprovalGroup.getCheckedRadioButtonId()) {
            case R.id.tripApprovalLeftRadio:
                mLeftRadio.setChecked(true);
                mRightRadio.setChecked(false);
                changeFragment(unListFragment, listFragment);
                break;
            case R.id.tripApprovalRightRadio:
                mLeftRadio.setChecked(false);
                mRightRadio.setChecked(true);
                changeFragment(listFragment, unListFragment);
                break;
        }
    }

}
