/*
 * A single-method callback: action() takes no arguments and returns nothing, and the implementer
 * decides what runs.
 */
package cn.dranevex.android.cloudrefund.adapter;

public interface BackAction {
	void action();
}
