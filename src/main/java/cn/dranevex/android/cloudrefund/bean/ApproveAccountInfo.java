/*
 * Two integer counts, refund_count and trip_count, carried as the body of ApproveAccountBean; each
 * reads 0 when never set.
 */
package cn.dranevex.android.cloudrefund.bean;

public class ApproveAccountInfo {
	private int refund_count;
	private int trip_count;
	public int getRefund_count() {
		return refund_count;
	}
	public void setRefund_count(int refund_count) {
		this.refund_count = refund_count;
	}
	public int getTrip_count() {
		return trip_count;
	}
	public void setTrip_count(int trip_count) {
		this.trip_count = trip_count;
	}
	
}
