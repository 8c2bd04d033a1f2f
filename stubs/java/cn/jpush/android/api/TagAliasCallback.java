/*
 * Stand-in for JPush's TagAliasCallback, written for this project from its caller
 * (JPushModel.setAlias): told the result of JPushInterface.setAliasAndTags, code 0 for success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
