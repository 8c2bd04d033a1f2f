/*
 * Integer operation codes for adding or deleting costs and for add or modify requests. Values
 * overlap across groups, so compare a code only within its own group.
 */
package cn.dranevex.android.cloudrefund.common;

/**
 *报销单删除，或添加费用的  操作类型
 */
public class RefundOptType {

    public static final int ADD_COST_TYPE = 0;
    public static final int DELETE_COST_TYPE = 1;

    public static final int ADD_TYPE = 1;//报销行业特有的操作类型
    public static final int MODIFY_TYPE = 2;//报销行业特有的操作类型

    public static final int NORMAL_TYPE = 0;//配合加入修改和新增,一起使用
    public static final int REMEDY_TYPE = 1;

}
