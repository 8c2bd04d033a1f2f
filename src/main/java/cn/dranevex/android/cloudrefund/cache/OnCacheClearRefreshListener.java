/*
 * Declares one callback that receives a long time value when a cache refresh is reported.
 */
package cn.dranevex.android.cloudrefund.cache;

public interface OnCacheClearRefreshListener {
    //缓存刷新
    public void clearRefresh(long time);
}
