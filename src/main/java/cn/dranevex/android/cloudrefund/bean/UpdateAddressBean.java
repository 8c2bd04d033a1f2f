package cn.dranevex.android.cloudrefund.bean;

/**
 * Reply to saving the receiving address; only code and message are read.
 */
public class UpdateAddressBean extends BaseBean {
}
