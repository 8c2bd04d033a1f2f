/*
 * Base for the guide pages. onCreateView resets a one-shot flag and delegates to onProvideView,
 * and addOnPreDrawListener lets subclasses place their elements once the background has been
 * measured. Visibility hints show and start a page's animation, or hide and cancel it when the
 * page leaves.
 */
package cn.dranevex.android.cloudrefund.fragment.lead;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public abstract class BaseLeadFragment extends Fragment {
  boolean hasPreDraw = true;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    hasPreDraw = true;
    return onProvideView(inflater, container, savedInstanceState);
  }

  public abstract View onProvideView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // getAnImageView is null before onProvideView assigns the views, so early hints do nothing.
    if (isVisibleToUser) {
      if (getAnImageView() != null) {
        setElementVisible(View.VISIBLE);
        startAnimation();
      }
    } else {
      if (getAnImageView() != null && getAnImageView().getAnimation() != null) {
        setElementVisible(View.GONE);
        cancelAnimation();
      }
    }
  }

  protected abstract ImageView getAnImageView();

  protected abstract void startAnimation();

  protected abstract void preDraw();

  protected abstract void setElementVisible(int visible);

  protected abstract void cancelAnimation();

  protected void addOnPreDrawListener(ViewTreeObserver vto) {
    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // The listener stays registered, so the flag limits preDraw to one run per created view;
        // returning true lets the frame draw.
        if (hasPreDraw) {
          preDraw();
          hasPreDraw = false;
        }
        return true;
      }
    });
  }

  /**
   * For example, 80 dp at density 2.0 gives 160 px; the cast truncates the float result.
   */
  public int dip2px(int num) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num,
        getActivity().getApplicationContext().getResources().getDisplayMetrics());
  }
}
