/*
 * Covers the trip application flow through the screens themselves. The travel hub opens new forms
 * and the application list. Helper methods fill pickers such as project, transport type, cities,
 * dates and travellers by clicking a field, opening the screen it starts, tapping a row and going
 * back to the parent controller. Results are checked in the trips stored in server.state(), found
 * by their reason through trip(). Tests that need a particular stored case change those trips
 * before they open any screen, and the hub opened by fromHub is kept in the travel field so one
 * log-in serves the whole test.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.ModulesBean;
import cn.dranevex.android.cloudrefund.view.widget.CostDetailItemView;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import com.alibaba.fastjson.JSONObject;
import com.dranevex.uilibs.swipe.SwipeMenuLayout;

import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * A trip application created or edited with its travellers, transport and hotel plans,
 * saved or submitted, and a submitted one shown and acted on.
 */
public class TripApplyActivityTest extends AppTest {

    /**
     * Filled on the first fromHub call and reused after that; JUnit makes a new instance for each
     * test, so each test logs in once.
     */
    private Activity travel;

    /** Opens a screen from a row of the travel hub (ft.travel.add, ft.travel.list). */
    private ActivityController<? extends Activity> fromHub(String module) throws Exception {
        if (travel == null) {
            travel = openModule(logInHome(), R.id.module_gridview, "ft.travel");
        }
        AdapterView<?> list = (AdapterView<?>) travel.findViewById(R.id.listview);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by their bean's module code rather than their shown label.
            if (module.equals(((ModulesBean) list.getItemAtPosition(i)).getModule())) {
                list.performItemClick(null, i, i);
                // A controller is returned because helpers such as back take the parent as a
                // controller when returning to it.
                return launch(nextStarted(travel));
            }
        }
        // An unknown module code fails the test with that code as the message.
        throw new AssertionError(module);
    }

    /** Opens the submitted application of this reason from the list's second tab. */
    private Activity openSubmitted(String cause) throws Exception {
        Activity list = fromHub("ft.travel.list").get();
        list.findViewById(R.id.tripApplyRightRadio).performClick();
        tapRow(list, cause);
        return open(nextStarted(list));
    }

    /** Picks a colleague found by name in the traveller picker's search. */
    private static void pickColleague(ActivityController<? extends Activity> people, String name, String row)
            throws Exception {
        ((TripPersonnelListActivity) people.get()).pop.getContentView().findViewById(R.id.chose_insider).performClick();
        // The picker's pop-up menu holds the colleague option, and clicking it starts the search
        // screen opened here.
        Activity search = open(nextStarted(people.get()));
        EditText key = (EditText) search.findViewById(R.id.et_approval_search);
        key.setText(name);
        // The search is triggered by the editor's search action after the text has been set.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tapRow(search, row);
        back(people, search);
    }

    /**
     * Returns null when no stored trip has that reason, so a caller that reads the result fails
     * with a NullPointerException if a save never reached the server.
     */
    private JSONObject trip(String cause) {
        for (int i = 0; i < server.state().trips.size(); i++) {
            JSONObject trip = server.state().trips.getJSONObject(i);
            if (cause.equals(trip.getJSONObject("trip_apply").getString("trip_cause"))) {
                return trip;
            }
        }
        return null;
    }

    private static CostItemView item(Activity screen, int id) {
        return (CostItemView) screen.findViewById(id);
    }

    /** Adds a one-way train plan from 杭州 to 北京 through the transport plan screen. */
    private static void addTrainPlan(ActivityController<? extends Activity> form) throws Exception {
        form.get().findViewById(R.id.toTraffic).performClick();
        ActivityController<? extends Activity> plan = launch(nextStarted(form.get()));
        // With a null tab, pick chooses from the list exactly as the field opens it.
        pick(plan, R.id.plan_type, null, "火车");
        pick(plan, R.id.plan_go_city, null, "杭州");
        pick(plan, R.id.plan_back_city, null, "北京");
        plan.get().findViewById(R.id.oneway).performClick();
        plan.get().findViewById(R.id.accom_save_but).performClick();
        // Going back returns to the form, which is where the new plan is checked and saved.
        back(form, plan.get());
    }

    /**
     * Clicks the project field's text view, taps the named project in the list it opens, then goes
     * back to the form.
     */
    private static void chooseProject(ActivityController<? extends Activity> form, String name) throws Exception {
        ((CostDetailItemView) form.get().findViewById(R.id.apply_project_edit)).getTextView().performClick();
        Activity projects = open(nextStarted(form.get()));
        tapRow(projects, name);
        back(form, projects);
    }

    /** Taps a picker field of a screen, then the row of the list it opens (after a tab, if one is named). */
    private static void pick(ActivityController<? extends Activity> screen, int field, String tab, String row) throws Exception {
        // The click goes to the field's edit text, because that is what starts the list screen.
        item(screen.get(), field).getEditText().performClick();
        Activity list = open(nextStarted(screen.get()));
        // A tab name, such as the international one, is tapped before the row is searched for.
        if (tab != null) {
            tapText(list, tab);
        }
        tapRow(list, row);
        back(screen, list);
    }

    /** Taps a day of the calendar screen (scrolled to its month) and returns it as yyyy-MM-dd. */
    private static String tapDay(Activity calendar, final Date day) throws Exception {
        final CalendarPickerView months = (CalendarPickerView) calendar.findViewById(R.id.calendar_view);
        // The looper is idled so the calendar has laid out its months before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        Calendar month = Calendar.getInstance();
        month.setTime(day);
        // The loop does not stop at a match, so the last matching month is the one that gets
        // selected.
        for (int i = 0; i < months.getCount(); i++) {
            Calendar shown = (Calendar) months.getItemAtPosition(i);
            if (shown.get(Calendar.YEAR) == month.get(Calendar.YEAR) && shown.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                months.setSelection(i);
            }
        }
        // A one-element array lets the callable keep the cell it found for use after the wait.
        final View[] cell = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Cells are found by a tag equal to the Date, which is why day() zeroes the time:
                // day(3) is today plus three days at 00:00:00.000, and a Date with hours set would
                // never equal a cell's tag.
                cell[0] = months.findViewWithTag(day);
                return cell[0] != null;
            }
        });
        cell[0].performClick();
        // This format matches the text the plan field shows, which the flight test compares
        // against.
        return new SimpleDateFormat("yyyy-MM-dd").format(day);
    }

    /** A day from now at midnight, as the calendar's cells carry them. */
    private static Date day(int fromToday) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month ends, so day(6) near the end of a month lands in the next
        // month, which tapDay then scrolls to.
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** Fills the reason and project of a form and saves it; returns the stored application. */
    private JSONObject save(ActivityController<? extends Activity> form, String reason) throws Exception {
        item(form.get(), R.id.apply_reason_edit).getEditText().setText(reason);
        chooseProject(form, "春季产品发布会");
        // Saving finishes the form, so the wait on finishing comes before the server is read.
        form.get().findViewById(R.id.travel_save).performClick();
        waitFinishing(form.get());
        return trip(reason);
    }

    private static void waitFinishing(final Activity screen) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** A new application with its reason, project, cost centre, traveller and plan, submitted. */
    @Test
    public void newApplicationIsSubmittedToTheApprover() throws Exception {
        ActivityController<? extends Activity> form = fromHub("ft.travel.add");
        // The form opens showing the department, and the traveller field starts with the logged-in
        // user.
        shownView(form.get(), "市场部");
        assertEquals("张三", ((CostDetailItemView) form.get().findViewById(R.id.apply_people_edit)).getText().toString());
        item(form.get(), R.id.apply_reason_edit).getEditText().setText("深圳技术交流");
        chooseProject(form, "春季产品发布会");
        addTrainPlan(form);
        // Once a plan is added, the no-plan note is hidden.
        assertEquals(View.GONE, form.get().findViewById(R.id.noTravelPlan).getVisibility());
        form.get().findViewById(R.id.travel_submit).performClick();
        // Submitting asks for confirmation in the prompt dialog.
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        waitFinishing(form.get());

        JSONObject trip = trip("深圳技术交流");
        JSONObject head = trip.getJSONObject("trip_apply");
        // The cost centre was never set in this test, so CC100 is the form's default; the next
        // approver stored is 10002.
        assertEquals(10, head.getIntValue("status"));
        assertEquals("10002", head.getString("nextApproverId"));
        assertEquals("CC100", head.getString("costorgnum"));
        assertEquals("P001", head.getJSONObject("project").getString("id"));
        // The logged-in user is stored as the first inside traveller, and the train plan keeps its
        // destination city.
        assertEquals("张三", trip.getJSONObject("travel_personnel").getJSONArray("inside_list").getJSONObject(0).getString("uname"));
        assertEquals("北京", trip.getJSONArray("transport_list").getJSONObject(0).getJSONObject("addr_dest").getString("name"));

        // fromHub reuses the cached hub, so the list opens without another log-in.
        Activity list = fromHub("ft.travel.list").get();
        list.findViewById(R.id.tripApplyRightRadio).performClick();
        shownView(list, "深圳技术交流");
    }

    /** A search matching one of two recent projects, once cleared, shows both recent ones again. */
    @Test
    public void clearedProjectSearchKeepsBothRecentProjects() throws Exception {
        ActivityController<? extends Activity> form = fromHub("ft.travel.add");
        // Two projects chosen in turn become the recent ones, with the later one listed first.
        chooseProject(form, "春季产品发布会");
        chooseProject(form, "华东渠道拓展");
        ((CostDetailItemView) form.get().findViewById(R.id.apply_project_edit)).getTextView().performClick();
        Activity projects = open(nextStarted(form.get()));
        shownView(projects, "最近使用");
        final ListView list = (ListView) projects.findViewById(R.id.cost_project_select_list);
        EditText search = (EditText) projects.findViewById(R.id.cost_project_select_search);
        search.setText("华东");
        // The search filters both sections: the recent section and the full list each keep only
        // the matching project.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Arrays.asList("最近使用", "华东渠道拓展", "全部", "华东渠道拓展").equals(listRows(list));
            }
        });
        // The wait is on a project that appears only in the full list, so it ends once the cleared
        // search has restored that list.
        search.setText("");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listRows(list).contains("移动端改版");
            }
        });
        // Both recent projects must come back, newest first, followed by all three projects in the
        // full list.
        assertEquals(Arrays.asList("最近使用", "华东渠道拓展", "春季产品发布会", "全部", "春季产品发布会", "移动端改版", "华东渠道拓展"),
                listRows(list));
    }

    /** A draft opened from the list, refused until its reason, project and plan are there, saved. */
    @Test
    public void draftIsEditedAndSavedOnceComplete() throws Exception {
        Activity list = fromHub("ft.travel.list").get();
        tapRow(list, "广州展会");
        ActivityController<? extends Activity> form = launch(nextStarted(list));
        shownView(form.get(), "31003");
        // The reason is emptied so the checks fire one at a time: reason, then project, then
        // transport.
        item(form.get(), R.id.apply_reason_edit).getEditText().setText("");
        form.get().findViewById(R.id.travel_save).performClick();
        assertEquals("请填写出差事由", shownToast());
        item(form.get(), R.id.apply_reason_edit).getEditText().setText("广州秋季展会");
        form.get().findViewById(R.id.travel_save).performClick();
        assertEquals("请选择项目", shownToast());
        chooseProject(form, "华东渠道拓展");
        form.get().findViewById(R.id.travel_save).performClick();
        assertEquals("请填写交通", shownToast());
        addTrainPlan(form);
        form.get().findViewById(R.id.travel_save).performClick();
        waitFinishing(form.get());

        JSONObject head = trip("广州秋季展会").getJSONObject("trip_apply");
        assertEquals("31003", head.getString("id"));
        // The draft keeps its id 31003 and status 0, so it was updated rather than submitted.
        assertEquals(0, head.getIntValue("status"));
        assertEquals("P003", head.getJSONObject("project").getString("id"));
        // The draft had no transport before, since the earlier save asked for it, so exactly one
        // plan is stored now.
        assertEquals(1, trip("广州秋季展会").getJSONArray("transport_list").size());
    }

    /** An approved application shown, its approval flow, its print link copied, then cancelled. */
    @Test
    public void approvedApplicationIsShownPrintedAndCancelled() throws Exception {
        Activity detail = openSubmitted("南京客户回访");
        shownView(detail, "CC31006");
        shownView(detail, "春季产品发布会");
        // In this approved state the orders button is hidden and the button leading to a
        // reimbursement is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.travel_see_bill).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.travel_to_refund).getVisibility());

        tapText(detail, "审批流程");
        Intent flow = nextStarted(detail);
        assertEquals(ApprovalTimeFlowActivity.class.getName(), flow.getComponent().getClassName());
        // The approval flow screen gets the application id through the bundle.
        assertEquals("31006", flow.getBundleExtra("bundle_data").getString("id"));

        detail.findViewById(R.id.btn_print_link).performClick();
        final ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is polled because the link is fetched before it is copied.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clipboard.hasPrimaryClip();
            }
        });
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .startsWith("https://print.dranevex.example/trip/31006?token="));
        assertEquals("链接已复制", shownToast());

        // Cancelling asks for confirmation, then finishes the detail and sets the stored canceled
        // flag.
        detail.findViewById(R.id.travel_cancel).performClick();
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        waitFinishing(detail);
        assertTrue(trip("南京客户回访").getJSONObject("trip_apply").getBooleanValue("canceled"));
    }

    /** What the detail offers follows the state: a waiting one is recalled, a booked one shows its orders. */
    @Test
    public void detailOffersWhatTheStateAllows() throws Exception {
        Activity list = fromHub("ft.travel.list").get();
        list.findViewById(R.id.tripApplyRightRadio).performClick();
        tapRow(list, "上海客户拜访");
        Activity detail = open(nextStarted(list));
        shownView(detail, "CC31002");
        // This application cannot be cancelled, but its orders button opens the order list for its
        // id.
        assertEquals(View.GONE, detail.findViewById(R.id.travel_cancel).getVisibility());
        detail.findViewById(R.id.travel_see_bill).performClick();
        Intent orders = nextStarted(detail);
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("31002", orders.getBundleExtra("bundle_data").getString("key_trip_apply_id"));

        // The list screen stays open behind the detail, so the second application is tapped on the
        // same list.
        tapRow(list, "北京客户拜访");
        detail = open(nextStarted(list));
        shownView(detail, "CC31001");
        // This one has no print link but can be recalled, which puts its stored status back to 0.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_print_link).getVisibility());
        detail.findViewById(R.id.travel_approval_back).performClick();
        waitFinishing(detail);
        assertEquals("撤回成功", shownToast());
        assertEquals(0, trip("北京客户拜访").getJSONObject("trip_apply").getIntValue("status"));
    }

    /** A colleague and an outsider with a passport name join the travellers and are saved. */
    @Test
    public void travellersAreColleaguesAndOutsidersWithPassportNames() throws Exception {
        ActivityController<? extends Activity> form = fromHub("ft.travel.add");
        form.get().findViewById(R.id.apply_people_edit).performClick();
        ActivityController<? extends Activity> people = launch(nextStarted(form.get()));
        // The menu is read once here and used again for the outsider option after the colleague
        // has been picked.
        View menu = ((TripPersonnelListActivity) people.get()).pop.getContentView();
        pickColleague(people, "李四", "李四(lisi@dranevex.test)");

        menu.findViewById(R.id.create_outsider).performClick();
        ActivityController<? extends Activity> outsider = launch(nextStarted(people.get()));
        item(outsider.get(), R.id.outsiderName).getEditText().setText("陈经理");
        outsider.get().findViewById(R.id.outsiderSave).performClick();
        // A phone number is required before an outsider can be saved.
        assertEquals("请填写手机号码", shownToast());
        item(outsider.get(), R.id.outsiderPhone).getEditText().setText("13900000008");
        item(outsider.get(), R.id.outsiderRemark).getEditText().setText("合作方代表");
        outsider.get().findViewById(R.id.outsiderPassport).performClick();
        Activity passport = open(nextStarted(outsider.get()));
        // The surname is typed with a digit, and the saved result has the digit removed: Chen1
        // becomes Chen.
        item(passport, R.id.lastName).getEditText().setText("Chen1");
        passport.findViewById(R.id.sure).performClick();
        assertEquals("请填写护照上的名", shownToast());
        item(passport, R.id.firstName).getEditText().setText("JINGLI");
        passport.findViewById(R.id.sure).performClick();
        back(outsider, passport);
        // The passport name is shown as first name, a slash, then last name.
        assertEquals("JINGLI/Chen", item(outsider.get(), R.id.outsiderPassport).getText());
        outsider.get().findViewById(R.id.outsiderSave).performClick();
        back(people, outsider.get());
        shownView(people.get(), "陈经理(13900000008)");
        // Pressing back in the picker returns the travellers to the form.
        people.get().onBackPressed();
        back(form, people.get());
        // Traveller names are joined with slashes in the order user, colleague, outsider.
        assertEquals("张三/李四/陈经理", ((CostDetailItemView) form.get().findViewById(R.id.apply_people_edit)).getText().toString());

        addTrainPlan(form);
        JSONObject travellers = save(form, "上海合作洽谈").getJSONObject("travel_personnel");
        // The colleague is stored after the logged-in user, at index 1.
        assertEquals(10002, travellers.getJSONArray("inside_list").getJSONObject(1).getIntValue("uid"));
        JSONObject chen = travellers.getJSONArray("outside_list").getJSONObject(0);
        assertEquals("陈经理", chen.getString("uname"));
        assertEquals("JINGLI", chen.getString("passportFirstName"));
        assertEquals("Chen", chen.getString("passportLastName"));
    }

    /** A return flight abroad with dates from the calendar, refused while its cities or dates don't fit. */
    @Test
    public void transportPlanIsAReturnFlightAbroad() throws Exception {
        ActivityController<? extends Activity> form = fromHub("ft.travel.add");
        form.get().findViewById(R.id.toTraffic).performClick();
        ActivityController<? extends Activity> plan = launch(nextStarted(form.get()));
        // Saving with nothing filled in is refused first for the missing transport type.
        plan.get().findViewById(R.id.accom_save_but).performClick();
        assertEquals("请选择交通工具", shownToast());
        pick(plan, R.id.plan_type, null, "飞机");
        pick(plan, R.id.plan_go_city, null, "昆山");
        pick(plan, R.id.plan_back_city, "国际/港澳台", "东京");
        plan.get().findViewById(R.id.accom_save_but).performClick();
        // The chosen start city has no airport, so a flight from it is refused.
        assertEquals("所选城市没有机场", shownToast());
        pick(plan, R.id.plan_go_city, null, "杭州");
        plan.get().findViewById(R.id.accom_save_but).performClick();
        // A domestic start with a foreign destination is refused until the international booking
        // choice is made.
        assertEquals("城市与预订类型不符", shownToast());
        plan.get().findViewById(R.id.international).performClick();

        item(plan.get(), R.id.plan_go_time).getEditText().performClick();
        Activity calendar = open(nextStarted(plan.get()));
        String leave = tapDay(calendar, day(3));
        back(plan, calendar);
        assertEquals(leave, item(plan.get(), R.id.plan_go_time).getText());
        // With only the leave date set, saving is refused with the date-order message.
        plan.get().findViewById(R.id.accom_save_but).performClick();
        assertEquals("出发日期不能晚于返回日期", shownToast());
        item(plan.get(), R.id.plan_back_time).getEditText().performClick();
        calendar = open(nextStarted(plan.get()));
        // The return date is six days out, which is after the leave date, so the order check
        // passes.
        String back = tapDay(calendar, day(6));
        back(plan, calendar);

        item(plan.get(), R.id.documents_info).getEditText().performClick();
        // The picture editor is checked only through its intent and is never opened, so the plan
        // saves without pictures.
        Intent pictures = nextStarted(plan.get());
        assertEquals(CostImageShowOrEditActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals("rc_edit", pictures.getStringExtra("rc_operation"));
        plan.get().findViewById(R.id.accom_save_but).performClick();
        back(form, plan.get());

        JSONObject flight = save(form, "东京展会").getJSONArray("transport_list").getJSONObject(0);
        assertEquals("飞机", flight.getJSONObject("transport_type").getString("name"));
        assertEquals(2, flight.getIntValue("book_type"));
        assertEquals(2, flight.getIntValue("journey_type"));
        // The destination is stored by its city code.
        assertEquals("TYO", flight.getJSONObject("addr_dest").getString("code"));
        assertEquals(leave, flight.getString("time_leave"));
        assertEquals(back, flight.getString("time_back"));
    }

    /** A hotel plan with its city and rooms; a hotel of the wrong kind, or on a same-day trip, refused. */
    @Test
    public void hotelPlanIsAddedWithItsCityAndRooms() throws Exception {
        ActivityController<? extends Activity> form = fromHub("ft.travel.add");
        form.get().findViewById(R.id.toHotel).performClick();
        ActivityController<? extends Activity> hotel = launch(nextStarted(form.get()));
        // Saving without a city is refused first.
        hotel.get().findViewById(R.id.accom_save_but).performClick();
        assertEquals("请选择入住城市", shownToast());
        hotel.get().findViewById(R.id.accom_city_layout).performClick();
        Activity cities = open(nextStarted(hotel.get()));
        tapRow(cities, "北京");
        back(hotel, cities);
        // An international hotel type chosen for a domestic city is refused.
        hotel.get().findViewById(R.id.hotel_type_international).performClick();
        hotel.get().findViewById(R.id.accom_save_but).performClick();
        assertEquals("入住城市与酒店类型不符，国内城市请选国内酒店，境外城市请选国际酒店", shownToast());
        hotel.get().findViewById(R.id.hotel_type_domestic).performClick();
        // The count starts at 1, so two adds give the 3 stored below.
        hotel.get().findViewById(R.id.accom_book_count_add).performClick();
        hotel.get().findViewById(R.id.accom_book_count_add).performClick();
        shownView(hotel.get(), "共1晚");
        hotel.get().findViewById(R.id.accom_save_but).performClick();
        back(form, hotel.get());

        form.get().findViewById(R.id.apply_time_edit).performClick();
        Activity calendar = open(nextStarted(form.get()));
        tapDay(calendar, day(5));
        // Tapping the same day twice makes a range that starts and ends on that day.
        tapDay(calendar, day(5));
        // The looper runs one second of delayed work so the calendar's selection has settled
        // before the test goes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        back(form, calendar);
        form.get().findViewById(R.id.toHotel).performClick();
        // After the same-day range, adding a hotel is refused; the hotel plan added earlier is
        // still saved.
        assertEquals("出差起止为同一天，不能添加住宿", shownToast());

        addTrainPlan(form);
        JSONObject stay = save(form, "北京驻场").getJSONArray("accommodation_list").getJSONObject(0);
        assertEquals("BJS", stay.getJSONObject("city").getString("code"));
        assertEquals(1, stay.getIntValue("hotel_type"));
        assertEquals(3, stay.getIntValue("book_count"));
    }

    /** An application without transport or hotel plans still shows its header, over the no-plan note. */
    @Test
    public void applicationWithoutPlansShowsItsHeader() throws Exception {
        // The stored trip has no hotel plans, so clearing its transport leaves it with no plans at
        // all.
        assertTrue(trip("南京客户回访").getJSONArray("accommodation_list").isEmpty());
        trip("南京客户回访").getJSONArray("transport_list").clear();
        Activity detail = openSubmitted("南京客户回访");
        shownView(detail, "31006");
        shownView(detail, "春季产品发布会");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.noTravelPlan).getVisibility());
    }

    /** A colleague swiped off the travellers of a draft that has an outsider leaves the outsider. */
    @Test
    public void colleagueIsDeletedBesideAnOutsider() throws Exception {
        JSONObject travellers = trip("广州展会").getJSONObject("travel_personnel");
        // A colleague and an outsider are added to the draft's stored travellers before it is
        // opened.
        travellers.getJSONArray("inside_list").add(JSONObject.parseObject("{\"uid\": 10002, \"email\": \"lisi@dranevex.test\", \"uname\": \"李四\"}"));
        travellers.getJSONArray("outside_list").add(JSONObject.parseObject("{\"uname\": \"陈客户\", \"phone\": \"13900000009\"}"));
        Activity list = fromHub("ft.travel.list").get();
        tapRow(list, "广州展会");
        ActivityController<? extends Activity> form = launch(nextStarted(list));
        shownView(form.get(), "31003");
        form.get().findViewById(R.id.apply_people_edit).performClick();
        Activity people = open(nextStarted(form.get()));
        View name = shownView(people, "李四(lisi@dranevex.test)");
        // Walks up from the name's text view to the swipe row that holds it.
        while (!(name instanceof SwipeMenuLayout)) {
            name = (View) name.getParent();
        }
        SwipeMenuLayout row = (SwipeMenuLayout) name;
        // Offsetting the row by its menu width reveals the menu; the first child of its second
        // child is then clicked, and the prompt dialog confirms the deletion.
        row.setOffset(row.getMenuWidth());
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        shownView(people, "陈客户(13900000009)");
        shownView(people, "张三(zhangsan@dranevex.test)");
        // viewWithText returns null, so the colleague is gone while the outsider and the user
        // remain.
        assertNull(viewWithText(people.getWindow().getDecorView(), "李四(lisi@dranevex.test)"));
    }

    /** A draft without travellers, refused, then saved with a colleague picked for it. */
    @Test
    public void draftWithoutTravellersIsSavedOnceOneIsPicked() throws Exception {
        // With the draft's colleagues cleared, the first save is refused for having no traveller.
        trip("广州展会").getJSONObject("travel_personnel").getJSONArray("inside_list").clear();
        Activity list = fromHub("ft.travel.list").get();
        tapRow(list, "广州展会");
        ActivityController<? extends Activity> form = launch(nextStarted(list));
        shownView(form.get(), "31003");
        form.get().findViewById(R.id.travel_save).performClick();
        assertEquals("请选择出行人", shownToast());
        form.get().findViewById(R.id.apply_people_edit).performClick();
        ActivityController<? extends Activity> people = launch(nextStarted(form.get()));
        pickColleague(people, "李四", "李四(lisi@dranevex.test)");
        people.get().onBackPressed();
        back(form, people.get());
        form.get().findViewById(R.id.travel_save).performClick();
        // With a traveller picked, the next missing field is the project.
        assertEquals("请选择项目", shownToast());
        addTrainPlan(form);
        // save fills in the reason and project; the only inside traveller is now the picked
        // colleague, at index 0.
        JSONObject saved = save(form, "广州展会").getJSONObject("travel_personnel");
        assertEquals(10002, saved.getJSONArray("inside_list").getJSONObject(0).getIntValue("uid"));
    }
}
