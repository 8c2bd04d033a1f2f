/*
 * Holds the app's single custom permission name as a string constant.
 */
package cn.dranevex.android.cloudrefund;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.dranevex.android.cloudrefund.permission.JPUSH_MESSAGE";
    }
}
