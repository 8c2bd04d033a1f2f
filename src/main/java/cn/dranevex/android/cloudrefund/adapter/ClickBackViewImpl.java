package cn.dranevex.android.cloudrefund.adapter;

/**
 * Receives only a group index, unlike GroupClickViewImpl, which also receives a child index.
 */
public interface ClickBackViewImpl {
    /**
     * 类型View的点击回调事件
     *
     * @param groupPosition group的位置
     */
    void onBackClick(int groupPosition);

}
