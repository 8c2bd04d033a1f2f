/*
 * Carries one hotel order from the order list, with times and status kept as the strings sent.
 * Primitive fields fall back to defaults when a value is missing: count becomes 0 and both flags
 * become false, while total_money stays null.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.io.Serializable;

/**
 * 酒店订单，酒店订单列表的一项。
 */
public class HotelOrder implements Serializable {
    private String id;
    private String hotel_name;
    private String room_name;
    private String checkin_time;
    private String checkout_time;
    /**
     * A primitive, so a missing value reads as 0 and cannot be told apart from a real 0.
     */
    private int count;
    /**
     * Kept as the raw string sent; nothing here maps it to a fixed set of states.
     */
    private String status;
    /**
     * A boxed Double, so it stays null when no amount was sent.
     */
    private Double total_money;
    /**
     * The currency of total_money as a plain string; nothing here links it to a Currency entry.
     */
    private String currency;
    /**
     * Both flags default to false, the same value a missing key leaves, so an absent flag reads as
     * not personal and no cost.
     */
    private boolean personal = false;
    private boolean has_cost = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public void setHotel_name(String hotel_name) {
        this.hotel_name = hotel_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getCheckin_time() {
        return checkin_time;
    }

    public void setCheckin_time(String checkin_time) {
        this.checkin_time = checkin_time;
    }

    public String getCheckout_time() {
        return checkout_time;
    }

    public void setCheckout_time(String checkout_time) {
        this.checkout_time = checkout_time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isPersonal() {
        return personal;
    }

    public void setPersonal(boolean personal) {
        this.personal = personal;
    }

    public boolean isHas_cost() {
        return has_cost;
    }

    public void setHas_cost(boolean has_cost) {
        this.has_cost = has_cost;
    }
}
