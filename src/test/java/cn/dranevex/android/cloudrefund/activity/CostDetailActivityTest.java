/*
 * Covers the expense form: creating an expense from its pickers, refusing one without type, amount
 * or project, and locating the city. It also covers confirming an amount over budget, a city
 * picker that locates and remembers, and editing an expense from the list. Most steps tap a form
 * row, open the picker screen it starts, choose there and hand the picker's result back through
 * back(), so each picker is opened from a live form controller. Results are checked on the server
 * state, and the shadow geocoder together with locateIn places the device in 杭州.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.ModulesBean;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class CostDetailActivityTest extends AppTest {

    /**
     * "记一笔" opens the form; type, date, city (searched), project and currency
     * come from their pickers, the amount in dollars with its rate gives the yuan; the type's own
     * field and the remark are typed; the saved expense is in the list with those amounts.
     */
    @Test
    public void createsAnExpenseFromThePickers() throws Exception {
        // Cost type 1 gets a required text field, 航班号. The form shows it as an extra row labelled
        // *航班号, and its value is saved into active_table.
        server.state().costTypes.getJSONObject(1).put("fromStruct",
                "[{\"name\":\"flight\",\"lable\":\"航班号\",\"type\":\"text\",\"required\":true}]");
        Activity hub = CostListActivityTest.refundHub();
        ActivityController<? extends Activity> form = launch(tapModule(hub, "ft.refund.add_cost"));

        choose(form, R.id.costType, "机票");
        assertEquals("机票", item(form, R.id.costType).getText());
        assertEquals("请上传行程单", ((TextView) form.get().findViewById(R.id.tv_notice)).getText().toString());

        Activity calendar = pick(form, R.id.costDate);
        // The first day of this month is formatted and then parsed back. This drops the time of
        // day, so the date equals the Date tag of its calendar cell.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(first.getTime());
        dayCell(calendar, new SimpleDateFormat("yyyy-MM-dd").parse(date)).performClick();
        back(form, calendar);

        Activity cities = pick(form, R.id.costCity);
        ((EditText) shown(cities, R.id.cost_city_select_search)).setText("shang");
        tapRow(cities, "上海");
        back(form, cities);

        choose(form, R.id.supplier, "春季产品发布会");

        form.get().findViewById(R.id.currency_tv).performClick();
        Dialog wheel = shownDialog();
        NumberPicker currencies = firstOf(wheel.getWindow().getDecorView(), NumberPicker.class);
        // The currency wheel's value is the index of 美元 among its displayed values.
        currencies.setValue(Arrays.asList(currencies.getDisplayedValues()).indexOf("美元"));
        viewWithText(wheel.getWindow().getDecorView(), "确定").performClick();

        EditText money = form.get().findViewById(R.id.money_et);
        // Each field gets focus before its text is set, and focus then moves on before the
        // converted amount is checked. For example, 100 dollars at a rate of 7.1 gives RMB710.00.
        money.requestFocus();
        money.setText("100");
        item(form, R.id.exchange_rate).getEditText().requestFocus();
        item(form, R.id.exchange_rate).setText("7.1");
        item(form, R.id.remarks).getEditText().requestFocus();
        assertEquals("RMB710.00", item(form, R.id.exchange_amt).getText());
        item(form, R.id.remarks).setText("客户拜访机票");
        ((CostItemView) shownView(form.get(), "*航班号").getParent().getParent()).setText("MU5461");
        form.get().findViewById(R.id.cost_save_but).performClick();
        closes(form);
        // The new expense is the last in the server's list: 710 yuan, 100.00 in USD, the chosen
        // date, SHA and project P001.
        JSONObject cost = server.state().costs.get(server.state().costs.size() - 1);
        assertEquals(710.0, cost.getDoubleValue("num"), 0);
        assertEquals("100.00", cost.getString("apply_money_original"));
        assertEquals("USD", cost.getString("currency_type"));
        assertEquals(date, cost.getString("date"));
        assertEquals("SHA", cost.getJSONObject("address").getString("code"));
        assertEquals("P001", cost.getJSONObject("project").getString("id"));
        assertTrue(cost.getString("active_table").contains("MU5461"));
        CostListActivity list = (CostListActivity) openModule(hub, R.id.listview, "ft.refund.cost_list");
        // Child 1 of the list is the new expense's row, and its first four texts are type, amount,
        // date and city.
        List<String> row = shownTexts(CostListActivityTest.rows(list, R.id.costshowListViews).getChildAt(1));
        assertEquals(Arrays.asList("机票", "RMB710.00", date, "上海"), row.subList(0, 4));
    }

    /** The form saves nothing without a type and an amount (nor a project): it marks them red. */
    @Test
    public void refusesAnExpenseWithoutTypeOrAmount() throws Exception {
        int costs = server.state().costs.size();
        ActivityController<? extends Activity> form = newExpense();
        form.get().findViewById(R.id.cost_save_but).performClick();
        // Idling the main looper lets the posted updates run before the hint colours are read.
        shadowOf(Looper.getMainLooper()).idle();
        int red = form.get().getResources().getColor(R.color.red_color);
        assertEquals(red, item(form, R.id.costType).getEditText().getCurrentHintTextColor());
        assertEquals(red, ((EditText) form.get().findViewById(R.id.money_et)).getCurrentHintTextColor());
        assertEquals(red, item(form, R.id.supplier).getEditText().getCurrentHintTextColor());
        assertFalse(form.get().isFinishing());
        assertEquals(costs, server.state().costs.size());
    }

    /**
     * With the position known, the form fills in the city it is in; an amount over the
     * type's budget is answered 1100, and "继续提交" sends it again with force=1.
     */
    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void locatesTheCityAndContinuesOverBudget() throws Exception {
        // A budget of 1000 for type 200 makes the 1500 below go over it, so the save is answered
        // with the over-budget prompt.
        server.state().budgets.put("200", 1000.0);
        // The device is located before the form opens, so the form fills in 杭州 by itself. That can
        // arrive later, hence the wait.
        locateIn();
        ActivityController<? extends Activity> form = newExpense();
        choose(form, R.id.costType, "住宿费");
        final CostItemView city = item(form, R.id.costCity);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "杭州".equals(city.getText());
            }
        });
        choose(form, R.id.supplier, "移动端改版");
        EditText money = form.get().findViewById(R.id.money_et);
        money.requestFocus();
        money.setText("1500");
        form.get().findViewById(R.id.cost_save_but).performClick();

        Dialog prompt = shownDialog();
        assertTrue(shownTexts(prompt.getWindow().getDecorView()).get(0).contains("已超出预算"));
        // The count before continuing is the index that the forced save takes in the list.
        int costs = server.state().costs.size();
        viewWithText(prompt.getWindow().getDecorView(), "继续提交").performClick();
        closes(form);
        JSONObject cost = server.state().costs.get(costs);
        assertEquals(1500.0, cost.getDoubleValue("num"), 0);
        assertEquals("200", cost.getJSONObject("cost_type").getString("id"));
        assertEquals("HGH", cost.getJSONObject("address").getString("code"));
    }

    /** The city picker offers the city the device is in ("定位"), and next time the recent ones first. */
    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void cityPickerLocatesAndRemembers() throws Exception {
        ActivityController<? extends Activity> form = newExpense();
        choose(form, R.id.costType, "机票");
        // Here the location is set after the form has opened, so the city picker is where the
        // located city shows.
        locateIn();
        final Activity cities = pick(form, R.id.costCity);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView located = cities.findViewById(R.id.tv_location);
                return located != null && "杭州".contentEquals(located.getText());
            }
        });
        cities.findViewById(R.id.location_layout).performClick();
        back(form, cities);
        assertEquals("杭州", item(form, R.id.costCity).getText());
        // The chosen city row carries HGH as its tag.
        assertEquals("HGH", item(form, R.id.costCity).getTag());

        // Reopened, the picker lists 最近使用 with 杭州 first under it.
        Activity again = pick(form, R.id.costCity);
        shownView(again, "最近使用");
        assertEquals(Arrays.asList("最近使用", "杭州"),
                shownTexts(again.findViewById(R.id.cost_city_select_list)).subList(0, 2));
    }

    /**
     * An expense opened from the list is changed; over its type's budget the server asks
     * first, "继续提交" saves it, and back in the list it shows the new amount.
     */
    @Test
    public void editsAnExpense() throws Exception {
        // An expense of 960 under a budget of 1000 for type 101. Raising it to 1200 goes over the
        // budget, and the overrun is confirmed.
        JSONObject cost = CostListActivityTest.addExpense(server.state(), 960);
        server.state().budgets.put("101", 1000.0);
        ActivityController<? extends Activity> list = launch(tapModule(CostListActivityTest.refundHub(), "ft.refund.cost_list"));
        final ListView rows = CostListActivityTest.rows(list.get(), R.id.costshowListViews);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        ActivityController<? extends Activity> form = launch(nextStarted(list.get()));
        EditText money = form.get().findViewById(R.id.money_et);
        assertEquals("RMB960.00", money.getText().toString());
        money.requestFocus();
        money.setText("1200");
        item(form, R.id.remarks).getEditText().requestFocus();
        item(form, R.id.remarks).setText("改签");
        form.get().findViewById(R.id.cost_save_but).performClick();
        viewWithText(shownDialog().getWindow().getDecorView(), "继续提交").performClick();
        closes(form);
        assertEquals(1200.0, cost.getDoubleValue("num"), 0);
        assertEquals("改签", cost.getString("remark"));

        // Taking the list through pause, stop, restart, start and resume makes it reload. Its row
        // then shows the new amount with a thousands separator, RMB1,200.00.
        list.pause().stop().restart().start().resume();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTexts(rows.getChildAt(1)).contains("RMB1,200.00");
            }
        });
    }

    /** The device's geocoder: every position is in 杭州市. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        /**
         * The coordinates and maxResults are ignored, and a single Address with locality 杭州市 comes
         * back.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    /** The app may locate the device, which the network provider places somewhere. */
    static void locateIn() {
        // Grants fine location, enables the network provider and gives it a last known fix at
        // 30.27, 120.15. With the shadow geocoder, any fix maps to 杭州市.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** Taps a module in the "我的报销" list; the intent it starts. */
    static Intent tapModule(Activity hub, String module) throws Exception {
        AdapterView<?> list = hub.findViewById(R.id.listview);
        // Every item whose module matches is clicked, with no break, and the intent returned is
        // the one the hub started next.
        for (int i = 0; i < list.getCount(); i++) {
            if (module.equals(((ModulesBean) list.getItemAtPosition(i)).getModule())) {
                list.performItemClick(null, i, i);
            }
        }
        return nextStarted(hub);
    }

    /** "我的报销", "记一笔": an empty expense form. */
    static ActivityController<? extends Activity> newExpense() throws Exception {
        return launch(tapModule(CostListActivityTest.refundHub(), "ft.refund.add_cost"));
    }

    /** Chooses in the picker that a row of the form opens the row of the list that shows this text. */
    static void choose(ActivityController<? extends Activity> form, int rowId, String text) throws Exception {
        // Chooses by text in the picker, then hands the picker's result back to the form through
        // back.
        Activity picker = pick(form, rowId);
        tapRow(picker, text);
        back(form, picker);
    }

    /** Waits until the form closes (its expense saved). */
    static void closes(final ActivityController<? extends Activity> form) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.get().isFinishing();
            }
        });
    }

    /** Taps a row of the form and opens the picker screen it starts. */
    static Activity pick(ActivityController<? extends Activity> form, int rowId) throws Exception {
        form.get().findViewById(rowId).performClick();
        return open(nextStarted(form.get()));
    }

    /** A view of a screen, waiting until it is there (a picker's list comes after the server's reply). */
    static View shown(final Activity screen, final int id) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(id) != null;
            }
        });
        return screen.findViewById(id);
    }

    static CostItemView item(ActivityController<? extends Activity> form, int id) {
        return (CostItemView) form.get().findViewById(id);
    }

    /** The calendar's cell of a day, once laid out. */
    static View dayCell(final Activity calendar, final Date day) throws Exception {
        // The calendar's cells are tagged with their Date, and the wait covers the time until they
        // are laid out.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calendar.findViewById(R.id.calendar_view).findViewWithTag(day) != null;
            }
        });
        return calendar.findViewById(R.id.calendar_view).findViewWithTag(day);
    }

    /**
     * Searches depth-first for the first view of the given type, the starting view included, and
     * returns null when there is none.
     */
    static <T> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = firstOf(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
