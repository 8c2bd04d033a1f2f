/*
 * Callbacks a city-picker screen receives: grouped city lists for switching or search results, a
 * located city or a location failure, and tab changes.
 */
package cn.dranevex.android.cloudrefund.view;

import cn.dranevex.android.cloudrefund.bean.City;
import cn.dranevex.android.cloudrefund.bean.CityGroup;

import java.util.ArrayList;

public interface ICityView {

    void switchCity(ArrayList<CityGroup> cities);

    void search(ArrayList<CityGroup> cities);

    void location(City city);

    void locationException();

    void notifyTabChange(int index);
}
