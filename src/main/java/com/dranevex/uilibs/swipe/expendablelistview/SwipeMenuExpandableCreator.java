/*
 * Supplies separate swipe-menu builders for the group rows and the child rows of an expandable
 * list.
 */
package com.dranevex.uilibs.swipe.expendablelistview;

import com.dranevex.uilibs.swipe.SwipeMenu;

/**
 * 创建item滑出来的按钮
 */
public interface SwipeMenuExpandableCreator {

	/**
	 * 创建按钮
	 */
	void createGroup(SwipeMenu menu);

	void createChild(SwipeMenu menu);
}
