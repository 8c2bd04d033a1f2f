/*
 * Holds two shared string constants: a store name and a key within it.
 */
package cn.dranevex.android.cloudrefund.constants;

public class SPConstants {
    public static final String LATEST_PROJECT_SP = "latest_project_sp";
    public static final String LATEST_PROJECT_NAME_KEY = "latest_project_name_key";

}
