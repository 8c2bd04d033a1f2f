package cn.dranevex.android.cloudrefund.bean;

/**
 * Reply to deleting an insured person; only code and message are read.
 */
public class InsuredDelBean extends BaseBean {
}
