/*
 * Hosts the refund list screen, with two tabs in the title bar: one for unsubmitted refunds and
 * one for submitted refunds. init inflates a RadioGroup as the title, and initView creates both
 * fragments, shows the unsubmitted one and checks the left button. Checking a tab, or calling
 * reload, goes through changeFragment. That method hides the other fragment and shows the chosen
 * one inside refundContent, adding it first if needed.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.RefundSubmitedFragment;
import cn.dranevex.android.cloudrefund.fragment.RefundUnsubmitFragment;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;

/**
 * 退单页面
 */
public class RefundActivity extends AbstractTitle implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "REFUNDACTIVITY";
    private RefundSubmitedFragment submitedFragment;
    private RefundUnsubmitFragment unsubmitFragment;
    private FragmentManager mManager;
    private LayoutInflater inflater;
    private RadioGroup mRefundGroup;
    private RadioButton leftRadio;
    private RadioButton rightRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    /**
     * NewApi is suppressed because Bundle.getString with a default value needs API level 12; the
     * result is "" when there is no bundle_data bundle or no refundTag key.
     */
    @SuppressLint("NewApi")
    private String getIntentData() {
        String choose_position;
        Bundle bundle = getIntent().getBundleExtra("bundle_data");
        choose_position = bundle != null ? bundle.getString("refundTag", "") : "";
        return choose_position;
    }

    private void init() {

        resetContentView(R.layout.act_refund);
        setTitle(R.string.refund_text);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);

        inflater = LayoutInflater.from(this);
        // Inflated with no parent, then handed to the base class as the title view so its radio
        // buttons can be looked up.
        mRefundGroup = (RadioGroup) inflater.inflate(R.layout.layout_refund_title, null);
        setTitleLayout(mRefundGroup);
        leftRadio = (RadioButton) mRefundGroup.findViewById(R.id.refundLeftRadio);
        rightRadio = (RadioButton) mRefundGroup.findViewById(R.id.refundRightRadio);

        initView();
    }

    private void initView() {
        mRefundGroup.setOnCheckedChangeListener(this);
        mManager = getSupportFragmentManager();
        submitedFragment = new RefundSubmitedFragment();
        unsubmitFragment = new RefundUnsubmitFragment();
        // At this point neither fragment is added, so this only adds the unsubmitted one; the
        // submitted one is added the first time it is selected.
        changeFragment(unsubmitFragment, submitedFragment);
        leftRadio.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two tabs, including -1 when the group is cleared, change nothing.
        switch (checkedId) {
            case R.id.refundLeftRadio:
                leftRadio.setChecked(true);
                rightRadio.setChecked(false);
                changeFragment(unsubmitFragment, submitedFragment);
                break;

            case R.id.refundRightRadio:
                changeToSubmitragment();
                break;

            default:
                break;
        }

    }

    /**
     * 切换fragment 显示隐藏
     * @param show 要显示的fragment
     * @param hide 要隐藏的fragment
     */
    private void changeFragment(Fragment show, Fragment hide) {
        // Fragments are added lazily and afterwards only hidden and shown, so each keeps its
        // state. For example, starting on the left tab, picking the right one hides the
        // unsubmitted fragment and adds the submitted one. Picking left again hides the submitted
        // fragment and shows the unsubmitted one, calling onPause and onResume by hand to tell
        // each fragment of the switch.
        FragmentTransaction transaction = mManager.beginTransaction();
        if (hide.isAdded()) {
            transaction.hide(hide);
            hide.onPause();
        }
        if (show.isAdded()) {
            transaction.show(show);
            show.onResume();
        } else {
            transaction.add(R.id.refundContent, show);
        }
        // commitAllowingStateLoss lets the switch run even after state has been saved, at the cost
        // of losing the change if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 切换到已提交页
     */
    private void changeToSubmitragment() {
        leftRadio.setChecked(false);
        rightRadio.setChecked(true);
        changeFragment(submitedFragment, unsubmitFragment);
    }

    @Override
    public void reload() {
        // Reapplies the fragment for whichever tab is checked; when no tab is checked, nothing
        // happens.
        switch (mRefundGroup.getCheckedRadioButtonId()) {
            case R.id.refundLeftRadio:
                leftRadio.setChecked(true);
                rightRadio.setChecked(false);
                changeFragment(unsubmitFragment, submitedFragment);
                break;

            case R.id.refundRightRadio:
                changeToSubmitragment();
                break;

            default:
                break;
        }
    }

}
