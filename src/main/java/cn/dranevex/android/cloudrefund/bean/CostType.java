/*
 * One id and name pair for a cost type, with a toString for logging, e.g. id=3, name=Taxi.
 */
package cn.dranevex.android.cloudrefund.bean;

/**
 * 费用类型，CostTypeBean 列表的一项。
 */
public class CostType {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "id=" + id + ", name=" + name;
    }
}
