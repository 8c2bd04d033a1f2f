/*
 * Shows a ranked report as a table and a bar chart, both filled from the same list of Report
 * entries. GeneralModel fetches the list on each resume and calls back through notifySuccess or
 * notifyFailed. On success the table is rebuilt row by row, with a name, a percent and a remote
 * icon for each row, and the chart gets one bar per entry. On failure, the content and the table
 * are hidden behind the network error layout.
 */
package cn.dranevex.android.cloudrefund.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.BaseFragment;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.Report;
import cn.dranevex.android.cloudrefund.bean.ReportBean;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;
import cn.dranevex.android.cloudrefund.network.model.GeneralModel;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.widget.BarChartView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DataTop5Fragment extends BaseFragment implements ViewCallBack {

    @ViewInject(R.id.data_top5_content_id)
    private View mContent;

    @ViewInject(R.id.netErrorLayout)
    private View mLoadingFailed;

    @ViewInject(R.id.data_top5_table_id)
    private TableLayout mTable;

    @ViewInject(R.id.data_top5_chart_id)
    private BarChartView mChart;

    private GeneralModel top5Model;

    private LayoutInflater mInflater;

    private View mContentView;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflater is kept because addRow inflates a new table row for every report each time
        // the list arrives.
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.frag_data_top5, null);
        ViewUtils.inject(this, mContentView);

        initViews();

        top5Model = new GeneralModel(this, getActivity());
        return mContentView;
    }

    private void initViews() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is requested while DebugUtil.DUMMY_OFFLINE is set; the reload button still calls
        // getTOP5 regardless.
        if (!DebugUtil.DUMMY_OFFLINE) {
            top5Model.getTOP5();
        }
    }

    @Override
    public void notifySuccess(BaseBean bean) {
        mContent.setVisibility(View.VISIBLE);
        mLoadingFailed.setVisibility(View.INVISIBLE);

        ReportBean reportBean = (ReportBean) bean;
        // The same list drives the table and the chart, so rows and bars come out in the same
        // order.
        List<Report> reports = reportBean.getBody().getList();
        resetTable(reports);
        resetChart(reports);
    }

    @Override
    public void notifyFailed(int code, String errorMessage) {
        // The table is hidden on failure as well; resetTable makes it visible again on the next
        // success.
        mTable.setVisibility(View.INVISIBLE);
        mContent.setVisibility(View.INVISIBLE);
        mLoadingFailed.setVisibility(View.VISIBLE);
    }

    private void resetChart(List<Report> reports) {
        int size = reports.size();
        // One bar per report, in list order; the numeric value is passed to the chart as its
        // String form.
        BarChartView.Data[] datas = new BarChartView.Data[size];

        BarChartView.Data data = null;
        Report report = null;
        for (int i = 0; i < size; i++) {
            report = reports.get(i);
            data = new BarChartView.Data();
            data.name = report.getName();
            data.value = String.valueOf(report.getValue());
            data.color = report.getColor();
            datas[i] = data;
        }

        mChart.setData(datas);
    }

    private void resetTable(List<Report> reports) {
        try {
            Activity activity = getActivity();
            int size;

            mTable.setVisibility(View.VISIBLE);

            // Keep the header row, drop all data rows
            size = mTable.getChildCount();
            // Removes children from the end so the remaining indexes stay valid, and keeps index
            // 0, the header row. For example, with four children it removes indexes 3, 2 and 1.
            for (int i = 0; i < size - 1; i++) {
                mTable.removeViewAt(size - 1 - i);
            }

            for (Report report : reports) {
                final String name = report.getName();
                final String percent = report.getPercent();
                final String icon = report.getIcon();

                DebugUtil.logD("name=" + name);
                DebugUtil.logD("percent=" + percent);

                // Each row is added through runOnUiThread, which runs it at once when already on
                // the UI thread. The rows keep the list's order.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addRow(name, percent, icon);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    private void addRow(String name, String percent, String icon) {
        TableRow row = (TableRow) mInflater.inflate(R.layout.layout_data_top5_table_row, null);

        TextView nameView = (TextView) row.findViewById(R.id.data_top5_table_row_left_id);
        nameView.setText(name);

        TextView percentView = (TextView) row.findViewById(R.id.data_top5_table_row_right_id);
        percentView.setText(percent);

        ImageView iconView = (ImageView) row.findViewById(R.id.data_top5_table_row_left_icon_id);
        // The icon is loaded asynchronously by ImageLoader, with icon_top5_default as the
        // configured default image.
        ImageLoader.getInstance().displayImage(icon, iconView,
                ImageLoaderHelper.getOptions(true, R.drawable.icon_top5_default));

        mTable.addView(row);
    }

    @Override
    public void onNetReloadClicked() {
        top5Model.getTOP5();
    }

}
