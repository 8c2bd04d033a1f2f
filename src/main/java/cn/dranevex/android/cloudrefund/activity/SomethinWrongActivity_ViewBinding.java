/*
 * Binds the views of SomethinWrongActivity's layout to its fields and clears them again. The
 * constructor looks up the list and three text views in source and assigns them to target. unbind
 * sets the same four fields to null and drops target, so it can run only once per binding.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dranevex.android.cloudrefund.R;

public class SomethinWrongActivity_ViewBinding<T extends SomethinWrongActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SomethinWrongActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when an id is missing or the view has another type, naming
        // the field in its message.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.refundName = Utils.findRequiredViewAsType(source, R.id.refund_name, "field 'refundName'", TextView.class);
        target.refundId = Utils.findRequiredViewAsType(source, R.id.refund_id, "field 'refundId'", TextView.class);
        target.refundDate = Utils.findRequiredViewAsType(source, R.id.refund_date, "field 'refundDate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws rather than silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.list = null;
        target.refundName = null;
        target.refundId = null;
        target.refundDate = null;

        this.target = null;
    }
}
