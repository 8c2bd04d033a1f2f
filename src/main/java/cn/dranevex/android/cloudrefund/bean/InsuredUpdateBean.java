package cn.dranevex.android.cloudrefund.bean;

/**
 * Reply to updating an insured person; only code and message are read.
 */
public class InsuredUpdateBean extends BaseBean {
}
