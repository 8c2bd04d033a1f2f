package cn.dranevex.android.cloudrefund.activity;

/**
 * The test entry of the "Mine" tab: the scratch screen TestActivityNew under the name the tab
 * opens.
 */
public class TestActivity extends TestActivityNew {
}
