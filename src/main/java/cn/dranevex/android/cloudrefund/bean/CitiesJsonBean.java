package cn.dranevex.android.cloudrefund.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 省、市或县（区）：n 为名称，c 为行政区划代码。It is also an item of the area picker, which
 * shows the name. The keys n and c are those of area.json.
 */
public class CitiesJsonBean implements IPickerViewData {

    private String n;
    private int c;

    public CitiesJsonBean() {
    }

    public CitiesJsonBean(String n, int c) {
        this.n = n;
        this.c = c;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    @Override
    public String getPickerViewText() {
        return n;
    }
}
