/*
 * Lets the user create a new transport plan, or edit one taken by position from the shared trip
 * application, and writes the form back into that plan. onCreateView clears the shared
 * CostImageManager before getIntentData loads the plan's images into it. setViewText then fills
 * the form from the plan, or from the start and end dates passed in. Pickers launched from the
 * item views return through onActivityResult, which stores the picked City or TrafficType as the
 * edit text's tag; checkAllInput and saveTrafficPlan later read those tags. Images pass through
 * the CostImageManager singleton: the image screen edits it, onResume copies it into imageList,
 * and onDestroy clears it.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.CalendarOptActivity;
import cn.dranevex.android.cloudrefund.activity.CostCityActivity;
import cn.dranevex.android.cloudrefund.activity.CostImageShowOrEditActivity;
import cn.dranevex.android.cloudrefund.activity.TrafficChooseActivity;
import cn.dranevex.android.cloudrefund.bean.City;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.bean.TrafficType;
import cn.dranevex.android.cloudrefund.bean.TransportPlan;
import cn.dranevex.android.cloudrefund.bean.TransportPlan.TravelImage;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.manager.TripApplyManager;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.DateFormatter;
import cn.dranevex.android.cloudrefund.utils.DateUtils;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Both radio groups report to this one listener, and onCheckedChanged tells them apart by the
 * group's id.
 */
public class TrafficPlanEditFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.traffic_type_group)
    private RadioGroup rgAirType;
    @ViewInject(R.id.domestic)
    private RadioButton rbDomestic;
    @ViewInject(R.id.international)
    private RadioButton rbInternational;
    @ViewInject(R.id.plan_type)
    private CostItemView cvType;
    @ViewInject(R.id.plan_go_city)
    private CostItemView cvGoCity;
    @ViewInject(R.id.plan_back_city)
    private CostItemView cvBackCity;
    @ViewInject(R.id.traffic_by_way_group)
    private RadioGroup gpByWay;
    @ViewInject(R.id.oneway)
    private RadioButton rbOneway;
    @ViewInject(R.id.goback)
    private RadioButton rbGoback;

    @ViewInject(R.id.plan_go_time)
    private CostItemView cvGoTime;
    @ViewInject(R.id.plan_back_time)
    private CostItemView cvBackTime;
    @ViewInject(R.id.documents_info)
    private CostItemView documentsInfo;
    @ViewInject(R.id.plan_air_type)
    private RelativeLayout relAirType;
    @ViewInject(R.id.accom_save_but)
    private Button mSave;
    @ViewInject(R.id.remarks)
    private CostItemView mRemarks;

    /**
     * Start and end dates from the arguments; they are used only to prefill the date fields when
     * no existing plan is being edited.
     */
    private String mStartDate;
    private String mEndDate;

    /**
     * Null for a new plan until saveTrafficPlan creates one; otherwise it is the element of the
     * trip application's transport list picked by the position argument.
     */
    private TransportPlan transportPlan;
    /**
     * Images for the plan, rebuilt from the shared manager on every onResume and handed to the
     * plan on save.
     */
    public ArrayList<TravelImage> imageList = new ArrayList<>();
    //消费单图片操作管理器
    private CostImageManager costImageManager;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.frag_traffic_plan_edit, null);
        ViewUtils.inject(this, rootView);
        costImageManager = CostImageManager.getInstance();
        // Clearing before getIntentData runs drops images left by another screen, so the image
        // editor starts with only this plan's images.
        costImageManager.cleanApplicationData();
        // Must run before setViewText, which relies on transportPlan and the dates read here; it
        // also needs the views injected above.
        getIntentData();
        initViewDataAndAction();
        setViewText();
        return rootView;
    }

    private void getIntentData() {
        if (getArguments() != null) {
            // A missing position gives -1, which means a new plan.
            int pos = getArguments().getInt("key_traffic_plan_pos", -1);
            mStartDate = getArguments().getString("start_date");
            mEndDate = getArguments().getString("end_date");
            if (pos > -1) {
                // Assumes a trip application exists and that pos is a valid index into its
                // transport list.
                transportPlan = TripApplyManager.getInstance().getTripApply().getTransport_list().get(pos);
                // The attachment row is shown only when the plan type's getHaveAttachment() is 0.
                documentsInfo.setVisibility(transportPlan.getTransport_type().getHaveAttachment() == 0 ? View.VISIBLE : View.GONE);
                documentsInfo.setText((transportPlan.getImageList() != null ? transportPlan.getImageList().size() : 0) + "个");
                if (transportPlan.getImageList() != null && !transportPlan.getImageList().isEmpty()) {
                    for (TravelImage item : transportPlan.getImageList()) {
                        costImageManager.addImage(new CostImageItem(item.getUrlMax(), item.getFileName()));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again after returning from the image screen and rebuilds imageList from the
        // manager. When the manager holds no images, imageList is emptied and the count shows 0.
        imageList.clear();
        if (costImageManager.getShowCostImages() != null) {
            for (CostImageItem item : costImageManager.getShowCostImages()) {
                imageList.add(new TravelImage(item.getServer_url(), item.fileName));
            }
        }
        documentsInfo.setText(imageList.size() + "个");
    }

    private void initViewDataAndAction() {
        // Each picker field goes through configCV so it cannot be typed into, and a tap on its
        // edit text opens the picker instead.
        configCV(cvType).setLableText(R.string.traffic_tool,true);
        cvType.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TrafficChooseActivity.class);
                // The request code is the enum constant's ordinal; onActivityResult matches it
                // again together with a result code.
                startActivityForResult(intent, Constants.RequstCode.GET_TRAFFIC_TOOL.ordinal());
            }
        });
        rgAirType.setOnCheckedChangeListener(this);
        configCV(cvGoCity).setLableText(R.string.traffic_go_city,true);
        cvGoCity.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                AppUtils.startActivityForResult(TrafficPlanEditFragment.this, CostCityActivity.class, bundle, Constants.RequstCode.GET_TRAFFIC_GO_CITY.ordinal());
            }
        });
        configCV(cvBackCity).setLableText(R.string.traffic_dest_city,true);
        cvBackCity.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                AppUtils.startActivityForResult(TrafficPlanEditFragment.this, CostCityActivity.class, bundle, Constants.RequstCode.GET_TRAFFIC_DEST_CITY.ordinal());
            }
        });
        configCV(cvGoTime).setLableText(R.string.traffic_go_time, true);
        cvGoTime.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CalendarOptActivity.class);
                // The field's current text is sent as the date extra only when it is not empty;
                // date_limit is false for both date pickers.
                if (!TextUtils.isEmpty(cvGoTime.getText())) {
                    intent.putExtra("date", cvGoTime.getText());
                }
                intent.putExtra("date_limit", false);
                // The go time uses GET_CHECK_IN_DATE and the back time GET_CHECK_OUT_DATE, which
                // is how onActivityResult sends the picked date to the right field.
                startActivityForResult(intent, Constants.RequstCode.GET_CHECK_IN_DATE.ordinal());
            }
        });
        configCV(cvBackTime).setLableText(R.string.traffic_back_time, true);
        cvBackTime.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CalendarOptActivity.class);
                if (!TextUtils.isEmpty(cvBackTime.getText())) {
                    intent.putExtra("date", cvBackTime.getText());
                }
                intent.putExtra("date_limit", false);
                startActivityForResult(intent, Constants.RequstCode.GET_CHECK_OUT_DATE.ordinal());
            }
        });
        configCV(documentsInfo).setLableText(R.string.rc_show_title, false);
        documentsInfo.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CostImageShowOrEditActivity.class);
                intent.putExtra("rc_operation", "rc_edit");
                // Started without a result, because edited images come back through the shared
                // manager and are picked up in onResume.
                startActivity(intent);
            }
        });
        gpByWay.setOnCheckedChangeListener(this);

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plan is written only when every check passes; a failing check has already
                // shown its own toast.
                if (checkAllInput()) {
                    saveTrafficPlan();
                }
            }
        });
        // Remarks skip configCV, so this field stays editable by typing and is styled as a
        // multi-line box.
        mRemarks.setLableText(R.string.other_request, false);
        mRemarks.getLableView().setPadding(0, MetricsUtil.dip2px(getContext(),2),0,0);
        mRemarks.getEditText().setLines(5);
        mRemarks.getEditText().setBackgroundResource(R.drawable.remarks_bg);
        mRemarks.setLineVisible(View.GONE);
        mRemarks.getEditText().setPadding(MetricsUtil.dip2px(getContext(), 6), MetricsUtil.dip2px(getContext(), 4), MetricsUtil.dip2px(getContext(), 6), MetricsUtil.dip2px(getContext(), 4));
        mRemarks.getEditText().setGravity(Gravity.LEFT | Gravity.TOP);
        mRemarks.getEditText().setTextSize(15);
        mRemarks.getEditText().setTextColor(getResources().getColor(R.color.title_amt_text_color));
        mRemarks.setHintText(R.string.please_fill_in);
        // Caps remarks at 72 characters (36 * 2) and also applies the widget's emjorFilter;
        // setFilters replaces any filters the edit text had before.
        InputFilter[] filters = {
                new InputFilter.LengthFilter(36 * 2),
                mRemarks.emjorFilter
        };
        mRemarks.getEditText().setFilters(filters);
    }

    private void setViewText() {
        if (transportPlan != null) {
            if (transportPlan.getTransport_type() != null) {
                // Only the name is shown and no tag is set here, so saveTrafficPlan keeps the
                // plan's current type unless a new one is picked.
                cvType.setText(transportPlan.getTransport_type().getName());
                if (transportPlan.getTransport_type().isAir()) {
                    relAirType.setVisibility(View.VISIBLE);
                    // Book type 1 checks domestic and 2 checks international, the same values
                    // saveTrafficPlan writes back.
                    rbDomestic.setChecked(1 == transportPlan.getBook_type());
                    rbInternational.setChecked(2 == transportPlan.getBook_type());
                } else {
                    relAirType.setVisibility(View.GONE);
                }
            }
            cvGoCity.setText(transportPlan.getAddr_leave().getName());
            // The City object is kept as the tag because checkCity and saveTrafficPlan read the
            // tag, not the text.
            cvGoCity.getEditText().setTag(transportPlan.getAddr_leave());
            cvBackCity.setText(transportPlan.getAddr_dest().getName());
            cvBackCity.getEditText().setTag(transportPlan.getAddr_dest());
            rbOneway.setChecked(!transportPlan.isBack());
            rbGoback.setChecked(transportPlan.isBack());
            // The back time row is shown only for a return trip.
            cvBackTime.setVisibility(transportPlan.isBack() ? View.VISIBLE : View.GONE);
            cvGoTime.setText(transportPlan.getTime_leave());
            cvBackTime.setText(transportPlan.getTime_back());
            mRemarks.setText(transportPlan.remarks);
        } else {
            cvGoTime.setText(mStartDate);
            if (TextUtils.isEmpty(mEndDate)) {
                // With no end date, the back time defaults to the day after the start date;
                // otherwise the end date is used as is.
                cvBackTime.setText(DateUtils.getSpecificDayAfterNum(mStartDate, 1));
            } else {
                cvBackTime.setText(mEndDate);
            }
        }
    }

    /**
     * Turns an item view into a picker field: the edit text takes no focus or long press, and it
     * gets the please-choose hint and the more arrow. The view is returned so a label call can be
     * chained.
     */
    private CostItemView configCV(CostItemView cv) {
        cv.getEditText().setFocusable(false);
        cv.setHintText(R.string.please_choose);
        cv.getEditText().setLongClickable(false);
        cv.setMoreImageViewVisible(View.VISIBLE);
        return cv;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.traffic_type_group:
                switch (checkedId) {
                    case R.id.domestic:
                        rbDomestic.setChecked(true);
                        rbInternational.setChecked(false);
                        break;
                    case R.id.international:
                        rbInternational.setChecked(true);
                        rbDomestic.setChecked(false);
                        break;
                }
                break;
            case R.id.traffic_by_way_group:
                switch (checkedId) {
                    case R.id.goback:
                        rbGoback.setChecked(true);
                        rbOneway.setChecked(false);
                        cvBackTime.setVisibility(View.VISIBLE);
                        // Switching to a return trip fills an empty back time with today's date in
                        // yyyy-MM-dd, so checkAllInput has a date to parse. An existing value is
                        // kept.
                        if (TextUtils.isEmpty(cvBackTime.getText().toString())) {
                            cvBackTime.setText(DateFormatter.getCurrentTime("yyyy-MM-dd"));
                        }
                        break;
                    case R.id.oneway:
                        rbOneway.setChecked(true);
                        rbGoback.setChecked(false);
                        // Hiding the back time removes it from the date check in checkAllInput and
                        // from what saveTrafficPlan writes.
                        cvBackTime.setVisibility(View.GONE);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each block runs only when both the request code and its expected result code match, so any
     * other result is ignored. Within a block, data and its extras are used without null checks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.RequstCode.GET_TRAFFIC_TOOL.ordinal() &&
                resultCode == Constants.ResultCode.GOT_TRAFFIC_TYPE.ordinal()) {
            TrafficType trafficType = (TrafficType) data.getExtras()
                    .getSerializable("key_traffic_tool");
            // Picking a type changes which rows are shown: the domestic/international row for air
            // types, and the attachment row when getHaveAttachment() is 0.
            relAirType.setVisibility(trafficType.isAir() ? View.VISIBLE : View.GONE);
            cvType.setText(trafficType.getName());
            cvType.getEditText().setTag(trafficType);
            documentsInfo.setVisibility(trafficType.getHaveAttachment() == 0 ? View.VISIBLE : View.GONE);
        }

        if (requestCode == Constants.RequstCode.GET_TRAFFIC_GO_CITY.ordinal() &&
                resultCode == Constants.ResultCode.GET_COST_CITY.ordinal()) {
            City city = (City) data.getExtras().getSerializable("key_city");
            cvGoCity.setText(city.getName());
            cvGoCity.getEditText().setTag(city);
        }

        if (requestCode == Constants.RequstCode.GET_TRAFFIC_DEST_CITY.ordinal() &&
                resultCode == Constants.ResultCode.GET_COST_CITY.ordinal()) {
            City city = (City) data.getExtras().getSerializable("key_city");
            cvBackCity.setText(city.getName());
            cvBackCity.getEditText().setTag(city);
        }

        if (requestCode == Constants.RequstCode.GET_CHECK_IN_DATE.ordinal() &&
                resultCode == Constants.ResultCode.GOT_COST_DATE.ordinal()) {
            Bundle bundle = data.getExtras();
            cvGoTime.setText(bundle.getString("cost_date"));
        }
        if (requestCode == Constants.RequstCode.GET_CHECK_OUT_DATE.ordinal() &&
                resultCode == Constants.ResultCode.GOT_COST_DATE.ordinal()) {
            Bundle bundle = data.getExtras();
            cvBackTime.setText(bundle.getString("cost_date"));
        }
    }

    /**
     * Checks run in order: a transport type, then the cities through checkCity, then departure not
     * after return, checked only while the back time row is on screen. It stops at the first
     * failure, shows its toast and returns false.
     */
    private boolean checkAllInput() {
        if (TextUtils.isEmpty(cvType.getText())) {
            ToastUtils.toast(getActivity(), getString(R.string.please_choose) + getString(R.string.traffic_tool));
        } else if (checkCity()) {
            if (cvBackTime.isShown()) {
                String goTime = cvGoTime.getText().toString();
                String backTime = cvBackTime.getText().toString();

                Date goDate = DateUtils.generateDate(goTime, "yyyy-MM-dd");
                Date backDate = DateUtils.generateDate(backTime, "yyyy-MM-dd");

                // Equal dates give 0 and pass; a departure one day after the return gives a
                // positive result and is refused.
                if (goDate.compareTo(backDate) > 0) {//出发日期大于返回日期
                    ToastUtils.toast(getActivity(), R.string.traffic_time_warn);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Needs both city fields filled in. For air types it also checks the airport and booking type
     * against the City tags, and returns false after the first failure's toast.
     */
    private boolean checkCity() {
        if (TextUtils.isEmpty(cvGoCity.getText())) {
            ToastUtils.toast(getActivity(), getString(R.string.please_choose) + getString(R.string.traffic_go_city));
        } else if (TextUtils.isEmpty(cvBackCity.getText())) {
            ToastUtils.toast(getActivity(), getString(R.string.please_choose) + getString(R.string.traffic_dest_city));
        } else {
            // Airport and booking checks apply only while the air type row is shown, which
            // setViewText and onActivityResult tie to an air transport type.
            if (relAirType.isShown()) {
                City goCity = (City) cvGoCity.getEditText().getTag();
                City backCity = (City) cvBackCity.getEditText().getTag();
                if (!goCity.getWith_airport()) {
                    ToastUtils.toast(getActivity(), R.string.traffic_city_air_warn);
                    return false;
                }
                if (!backCity.getWith_airport()) {
                    ToastUtils.toast(getActivity(), R.string.traffic_city_air_warn);
                    return false;
                }
                if (rbDomestic.isChecked()) {
                    // A domestic booking needs both cities to have type 0; an international one
                    // needs at least one city whose type is not 0, so two type-0 cities are
                    // refused.
                    if (goCity.getType() != 0 || backCity.getType() != 0) {
                        ToastUtils.toast(getActivity(), R.string.traffic_city_book_warn);
                        return false;
                    }
                } else {
                    if (goCity.getType() == 0 && backCity.getType() == 0) {
                        ToastUtils.toast(getActivity(), R.string.traffic_city_book_warn);
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the form into the plan, creating the plan first when none was loaded, then leaves the
     * screen.
     */
    private void saveTrafficPlan() {
        boolean isCreate = false;
        if (transportPlan == null) {
            transportPlan = new TransportPlan();
            isCreate = true;
        }
        // Only a newly picked type is written; an untouched field leaves the plan's type as it was
        // loaded.
        if (cvType.getEditText().getTag() != null) {
            transportPlan.setTransport_type((TrafficType) cvType.getEditText().getTag());
        }
        if (relAirType.getVisibility() == View.VISIBLE) {
            // Book type is written only for air types, as 1 for domestic and 2 for international;
            // otherwise the plan keeps its previous value.
            transportPlan.setBook_type(rbDomestic.isChecked() ? 1 : 2);
        }
        transportPlan.setAddr_leave((City) cvGoCity.getEditText().getTag());
        transportPlan.setAddr_dest((City) cvBackCity.getEditText().getTag());
        // Journey type is 1 for one way and 2 for a return trip.
        transportPlan.setJourney_type(rbOneway.isChecked() ? 1 : 2);
        transportPlan.setTime_leave(cvGoTime.getText());
        // A one-way trip leaves the plan's time_back as it was.
        if (cvBackTime.getVisibility() == View.VISIBLE) {
            transportPlan.setTime_back(cvBackTime.getText());
        }
        transportPlan.remarks = mRemarks.getText();
        // The plan's image list is replaced when the manager holds images or the plan already had
        // a list.
        if ((costImageManager.getShowCostImages() != null && !costImageManager.getShowCostImages().isEmpty())
                || transportPlan.getImageList() != null) {
            transportPlan.setImageList(imageList);
        }
        if (isCreate)
            TripApplyManager.getInstance().addTransportPlan(transportPlan);
        getActivity().onBackPressed();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared image manager so this plan's images do not carry over to the next
        // screen that uses it.
        costImageManager.cleanApplicationData();
    }
}
