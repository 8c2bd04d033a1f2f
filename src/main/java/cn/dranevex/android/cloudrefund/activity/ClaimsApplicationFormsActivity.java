/*
 * Claim form list screen with two tabs: uncommitted forms (mNOTPost) on the left and submitted
 * forms (mISPost) on the right. Each tab is backed by a fragment that is swapped into
 * view_forms_list_content. isCheckLeft records which tab is showing, so a tap on the current tab
 * does nothing. Switching tabs slides a half-width divider under the new tab, recolors both labels
 * and replaces the fragment. onActivityResult routes request codes 1 and 2 to the matching
 * fragment's updateData.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.ClaimsFromsSubmittedFragment;
import cn.dranevex.android.cloudrefund.fragment.ClaimsFromsUncommittedFragment;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Description 理赔单列表(未提交和已提交)
 */
public class ClaimsApplicationFormsActivity extends AbstractTitle {

    @ViewInject(R.id.textview_trip_is_post) private TextView mISPost;
    @ViewInject(R.id.textview_trip_not_post) private TextView mNOTPost;
    @ViewInject(R.id.divider) private View mDivider;
    /**
     * True while the uncommitted fragment is shown; it starts true to match the fragment added
     * first in initView.
     */
    private boolean isCheckLeft;
    private ClaimsFromsSubmittedFragment mSubmittedFragment;
    private ClaimsFromsUncommittedFragment mUnCommittedFragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.act_claims_application_forms);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.title_claims_forms_lists);
        initView();
    }

    private void initView() {
        isCheckLeft = true;
        MetricsUtil metricsUtil = new MetricsUtil();
        int w = metricsUtil.getScreenWidth(this);
        ViewGroup.LayoutParams lp = mDivider.getLayoutParams();
        // The divider spans one of two equal tabs, e.g. a 1080 px wide screen gives it 540 px.
        lp.width = w / 2;
        mDivider.setLayoutParams(lp);
        // Both fragments are created once and reused by every replace, so the instances
        // onActivityResult updates are the ones the tabs show.
        mSubmittedFragment = new ClaimsFromsSubmittedFragment();
        mUnCommittedFragment = new ClaimsFromsUncommittedFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.view_forms_list_content, mUnCommittedFragment).commit();
        mNOTPost.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (!isCheckLeft) {
                    isCheckLeft = true;
                    Animation animation = AnimationUtils
                            .loadAnimation(ClaimsApplicationFormsActivity.this,
                                    R.anim.trip_forms_list_move_left);
                    // Keeps the divider drawn at the animation's end position after it finishes;
                    // without it the divider would snap back under the previous tab.
                    animation.setFillAfter(true);
                    mDivider.startAnimation(animation);
                    // restColor's argument is true for the right tab, so false here highlights
                    // mNOTPost.
                    restColor(false);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.view_forms_list_content, mUnCommittedFragment)
                            .commit();
                }
            }
        });

        mISPost.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (isCheckLeft) {
                    isCheckLeft = false;
                    Animation animation = AnimationUtils
                            .loadAnimation(ClaimsApplicationFormsActivity.this,
                                    R.anim.trip_forms_list_move_right);
                    animation.setFillAfter(true);
                    mDivider.startAnimation(animation);
                    restColor(true);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.view_forms_list_content, mSubmittedFragment).commit();
                }
            }
        });
    }

    /**
     * checkLeft true colors mISPost as checked and mNOTPost as unchecked, and false does the
     * reverse, so its meaning is the opposite of isCheckLeft.
     */
    private void restColor(boolean checkLeft) {
        if (checkLeft) {
            mISPost.setTextColor(getResources().getColor(R.color.forms_list_checked));
            mNOTPost.setTextColor(getResources().getColor(R.color.forms_list_unchecked));
        } else {
            mISPost.setTextColor(getResources().getColor(R.color.forms_list_unchecked));
            mNOTPost.setTextColor(getResources().getColor(R.color.forms_list_checked));
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes by request code whatever the resultCode; any other code is ignored.
        switch (requestCode) {
            case 1:
                mUnCommittedFragment.updateData();
                break;
            case 2:
                mSubmittedFragment.updateData();
                break;
        }
    }
}
