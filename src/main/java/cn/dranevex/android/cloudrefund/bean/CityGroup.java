package cn.dranevex.android.cloudrefund.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市分组（按首字母或"最近使用"），城市列表的一组。
 */
public class CityGroup {

    private String groupName;
    private List<City> children = new ArrayList<City>();

    public CityGroup() {
    }

    public CityGroup(String groupName, List<City> children) {
        this.groupName = groupName;
        setChildren(children);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<City> getChildren() {
        return children;
    }

    /**
     * A null list is kept as an empty one, so getChildren never returns null.
     */
    public void setChildren(List<City> children) {
        this.children = children == null ? new ArrayList<City>() : children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public int getChildrenCount() {
        return children.size();
    }

    /**
     * Returns null for an index outside the children.
     */
    public City getChild(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    public void addChild(City child) {
        children.add(child);
    }

    public void addChild(City child, int index) {
        children.add(index, child);
    }

    public void removeChild(int index) {
        children.remove(index);
    }

    /**
     * A group of the same name with no cities.
     */
    public CityGroup copyWithoutChildren() {
        return new CityGroup(groupName, new ArrayList<City>());
    }
}
