/*
 * Guide page with two left-aligned elements, placed in preDraw at reference points (190, 346) and
 * (316, 702) and faded in while the page is visible.
 */
package cn.dranevex.android.cloudrefund.fragment.lead;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.AnimationUtil;

public class LThreeFragment extends BaseLeadFragment {
  static final int _1_LEFT = 190;
  static final int _1_TOP = 346;
  static final int _2_LEFT = 316;
  static final int _2_TOP = 702;
  ImageView iv1;
  ImageView iv2;
  ImageView ivBg;

  @Override
  public View onProvideView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_lead_three, null);
    ivBg = (ImageView) view.findViewById(R.id.lead_3_bg);
    iv1 = (ImageView) view.findViewById(R.id.lead_3_iv_1);
    iv2 = (ImageView) view.findViewById(R.id.lead_3_iv_2);

    addOnPreDrawListener(ivBg.getViewTreeObserver());
    return view;
  }

  @Override
  protected void preDraw() {
    LeadHelper leadUtil = new LeadHelper(getActivity(), ivBg);
    leadUtil.setImageParams(iv1, RelativeLayout.ALIGN_PARENT_LEFT, _1_TOP, _1_LEFT);
    leadUtil.setImageParams(iv2, RelativeLayout.ALIGN_PARENT_LEFT, _2_TOP, _2_LEFT);
  }

  @Override
  protected ImageView getAnImageView() {
    return iv1;
  }

  @Override
  protected void startAnimation() {
    // A single clock read serves both fades, so iv2's fade starts exactly 1000 ms after iv1's.
    long time = AnimationUtils.currentAnimationTimeMillis();
    AnimationUtil.doAlphaAnimation(iv1, time);
    AnimationUtil.doAlphaAnimation(iv2, 1000 + time);
  }

  @Override
  protected void setElementVisible(int visible) {
    iv1.setVisibility(visible);
    iv2.setVisibility(visible);
  }

  @Override
  protected void cancelAnimation() {
    // The base class reaches this only when iv1 has an animation, and startAnimation gives both
    // views one.
    iv1.getAnimation().cancel();
    iv2.getAnimation().cancel();

  }
}
