/*
 * Holds one stay in a trip request: city, check-in and check-out strings, booking count, hotel
 * type and a booking-button flag. The two derived getters are marked not to serialize. As a result
 * fastjson writes the stored fields but leaves out isDomestic and the hotel type text.
 */
package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.R;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 出差申请中的住宿安排。hotel_type 1 为国内酒店，2 为国际酒店。
 */
public class AccommodationPlan implements Serializable {

    private String id;

    private City city;

    private String checkin_time;

    private String checkout_time;

    /**
     * An int, so a count missing from the JSON reads as 0.
     */
    private int book_count;

    private int hotel_type;

    /**
     * -1 shows a disabled booking button, 1 an enabled one, any other value none.
     */
    private int reserve;

    /**
     * Public, unlike the other fields, so it is read and written directly.
     */
    public String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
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

    public int getBook_count() {
        return book_count;
    }

    public void setBook_count(int book_count) {
        this.book_count = book_count;
    }

    public int getHotel_type() {
        return hotel_type;
    }

    public void setHotel_type(int hotel_type) {
        this.hotel_type = hotel_type;
    }

    public int getReserve() {
        return reserve;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }

    @JSONField(serialize = false)
    public boolean isDomestic() {
        // Only 1 counts as domestic; 2, an unset 0 or any other value is treated as international.
        return 1 == hotel_type;
    }

    /**
     * The string resource naming the hotel type.
     */
    @JSONField(serialize = false)
    public int getHotelTypeText() {
        // For example, hotel_type 2 gives accommodation_international_hotel, and so does an unset
        // 0, because only 1 selects the domestic text.
        return isDomestic() ? R.string.accommodation_domestic_hotel : R.string.accommodation_international_hotel;
    }
}
