/*
 * Holds the two traveller groups of a trip application: inside_list of ApprovalUserInfo entries
 * and outside_list of OutsiderBean entries, both starting as empty ArrayLists. The setters accept
 * null, so insideIsNull and outsideIsNull treat null and empty alike.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TravelPersonnel implements Serializable {

    public TravelPersonnel() {
    }

    List<ApprovalUserBean.ApprovalUserInfo> inside_list = new ArrayList<ApprovalUserBean.ApprovalUserInfo>();
    List<OutsiderBean> outside_list = new ArrayList<OutsiderBean>();

    public List<ApprovalUserBean.ApprovalUserInfo> getInside_list() {
        return inside_list;
    }

    public void setInside_list(List<ApprovalUserBean.ApprovalUserInfo> inside_list) {
        this.inside_list = inside_list;
    }

    public List<OutsiderBean> getOutside_list() {
        return outside_list;
    }

    public void setOutside_list(List<OutsiderBean> outside_list) {
        this.outside_list = outside_list;
    }
    public boolean insideIsNull(){
        return (inside_list==null || inside_list.size()==0);
    }
    public boolean outsideIsNull(){
        return (outside_list==null || outside_list.size()==0);
    }
}
