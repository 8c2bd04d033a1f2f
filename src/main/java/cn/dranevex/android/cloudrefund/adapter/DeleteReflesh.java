/*
 * Declares two no-argument callbacks, onBackClick and noDatas, for implementers.
 */
package cn.dranevex.android.cloudrefund.adapter;

public interface DeleteReflesh {
    void onBackClick();

    void noDatas();
}
