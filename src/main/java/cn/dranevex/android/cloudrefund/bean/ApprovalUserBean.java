/*
 * Holds a server list of ApprovalUserInfo users, each with uid, email and uname; equality and
 * hashing use uid alone, and cloneSelf refills an entry from the static UserInfo getters.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 被代理人员信息
 */
public class ApprovalUserBean extends BaseBean implements Serializable {

	private ApprovalUserBody body;

	public ApprovalUserBody getBody() {
		return body;
	}

	public void setBody(ApprovalUserBody body) {
		this.body = body;
	}

	public static class ApprovalUserInfo implements  Serializable {
		private long uid;
		private String email;
		private String uname;

		public long getUid() {
			return uid;
		}

		public void setUid(long uid) {
			this.uid = uid;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getUname() {
			return uname;
		}

		public void setUname(String uname) {
			this.uname = uname;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof ApprovalUserInfo)) return false;

			ApprovalUserInfo userInfo = (ApprovalUserInfo) o;

			return getUid() == userInfo.getUid();

		}

		/**
		 * Folds the 64-bit uid into an int the way Long.hashCode does, e.g. uid 5 gives 5, which
		 * keeps it consistent with equals.
		 */
		@Override
		public int hashCode() {
			return (int) (getUid() ^ (getUid() >>> 32));
		}

		/**
		 * Fills this object, not a copy, and returns it; the uid is set first, so an unparsable
		 * uid string prints the trace and leaves uname and email unchanged.
		 */
		public ApprovalUserInfo cloneSelf () {
			try {
				this.setUid(Long.parseLong(UserInfo.getUid()));
				this.setUname(UserInfo.getUname());
				this.setEmail(UserInfo.getEmail());
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return this;
		}
	}

	public class ApprovalUserBody implements Serializable {
		private List<ApprovalUserInfo> list;

		public List<ApprovalUserInfo> getList() {
			return list;
		}

		public void setList(List<ApprovalUserInfo> list) {
			this.list = list;
		}
	}

}
