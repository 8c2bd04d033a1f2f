/*
 * Shows a date picker and returns the chosen date, or a start and end date, to the caller. The
 * intent extras set the mode, the starting date, an optional end date and whether the window is
 * limited. initViews builds the selectable window, resets an out-of-range start date to today and
 * picks a single or range selection mode. When the caller supplied an end date, the selection
 * listener waits for two dates and returns them after a short delay. Otherwise the first tap
 * returns its date at once, under result code GOT_COST_DATE.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.DateUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

public class CalendarOptActivity extends AbstractTitle {

    private CalendarPickerView calendar;
    private Date date;
    //日历选择模式，开始日期，结束日期
    private String mCalendarOpreation;
    /**
     * When non-null, selection has to produce two dates before a result is sent.
     */
    private Date mEndDate;
    /**
     * true by default. It keeps the upper end of the window at tomorrow instead of a year further.
     */
    private boolean limit = true;
    /**
     * The result that is waiting to be delivered. It is kept so that a newer two-date selection
     * can cancel it.
     */
    private Runnable mRunnable;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        initViews();
    }

    /**
     * Reads the mode, the "date" and "end_date" strings in yyyy-MM-dd form, and "date_limit". A
     * missing start date defaults to now.
     */
    private void getIntentData() {

        mCalendarOpreation = getIntent().getStringExtra("calendar_opreation");
        String dateStr = getIntent().getStringExtra("date");
        if (!TextUtils.isEmpty(dateStr)) {
            date = DateUtils.generateDate(dateStr, "yyyy-MM-dd");
        } else {
            date = new Date();
        }
        String endDateStr = getIntent().getStringExtra("end_date");
        if (!TextUtils.isEmpty(endDateStr)) {
            mEndDate = DateUtils.generateDate(endDateStr, "yyyy-MM-dd");
        }

        limit = getIntent().getBooleanExtra("date_limit", true);
    }

    private void initViews() {
        resetContentView(R.layout.act_calendar_opt);
        setTitle(R.string.date_time);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);

        // The upper bound is one day ahead, so today itself can be picked.
        Calendar nextYear = Calendar.getInstance();
        // 结束时间要加一天,才能包括今天的!
        nextYear.add(Calendar.DAY_OF_YEAR, 1);

        Calendar lastYear = Calendar.getInstance();
        // limit true: the window runs from one year ago to tomorrow. limit false: the upper end
        // moves one more year out, to a year and a day ahead. The lower bound is one year back
        // either way.
        if (!limit) {
            nextYear.add(Calendar.YEAR, 1);
            lastYear.add(Calendar.YEAR, -1);
        } else {
            lastYear.add(Calendar.YEAR, -1);
        }
        calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateUnselected(Date Date) {

            }

            @Override
            public void onDateSelected(Date... date) {
                // Range behaviour depends on whether the caller passed end_date, not on the mode
                // string; without it, the first tap in any mode returns a single date.
                if (mEndDate != null) {
                    if (date.length > 1) {
                        Handler handler = mHandler;
                        // Removes any result still waiting, so only the last pair chosen within
                        // the delay is delivered.
                        if (mRunnable != null) {
                            handler.removeCallbacks(mRunnable);
                        }
                            mRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("cost_date", DateUtils.formatDate(date[0], "yyyy-MM-dd"));
                                    intent.putExtra("cost_end_date", DateUtils.formatDate(date[1], "yyyy-MM-dd"));
                                    setResult(Constants.ResultCode.GOT_COST_DATE.ordinal(), intent);
                                    finish();
                                }
                            };
                        // The result goes out 500 ms after the second date is chosen.
                        handler.postDelayed(mRunnable, 500);
                    } else {
                        // Only one date chosen so far: the toast asks for the return date or the
                        // check-out date, depending on the mode.
                        if ("CALENDAR_APPLICATION_FROM".equals(mCalendarOpreation)) {
                            ToastUtils.toast(CalendarOptActivity.this, "请选择返程日期");
                        } else if ("CALENDEAR_BOOK_HOTEL".equals(mCalendarOpreation)) {
                            ToastUtils.toast(CalendarOptActivity.this, "请选择离店日期");
                        }
                    }
                } else {
                    // Single-date result: only cost_date is set, and the screen closes through
                    // onBackPressed after the result is set.
                    Intent intent = new Intent();
                    intent.putExtra("cost_date", DateUtils.formatDate(date[0], "yyyy-MM-dd"));
                    setResult(Constants.ResultCode.GOT_COST_DATE.ordinal(), intent);
                    CalendarOptActivity.this.onBackPressed();
                }
            }
        });
        // Taps on dates outside the window are silently ignored.
        calendar.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
            @Override
            public void onInvalidDateSelected(Date date) {

            }
        });

        // 传入的日期超出可选范围时默认选中今天
        if (date.compareTo(DateUtils.dayBegin(nextYear.getTime())) > 0
                || date.compareTo(DateUtils.dayBegin(lastYear.getTime())) < 0)
            date = new Date();

        // An empty mode selects one date. The two named range modes preselect the start date
        // together with mEndDate. A mode that matches none of these branches leaves the calendar
        // uninitialised.
        if (TextUtils.isEmpty(mCalendarOpreation)) {
            calendar.init(lastYear.getTime(), nextYear.getTime(), CalendarPickerView.SelectionMode.SINGLE)
                    .withSelectedDate(date);
        } else if (mCalendarOpreation.equals("CALENDAR_APPLICATION_FROM")) {
            calendar.init(lastYear.getTime(), nextYear.getTime(),
                    CalendarPickerView.SelectionMode.RANGE_APPLY_APPLICATION_FROM)
                    .withSelectedDate(date, mEndDate);
        } else if (mCalendarOpreation.equals("CALENDEAR_BOOK_HOTEL")) {
            calendar.init(lastYear.getTime(), nextYear.getTime(), CalendarPickerView.SelectionMode.RANG_BOOK_HOTEL)
                    .withSelectedDate(date, mEndDate);
        }
    }
}
