/*
 * Holds one shared date-string constant used as a sentinel value.
 */
package cn.dranevex.android.cloudrefund.constants;

public class CostConstants {

    public static final String TIME_NONE = "1970-01-01";//表示未设置时间

}
