package com.dranevex.uilibs.swipe;

/**
 * 标志要swipe的子项结构
 */
public interface Swipable {

}
