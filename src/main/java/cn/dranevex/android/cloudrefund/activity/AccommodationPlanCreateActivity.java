/*
 * Creates or edits one hotel stay inside the trip application held by TripApplyManager.
 * getIntentData picks the mode: a plan position loads that existing plan for in-place editing,
 * otherwise start and end dates from the caller seed a new plan. City and date range come back
 * from CostCityActivity and CalendarOptActivity through onActivityResult, and the plus and minus
 * buttons keep the room count between 1 and MAX_COUNT. Saving checks that the city's type matches
 * the domestic or international choice, copies the inputs into the plan, appends it only if new,
 * and closes the screen.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.AccommodationPlan;
import cn.dranevex.android.cloudrefund.bean.City;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.manager.TripApplyManager;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.DateFormatter;
import cn.dranevex.android.cloudrefund.utils.DateUtils;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class AccommodationPlanCreateActivity extends AbstractTitle {
	@ViewInject(R.id.accom_city_layout)
	private View mCityLayout;
	@ViewInject(R.id.domestic)
	private RadioButton mDomestic;
	@ViewInject(R.id.international)
	private RadioButton mInternational;
	@ViewInject(R.id.accom_check_in_time_layout)
	private View mCheckInLayout;
	@ViewInject(R.id.hotel_type_domestic)
	private View mDomesticLayout;
	@ViewInject(R.id.hotel_type_international)
	private View mInternationalLayout;

	@ViewInject(R.id.accom_check_in_time_text)
	private TextView mCheckInText;
	@ViewInject(R.id.accom_city_text)
	private TextView mCityText;//城市
	@ViewInject(R.id.accom_book_count_text)
	private TextView mCountText;//房间数

	@ViewInject(R.id.accom_book_count_sub)
	private ImageView mCountSub;
	@ViewInject(R.id.accom_book_count_add)
	private ImageView mCountAdd;

	@ViewInject(R.id.accom_save_but)
	private Button mSave;
	@ViewInject(R.id.remarks)
	private CostItemView mRemarks;
	/**
	 * Check-in and check-out dates as yyyy-MM-dd strings, from the intent, the edited plan or the
	 * calendar result.
	 */
	private String mStartDate, mEndDate;
	/**
	 * Room count, starting at 1 for a new plan.
	 */
	private int count = 1;

	private int MAX_COUNT = 8;
	@ViewInject(R.id.day_tv)
	private TextView dayTv;

	/**
	 * Null means create mode; otherwise this is the object already in the trip's accommodation
	 * list, so edits change it directly.
	 */
	private AccommodationPlan accommodationPlan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Intent data is read first because initViewDataAndAction fills the views from
		// accommodationPlan and the dates.
		getIntentData();
		initView();
		initViewDataAndAction();
	}

	private void initViewDataAndAction() {
		mCityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("key_with_where", "With_hotel");
				bundle.putBoolean("key_with_value", true);
				// The request code GET_PLAN_CITY routes the chosen city to the first branch of
				// onActivityResult.
				AppUtils.startActivityForResult(AccommodationPlanCreateActivity.this, CostCityActivity.class, bundle, Constants.RequstCode.GET_PLAN_CITY.ordinal());
			}
		});

		mDomesticLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDomestic.setChecked(true);
			}
		});
		mInternationalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mInternational.setChecked(true);
			}
		});
		mCheckInLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccommodationPlanCreateActivity.this, CalendarOptActivity.class);
				// Passes the current range so the calendar opens on it; date_limit is always sent
				// as false.
				if (!TextUtils.isEmpty(mCheckInText.getText())) {
					intent.putExtra("calendar_opreation", "CALENDEAR_BOOK_HOTEL");
					intent.putExtra("date", mStartDate);
					intent.putExtra("end_date", mEndDate);//最后一天，控制住
				}
				intent.putExtra("date_limit", false);
				startActivityForResult(intent, Constants.RequstCode.GET_CHECK_IN_DATE.ordinal());
			}
		});
		mCountSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkCount disables minus at 1 and plus at MAX_COUNT, so taps keep the count
				// within 1 to 8.
				count--;
				checkCount(count);
			}
		});
		mCountAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				count++;
				checkCount(count);
			}
		});
		mSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkAllInput()) {
					saveAccommodationPlan();
				}
			}
		});
		mRemarks.setLableText(R.string.other_request, false);
		mRemarks.getLableView().setPadding(0, MetricsUtil.dip2px(this, 2), 0, 0);
		mRemarks.getEditText().setLines(5);
		mRemarks.getEditText().setBackgroundResource(R.drawable.remarks_bg);
		mRemarks.setLineVisible(View.GONE);
		mRemarks.getEditText().setPadding(MetricsUtil.dip2px(this, 6), MetricsUtil.dip2px(this, 4), MetricsUtil.dip2px(this, 6), MetricsUtil.dip2px(this, 4));
		mRemarks.getEditText().setGravity(Gravity.LEFT | Gravity.TOP);
		mRemarks.getEditText().setTextSize(15);
		mRemarks.getEditText().setTextColor(getResources().getColor(R.color.title_amt_text_color));
		mRemarks.setHintText(R.string.please_fill_in);
		// Remarks are capped at 72 characters and also pass through the view's emjorFilter.
		InputFilter[] filters = {new InputFilter.LengthFilter(72), mRemarks.emjorFilter};
		mRemarks.getEditText().setFilters(filters);
		if (accommodationPlan != null) {
			// The City object is kept as the tag, since checkAllInput and saveAccommodationPlan
			// read the city from there rather than from the text.
			mCityText.setText(accommodationPlan.getCity().getName());
			mCityText.setTag(accommodationPlan.getCity());

			if (accommodationPlan.isDomestic()) {
				mDomestic.setChecked(true);
			} else {
				mInternational.setChecked(true);
			}
			mEndDate = accommodationPlan.getCheckout_time();
			mStartDate = accommodationPlan.getCheckin_time();
			mCountText.setText(getString(R.string.accommodation_count, accommodationPlan.getBook_count()));
			// count must match the plan, because the minus and plus handlers change this field and
			// saving writes it back.
			count = accommodationPlan.getBook_count();
			mRemarks.setText(accommodationPlan.remarks);
		} else {
			DateFormatter.getCurrentTime("yyyy-MM-dd");
			mCountText.setText(getString(R.string.accommodation_count, count));
		}
		// Both modes end with the date range shown and the buttons' enabled state matched to
		// count.
		showSelectedDay(mStartDate, mEndDate);
		checkCount(count);
	}

	private void initView() {
		resetContentView(R.layout.act_accom_plan_edit);
		setTitleBarType(TitleBarType.TITLE_DEFAULT);
		setTitle(R.string.trip_hotel);
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getBundleExtra("bundle_data");
		if (bundle != null) {
			if (bundle.containsKey("key_accommodation_plan_pos")) {
				int pos = bundle.getInt("key_accommodation_plan_pos", -1);
				// A missing position reads as -1, so only a non-negative value loads an existing
				// plan.
				if (pos > -1) {
					accommodationPlan = (AccommodationPlan) TripApplyManager.getInstance().getTripApply().getAccommodation_list().get(pos);
				}
			} else {
				mStartDate = bundle.getString("start_date");
				if (bundle.containsKey("end_date")) {
					mEndDate = bundle.getString("end_date");
				} else {
					// Without an end date the stay defaults to one night, ending the day after the
					// start date.
					mEndDate = DateUtils.getSpecificDayAfterNum(mStartDate, 1);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is accepted only when both the request code and the result code match.
		if (requestCode == Constants.RequstCode.GET_PLAN_CITY.ordinal() && resultCode == Constants.ResultCode.GET_COST_CITY.ordinal()) {
			City city = (City) data.getExtras().getSerializable("key_city");
			mCityText.setText(city.getName());
			mCityText.setTag(city);
		}

		if (requestCode == Constants.RequstCode.GET_CHECK_IN_DATE.ordinal() && resultCode == Constants.ResultCode.GOT_COST_DATE.ordinal()) {
			Bundle bundle = data.getExtras();
			// The calendar returns cost_date and cost_end_date, used as check-in and check-out.
			mStartDate = bundle.getString("cost_date");
			mEndDate = bundle.getString("cost_end_date");
			showSelectedDay(mStartDate, mEndDate);
		}
	}

	/**
	 * The parameter hides the field of the same name, and callers pass the field. With MAX_COUNT
	 * 8, count 1 enables only plus, 8 enables only minus, and 2 to 7 enables both.
	 */
	private void checkCount(int count) {
		//更新UI
		if (count <= 1) {
			mCountAdd.setEnabled(true);
			mCountSub.setEnabled(false);
		} else if (count >= MAX_COUNT) {
			mCountAdd.setEnabled(false);
			mCountSub.setEnabled(true);
		} else {
			mCountAdd.setEnabled(true);
			mCountSub.setEnabled(true);
		}
		mCountText.setText(getString(R.string.accommodation_count, count));
	}

	private boolean checkAllInput() {
		boolean result = false;
		if (TextUtils.isEmpty(mCityText.getText())) {
			ToastUtils.toast(this, R.string.accommodation_city_warn1);
		} else {
			// The tag is set whenever the city text is, so non-empty text implies a City here.
			City city = (City) mCityText.getTag();
			// Type 0 must go with the domestic choice and type 1 with international; a type 1 city
			// with domestic checked fails and shows accommodation_city_warn2. Any other type
			// always fails.
			result = (city.getType() == 0 && mDomestic.isChecked()) || (city.getType() == 1 && mInternational.isChecked());
			if (!result) {
				ToastUtils.toast(this, R.string.accommodation_city_warn2);
			}
		}
		return result;
	}

	private void showSelectedDay(String startDate, String endDate) {
		mCheckInText.setText(startDate + "至" + endDate);

		//显示入住时间
		int dayCount = DateUtils.getDateCount(DateUtils.generateDate(startDate, "yyyy-MM-dd"), DateUtils.generateDate(endDate, "yyyy-MM-dd"));
		dayTv.setText("共" + dayCount + "晚");
	}

	private void saveAccommodationPlan() {

		boolean isCreate = false;
		if (accommodationPlan == null) {
			accommodationPlan = new AccommodationPlan();
			isCreate = true;
		}
		accommodationPlan.setCity((City) mCityText.getTag());
		// 1: 国内酒店, 2: 国际酒店
		accommodationPlan.setHotel_type(mDomestic.isChecked() ? 1 : 2);
		accommodationPlan.setCheckin_time(mStartDate);
		accommodationPlan.setCheckout_time(mEndDate);
		accommodationPlan.setBook_count(count);
		accommodationPlan.remarks = mRemarks.getText();

		// An edited plan is already in the trip's list, so only a new one is appended.
		if (isCreate)
			TripApplyManager.getInstance().addAccommodationPlan(accommodationPlan);

		// No result is set; the caller sees the change through the shared trip application.
		onBackPressed();
	}
}
