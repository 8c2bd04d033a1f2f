/*
 * Holds three levels of CitiesJsonBean lists whose nesting deepens by one per level, so a
 * third-level entry is reached with three indices. No code here keeps the three levels in step
 * with each other.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.ArrayList;

public class DataBaseCityBean {

    /**
     * Each list starts empty, so the getters return non-null until a setter is given null. The
     * setters store the passed list itself rather than a copy.
     */
    private ArrayList<CitiesJsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<CitiesJsonBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<CitiesJsonBean>>> options3Items = new ArrayList<>();


    public ArrayList<CitiesJsonBean> getOptions1Items() {
        return options1Items;
    }

    public void setOptions1Items(ArrayList<CitiesJsonBean> options1Items) {
        this.options1Items = options1Items;
    }

    public ArrayList<ArrayList<CitiesJsonBean>> getOptions2Items() {
        return options2Items;
    }

    public void setOptions2Items(ArrayList<ArrayList<CitiesJsonBean>> options2Items) {
        this.options2Items = options2Items;
    }

    public ArrayList<ArrayList<ArrayList<CitiesJsonBean>>> getOptions3Items() {
        return options3Items;
    }

    public void setOptions3Items(ArrayList<ArrayList<ArrayList<CitiesJsonBean>>> options3Items) {
        this.options3Items = options3Items;
    }
}
