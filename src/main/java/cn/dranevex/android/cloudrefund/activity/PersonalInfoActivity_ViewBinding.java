/*
 * Connects PersonalInfoActivity's @BindView fields to views under the given root and routes
 * address-row clicks to onViewClicked through a DebouncingOnClickListener. unbind clears those
 * fields and the listener; a second call throws IllegalStateException. The fields it assigns must
 * not be private, since this class sets them directly from the same package.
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

public class PersonalInfoActivity_ViewBinding<T extends PersonalInfoActivity> implements Unbinder {
  protected T target;

  private View receiveAddrInfoView;

  @UiThread
  public PersonalInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvReceiveAddr = Utils.findRequiredViewAsType(source, R.id.tv_receive_addr, "field 'tvReceiveAddr'", TextView.class);
    // Utils.findRequiredView throws if the id is missing; the message names both the field and the
    // method that depend on it.
    View view = Utils.findRequiredView(source, R.id.receive_addr_info, "field 'receiveAddrInfo' and method 'onViewClicked'");
    target.receiveAddrInfo = Utils.castView(view, R.id.receive_addr_info, "field 'receiveAddrInfo'", LinearLayout.class);
    receiveAddrInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvReceiveAddr = null;
    target.receiveAddrInfo = null;

    receiveAddrInfoView.setOnClickListener(null);
    receiveAddrInfoView = null;

    this.target = null;
  }
}
