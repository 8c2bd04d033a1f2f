/*
 * View callbacks for one load: loading indicator on and off, typed result, or error code and text.
 */
package cn.dranevex.android.cloudrefund.view;

public interface IRefreshView<T> {

    void notifyRefresh(T data);

    void showLoading();

    void hideLoading();

    void error(int resultCode, String resultText);

}
