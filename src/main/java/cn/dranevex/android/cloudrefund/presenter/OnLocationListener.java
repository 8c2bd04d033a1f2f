/*
 * Reports a location lookup: locSuccess with the resolved City, or locError with no details.
 */
package cn.dranevex.android.cloudrefund.presenter;

import cn.dranevex.android.cloudrefund.bean.City;

public interface OnLocationListener {

    void locSuccess(City city);

    void locError();
}
