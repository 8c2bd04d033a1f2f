/*
 * Shows the user's trip applications as two list fragments, unsubmitted and submitted, in one
 * content container. A two-button radio group placed in the title bar switches between them. Both
 * fragments are created once in initView and then reused. changeFragment hides one fragment and
 * shows or adds the other, so each instance keeps its state across switches. The title bar's right
 * action opens TripApplyActivity, and it is visible only while the unsubmitted tab is selected.
 * reload re-applies whichever tab is checked.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.TripApplyListSubFragment;
import cn.dranevex.android.cloudrefund.fragment.TripApplyListUnSubFragment;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.AppUtils;

/**
 * 出差申请 List
 */
public class TripApplyListActivity extends AbstractTitle implements RadioGroup.OnCheckedChangeListener {

    /**
     * Both fragments are created once in initView and reused. Each is added to tripListContent the
     * first time it is shown, and after that it is only hidden or shown.
     */
    private TripApplyListUnSubFragment unsubmitFragment;
    private TripApplyListSubFragment submitedFragment;
    private RadioGroup mTripApplyGroup;
    private LayoutInflater inflater;

    private FragmentManager mManager;
    private RadioButton leftRadio;
    private RadioButton rightRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The radio group must be inflated and both buttons found before initView runs, because
     * initView attaches the listener and checks the left button.
     */
    private void init() {
        resetContentView(R.layout.act_trip_apply_list);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        TitleRightClick rightClick = new TitleRightClick();
        setRightClickListener(rightClick);
        inflater = LayoutInflater.from(this);
        // Inflated without a parent so that it can be handed to setTitleLayout as the title bar's
        // own content.
        mTripApplyGroup = (RadioGroup) inflater.inflate(R.layout.layout_trip_apply_list_title, null);
        setTitleLayout(mTripApplyGroup);
        leftRadio = (RadioButton) mTripApplyGroup.findViewById(R.id.tripApplyLeftRadio);
        rightRadio = (RadioButton) mTripApplyGroup.findViewById(R.id.tripApplyRightRadio);
        initView();
    }

    private void initView() {
        mTripApplyGroup.setOnCheckedChangeListener(this);
        mManager = getSupportFragmentManager();
        submitedFragment = new TripApplyListSubFragment();
        unsubmitFragment = new TripApplyListUnSubFragment();
        // Shows the unsubmitted list first. The submitted fragment is not added yet, so there is
        // nothing to hide.
        changeFragment(unsubmitFragment, submitedFragment);
        // If the left button was not already checked, this fires onCheckedChanged for the left id,
        // which runs changeFragment again for the same tab.
        leftRadio.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The left id selects the unsubmitted list and shows the right title action. The right id
        // goes through changeToSubmitragment, which hides that action.
        switch (checkedId) {
            case R.id.tripApplyLeftRadio:
                leftRadio.setChecked(true);
                rightRadio.setChecked(false);
                setRightClickVisiblity(View.VISIBLE);
                changeFragment(unsubmitFragment, submitedFragment);
                break;
            case R.id.tripApplyRightRadio:
                changeToSubmitragment();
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
        // Note the argument roles: from is the fragment to show and to is the one to hide. For
        // example, changeFragment(submitedFragment, unsubmitFragment) hides the unsubmitted list
        // and shows or adds the submitted one.
        FragmentTransaction tf = mManager.beginTransaction();
        if (to.isAdded()) {
            // 隐藏当前的Fragment
            tf.hide(to);
            // hide and show do not run lifecycle callbacks, so onPause and onResume are called
            // directly to let each fragment react to being hidden or shown.
            to.onPause();
        }
        if (from.isAdded()) {
            //显示下一个
            tf.show(from);
            from.onResume();
        } else {
            // On first display the fragment is added into tripListContent. Later switches reuse
            // the same instance.
            tf.add(R.id.tripListContent, from);
        }
        // Commits even after the activity state has been saved. Such a switch may then be missing
        // if the activity is restored.
        tf.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens TripApplyActivity with no extras each time the right title action is clicked.
     */
    private class TitleRightClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AppUtils.startActivity(TripApplyListActivity.this, TripApplyActivity.class, null);
        }

    }

    /**
     * 跳转到已提交
     */
    private void changeToSubmitragment() {
        // Checks the submitted tab, hides the right title action and shows the submitted list.
        leftRadio.setChecked(false);
        rightRadio.setChecked(true);
        setRightClickVisiblity(View.GONE);
        changeFragment(submitedFragment, unsubmitFragment);
    }

    /**
     * 重载当前显示页面
     */
    @Override
    public void reload() {
        // Re-applies the checked tab so the visible fragment gets onResume again. If no button is
        // checked, neither case matches and nothing changes.
        switch (mTripApplyGroup.getCheckedRadioButtonId()) {
            case R.id.tripApplyLeftRadio:
                leftRadio.setChecked(true);
                rightRadio.setChecked(false);
                setRightClickVisiblity(View.VISIBLE);
                changeFragment(unsubmitFragment, submitedFragment);
                break;
            case R.id.tripApplyRightRadio:
                changeToSubmitragment();
                break;
        }
    }

}
