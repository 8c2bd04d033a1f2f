/*
 * Bundles one trip application the way fastjson maps it: the personnel, transport and
 * accommodation lists and the TripApplyDetail header. getTrip_apply lazily creates an empty
 * detail, so that getter never returns null. getTravelPersonnelStr joins all traveller names with
 * "/" for display and is kept out of serialization.
 */
package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.utils.CollectionUtil;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class TripApply implements Serializable {

    private TravelPersonnel travel_personnel;

    private List<TransportPlan> transport_list;

    private List<AccommodationPlan> accommodation_list;

    private TripApplyDetail trip_apply;

    private int jumpType;

    public TripApply(){}

    public TravelPersonnel getTravel_personnel() {
        return travel_personnel;
    }

    public void setTravel_personnel(TravelPersonnel travel_personnel) {
        this.travel_personnel = travel_personnel;
    }

    public List<TransportPlan> getTransport_list() {
        return transport_list;
    }

    public void setTransport_list(List<TransportPlan> transport_list) {
        this.transport_list = transport_list;
    }

    public List<AccommodationPlan> getAccommodation_list() {
        return accommodation_list;
    }

    public void setAccommodation_list(List<AccommodationPlan> accommodation_list) {
        this.accommodation_list = accommodation_list;
    }

    public TripApplyDetail getTrip_apply() {
        // The first call on an object without a detail stores a new empty TripApplyDetail, so
        // later calls return that same instance.
        if (trip_apply == null) {
            trip_apply = new TripApplyDetail();
        }
        return trip_apply;
    }

    public void setTrip_apply(TripApplyDetail trip_apply) {
        this.trip_apply = trip_apply;
    }

    @JSONField(serialize = false)
    public String getTravelPersonnelStr(){
        StringBuilder stringBuilder = new StringBuilder("");

        if(travel_personnel != null){
            // Insiders are appended before outsiders, each followed by "/": insiders A and B plus
            // outsider C build "A/B/C/".
            if(CollectionUtil.isNotEmpty(travel_personnel.getInside_list())){
                for(ApprovalUserBean.ApprovalUserInfo info: travel_personnel.getInside_list()){
                    stringBuilder.append(info.getUname()).append("/");
                }
            }
            if(CollectionUtil.isNotEmpty(travel_personnel.getOutside_list())){
                for(OutsiderBean info: travel_personnel.getOutside_list()){
                    stringBuilder.append(info.getUname()).append("/");
                }
            }

            // A "/" is present only if some name was appended, and the last character is then
            // always the trailing separator, so deleting one character turns "A/B/C/" into
            // "A/B/C"; with no names, or a null travel_personnel, the result is "".
            if( stringBuilder.indexOf("/") > -1){
                stringBuilder.delete(stringBuilder.length() -1 , stringBuilder.length());
            }
        }

        return stringBuilder.toString();
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }
}
