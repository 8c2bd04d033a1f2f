/*
 * Cost-center option for a picker, where each row shows the costCenter text.
 */
package cn.dranevex.android.cloudrefund.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class CostCenter implements IPickerViewData {
    public String costCenter;
    public String costOrgNum;
    public Boolean selected;

    @Override
    public String getPickerViewText() {
        return costCenter;
    }
}
