/*
 * Lets a screen react when CostParamsHelper finishes or abandons refreshing one cached table.
 */
package cn.dranevex.android.cloudrefund.helper;

public interface ICostParamsCallBack {
    void doUiChange(ParamsType type);
}
