/*
 * Guide page with one element, placed from the left edge at reference point (232, 600) and moved
 * by a 2000 ms translation while the page is visible.
 */
package cn.dranevex.android.cloudrefund.fragment.lead;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.AnimationUtil;

public class LFourFragment extends BaseLeadFragment {
  static final int _1_LEFT = 232;
  static final int _1_TOP = 600;
  ImageView iv1;
  ImageView ivBg;


  @Override
  public View onProvideView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_lead_four, null);
    ivBg = (ImageView) view.findViewById(R.id.lead_4_bg);
    iv1 = (ImageView) view.findViewById(R.id.lead_4_iv_1);

    addOnPreDrawListener(ivBg.getViewTreeObserver());
    return view;
  }

  @Override
  protected void preDraw() {
    LeadHelper leadUtil = new LeadHelper(getActivity(), ivBg);
    leadUtil.setImageParams(iv1, RelativeLayout.ALIGN_PARENT_LEFT, _1_TOP, _1_LEFT);
  }

  @Override
  protected ImageView getAnImageView() {
    return iv1;
  }


  @Override
  public void startAnimation() {
    // Both offsets go through dip2px, so the move covers the same physical distance at any screen
    // density.
    AnimationUtil.doTranslateAnimation(iv1, -dip2px(24), dip2px(13), 2000);
  }

  @Override
  public void setElementVisible(int visible) {
    iv1.setVisibility(visible);
  }


  @Override
  public void cancelAnimation() {
    iv1.getAnimation().cancel();
  }
}
