package com.dranevex.uilibs.swipe;

/**
 * 创建item滑出来的按钮
 */
public interface SwipeMenuCreator {

	/**
	 * 创建按钮
	 */
	void create(SwipeMenu menu, int position);

}
