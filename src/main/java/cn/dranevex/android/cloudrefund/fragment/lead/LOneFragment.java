/*
 * First guide page. Its four elements alternate between right and left alignment, are positioned
 * in preDraw, and fade in one after another while the page is visible. Unlike the other pages, it
 * starts its animation itself from onProvideView.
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

public class LOneFragment extends BaseLeadFragment {
  static final int _1_RIGHT = 118;
  static final int _1_TOP = 302;
  static final int _2_LEFT = 158;
  static final int _2_TOP = 494;
  static final int _3_RIGHT = 130;
  static final int _3_TOP = 616;
  static final int _4_LEFT = 152;
  static final int _4_TOP = 646;
  ImageView iv1;
  ImageView iv2;
  ImageView iv3;
  ImageView iv4;
  ImageView ivBg;
  /**
   * Never changed from true, so the call in onProvideView behaves as a "visible" hint.
   */
  boolean mHasLoadedOnce = true;

  @Override
  public View onProvideView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_lead_one, null);
    ivBg = (ImageView) view.findViewById(R.id.lead_1_bg);
    iv1 = (ImageView) view.findViewById(R.id.lead_1_iv_1);
    iv2 = (ImageView) view.findViewById(R.id.lead_1_iv_2);
    iv3 = (ImageView) view.findViewById(R.id.lead_1_iv_3);
    iv4 = (ImageView) view.findViewById(R.id.lead_1_iv_4);

    addOnPreDrawListener(ivBg.getViewTreeObserver());
    // The views are already assigned, so this shows all four elements and starts their fades at
    // once, before preDraw positions them; the first page therefore animates without waiting for a
    // pager hint.
    setUserVisibleHint(mHasLoadedOnce);
    return view;
  }

  @Override
  protected void preDraw() {
    LeadHelper leadUtil = new LeadHelper(getActivity(), ivBg);

    leadUtil.setImageParams(iv1, RelativeLayout.ALIGN_PARENT_RIGHT, _1_TOP, _1_RIGHT);
    leadUtil.setImageParams(iv2, RelativeLayout.ALIGN_PARENT_LEFT, _2_TOP, _2_LEFT);
    leadUtil.setImageParams(iv3, RelativeLayout.ALIGN_PARENT_RIGHT, _3_TOP, _3_RIGHT);
    leadUtil.setImageParams(iv4, RelativeLayout.ALIGN_PARENT_LEFT, _4_TOP, _4_LEFT);
  }

  @Override
  protected ImageView getAnImageView() {
    return iv1;
  }


  @Override
  public void startAnimation() {
    // The start times are on the animation clock, 1000 ms apart, so iv4 begins 3000 ms after iv1.
    long time = AnimationUtils.currentAnimationTimeMillis();

    AnimationUtil.doAlphaAnimation(iv1, time);
    AnimationUtil.doAlphaAnimation(iv2, 1000 + time);
    AnimationUtil.doAlphaAnimation(iv3, 2000 + time);
    AnimationUtil.doAlphaAnimation(iv4, 3000 + time);
  }

  @Override
  public void setElementVisible(int visible) {
    iv1.setVisibility(visible);
    iv2.setVisibility(visible);
    iv3.setVisibility(visible);
    iv4.setVisibility(visible);
  }


  @Override
  public void cancelAnimation() {
    iv1.getAnimation().cancel();
    iv2.getAnimation().cancel();
    iv3.getAnimation().cancel();
    iv4.getAnimation().cancel();

  }

}
