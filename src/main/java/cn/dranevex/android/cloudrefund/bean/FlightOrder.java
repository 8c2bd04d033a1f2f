/*
 * Serializable record of a flight order: an id, a route string, a departure time and a flight for
 * a first and a second leg, a status, a total amount with its currency, and two flags. Fields use
 * snake_case names, and each one has a plain getter and setter.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;

public class FlightOrder implements Serializable {
	private String id;
	private String flight_addr_str;
	private String first_time_leave;
	private String first_flight;
	private String second_time_leave;
	private String second_flight;
	private String status;
	/**
	 * Boxed Double, so it is null until set; unboxing getTotal_money() into a double before a
	 * value is set throws NullPointerException.
	 */
	private Double total_money;
	/**
	 * Both flags start false, the same as the default for a boolean field.
	 */
	private boolean personal = false;
	private boolean has_cost = false;
	private String currency;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFlight_addr_str() {
		return flight_addr_str;
	}

	public void setFlight_addr_str(String flight_addr_str) {
		this.flight_addr_str = flight_addr_str;
	}

	public String getFirst_time_leave() {
		return first_time_leave;
	}

	public void setFirst_time_leave(String first_time_leave) {
		this.first_time_leave = first_time_leave;
	}

	public String getFirst_flight() {
		return first_flight;
	}

	public void setFirst_flight(String first_flight) {
		this.first_flight = first_flight;
	}

	public String getSecond_time_leave() {
		return second_time_leave;
	}

	public void setSecond_time_leave(String second_time_leave) {
		this.second_time_leave = second_time_leave;
	}

	public String getSecond_flight() {
		return second_flight;
	}

	public void setSecond_flight(String second_flight) {
		this.second_flight = second_flight;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Double getTotal_money() {
		return total_money;
	}

	public void setTotal_money(Double total_money) {
		this.total_money = total_money;
	}

	public boolean isPersonal() {
		return personal;
	}

	public void setPersonal(boolean personal) {
		this.personal = personal;
	}

	/**
	 * The getter uses the is-prefix form for a boolean field but keeps the field's snake_case
	 * spelling.
	 */
	public boolean isHas_cost() {
		return has_cost;
	}

	public void setHas_cost(boolean has_cost) {
		this.has_cost = has_cost;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
