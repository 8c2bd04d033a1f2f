/*
 * Checks the travel hub's order screens: the combined list switches between flight and hotel rows,
 * and the separate hotel and flight screens each show only their own kind.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import org.junit.Test;

/** The travel orders, flights and hotels, from the travel hub. */
public class OrderListActivityTest extends AppTest {

    @Test
    public void flightAndHotelOrdersAreListed() throws Exception {
        Activity travel = openModule(logInHome(), R.id.module_gridview, "ft.travel");
        // The combined order list opens on the flight tab.
        Activity orders = openModule(travel, R.id.listview, "ft.travel.orders");
        shownView(orders, "杭州-上海");
        shownView(orders, "MU5461 杭州萧山T3-上海虹桥T2");
        // The hotel tab replaces the rows, so the flight route must be gone from the view tree.
        orders.findViewById(R.id.hotelListRightRadio).performClick();
        shownView(orders, "上海虹桥商务酒店");
        assertNull(viewWithText(orders.getWindow().getDecorView(), "杭州-上海"));

        // Each screen is opened afresh from the travel hub.
        Activity hotels = openModule(travel, R.id.listview, "ft.travel.hotel_order");
        shownView(hotels, "酒店订单");
        shownView(hotels, "上海虹桥商务酒店");
        Activity flights = openModule(travel, R.id.listview, "ft.travel.plane_order");
        shownView(flights, "机票订单");
        shownView(flights, "杭州-上海");
        // The flight-only screen must not show the hotel order.
        assertNull(viewWithText(flights.getWindow().getDecorView(), "上海虹桥商务酒店"));
    }
}
