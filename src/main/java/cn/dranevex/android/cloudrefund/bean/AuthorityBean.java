/*
 * Holds two lists of ModulesBean, tile_list and entrance_list, reached through AuthorityInfo and
 * then Authority; either list stays null until set, so callers must check before iterating.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.ArrayList;

public class  AuthorityBean {
	private ArrayList<ModulesBean> tile_list;
	private ArrayList<ModulesBean> entrance_list;

	public ArrayList<ModulesBean> getTile_list() {
		return tile_list;
	}

	public void setTile_list(ArrayList<ModulesBean> tile_list) {
		this.tile_list = tile_list;
	}

	public ArrayList<ModulesBean> getEntrance_list() {
		return entrance_list;
	}

	public void setEntrance_list(ArrayList<ModulesBean> entrance_list) {
		this.entrance_list = entrance_list;
	}
}
