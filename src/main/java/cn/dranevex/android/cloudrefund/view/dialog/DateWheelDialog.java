/*
 * Year/month/day wheel picker kept in static state behind a singleton, for choosing a date within
 * the past year or, in unlimited mode, a year-month from 1900 up to now. getInstance rebuilds the
 * year list and today's bounds on every call, but creates the dialog, wheels, adapters and
 * listeners only while wheelDialog is null; destory clears it so the next getInstance builds them
 * again. Callers go through getInstance, then optionally registerCallBack and the setCurrent
 * methods, then show. Finishing a scroll on any wheel snaps the selection back inside the allowed
 * window, and the confirm button clamps again before passing a formatted string to the single
 * registered callback.
 */
package cn.dranevex.android.cloudrefund.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.cost.CostDialogDataAdapter;
import cn.dranevex.android.cloudrefund.utils.DateFormatter;
import cn.dranevex.android.cloudrefund.utils.DateUtils;

import com.dranevex.uilibs.wheel.OnWheelScrollListener;
import com.dranevex.uilibs.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateWheelDialog {

	private final static int startYear = 1900;
	private final static int endYear = 2100;

	/**
	 * Backing data for the three wheel adapters; years is cleared and refilled on each
	 * getInstance, while month and day are filled once, when the singleton is first created.
	 */
	private static ArrayList<Integer> years = new ArrayList<Integer>();
	private static ArrayList<Integer> month = new ArrayList<Integer>();
	private static ArrayList<Integer> day = new ArrayList<Integer>();
	private static CostDialogDataAdapter yearAdapter;
    private static CostDialogDataAdapter monthAdapter;
    private static CostDialogDataAdapter dayAdapter;

    private static WheelView yearView;
    private static WheelView monthView;
    private static WheelView dayView;

    private static PromptDialog wheelDialog;

    /**
     * One callback shared by every user of the dialog; registerCallBack replaces it and destory
     * clears it.
     */
    private static WheelCallBack callBack;

    private static DateWheelDialog DIALOG = null;

    /**
     * Limited-mode window, from the same month and day a year back (last*) up to today (cur*),
     * recomputed by initDialog on each getInstance.
     */
    private static int lastYear;
    private static int lastMonth;
    private static int lastDay;
    private static int curYear;
    private static int curMonth;
    private static int curDay;

    /**
     * True selects year-month mode starting at 1900 with the day wheel hidden; each getInstance
     * call sets it again.
     */
    private static boolean unlimit = false;

    private static void initYear() {
    	years.clear();
    	if (unlimit) {
    		int curyear = DateFormatter.dateGetYear(DateFormatter.getCurrentTime());
        	// With current year Y, count starts at Y−1900 and adds Y−count up to Y−1, then Y is
        	// appended, giving 1900..Y in ascending order, Y−1899 entries.
        	int count = curyear - startYear;
        	while (count > 0) {
        		years.add(curyear - count);
        		count--;
        	}
        	years.add(DateFormatter.dateGetYear(DateFormatter.getCurrentTime()));
    	} else {
    		// Only two entries: index 0 is last year and index 1 the current year, which the
    		// scroll and confirm logic rely on.
    		years.add(DateFormatter.dateGetYear(DateFormatter.getCurrentTime()) - 1);
    		years.add(DateFormatter.dateGetYear(DateFormatter.getCurrentTime()));
    	}
    }

    private static void initMonth() {
    	month.clear();
    	month.add(1);
    	month.add(2);
    	month.add(3);
    	month.add(4);
    	month.add(5);
    	month.add(6);
    	month.add(7);
    	month.add(8);
    	month.add(9);
    	month.add(10);
    	month.add(11);
    	month.add(12);
    }

    private static void initDays() {
    	day.clear();
    	int count = 1;
    	while (count <= 31) {
    		day.add(count);
    		count++;
    	}
    }

    public synchronized static DateWheelDialog getInstance(Context context) {
    	// Each call resets the mode to limited before the year list is rebuilt, so an earlier
    	// unlimited call does not carry over into the list contents.
    	unlimit = false;
    	initYear();
    	if(DIALOG == null) {
    		DIALOG = new DateWheelDialog();
    		initMonth();
    		initDays();
    	}

    	initDialog(context);
    	return DIALOG;
    }

    public synchronized static DateWheelDialog getInstance(Context context, boolean unlimited) {
    	unlimit = unlimited;
    	initYear();
    	if(DIALOG == null) {
    		DIALOG = new DateWheelDialog();
    		initMonth();
    		initDays();
    	}

    	initDialog(context);
    	return DIALOG;
    }

    private static void initDialog(Context context) {
		curYear = DateFormatter.dateGetYear(DateFormatter.getCurrentTime());;
		lastYear = curYear - 1;
		curMonth = DateFormatter.dateGetMonth(DateFormatter.getCurrentTime());;
		lastMonth = curMonth;
		curDay = DateFormatter.dateGetDay(DateFormatter.getCurrentTime());;
		// Caps the lower-bound day at last year's length of this month; e.g. day 29 of February
		// with a non-leap previous year gives lastDay 28.
		int mMonth = daysInMonth(lastMonth, lastYear);
        lastDay = curDay > mMonth ? mMonth : curDay;
        // Views, adapters and listeners are created only while wheelDialog is null; later
        // getInstance calls reuse them, so the initial positions and the day-wheel visibility set
        // below follow the mode of the call that built them.
        if (null == wheelDialog) {
			wheelDialog = new PromptDialog(context);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_cost_date_layout, null);
			yearView = (WheelView)view.findViewById(R.id.yearItem);
			monthView = (WheelView)view.findViewById(R.id.monthItem);
			dayView = (WheelView)view.findViewById(R.id.dayItem);
			yearAdapter = new CostDialogDataAdapter(context, years);
	        monthAdapter = new CostDialogDataAdapter(context, month);
	        dayAdapter = new CostDialogDataAdapter(context, day);
	        yearView.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
	        monthView.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
	        dayView.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
	        yearView.setViewAdapter(yearAdapter);
	        if (unlimit) {
	        	// In unlimited mode Y−1900 is the last index, the current year; in limited mode
	        	// index 1 is the current year.
	        	yearView.setCurrentItem(curYear - startYear);
	        	dayView.setVisibility(View.GONE);
	        } else {
	        	yearView.setCurrentItem(1);
	        	dayView.setVisibility(View.VISIBLE);
	        }
	        monthView.setViewAdapter(monthAdapter);
	        // Start the month and day wheels at today; getCurIndex falls back to index 0 if the
	        // value is not listed.
	        monthView.setCurrentItem(getCurIndex(month, curMonth));
	        dayView.setViewAdapter(dayAdapter);
	        dayView.setCurrentItem(getCurIndex(day, curDay));

	        // One listener class serves all three wheels, so a finished scroll on any of them
	        // revalidates the whole selection.
	        yearView.addScrollingListener(new YearWheelScrollListener());
	        monthView.addScrollingListener(new YearWheelScrollListener());
	        dayView.addScrollingListener(new YearWheelScrollListener());

	        wheelDialog.addContentView(view);
	        wheelDialog.setRightClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// On confirm the selection is clamped again, apart from the scroll listener,
					// and then formatted.
					wheelDialog.dismiss();
					int mYear = years.get(yearView.getCurrentItem());
					int mMonth;
					int mDay;
					// Year index 0: in limited mode months before lastMonth move up to lastMonth,
					// and in that month days before lastDay move up to lastDay; lastMonth equals
					// curMonth, so the day test compares with curMonth.
					if (yearView.getCurrentItem() == 0) {
						if (!unlimit) {
							if (month.get(monthView.getCurrentItem()) < lastMonth) {
								mMonth = lastMonth;
							} else {
								mMonth = month.get(monthView.getCurrentItem());
							}
						} else {
							mMonth = month.get(monthView.getCurrentItem());
						}
						if (mMonth == curMonth) {
							if (day.get(dayView.getCurrentItem()) < lastDay) {
								mDay = lastDay;
							} else {
								mDay = day.get(dayView.getCurrentItem());
							}
						} else {
							mDay = day.get(dayView.getCurrentItem());
						}
					} else {
						// Any other year: in limited mode months after today move down to
						// curMonth, and in that month days after curDay move down; e.g. with today
						// as month 3 day 15, picking month 5 day 20 yields 3 and 15.
						if (!unlimit) {
							if (month.get(monthView.getCurrentItem()) > curMonth) {
								mMonth = curMonth;
							} else {
								mMonth = month.get(monthView.getCurrentItem());
							}
						} else {
							mMonth = month.get(monthView.getCurrentItem());
						}
						if (mMonth == curMonth) {
							if (day.get(dayView.getCurrentItem()) > curDay) {
								mDay = curDay;
							} else {
								mDay = day.get(dayView.getCurrentItem());
							}
						} else {
							mDay = day.get(dayView.getCurrentItem());
						}
					}
					if(callBack != null) {
						// Pads month and day to two digits, so 3 becomes "03".
						String sMonth = mMonth + "";
						if (mMonth < 10) {
							sMonth = "0" + sMonth;
						}
						String sDay = mDay + "";
						if (mDay < 10) {
							sDay = "0" + sDay;
						}
						// Unlimited mode reports "yyyy-MM", and in the current year a month later
						// than the current one is replaced by the current month; limited mode
						// reports "yyyy-MM-dd".
						if (unlimit) {
							if (mYear == curYear) {
								if (mMonth >= curMonth) {
									if (curMonth < 10) {
										sMonth = "0" + curMonth;
									} else {
										sMonth = curMonth + "";
									}
									callBack.notifyData(mYear + "-" + sMonth);
								} else {
									callBack.notifyData(mYear + "-" + sMonth);
								}
							} else {
								callBack.notifyData(mYear + "-" + sMonth);
							}
						} else {
							callBack.notifyData(mYear + "-" + sMonth + "-" + sDay);
						}
					}
				}
			});
		}
	}

    private static class YearWheelScrollListener implements OnWheelScrollListener {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public synchronized void onScrollingFinished(WheelView wheel) {
			// Unlimited: acts only when the last entry, the current year, is selected; months
			// after today snap to curMonth, and in that month days after curDay snap to curDay.
			if (unlimit) {
				if (yearView.getCurrentItem() == years.size() - 1) {
					if (month.get(monthView.getCurrentItem()) > curMonth) {
						monthView.setCurrentItem(getCurIndex(month, curMonth));
						if (day.get(dayView.getCurrentItem()) > curDay) {
							dayView.setCurrentItem(getCurIndex(day, curDay));
						}
					} else if (month.get(monthView.getCurrentItem()) == curMonth) {
						if (day.get(dayView.getCurrentItem()) > curDay) {
							dayView.setCurrentItem(getCurIndex(day, curDay));
						}
					}
					if (day.get(dayView.getCurrentItem()) > daysInMonth(month.get(monthView.getCurrentItem()), years.get(1))) {
						dayView.setCurrentItem(getCurIndex(day, daysInMonth(month.get(monthView.getCurrentItem()), years.get(1))));
					}
				}
			} else {
				// Limited, last year selected: months and days before the lower bound snap up to
				// it, then the day is capped at that month's length in years.get(0); e.g. month 4
				// with day 31 becomes 30.
				if (yearView.getCurrentItem() == 0) {
					if (month.get(monthView.getCurrentItem()) < lastMonth) {
						monthView.setCurrentItem(getCurIndex(month, lastMonth));
						if (day.get(dayView.getCurrentItem()) < lastDay) {
							dayView.setCurrentItem(getCurIndex(day, lastDay));
						}
					} else if (month.get(monthView.getCurrentItem()) == lastMonth) {
						if (day.get(dayView.getCurrentItem()) < lastDay) {
							dayView.setCurrentItem(getCurIndex(day, lastDay));
						}
					}
					if (day.get(dayView.getCurrentItem()) > daysInMonth(month.get(monthView.getCurrentItem()), years.get(0))) {
						dayView.setCurrentItem(getCurIndex(day, daysInMonth(month.get(monthView.getCurrentItem()), years.get(0))));
					}
				} else if (yearView.getCurrentItem() == 1) {
					if (month.get(monthView.getCurrentItem()) > curMonth) {
						monthView.setCurrentItem(getCurIndex(month, curMonth));
						if (day.get(dayView.getCurrentItem()) > curDay) {
							dayView.setCurrentItem(getCurIndex(day, curDay));
						}
					} else if (month.get(monthView.getCurrentItem()) == curMonth) {
						if (day.get(dayView.getCurrentItem()) > curDay) {
							dayView.setCurrentItem(getCurIndex(day, curDay));
						}
					}
					if (day.get(dayView.getCurrentItem()) > daysInMonth(month.get(monthView.getCurrentItem()), years.get(1))) {
						dayView.setCurrentItem(getCurIndex(day, daysInMonth(month.get(monthView.getCurrentItem()), years.get(1))));
					}
				}
			}
		}
	}

    /**
     * Months 1 to 12 get their usual lengths, February through isLeapYear; any other value falls
     * to the default of 30.
     */
    private static int daysInMonth(int month, int year) {
    	int res = 0;
    	switch (month) {
		case 1:
			res = 31;
			break;
		case 3:
			res = 31;
			break;
		case 5:
			res = 31;
			break;
		case 7:
			res = 31;
			break;
		case 8:
			res = 31;
			break;
		case 10:
			res = 31;
			break;
		case 12:
			res = 31;
			break;
		case 2:
			if(isLeapYear(year)) {
				res = 29;//闰年
			} else {
				res = 28;//非闰年
			}
			break;
		default:
			res = 30;
			break;
		}
    	return res;
    }

    private static boolean isLeapYear(int year){
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400; 1900 is not a leap
        // year, 2000 is.
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear search for a value's position, used for months and days alike; it returns 0, the
     * first item, when the value is absent.
     */
    private static int getCurIndex(ArrayList<Integer> datas, int curMonth) {
    	for (int index = 0; index < datas.size(); index++) {
			int mMonth = datas.get(index);
			if (mMonth == curMonth) {
				return index;
			}
		}
    	return 0;
    }

    public interface WheelCallBack {
    	public void notifyData(String date);
    }

    /**
     * Instance method that writes the shared static callback and returns the singleton, so calls
     * can chain after getInstance.
     */
    public DateWheelDialog registerCallBack(WheelCallBack callBack) {
    	DateWheelDialog.callBack = callBack;
    	return DIALOG;
    }

    public void show() {
    	// wheelDialog is set only by getInstance; calling show after destory and before the next
    	// getInstance throws NullPointerException.
    	wheelDialog.show();
    }

    /**
     * Drops the dialog and callback so the next getInstance rebuilds the views with its own
     * Context; the singleton and the month and day lists are kept.
     */
    public static void destory() {
    	wheelDialog = null;
    	callBack = null;
    }

    public void setCurrentYear(String value) {
    	// Parsing runs here, outside the try of the Integer overload, so a non-numeric string
    	// throws NumberFormatException to the caller.
    	setCurrentYear(Integer.parseInt(value));
    }

    public void setCurrentYear(Integer value) {
    	try {
    		// indexOf gives -1 for a year that is not listed, such as any year other than the two
    		// offered in limited mode, and that -1 goes to the wheel unchanged.
    		yearView.setCurrentItem(years.indexOf(value), false);
    	} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    }

    public void setCurrentMonth(String value) {
    	setCurrentMonth(Integer.parseInt(value));
    }

    public void setCurrentMonth(Integer value) {
    	try {
    		monthView.setCurrentItem(month.indexOf(value), false);
    	} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    }

    public void setCurrentDay(String value) {
    	setCurrentDay(Integer.parseInt(value));
    }

    public void setCurrentDay(Integer value) {
    	try {
    		dayView.setCurrentItem(day.indexOf(value), false);
    	} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    }

    public void setCurrentDate(String strDate) {
    	if (!TextUtils.isEmpty(strDate)) {
    		// Parses "yyyy-MM-dd", then builds the earliest allowed instant by rolling a calendar
    		// back one year and one day.
    		Date dateCurrent = DateUtils.generateDate(strDate, "yyyy-MM-dd");
    		long time = new Date().getTime();
    		Calendar instance = Calendar.getInstance();
    		instance.roll(Calendar.YEAR, -1);
    		// roll changes one field without carrying, so on the 1st of a month the day moves to
    		// that month's last day instead of into the previous month, which makes the bound
    		// later than one year back.
    		instance.roll(Calendar.DAY_OF_MONTH, -1);
    		long couldSelectTime = instance.getTime().getTime();
			boolean enable = dateCurrent.getTime() >= couldSelectTime;
    		// Dates after now or before the bound are replaced by now, so the wheels never start
    		// outside the window.
    		if(dateCurrent.getTime() > time || !enable) {
    			dateCurrent.setTime(time);
    		}
    		setCurrentYear(DateUtils.getYear(dateCurrent));
    		setCurrentMonth(DateUtils.getMonth(dateCurrent));
    		setCurrentDay(DateUtils.getDay(dateCurrent));
    	}
    }

}
