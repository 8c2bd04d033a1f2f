/*
 * Keeps the travel application being edited in the tripApply field of the BaseApp singleton, so it
 * outlives any one screen. getTripApply creates an empty one on demand, so the add and set methods
 * always have an object to write into. clearTripApply resets it for the next edit.
 */
package cn.dranevex.android.cloudrefund.manager;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.AccommodationPlan;
import cn.dranevex.android.cloudrefund.bean.TransportPlan;
import cn.dranevex.android.cloudrefund.bean.TravelPersonnel;
import cn.dranevex.android.cloudrefund.bean.TripApply;

import java.util.ArrayList;
import java.util.List;

public class TripApplyManager {
    private BaseApp app = BaseApp.getInstance();
    /**
     * 单例
     **/
    private static TripApplyManager instance;

    /**
     * The synchronized lazy check makes concurrent first calls share one instance; the manager
     * holds no data of its own, only the BaseApp reference.
     */
    public static synchronized TripApplyManager getInstance() {
        if (instance == null) {
            instance = new TripApplyManager();
        }
        return instance;
    }

    /**
     * @desc 获取当前出行申请单，做有效判断处理
     **/
    public TripApply getTripApply() {
        // After clearTripApply, the next call here returns a fresh empty TripApply instead of
        // null.
        if (app.tripApply == null) {
            app.tripApply = new TripApply();
        }
        return app.tripApply;
    }

    /**
     * @desc 设置当前的出行申请单
     **/
    public void setTripApply(TripApply tripApply) {
        app.tripApply = tripApply;
    }

    /**
     * @desc 清空当前出行申请单
     **/
    public void clearTripApply() {
        app.tripApply = null;
    }


    /**
     * @desc 增加交通方案
     **/
    public void addTransportPlan(TransportPlan trafficPlan) {
        // A null plan is ignored; otherwise a missing list is created and attached to the
        // application before the plan is appended.
        if (trafficPlan != null) {
            List<TransportPlan> list = getTripApply().getTransport_list();
            if (list == null) {
                list = new ArrayList<>();
                getTripApply().setTransport_list(list);
            }
            list.add(trafficPlan);
        }
    }

    /**
     * @desc 增加住宿计划
     **/
    public void addAccommodationPlan(AccommodationPlan accommodationPlan) {
        // Works like addTransportPlan: null is ignored, and a missing list is created and attached
        // first.
        if (accommodationPlan != null) {
            List<AccommodationPlan> list = getTripApply().getAccommodation_list();
            if (list == null) {
                list = new ArrayList<>();
                getTripApply().setAccommodation_list(list);

            }
            list.add(accommodationPlan);
        }
    }

    public void setTravelPersonnel(TravelPersonnel travelPersonnel) {
        // This replaces any existing travel personnel rather than adding to a list.
        getTripApply().setTravel_personnel(travelPersonnel);
    }

}
