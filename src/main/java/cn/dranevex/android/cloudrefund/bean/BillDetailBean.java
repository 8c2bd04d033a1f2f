/*
 * One bill entry: uname, refund id, total amount, receive time, state and scanned serial number.
 * Besides plain accessors it derives display text from receive_date through DateUtils: a
 * day-and-weekday label, an hours-and-minutes time, and a variant that shows only the time when
 * the entry falls on a given day.
 */
package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class BillDetailBean extends BaseBean implements Serializable {
	/**
	 * Fixed serial id; changing it stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = 6901028189642565575L;
	private String uname;
	private String rid;// 报销id
	private Double totalMoney;// 总金额
	private String receive_date;// 收到发票的时间，包含到小时分钟
	private Integer state;// 0 表示已删除
	private String scannedSerialNumber;//扫码的流水单号
	
	public String toString() {
		String text = getClass().getSimpleName() + " => ";
		text += "uname=" + uname + ", rid=" + rid + ", totalMoney="
				+ totalMoney + ", receive_date=" + receive_date + ", state="
				+ state;
		return text;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public Double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(Double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getReceive_date() {
		return receive_date;
	}

	public void setReceive_date(String receive_date) {
		this.receive_date = receive_date;
	}

	public Integer getState() {
		return state;
	}

	/**
	 * A null state counts as not deleted; the null check is needed because comparing a null
	 * Integer with 0 would unbox it and throw.
	 */
	public boolean isDelete() {
		return state != null && state == 0;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	/**
	 * 日期 如 8日-日
	 */
	public String getWeekDay() {
		Date date = DateUtils.generateDateToMinuteFrom(receive_date);
		return DateUtils.getDay(date) + "日-" + DateUtils.getWeekOfDate(date);
	}

	public String getTime() {
		return DateUtils.formatDate(DateUtils.generateDateToMinuteFrom(receive_date), "HH:mm");
	}

	/**
	 * 接收时间与给定日期是同一天时只显示时分，否则显示原始时间
	 * @param monthTime
	 * @return
     */
	public String getTime(String monthTime) {
		// Any failure parsing receive_date or monthTime falls back to the raw receive_date string
		// instead of throwing, so the caller always gets text.
		String schedule = null;
		try {
			Date date = DateUtils.generateDateToMinuteFrom(receive_date);
			Date tDate = DateUtils.generateDate(monthTime, "yyyy-MM-dd");
			if (DateUtils.isTheDay(date, tDate)) {
				schedule = DateUtils.formatDate(date, "HH:mm");
			} else {
				schedule = receive_date;
			}
		} catch (Exception e) {
			schedule = receive_date;
			e.printStackTrace();
		}
		return schedule;
	}

	public String getScannedSerialNumber() {
		return scannedSerialNumber;
	}

	public void setScannedSerialNumber(String scannedSerialNumber) {
		this.scannedSerialNumber = scannedSerialNumber;
	}
}
