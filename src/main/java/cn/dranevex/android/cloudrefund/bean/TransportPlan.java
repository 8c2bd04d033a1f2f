/*
 * Holds one transport leg of a trip application as a Serializable bean that fastjson maps through
 * snake_case getters and setters. The int constants give meaning to book_type
 * (DOMESTIC/INTERNATIONAL) and journey_type (GO/GO_BACK). The methods marked serialize = false
 * turn those ints and the transport type into Android string resource ids or booleans for display,
 * without adding keys to the JSON that is written. TravelImage is a nested pair of strings, urlMax
 * and fileName, and imageList holds a list of them.
 */
package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.R;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class TransportPlan implements Serializable{
    private String id;

    private TrafficType transport_type;

    private int book_type;

    private int journey_type;

    private City addr_leave;

    private City addr_dest;

    private String time_leave;

    private String time_back;

    private String icon;

    private int reserve;

    /**
     * GO and GO_BACK are compared against journey_type, and DOMESTIC and INTERNATIONAL against
     * book_type; both pairs use the values 1 and 2, so the field being tested decides what a value
     * means.
     */
    public static final int GO = 1;
    public static final int GO_BACK = 2;
    public static final int DOMESTIC = 1;
    public static final int INTERNATIONAL = 2;

    /**
     * Public field with no accessor, so code reads and writes it directly.
     */
    public String remarks;
    private boolean haveOtherFile;

    private List<TravelImage> imageList;

    public List<TravelImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<TravelImage> imageList) {
        this.imageList = imageList;
    }

    public boolean isHaveOtherFile() {
        return haveOtherFile;
    }

    public void setHaveOtherFile(boolean haveOtherFile) {
        this.haveOtherFile = haveOtherFile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TrafficType getTransport_type() {
        return transport_type;
    }

    public void setTransport_type(TrafficType transport_type) {
        this.transport_type = transport_type;
    }

    public int getBook_type() {
        return book_type;
    }

    public void setBook_type(int book_type) {
        this.book_type = book_type;
    }

    public int getJourney_type() {
        return journey_type;
    }

    public void setJourney_type(int journey_type) {
        this.journey_type = journey_type;
    }

    public City getAddr_leave() {
        return addr_leave;
    }

    public void setAddr_leave(City addr_leave) {
        this.addr_leave = addr_leave;
    }

    public City getAddr_dest() {
        return addr_dest;
    }

    public void setAddr_dest(City addr_dest) {
        this.addr_dest = addr_dest;
    }

    public String getTime_leave() {
        return time_leave;
    }

    public void setTime_leave(String time_leave) {
        this.time_leave = time_leave;
    }

    public String getTime_back() {
        return time_back;
    }

    public void setTime_back(String time_back) {
        this.time_back = time_back;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getReserve() {
        return reserve;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }

    /**
     * Any book_type other than DOMESTIC picks the international tab label, including 0 when the
     * field was never set: book_type 1 gives R.string.city_d_tab, while 2 or 0 give
     * R.string.city_i_tab.
     */
    @JSONField(serialize = false)
    public int getBookText() {
        return (DOMESTIC == this.getBook_type()) ? R.string.city_d_tab : R.string.city_i_tab;
    }

    /**
     * Only GO_BACK (2) selects the round-trip label; GO, an unset 0 or any other value fall
     * through to one-way.
     */
    @JSONField(serialize = false)
    public int getJourneyText() {
        return (GO_BACK == this.getJourney_type()) ? R.string.traffic_go_back : R.string.traffic_one_way;
    }

    /**
     * Same test as getJourneyText, returned as a boolean.
     */
    @JSONField(serialize = false)
    public boolean isBack() {
        return GO_BACK == this.getJourney_type();
    }
    /**
     * Like getBookText, any value that is not DOMESTIC yields the international bill string.
     */
    @JSONField(serialize = false)
    public int getBookAir() {
        return (DOMESTIC == this.getBook_type()) ? R.string.traffic_domestic_bill : R.string.traffic_international_bill;
    }

    /**
     * A plan without a transport type counts as not air instead of throwing, so callers need no
     * null check.
     */
    @JSONField(serialize = false)
    public boolean isAir(){
        return (getTransport_type() == null) ? false : getTransport_type().isAir();
    }

    public static class TravelImage implements Serializable {
        private String urlMax;
        private String fileName;

        public TravelImage() {
        }

        public TravelImage(String urlMax, String fileName) {
            this.urlMax = urlMax;
            this.fileName = fileName;
        }

        public String getUrlMax() {
            return urlMax;
        }

        public void setUrlMax(String urlMax) {
            this.urlMax = urlMax;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
