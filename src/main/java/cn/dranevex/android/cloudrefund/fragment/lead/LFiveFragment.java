/*
 * Last guide page, with a large element iv1 and a small bobbing indicator iv2, both centred
 * horizontally by preDraw. Visibility hints drive iv2's repeating motion through getAnImageView. A
 * tap on iv1 stops the indicator and sends iv1 flying upward. When that animation ends, the page
 * opens the home screen if the user is logged in, or the login screen otherwise.
 */
package cn.dranevex.android.cloudrefund.fragment.lead;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.ContainActivity;
import cn.dranevex.android.cloudrefund.activity.LoginActivity;
import cn.dranevex.android.cloudrefund.utils.AnimationUtil;
import cn.dranevex.android.cloudrefund.utils.AppUtils;

public class LFiveFragment extends BaseLeadFragment {
  /**
   * Points in the 640x1136 reference image. The side values have no effect, because with
   * CENTER_HORIZONTAL LeadHelper sets only the top margin.
   */
  static final int _1_RIGHT = 260;
  static final int _1_TOP = 784;
  static final int _2_LEFT = 310;
  static final int _2_TOP = 920;
  ImageView iv1;
  ImageView iv2;
  ImageView ivBg;

  @Override
  public View onProvideView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_lead_five, null);
    ivBg = (ImageView) view.findViewById(R.id.lead_5_bg);
    iv1 = (ImageView) view.findViewById(R.id.lead_5_iv_1);
    iv2 = (ImageView) view.findViewById(R.id.lead_5_iv_2);

    iv1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This branch runs only while the indicator is still moving: it is stopped and hidden, and
        // iv1 is disabled so later taps are ignored.
        if (iv2 != null && iv2.getAnimation() != null) {
          cancelAnimation();
          iv2.clearAnimation();
          setElementVisible(View.GONE);
          iv1.setEnabled(false);
        }

        // The flight covers 320 dp in 1500 ms; the factor 3.0 makes it start slowly and speed up
        // sharply near the end.
        Animation animation = AnimationUtil.doTranslateAnimation(iv1, 0, -dip2px(320), 1500);
        animation.setInterpolator(new AccelerateInterpolator(3.0f));
        animation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            // Navigation waits for the end of the flight animation, not for the tap itself.
            jump();
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
      }
    });


    addOnPreDrawListener(ivBg.getViewTreeObserver());
    return view;
  }

  @Override
  protected void preDraw() {
    LeadHelper leadUtil = new LeadHelper(getActivity(), ivBg);
    RelativeLayout.LayoutParams paramsFJ = new RelativeLayout.LayoutParams(dip2px(80), dip2px(80));
    // Fixed sizes of 80x80 dp for iv1 and 20x20 dp for iv2 are passed in, where setImageParams
    // would use wrap_content.
    leadUtil.setImageParamsHW(iv1, paramsFJ, RelativeLayout.CENTER_HORIZONTAL, _1_TOP, _1_RIGHT);

    RelativeLayout.LayoutParams paramsSZ = new RelativeLayout.LayoutParams(dip2px(20), dip2px(20));
    leadUtil.setImageParamsHW(iv2, paramsSZ, RelativeLayout.CENTER_HORIZONTAL, _2_TOP, _2_LEFT);
  }

  @Override
  protected ImageView getAnImageView() {
    return iv2;
  }

  @Override
  protected void startAnimation() {
    // A repeat count of Integer.MAX_VALUE keeps the 24 dp bob going until cancelAnimation or the
    // click handler stops it.
    AnimationUtil.doTranslateAnimation(iv2, 0, -dip2px(24), 2000).setRepeatCount(Integer.MAX_VALUE);
  }

  @Override
  protected void setElementVisible(int visible) {
    iv2.setVisibility(visible);
  }

  @Override
  protected void cancelAnimation() {
    iv2.getAnimation().cancel();

  }

  private void jump() {
    if (AppUtils.isLogin()) {
      gotoHomeActivity();
    } else {
      gotoLoginActivity();
    }
  }

  private void gotoLoginActivity() {
    Intent intent = new Intent(getActivity(), LoginActivity.class);
    startActivity(intent);
  }

  private void gotoHomeActivity() {
    Intent intent = new Intent(getActivity(), ContainActivity.class);
    startActivity(intent);
  }

}
