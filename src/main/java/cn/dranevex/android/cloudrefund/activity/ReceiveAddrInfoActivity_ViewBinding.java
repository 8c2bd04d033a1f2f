/*
 * Wires the layout's views into a ReceiveAddrInfoActivity and releases them again. The constructor
 * looks up two TextViews and two LinearLayouts in the source view, stores them in the target's
 * fields, and routes clicks on the area row to target.onViewClicked. unbind nulls those fields and
 * detaches the listener, so it must come after construction and may run once.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dranevex.android.cloudrefund.R;

public class ReceiveAddrInfoActivity_ViewBinding<T extends ReceiveAddrInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept because the area row carries a click listener, so unbind can still remove it after the
   * target's field is cleared.
   */
  private View layoutAreaView;

  @UiThread
  public ReceiveAddrInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvReceiveAddrArea = Utils
        .findRequiredViewAsType(source, R.id.tv_receive_addr_area, "field 'tvReceiveAddrArea'",
            TextView.class);
    // One lookup serves both the layoutArea field and the click handler, which is why the
    // description names both.
    View view = Utils
        .findRequiredView(source, R.id.layout_area, "field 'layoutArea' and method 'onViewClicked'");
    target.layoutArea = Utils.castView(view, R.id.layout_area, "field 'layoutArea'", LinearLayout.class);
    layoutAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvReceiveAddrDetail = Utils
        .findRequiredViewAsType(source, R.id.tv_receive_addr_detail, "field 'tvReceiveAddrDetail'",
            TextView.class);
    target.layoutDetail = Utils
        .findRequiredViewAsType(source, R.id.layout_detail, "field 'layoutDetail'",
            LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so callers must call it exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvReceiveAddrArea = null;
    target.layoutArea = null;
    target.tvReceiveAddrDetail = null;
    target.layoutDetail = null;

    layoutAreaView.setOnClickListener(null);
    layoutAreaView = null;

    this.target = null;
  }
}
