/*
 * Single-method callback that a footer menu invokes to ask its owner to refresh.
 */
package cn.dranevex.android.cloudrefund.view;

public interface OnFooterMenuClickListener {

    void refresh();
}
