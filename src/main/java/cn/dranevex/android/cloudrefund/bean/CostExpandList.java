/*
 * Pairs a group name and a stored total with a list of CostNetBean. Its child accessors treat a
 * null list as empty. total_money is only stored and is never recomputed from the list.
 */
package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.network.bean.CostNetBean;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 用于内部实现使用到的类
 */
public class CostExpandList implements Serializable {
    private String name;// 项目名称
    private double total_money;// 总金额
    private List<CostNetBean> list;

    public List<CostNetBean> getList() {
        return list;
    }

    public void setList(List<CostNetBean> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getTotal_money() {
        return total_money;
    }

    public void setTotal_money(double total_money) {
        this.total_money = total_money;
    }

    public CostNetBean getChild(int i) {
        // A null list gives null here, 0 from getChildrenCount and false from hasChildren.
        if (list == null) {
            return null;
        }
        CostNetBean item = null;
        // An out-of-range index is caught and logged, and null is returned instead of an
        // exception.
        try {
            item = list.get(i);
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }
        return item;
    }

    public void removeChild(int i) {
        // Unlike getChild, a bad index is not caught here and throws; the list must also support
        // removal.
        if (list != null)
            list.remove(i);
    }

    public boolean hasChildren() {
        return list != null && (!list.isEmpty());
    }

    public int getChildrenCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append(" => ");
        sb.append("name=").append(name);
        sb.append(", ").append("total_money=").append(total_money);
        sb.append(", ").append("list=").append(list);
        return sb.toString();
    }

    /**
     * Keeps the caller's list reference, so later changes to it show up here.
     */
    public CostExpandList(String name, double total_money, List<CostNetBean> list) {
        this.name = name;
        this.total_money = total_money;
        this.list = list;
    }

    public CostExpandList() {
    }
}
