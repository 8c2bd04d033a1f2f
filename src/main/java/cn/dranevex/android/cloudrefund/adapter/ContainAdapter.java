/*
 * Feeds a FragmentPagerAdapter from a list it keeps by reference. Each position is used straight
 * as a list index, so the caller's list order is the page order.
 */
package cn.dranevex.android.cloudrefund.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of the main screen, one fragment each, in the order given.
 */
public class ContainAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments;

    public ContainAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count is read from the list on every call.
        return mFragments.size();
    }
}
