package cn.dranevex.android.cloudrefund.adapter;

/**
 * A class implementing both this and ClickBackViewImpl gets two onBackClick overloads, told apart
 * by argument count.
 */
public interface GroupClickViewImpl {
    /**
     * 列表item点击回调事件
     *
     * @param groupPosition group的位置
     * @param childPosition child的位置
     */
    void onBackClick(int groupPosition, int childPosition);

}
