/*
 * Intermediate wrapper whose single field holds the AuthorityBean with the module tile and
 * entrance lists.
 */
package cn.dranevex.android.cloudrefund.bean;

public class Authority {
	private AuthorityBean authority;


	public AuthorityBean getAuthority() {
		return authority;
	}

	public void setAuthority(AuthorityBean authority) {
		this.authority = authority;
	}
}
