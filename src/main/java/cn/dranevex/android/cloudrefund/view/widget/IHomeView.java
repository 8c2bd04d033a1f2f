/*
 * Interface that fixes IRefreshView's type parameter to Authority and adds no members.
 */
package cn.dranevex.android.cloudrefund.view.widget;

import cn.dranevex.android.cloudrefund.bean.Authority;
import cn.dranevex.android.cloudrefund.view.IRefreshView;

public interface IHomeView extends IRefreshView<Authority> {
}
