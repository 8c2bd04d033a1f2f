/*
 * Pairs a group name with a list of approver entries and offers index-based reads and edits on
 * that list. children starts as an empty list, and setChildren stores the given list itself. Later
 * edits through addChild or removeChild therefore change the caller's list too.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批人分组（搜索结果或"最近选择"），审批人搜索列表的一组。
 */
public class ApprovalUserGroup {

    private String name;
    private List<ApprovalUserBean.ApprovalUserInfo> children = new ArrayList<ApprovalUserBean.ApprovalUserInfo>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ApprovalUserBean.ApprovalUserInfo> getChildren() {
        return children;
    }

    /**
     * A null list is kept as an empty one, so getChildren never returns null.
     */
    public void setChildren(List<ApprovalUserBean.ApprovalUserInfo> children) {
        this.children = children == null ? new ArrayList<ApprovalUserBean.ApprovalUserInfo>() : children;
    }

    public int getChildrenCount() {
        return children.size();
    }

    /**
     * Returns null for an index outside the children.
     */
    public ApprovalUserBean.ApprovalUserInfo getChild(int index) {
        // With three children, for example, getChild(3) and getChild(-1) both return null instead
        // of throwing.
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    public void addChild(ApprovalUserBean.ApprovalUserInfo child) {
        children.add(child);
    }

    public void addChild(ApprovalUserBean.ApprovalUserInfo child, int index) {
        // Unlike getChild, add and remove by index throw IndexOutOfBoundsException outside the
        // list. Add also accepts an index equal to the size, which appends.
        children.add(index, child);
    }

    public void removeChild(int index) {
        children.remove(index);
    }
}
