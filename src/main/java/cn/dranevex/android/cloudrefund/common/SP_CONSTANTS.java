/*
 * Names used together to store and read the company id.
 */
package cn.dranevex.android.cloudrefund.common;

public class SP_CONSTANTS {
    public static final String COMPANY_ID_KEY = "company_id";
    public static final String SP_COMPANY = "company_sp";
}
