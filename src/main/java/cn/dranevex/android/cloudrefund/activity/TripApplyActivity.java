/*
 * Hosts a trip application as one fragment, in edit or show mode as TravelOperation.isShow decides
 * from operate_key in bundle_data. With operate_key 0 the fragment is added at once with no trip
 * data. Otherwise the trip is fetched through TripModel and stored in the shared TripApplyManager
 * before the fragment is added, so the fragment reads the trip from that holder. Load failures
 * swap the content for an error layout, and tapping it or calling reload() fetches again. When the
 * fetched trip has show_flow set, the title's right text opens its approval time flow.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.TripApply;
import cn.dranevex.android.cloudrefund.bean.TripApplyBean;
import cn.dranevex.android.cloudrefund.common.TravelOperation;
import cn.dranevex.android.cloudrefund.fragment.TripApplyEditFragment;
import cn.dranevex.android.cloudrefund.fragment.TripApplyShowFragment;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.manager.TripApplyManager;
import cn.dranevex.android.cloudrefund.network.DialogViewCallBack;
import cn.dranevex.android.cloudrefund.network.ResponseCode;
import cn.dranevex.android.cloudrefund.network.model.TripModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;

import com.lidroid.xutils.view.annotation.ViewInject;

public class TripApplyActivity extends AbstractTitle{
    @ViewInject(R.id.travel_content)
    private FrameLayout content;

    BaseFragment fragment;
    boolean isShow=false;
    @ViewInject(R.id.netErrorLayout)
    private LinearLayout netErrorLayout;
    String tripId;
    String refundId;
    String tripVersion;
    Bundle bundle;
    /**
     * Stays 0 when there is no bundle or no operate_key, which takes the no-fetch path in
     * onCreate.
     */
    int KEY =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
        setTitle(R.string.trip_apply);
        resetContentView(R.layout.act_trip_apply);
        // Drops any trip still held from an earlier screen before this one sets its own.
        TripApplyManager.getInstance().clearTripApply();
        bundle = getIntent().getBundleExtra("bundle_data");
        if (bundle!=null) {
            KEY = bundle.getInt("operate_key", 0);
            isShow = TravelOperation.isShow(KEY);
            tripId = bundle.getString("key_trip_apply_id");
            refundId=bundle.getString("key_trip_refund_id");
            tripVersion=bundle.getString("key_trip_apply_version");

        }
        netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTripData();
            }
        });

        if (KEY==0) {
            addFragment(null);
        } else
        {
            loadTripData();
        }

    }
     void loadTripData(){
        /**
         * 根据tripId，显示出行申请
         */
        TripModel model = new TripModel(new DialogViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {

                try {
                    TripApplyBean tripBean=(TripApplyBean)bean;
                    TripApply tripApply=tripBean.getBody();
                    // The right-text action is set up before the fragment is added.
                    setTitleRightAction(tripApply.getTrip_apply().isShow_flow());
                    addFragment(tripApply);
                    netErrorLayout.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                    // In show mode the title bar type follows show_flow, right-text when true and
                    // default otherwise; edit mode keeps the right-text type set in onCreate.
                    if (isShow) {
                        if (tripBean.getBody().getTrip_apply().isShow_flow()){
                            setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
                        }else {
                            setTitleBarType(TitleBarType.TITLE_DEFAULT);
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    change2Error();
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                change2Error();
            }

            @Override
            public void onDefaultClick(int code) {
                // These codes, 1002 among them, close the screen when the dialog's default button
                // is pressed; other codes leave it open.
                if (code == ResponseCode.ERROR_REFUND_CAN_NOT_APPROVAL ||
                        code == ResponseCode.ERROR_TRIP_APPLY_HAS_CANCEL || code == 1002) {
                    onBackPressed();
                }
            }
        }, this);
        // Without a refund id the trip is fetched by trip id; with one, by trip id and refund id.
        // Both use the URL TravelOperation maps from KEY, plus the trip version.
        if (TextUtils.isEmpty(refundId)) {
            model.getTripApply(tripId, TravelOperation.getHttpUrl(KEY), tripVersion);
        } else {
            model.getTripApplyByRefund(tripId, refundId, TravelOperation.getHttpUrl(KEY),tripVersion);
        }
    }
   void addFragment(TripApply tripApply){
       // Opened without a bundle, the fragment still gets one carrying operate_key so it knows its
       // mode.
       if (bundle==null){
           bundle=new Bundle();
           bundle.putInt("operate_key",KEY);
       }
       BaseFragment fragment=new TripApplyShowFragment();
       TripApplyEditFragment editFragment = new TripApplyEditFragment();
       FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
       // Stored before the commit so the fragment can read it from the manager; it is null on the
       // KEY 0 path.
       TripApplyManager.getInstance().setTripApply(tripApply);
       this.fragment=(!isShow ? editFragment : fragment);
       this.fragment.setArguments(bundle);
       tf.add(R.id.travel_content,this.fragment);
       // commitAllowingStateLoss lets the commit go through even if the load callback arrives
       // after the activity state was saved.
       tf.commitAllowingStateLoss();
    }

    void change2Error(){
        content.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void reload() {
        super.reload();
        loadTripData();
    }

    /**
     * When isShowFlow is false nothing is changed, so the title keeps whatever right text and
     * listener it already had.
     */
    private void setTitleRightAction(boolean isShowFlow) {
        if (isShowFlow) {
            setRightText(R.string.approval_time_flow);
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new local bundle, separate from the field, carrying REQUEST_TYPE and this
                    // trip's id to the flow screen.
                    Bundle bundle = new Bundle();
                    bundle.putInt("REQUEST_TYPE", 1);
                    bundle.putString("id", tripId);
                    AppUtils.startActivity(TripApplyActivity.this, ApprovalTimeFlowActivity.class, bundle);
                }
            });
        }
    }
}
