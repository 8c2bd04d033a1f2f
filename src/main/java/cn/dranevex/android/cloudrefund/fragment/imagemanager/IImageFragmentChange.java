/*
 * Callbacks the host activity provides so image fragments can switch which image panel is shown.
 */
package cn.dranevex.android.cloudrefund.fragment.imagemanager;

public interface IImageFragmentChange {
    void showImageAddFragment();
    void showImageDeleteFragment();
    void showImageShowFragment();
    void showWithotImageFragment();
}
