/*
 * Declares city selection actions: locating, keyword search, picking a city, loading a URL with an
 * optional delay, interrupting and switching by type.
 */
package cn.dranevex.android.cloudrefund.presenter;

import cn.dranevex.android.cloudrefund.bean.City;

public interface ICityPresenter {
    public void location();
    public void search(String keyWord);
    public void onItemClick(City city);
    public void request(String url,boolean needDelay);
    public void interrupt(boolean interrupt);
    public void switchCity(int type);
}
