/*
 * Shows a set of summary report figures, fetched by GeneralModel each time the fragment resumes.
 * The model answers through the ViewCallBack methods: notifySuccess reveals the content and writes
 * each body field into its own TextView, while notifyFailed shows the network error layout.
 * Tapping reload asks the model for the data again.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.Report2;
import cn.dranevex.android.cloudrefund.bean.ReportBean2;
import cn.dranevex.android.cloudrefund.network.model.GeneralModel;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.GeneralUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DataCoreFragment extends BaseFragment implements ViewCallBack {

    @ViewInject(R.id.data_core_label_shortestDateNum_id)
    private TextView shortestDateLabel;

    @ViewInject(R.id.data_core_label_longestDateNum_id)
    private TextView longestDateLabel;

    @ViewInject(R.id.data_core_content_id)
    private View mContent;

    @ViewInject(R.id.netErrorLayout)
    private View mLoadingFailed;

    private GeneralModel coreDataModel;

    private View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContentView = inflater.inflate(R.layout.frag_data_core, null);
        ViewUtils.inject(this, mContentView);
        initViews();
        // The model is created here rather than in onCreate. onResume follows onCreateView, so it
        // is ready before the first getCoreData call.
        coreDataModel = new GeneralModel(this, getActivity());

        return mContentView;
    }

    private void initViews() {
        int width = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // On displays narrower than 720 pixels, the two date labels drop to 12sp; wider displays
        // keep the layout's size.
        if (width < 720) {
            shortestDateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            longestDateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When DebugUtil.DUMMY_OFFLINE is set, a locally built ReportBean2 goes straight to
        // notifySuccess and no request is made. Otherwise the data is fetched again on every
        // resume.
        if (DebugUtil.DUMMY_OFFLINE) {
            ReportBean2 bean = new ReportBean2();
            bean.setCode(0);
            Report2 body = new Report2();
            bean.setBody(body);
            body.setRegisterNum(22);
            body.setAccessNum(3416);
            body.setTotalMoney(9.349108E7);
            body.setTotalRefundNum(239);
            body.setSucRefundNum(142);
            body.setShortestDateNum(0);
            body.setLongestDateNum(13.2f);
            body.setStartTime(18);

            notifySuccess(bean);
        } else {
            coreDataModel.getCoreData();
        }
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        mContent.setVisibility(View.VISIBLE);
        mLoadingFailed.setVisibility(View.INVISIBLE);

        // The cast requires the model to deliver a ReportBean2 for this request; any other bean
        // type throws ClassCastException here.
        ReportBean2 reportBean = (ReportBean2) bean;
        resetValues(reportBean);
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        mContent.setVisibility(View.INVISIBLE);
        mLoadingFailed.setVisibility(View.VISIBLE);
    }

    private void resetValues(ReportBean2 bean) {
        setValue(
                R.id.data_core_value_registerNum_id,
                GeneralUtils.toIntegerString(bean.getBody().getRegisterNum()));
        setValue(
                R.id.data_core_value_accessNum_id,
                GeneralUtils.toIntegerString(bean.getBody().getAccessNum()));
        setValue(
                R.id.data_core_value_totalMoney_id,
                bean.getBody().getTotalMoney() == 0 ? "0.00"
                        : GeneralUtils.toDecimalString(
                                bean.getBody().getTotalMoney()));
        setValue(
                R.id.data_core_value_totalRefundNum_id,
                GeneralUtils.toIntegerString(bean.getBody().getTotalRefundNum()));
        setValue(
                R.id.data_core_value_sucRefundNum_id,
                GeneralUtils.toIntegerString(bean.getBody().getSucRefundNum()));
        setValue(
                R.id.data_core_value_shortestDateNum_id,
                bean.getBody().getShortestDateNum() == 0 ? "0.00"
                        : GeneralUtils.toDecimalString(
                                bean.getBody().getShortestDateNum()));
        setValue(
                R.id.data_core_value_longestDateNum_id,
                bean.getBody().getLongestDateNum() == 0 ? "0.00"
                        : GeneralUtils.toDecimalString(
                                bean.getBody().getLongestDateNum()));
        setValue(
                R.id.data_core_value_startTime_id,
                GeneralUtils.toIntegerString(bean.getBody().getStartTime()));
    }

    private void setValue(int resId, String value) {
        // Looks up the view by id inside this fragment's inflated layout, so every id passed in
        // must exist in frag_data_core.
        TextView textView = (TextView) mContentView.findViewById(resId);
        textView.setText(value);
    }

    @Override
    public void onNetReloadClicked() {
        // Retries the same request as onResume; the outcome again arrives through notifySuccess or
        // notifyFailed.
        coreDataModel.getCoreData();
    }

}
