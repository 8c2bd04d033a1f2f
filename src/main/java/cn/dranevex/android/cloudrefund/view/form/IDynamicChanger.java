/*
 * Callback notified when a time field in the dynamic form is tapped.
 */
package cn.dranevex.android.cloudrefund.view.form;

public interface IDynamicChanger {
    public void onchangeDynamic();
}
