/*
 * Value holder for one application-form server address, with equality and hashing based on that
 * address alone.
 */
package cn.dranevex.android.cloudrefund.bean;

public class ClaimApplyFormServerUrl {
	private String server_url;//申请书地址

	public String getServer_url() {
		return server_url;
	}

	public void setServer_url(String server_url) {
		this.server_url = server_url;
	}

	@SuppressWarnings({"SimplifiableIfStatement", "EqualsWhichDoesntCheckParameterClass"})
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ClaimApplyFormServerUrl that = (ClaimApplyFormServerUrl) o;

		// Null-safe: two nulls are equal, null against non-null is not, otherwise String.equals
		// decides; a null address hashes to 0.
		return !(server_url != null ? !server_url.equals(that.server_url) : that.server_url != null);

	}

	@Override
	public int hashCode() {
		return server_url != null ? server_url.hashCode() : 0;
	}
}
