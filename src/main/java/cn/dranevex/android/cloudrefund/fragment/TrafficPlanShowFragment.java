/*
 * Shows one transport plan from the shared trip application, chosen by the position argument, as
 * read-only rows. getIntentData loads the plan and copies its images into the shared
 * CostImageManager. initViewDataAndAction then fills the rows, and a tap on the attachment row
 * opens the image screen in show mode. onDestroy clears the manager again, so the images last only
 * as long as this screen.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.CostImageShowOrEditActivity;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.bean.TransportPlan;
import cn.dranevex.android.cloudrefund.bean.TransportPlan.TravelImage;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.manager.TripApplyManager;
import cn.dranevex.android.cloudrefund.view.widget.CostDetailItemView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TrafficPlanShowFragment extends BaseFragment {
    @ViewInject(R.id.traffic_plan_type)
    CostDetailItemView cvType;
    @ViewInject(R.id.traffic_plan_go_city)
    CostDetailItemView cvGoCity;
    @ViewInject(R.id.traffic_plan_dest_city)
    CostDetailItemView cvDestCity;
    @ViewInject(R.id.traffic_plan_book_type)
    CostDetailItemView cvBook;
    @ViewInject(R.id.traffic_plan_book_type_father)
    RelativeLayout relBookFather;
    @ViewInject(R.id.traffic_plan_by_way)
    CostDetailItemView cvByWay;
    @ViewInject(R.id.traffic_plan_go_time)
    CostDetailItemView cvGoTime;
    @ViewInject(R.id.traffic_plan_back_time)
    CostDetailItemView cvBackTime;
    @ViewInject(R.id.documents_info)
    CostDetailItemView documentsInfo;
    @ViewInject(R.id.back_time_line)
    View backTimeLine;
    @ViewInject(R.id.remarks_item_view)
    CostDetailItemView mRemarkItemView;


    private TransportPlan transportPlan;
    //消费单图片操作管理器
    private CostImageManager costImageManager;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.frag_traffic_plan_show, null);
        ViewUtils.inject(this, rootView);
        costImageManager = CostImageManager.getInstance();
        getIntentData();
        initViewDataAndAction();
        return rootView;
    }

    private void getIntentData() {
        if (getArguments() != null) {
            // Without a position argument, or with -1, transportPlan stays null and the rows keep
            // only their labels.
            int pos = getArguments().getInt("key_traffic_plan_pos", -1);

            if (pos > -1) {
                // Assumes the trip application exists and that pos is a valid index into its
                // transport list.
                transportPlan = TripApplyManager.getInstance().getTripApply().getTransport_list().get(pos);
                // The manager is always cleared, then refilled when the plan has images.
                costImageManager.cleanApplicationData();
                if (transportPlan.getImageList() != null && !transportPlan.getImageList().isEmpty()) {
                    for (TravelImage item : transportPlan.getImageList()) {
                        costImageManager.addImage(new CostImageItem(item.getUrlMax(), item.getFileName()));
                    }
                }
            }
        }
    }

    private void initViewDataAndAction() {

        cvType.setLableText(R.string.traffic_tool,true);
        cvBook.setLableText(R.string.accommodation_hotel_type,true);
        cvGoCity.setLableText(R.string.traffic_go_city,true);
        cvDestCity.setLableText(R.string.traffic_dest_city,true);
        cvByWay.setLableText(R.string.traffic_type,true);
        cvGoTime.setLableText(R.string.traffic_go_time,true);
        cvBackTime.setLableText(R.string.traffic_back_time,true);
        documentsInfo.setLableText(R.string.rc_show_title, false);
        // The attachment row appears only when the plan's type has getHaveAttachment() equal to 0,
        // the same rule the edit screen uses.
        documentsInfo.setVisibility(transportPlan != null && transportPlan.getTransport_type() != null && transportPlan.getTransport_type().getHaveAttachment() == 0 ? View.VISIBLE : View.GONE);
        documentsInfo.setMoreVisiable(View.VISIBLE);
        // A missing or empty list shows 0个; three images would show 3个.
        documentsInfo.setText((transportPlan != null && transportPlan.getImageList()!= null && !transportPlan.getImageList().isEmpty() ? "" + transportPlan.getImageList().size() : "0") + "个");
        documentsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CostImageShowOrEditActivity.class);
                // Passes rc_show where the edit screen passes rc_edit; the shared manager was
                // already filled in getIntentData before this row can be tapped.
                intent.putExtra("rc_operation", "rc_show");
                startActivity(intent);

            }
        });
        if (transportPlan != null) {
            if (transportPlan.getTransport_type() != null) {
                // Booking type text from getBookAir() is shown only for air types.
                if (transportPlan.getTransport_type().isAir()) {
                    relBookFather.setVisibility(View.VISIBLE);
                    cvBook.setText(transportPlan.getBookAir());
                } else {
                    relBookFather.setVisibility(View.GONE);
                }
                cvType.setText(transportPlan.getTransport_type().getName());
            }
            cvGoCity.setText(transportPlan.getAddr_leave().getName());
            cvDestCity.setText(transportPlan.getAddr_dest().getName());
            cvByWay.setText(transportPlan.getJourneyText());
            cvGoTime.setText(transportPlan.getTime_leave());
            // For a one-way plan, both the back time row and its divider line are hidden.
            if (transportPlan.isBack()){
                cvBackTime.setVisibility(View.VISIBLE);
                cvBackTime.setText(transportPlan.getTime_back());
            } else {
                cvBackTime.setVisibility(View.GONE);
                backTimeLine.setVisibility(View.GONE);
            }
            mRemarkItemView.setLableText(R.string.other_request, false);
            // Remarks text is set only when it is not empty, limited to 10 lines.
            if(!TextUtils.isEmpty(transportPlan.remarks)) {
                mRemarkItemView.setTextsetMaxLines(10, transportPlan.remarks);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared image manager so the images loaded for this plan do not reach the next
        // screen that uses it.
        costImageManager.cleanApplicationData();
    }

}
