/*
 * Shows the core statistics report: eight values such as total money, refund counts and shortest
 * and longest durations. onCreate sets the layout, adjusts label sizes for narrow screens and
 * creates the model. Each onResume either feeds a fixed sample report straight to notifySuccess,
 * when DebugUtil.DUMMY_OFFLINE is set, or asks the server through GeneralModel. Success shows the
 * content and writes each value into its TextView, and failure shows the error layout, whose
 * reload button repeats the request.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.Report2;
import cn.dranevex.android.cloudrefund.bean.ReportBean2;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.GeneralModel;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.GeneralUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 核心数据界面
 * 
 * @ClassName: DataCoreActivity
 * 
 */
public class DataCoreActivity extends AbstractTitle implements ViewCallBack {
    @ViewInject(R.id.data_core_content_id)
    private View mContent;
    @ViewInject(R.id.netErrorLayout)
    private View mLoadingFailed;
    @ViewInject(R.id.total_money)
    private TextView totalMoney;
    
    @ViewInject(R.id.data_core_label_shortestDateNum_id)
    private TextView shortestDateLabel;
    @ViewInject(R.id.data_core_label_longestDateNum_id)
    private TextView longestDateLabel;
    private GeneralModel coreDataModel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.data);
        resetContentView(R.layout.frag_data_core);
        initViews();
        // The model is created here, and onResume always runs after onCreate, so getCoreData in
        // onResume never sees a null model.
        coreDataModel = new GeneralModel(this,this);
    }

    private void initViews() {
        // 屏幕宽度小于 720 的手机
        if (getWindowManager().getDefaultDisplay().getWidth() < 720) {
            shortestDateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            longestDateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        
        // The total money label is formatted with the symbol of the base currency held by BaseApp.
        totalMoney.setText(getString(R.string.data_core_label_totalMoney_txt,BaseApp.getInstance().getBase_currency().getStandard_symbol()));
        
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the offline flag set, a fixed sample report with code 0 goes straight to
        // notifySuccess and no request is made.
        if (DebugUtil.DUMMY_OFFLINE) {
            ReportBean2 bean = new ReportBean2();
            bean.setCode(0);
            Report2 body = new Report2();
            bean.setBody(body);
            
            body.setRegisterNum(22);
            body.setAccessNum(3416);
            body.setTotalMoney(9.349108E07);
            body.setTotalRefundNum(239);
            body.setSucRefundNum(142);
            body.setShortestDateNum(0);
            body.setLongestDateNum(13.2f);
            body.setStartTime(18);
            
            this.notifySuccess(bean);
        } else {
            // The report is fetched again on every resume.
            coreDataModel.getCoreData();
        }
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        mContent.setVisibility(View.VISIBLE);
        mLoadingFailed.setVisibility(View.INVISIBLE);
        ReportBean2 reportBean = (ReportBean2) bean;
        resetValues(reportBean);
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        mContent.setVisibility(View.INVISIBLE);
        mLoadingFailed.setVisibility(View.VISIBLE);
    }

    private void resetValues(ReportBean2 bean) {
        setValue(R.id.data_core_value_registerNum_id, GeneralUtils.toIntegerString(bean.getBody().getRegisterNum()));

        setValue(R.id.data_core_value_accessNum_id, GeneralUtils.toIntegerString(bean.getBody().getAccessNum()));

        // A zero value is written as the literal "0.00". Any other value goes through
        // GeneralUtils.toDecimalString, so the sample's longest duration 13.2f takes that path.
        setValue(R.id.data_core_value_totalMoney_id,
                bean.getBody().getTotalMoney() == 0.0 ? "0.00" : GeneralUtils.toDecimalString(bean.getBody()
                        .getTotalMoney()));
        setValue(R.id.data_core_value_totalRefundNum_id,
                GeneralUtils.toIntegerString(bean.getBody().getTotalRefundNum()));
        setValue(R.id.data_core_value_sucRefundNum_id,
                GeneralUtils.toIntegerString(bean.getBody().getSucRefundNum()));
        setValue(R.id.data_core_value_shortestDateNum_id,
                bean.getBody().getShortestDateNum() == 0.0 ? "0.00" : GeneralUtils.toDecimalString(bean.getBody()
                        .getShortestDateNum()));
        setValue(R.id.data_core_value_longestDateNum_id,
                bean.getBody().getLongestDateNum() == 0.0 ? "0.00" : GeneralUtils.toDecimalString(bean.getBody()
                        .getLongestDateNum()));
        setValue(R.id.data_core_value_startTime_id, GeneralUtils.toIntegerString(bean.getBody().getStartTime()));
    }

    private void setValue(int resId, String value) {
        // The id must exist in frag_data_core. Otherwise findViewById returns null and setText
        // throws NullPointerException.
        TextView txv = (TextView) findViewById(resId);
        txv.setText(value);
    }
    
    @Override
    public void onNetReloadClicked() {
    	// Repeats the request, and the reply comes back through notifySuccess or notifyFailed.
    	coreDataModel.getCoreData();
    }
}
