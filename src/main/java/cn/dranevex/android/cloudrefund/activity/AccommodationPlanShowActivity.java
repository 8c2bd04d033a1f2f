/*
 * Shows one accommodation plan of the current trip application as read-only text. onCreate first
 * resolves the plan from an index passed in the intent, then inflates the layout and title bar,
 * and only then fills the views, so the plan must already be set when the views are filled. The
 * plan object comes from the shared TripApplyManager instance and is not copied here.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.AccommodationPlan;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.manager.TripApplyManager;

import com.lidroid.xutils.view.annotation.ViewInject;

public class AccommodationPlanShowActivity extends AbstractTitle
{

    @ViewInject(R.id.city)
    private TextView mCity;

    @ViewInject(R.id.hotel_type)
    private TextView mHotelType;

    @ViewInject(R.id.check_in_time)
    private TextView mCheckIn;

    @ViewInject(R.id.check_out_time)
    private TextView mCheckOut;

    @ViewInject(R.id.book_count)
    private TextView mCountText;

    @ViewInject(R.id.remarks_tv)
    private TextView mRemarks;

    @ViewInject(R.id.remarks_layout)
    private LinearLayout remarksLayout;

    /**
     * Set only by getIntentData; stays null when the intent carries no usable index, and
     * initViewDataAndAction reads it without a null check.
     */
    private AccommodationPlan accommodationPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getIntentData();
        initView();
        initViewDataAndAction();
    }

    private void initViewDataAndAction()
    {
        mCity.setText(accommodationPlan.getCity().getName());
        if (accommodationPlan.isDomestic())
        {
            mHotelType.setText(getString(R.string.accommodation_domestic_hotel));
        }
        else
        {
            mHotelType.setText(getString(R.string.accommodation_international_hotel));
        }
        // The check-in view gets the whole stay as "check-in至check-out", for example "2a至2b" for
        // times 2a and 2b, while the check-out view below repeats only the check-out time.
        mCheckIn.setText(accommodationPlan.getCheckin_time() + "至"
                + accommodationPlan.getCheckout_time());
        mCheckOut.setText(accommodationPlan.getCheckout_time());
        mCountText.setText(getString(R.string.accommodation_count,
                accommodationPlan.getBook_count()));

        // Remarks are written only when non-empty, so an empty or null remark leaves whatever text
        // the layout already holds.
        if (!TextUtils.isEmpty(accommodationPlan.remarks))
        {
            mRemarks.setText(accommodationPlan.remarks);
        }

    }

    private void initView()
    {
        resetContentView(R.layout.act_accom_plan_show);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.trip_hotel);
    }

    private void getIntentData()
    {
        // The caller must put a bundle under "bundle_data" holding an index into the trip apply's
        // accommodation list. A missing key yields -1 and is skipped; any index of 0 or more is
        // passed to get() without a bounds check.
        Bundle bundle = this.getIntent().getBundleExtra("bundle_data");
        if (null != bundle)
        {
            int pos = bundle.getInt("key_accommodation_plan_pos", -1);
            if (pos > -1)
            {
                accommodationPlan = TripApplyManager.getInstance()
                        .getTripApply()
                        .getAccommodation_list()
                        .get(pos);
            }
        }
    }
}
