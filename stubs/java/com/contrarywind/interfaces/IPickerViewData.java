/*
 * Stand-in for Android-PickerView's IPickerViewData, written for this project from its callers
 * (bean/CostCenter, ReceiveAddrInfoActivity): an item that gives the text a picker wheel shows.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
