package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.cache.db.dao.DaoSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 费用类型，存放在表 COST_TYPE_ACTIVE 中，以 id 为主键。
 * Top-level types have parentId "0" and hold their sub types as children; children are not a
 * column, CostTypeDBService fills them from parentId. haveTime / havePlace 0 means the cost asks
 * for a date / a city. fromStruct names the dynamic form fields of the type.
 */
public class CostTypeActive implements Serializable {

    private String fromStruct;
    private String name;
    private String nameEng;
    private String id;
    private String parentId;
    private String notice;
    private Integer haveTime;
    private Integer havePlace;

    private List<CostTypeActive> children = new ArrayList<CostTypeActive>();

    /**
     * Set when the DAO attaches this entity; transient, so a deserialized copy has none.
     */
    private transient DaoSession daoSession;

    public CostTypeActive() {
    }

    public CostTypeActive(String fromStruct, String name, String nameEng, String id, String parentId,
                          String notice, Integer haveTime, Integer havePlace) {
        this.fromStruct = fromStruct;
        this.name = name;
        this.nameEng = nameEng;
        this.id = id;
        this.parentId = parentId;
        this.notice = notice;
        this.haveTime = haveTime;
        this.havePlace = havePlace;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getFromStruct() {
        return fromStruct;
    }

    public void setFromStruct(String fromStruct) {
        this.fromStruct = fromStruct;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEng() {
        return nameEng;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public Integer getHaveTime() {
        return haveTime;
    }

    public void setHaveTime(Integer haveTime) {
        this.haveTime = haveTime;
    }

    public Integer getHavePlace() {
        return havePlace;
    }

    public void setHavePlace(Integer havePlace) {
        this.havePlace = havePlace;
    }

    public List<CostTypeActive> getChildren() {
        return children;
    }

    /**
     * A null list is kept as an empty one, so getChildren never returns null.
     */
    public void setChildren(List<CostTypeActive> children) {
        this.children = children == null ? new ArrayList<CostTypeActive>() : children;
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
    public CostTypeActive getChild(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    public void addChild(CostTypeActive child) {
        children.add(child);
    }

    public void addChild(CostTypeActive child, int index) {
        children.add(index, child);
    }

    public void removeChild(int index) {
        children.remove(index);
    }

    /**
     * A copy of this type's own fields with an empty children list.
     */
    public CostTypeActive copyWithoutChildren() {
        return new CostTypeActive(fromStruct, name, nameEng, id, parentId, notice, haveTime, havePlace);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " => id=" + id + ", name=" + name + ", parentId=" + parentId
                + ", children=" + children.size();
    }
}
