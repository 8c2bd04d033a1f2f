/*
 * Switches between a flight order list and a hotel order list using a radio group placed in the
 * title bar. onCreate reads the "bundle_data" extra, builds the title radio group, and then
 * creates both fragments. Both fragments receive that same bundle as arguments, and the flight
 * list is shown first. changeFragment hides one fragment and shows or adds the other in a single
 * transaction. After first use, both fragments therefore stay in the manager and are only hidden
 * and shown. reload repeats the switch for whichever button is currently checked.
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
import cn.dranevex.android.cloudrefund.fragment.FlightOrderListFragment;
import cn.dranevex.android.cloudrefund.fragment.HotelOrderListFragment;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;

public class OrderListActivity extends AbstractTitle implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mOrderListGroup;
    private RadioButton mLeftRadio;
    private RadioButton mRightRadio;
    private HotelOrderListFragment hotelListFragment;
    private FlightOrderListFragment flightListFragment;
    private FragmentManager mManager;

    private LayoutInflater inflater;
    /**
     * Null when the intent has no "bundle_data" extra; whatever it holds becomes the arguments of
     * both fragments.
     */
    private Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which hands this bundle to the fragments.
        getIntentData();
        init();
        initView();
    }

    private void init() {
        resetContentView(R.layout.act_order_list);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        inflater = LayoutInflater.from(this);
        // Inflated with no parent because setTitleLayout places it in the title bar.
        mOrderListGroup = (RadioGroup) inflater.inflate(R.layout.layout_order_list_title,null);
        setTitleLayout(mOrderListGroup);
        mLeftRadio = (RadioButton) mOrderListGroup.findViewById(R.id.flightListLeftRadio);
        mRightRadio = (RadioButton) mOrderListGroup.findViewById(R.id.hotelListRightRadio);
    }

    private void initView() {
        mManager = getSupportFragmentManager();
        mOrderListGroup.setOnCheckedChangeListener(this);
        hotelListFragment = new HotelOrderListFragment();
        flightListFragment = new FlightOrderListFragment();
        hotelListFragment.setArguments(bundle);
        flightListFragment.setArguments(bundle);
        // The flight list is shown first, and its radio button is then checked so that the
        // selection matches.
        changeFragment(flightListFragment, hotelListFragment);
        mLeftRadio.setChecked(true);
    }

    private void getIntentData(){
        bundle = getIntent().getBundleExtra("bundle_data");
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.flightListLeftRadio:
                // Both buttons are set explicitly so that only one appears checked after the
                // switch.
                mLeftRadio.setChecked(true);
                mRightRadio.setChecked(false);
                changeFragment(flightListFragment, hotelListFragment);
                break;
            case R.id.hotelListRightRadio:
                mLeftRadio.setChecked(false);
                mRightRadio.setChecked(true);
                changeFragment(hotelListFragment, flightListFragment);
                break;
            default:
                break;
        }
    }
    /**
     * Hides hide if it is attached, then shows show if attached or adds it to orderListContent the
     * first time; for example, the first tap on the hotel button adds the hotel fragment and hides
     * the flight one.
     */
    private void changeFragment(Fragment show, Fragment hide) {
        FragmentTransaction tf = mManager.beginTransaction();
        if (hide.isAdded()) {
            tf.hide(hide);
            // hide and show do not drive fragment lifecycle callbacks, so onPause and onResume are
            // called here directly.
            hide.onPause();
        }
        if (show.isAdded()) {
            tf.show(show);
            show.onResume();
        } else {
            tf.add(R.id.orderListContent, show);
        }
        // Unlike commit, this does not throw if the activity state was already saved, at the cost
        // that the change may not be restored.
        tf.commitAllowingStateLoss();
    }

    @Override
    public void reload() {
        // When no button is checked, the id is -1, the default branch is taken and nothing
        // changes.
        switch (mOrderListGroup.getCheckedRadioButtonId()) {
            case R.id.flightListLeftRadio:
                mLeftRadio.setChecked(true);
                mRightRadio.setChecked(false);
                changeFragment(flightListFragment, hotelListFragment);
                break;
            case R.id.hotelListRightRadio:
                mLeftRadio.setChecked(false);
                mRightRadio.setChecked(true);
                changeFragment(hotelListFragment, flightListFragment);
                break;
            default:
                break;
        }
    }
}
