/*
 * Pairs a group title with the projects shown under it; unlike CurrencyGroup, the list is not
 * initialized here and may be null.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

/**
 * 项目分组（"最近使用"或"全部"），项目选择列表的一组。
 */
public class CostProjectGroup {

    private String name;
    private List<CostProject> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CostProject> getList() {
        return list;
    }

    public void setList(List<CostProject> list) {
        this.list = list;
    }
}
