/*
 * Serializable holder that pairs a CostBean list with a selectedIds string, both exposed as public
 * fields.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;
import java.util.List;

//costbean 和 selectedIds 实体类
public class CosteBeanSelectedListObj implements Serializable {
    public List<CostBean> mList;
    public String selectedIds;
}
