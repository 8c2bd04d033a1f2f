/*
 * Shows a guide pager of five fragments, LOneFragment through LFiveFragment in that order, through
 * a FragmentPagerAdapter backed by the activity's support fragment manager. The fragments are
 * created once in onCreate, and the adapter returns them by index from a shared list.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.lead.LFiveFragment;
import cn.dranevex.android.cloudrefund.fragment.lead.LFourFragment;
import cn.dranevex.android.cloudrefund.fragment.lead.LOneFragment;
import cn.dranevex.android.cloudrefund.fragment.lead.LThreeFragment;
import cn.dranevex.android.cloudrefund.fragment.lead.LTwoFragment;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LeadActivityBackup extends AbstractTitle {

    @ViewInject(R.id.lead_viewpager)
    private ViewPager viewPager;
    private Fragment oneFrag;
    private Fragment twoFrag;
    private Fragment threeFrag;
    public Fragment fourFrag;
    private Fragment fiveFrag;

    private ArrayList<Fragment> list = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideTitleBar();
        resetContentView(R.layout.act_lead);

        // The creation order here does not matter; page order follows the order of the list.add
        // calls below.
        fourFrag = new LFourFragment();
        twoFrag = new LTwoFragment();
        oneFrag = new LOneFragment();
        threeFrag = new LThreeFragment();
        fiveFrag = new LFiveFragment();

        list.add(oneFrag);
        list.add(twoFrag);
        list.add(threeFrag);
        list.add(fourFrag);
        list.add(fiveFrag);

        viewPager.setAdapter(new LeadPageAdapter(getSupportFragmentManager(), list));
    }

    class LeadPageAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public LeadPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Returns the default from PagerAdapter, POSITION_UNCHANGED, so existing pages are kept
         * rather than rebuilt when the data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

    }

}
