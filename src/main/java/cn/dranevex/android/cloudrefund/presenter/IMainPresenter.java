/*
 * Declares a parse step plus control of a loading indicator.
 */
package cn.dranevex.android.cloudrefund.presenter;

public interface IMainPresenter {
    void parser();
    void showLoading();
    void hideLoading();
}
