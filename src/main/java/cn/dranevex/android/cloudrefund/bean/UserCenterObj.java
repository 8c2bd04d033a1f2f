/*
 * Response wrapper whose public body field holds a list of CostCenter entries.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

public class UserCenterObj extends BaseBean{
    public List<CostCenter> body;
}
