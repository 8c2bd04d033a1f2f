/*
 * Guide page with two elements, iv1 aligned right and iv2 aligned left, faded in while the page is
 * visible with iv2 about a second behind iv1.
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

public class LTwoFragment extends BaseLeadFragment {
  static final int _1_RIGHT = 184;
  static final int _1_TOP = 598;
  static final int _2_LEFT = 112;
  static final int _2_TOP = 622;
  private ImageView iv1;
  private ImageView iv2;
  private ImageView ivBg;


  @Override
  public View onProvideView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_lead_two, null);
    ivBg = (ImageView) view.findViewById(R.id.lead_2_bg);
    iv1 = (ImageView) view.findViewById(R.id.lead_2_iv_1);
    iv2 = (ImageView) view.findViewById(R.id.lead_2_iv_2);


    addOnPreDrawListener(ivBg.getViewTreeObserver());
    return view;
  }

  @Override
  protected void preDraw() {
    // The helper is built here and not in onProvideView because it reads the background's measured
    // size, which is only set after measuring.
    LeadHelper leadUtil = new LeadHelper(getActivity(), ivBg);
    // The side margin applies to the edge named by the rule: iv1 from the right and iv2 from the
    // left.
    leadUtil.setImageParams(iv1, RelativeLayout.ALIGN_PARENT_RIGHT, _1_TOP, _1_RIGHT);
    leadUtil.setImageParams(iv2, RelativeLayout.ALIGN_PARENT_LEFT, _2_TOP, _2_LEFT);
  }

  @Override
  protected ImageView getAnImageView() {
    return iv1;
  }

  @Override
  protected void setElementVisible(int visible) {
    iv1.setVisibility(visible);
    iv2.setVisibility(visible);
  }

  @Override
  public void startAnimation() {
    // The clock is read twice, so iv2 starts 1000 ms after iv1 plus whatever time passes between
    // the two reads.
    AnimationUtil.doAlphaAnimation(iv1, AnimationUtils.currentAnimationTimeMillis());
    AnimationUtil.doAlphaAnimation(iv2, AnimationUtils.currentAnimationTimeMillis() + 1000);
  }


  @Override
  protected void cancelAnimation() {
    iv1.getAnimation().cancel();
    iv2.getAnimation().cancel();
  }
}
