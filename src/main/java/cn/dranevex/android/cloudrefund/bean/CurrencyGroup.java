/*
 * Holds a titled list of currencies for a grouped list. The list starts empty and setChildren
 * swaps null for a new empty list, so the accessors can use it without null checks.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 币种分组（全部币种或"最近使用"），币种列表的一组。
 */
public class CurrencyGroup {

    private String name;
    /**
     * The list passed to setChildren is kept as it is, not copied, so later changes the caller
     * makes to it show here.
     */
    private List<Currency> children = new ArrayList<Currency>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Currency> getChildren() {
        return children;
    }

    /**
     * A null list is kept as an empty one, so getChildren never returns null.
     */
    public void setChildren(List<Currency> children) {
        this.children = children == null ? new ArrayList<Currency>() : children;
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
    public Currency getChild(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    public void addChild(Currency child) {
        children.add(child);
    }

    /**
     * Inserts before the given index. An index below 0 or above the size throws, unlike getChild,
     * which returns null; removeChild throws the same way.
     */
    public void addChild(Currency child, int index) {
        children.add(index, child);
    }

    public void removeChild(int index) {
        children.remove(index);
    }
}
