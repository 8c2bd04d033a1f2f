/*
 * Stand-in for the modified times-square CalendarPickerView the app was built with (no released
 * times-square has these members), written for this project from its caller CalendarOptActivity:
 * a list of months, each a grid of day cells the user taps, between init's minDate and maxDate
 * (maxDate's day excluded). Modes: SINGLE picks one date; RANGE_APPLY_APPLICATION_FROM picks a
 * trip's first and last date (the last not before the first); RANG_BOOK_HOTEL picks check-in and
 * check-out (check-out after check-in). In a range mode the first tap starts a range and a second
 * valid tap ends it; any other tap starts a new range. Each tap tells OnDateSelectedListener all
 * chosen dates (one, or the range's two); a day outside the range goes to the
 * OnInvalidDateSelectedListener.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE, RANGE_APPLY_APPLICATION_FROM, RANG_BOOK_HOTEL
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date... dates);

        void onDateUnselected(Date date);
    }

    public interface OnInvalidDateSelectedListener {
        void onInvalidDateSelected(Date date);
    }

    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_SELECTED = 0xFF3F8EF7;
    private static final int COLOR_IN_RANGE = 0xFFD6E6FD;
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_DISABLED = 0xFFCCCCCC;

    private final List<Calendar> months = new ArrayList<Calendar>();
    private final List<Date> selectedDates = new ArrayList<Date>();
    private final MonthAdapter adapter = new MonthAdapter();
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private Date minDate;
    private Date maxDate;
    private OnDateSelectedListener dateListener;
    private OnInvalidDateSelectedListener invalidDateListener;

    private final OnClickListener cellClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                onCellClicked((Date) v.getTag());
            }
        }
    };

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(adapter);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
        invalidDateListener = listener;
    }

    /**
     * Shows the months from minDate's to the one before maxDate's day, nothing chosen.
     */
    public FluentInitializer init(Date minDate, Date maxDate, SelectionMode selectionMode) {
        // Neither date is checked. A null date fails inside dayStart, and a minDate after maxDate
        // is accepted but leaves no day selectable, whereas times-square's init throws
        // IllegalArgumentException for either.
        this.minDate = dayStart(minDate);
        this.maxDate = dayStart(maxDate);
        this.selectionMode = selectionMode;
        selectedDates.clear();
        months.clear();
        Calendar month = Calendar.getInstance();
        month.setTime(this.minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar lastDay = Calendar.getInstance();
        lastDay.setTime(this.maxDate);
        lastDay.add(Calendar.DAY_OF_MONTH, -1);
        while (!month.after(lastDay)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    public class FluentInitializer {

        /**
         * Chooses the dates (in a range mode the first and the last; null or invalid ones are
         * skipped) without telling the listener, and scrolls to the first.
         */
        public FluentInitializer withSelectedDate(Date... dates) {
            for (Date date : dates) {
                // A date outside minDate and maxDate is dropped without notice, unlike
                // times-square's withSelectedDate, which throws IllegalArgumentException for it.
                if (date != null && isSelectable(dayStart(date)) && canAdd(dayStart(date))) {
                    selectedDates.add(dayStart(date));
                }
            }
            adapter.notifyDataSetChanged();
            if (!selectedDates.isEmpty()) {
                // Once the months are laid out (as times-square does), or the list stays at its first.
                final int month = monthIndex(selectedDates.get(0));
                post(new Runnable() {
                    @Override
                    public void run() {
                        setSelection(month);
                    }
                });
            }
            return this;
        }
    }

    private void onCellClicked(Date day) {
        if (!isSelectable(day)) {
            // With no listener set, an invalid tap is ignored, while times-square's default
            // invalid-date listener shows a toast giving the allowed range.
            if (invalidDateListener != null) {
                invalidDateListener.onInvalidDateSelected(day);
            }
            return;
        }
        if (!canAdd(day)) {
            List<Date> old = new ArrayList<Date>(selectedDates);
            selectedDates.clear();
            for (Date date : old) {
                if (dateListener != null) {
                    dateListener.onDateUnselected(date);
                }
            }
        }
        selectedDates.add(day);
        adapter.notifyDataSetChanged();
        if (dateListener != null) {
            dateListener.onDateSelected(selectedDates.toArray(new Date[selectedDates.size()]));
        }
    }

    /**
     * Whether the day joins the chosen dates rather than starting anew: the first date, or a
     * range's valid end.
     */
    private boolean canAdd(Date day) {
        if (selectedDates.isEmpty()) {
            return true;
        }
        if (selectionMode == SelectionMode.SINGLE || selectedDates.size() != 1) {
            return false;
        }
        Date start = selectedDates.get(0);
        return selectionMode == SelectionMode.RANG_BOOK_HOTEL ? day.after(start) : !day.before(start);
    }

    private boolean isSelectable(Date day) {
        return !day.before(minDate) && day.before(maxDate);
    }

    private int monthIndex(Date day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                    && months.get(i).get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                return i;
            }
        }
        return 0;
    }

    private String labelOf(int selectedIndex) {
        if (selectedIndex < 0 || selectionMode == SelectionMode.SINGLE) {
            return "";
        }
        if (selectionMode == SelectionMode.RANG_BOOK_HOTEL) {
            return selectedIndex == 0 ? "入住" : "离店";
        }
        return selectedIndex == 0 ? "出发" : "返程";
    }

    private static Date dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MonthView view = convertView instanceof MonthView ? (MonthView) convertView : new MonthView(getContext());
            view.bind(months.get(position));
            return view;
        }
    }

    /**
     * A month's title, the weekday names and six weeks of day cells.
     */
    private class MonthView extends LinearLayout {
        private final TextView title;
        private final LinearLayout[] weeks = new LinearLayout[6];
        private final CalendarCellViewLayout[] cells = new CalendarCellViewLayout[42];

        MonthView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(COLOR_TEXT);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setPadding(0, padding, 0, padding);
            addView(title);
            LinearLayout header = new LinearLayout(context);
            int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
            for (int i = 0; i < 7; i++) {
                TextView weekday = new TextView(context);
                weekday.setText(WEEKDAYS[(firstDayOfWeek - 1 + i) % 7]);
                weekday.setGravity(Gravity.CENTER);
                header.addView(weekday, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(header);
            for (int w = 0; w < weeks.length; w++) {
                weeks[w] = new LinearLayout(context);
                for (int d = 0; d < 7; d++) {
                    CalendarCellViewLayout cell = new CalendarCellViewLayout(context, null);
                    cell.setOnClickListener(cellClickListener);
                    cells[w * 7 + d] = cell;
                    weeks[w].addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                }
                addView(weeks[w]);
            }
        }

        void bind(Calendar month) {
            title.setText(new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(month.getTime()));
            int offset = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            Calendar day = (Calendar) month.clone();
            for (int i = 0; i < cells.length; i++) {
                CalendarCellViewLayout cell = cells[i];
                int dayOfMonth = i - offset + 1;
                if (dayOfMonth < 1 || dayOfMonth > days) {
                    cell.setTag(null);
                    cell.setText("");
                    cell.setLabelText("");
                    cell.setBackgroundColor(Color.TRANSPARENT);
                    continue;
                }
                day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date date = day.getTime();
                int selectedIndex = selectedDates.indexOf(date);
                boolean inRange = selectedDates.size() == 2
                        && date.after(selectedDates.get(0)) && date.before(selectedDates.get(1));
                // Today gets no marking of its own here, unlike times-square's cells, which carry
                // a today state for styling.
                int textColor = selectedIndex >= 0 ? Color.WHITE : isSelectable(date) ? COLOR_TEXT : COLOR_DISABLED;
                cell.setTag(date);
                cell.setText(String.valueOf(dayOfMonth));
                cell.setLabelText(labelOf(selectedIndex));
                cell.text.setTextColor(textColor);
                cell.label.setTextColor(textColor);
                cell.setBackgroundColor(selectedIndex >= 0 ? COLOR_SELECTED : inRange ? COLOR_IN_RANGE : Color.TRANSPARENT);
            }
            weeks[4].setVisibility(offset + days > 28 ? VISIBLE : GONE);
            weeks[5].setVisibility(offset + days > 35 ? VISIBLE : GONE);
        }
    }
}
