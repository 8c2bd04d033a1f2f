/*
 * Shows a monthly bill screen whose header holds the year, the month, the sheet count and the
 * total, above two fragments chosen by a pair of radio buttons. The current month is kept in mDate
 * as a string, which the date dialog, setUpTitleConfig and a returning scan each update. Picking a
 * month in the dialog updates the header and asks each fragment to clean its adapter, reloading it
 * when cleanAdapter returns true. The detail fragment is added at creation; the batch fragment is
 * added the first time its tab is selected and afterwards is hidden or shown.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.BillBatchFragment;
import cn.dranevex.android.cloudrefund.fragment.BillDetailsFragment;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.DateUtils;
import cn.dranevex.android.cloudrefund.view.dialog.DateWheelDialog;
import cn.dranevex.android.google.zxing.CaptureActivity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;

/**
 * 月度账单界面
 */
public class BillActivity extends AbstractTitle implements RadioGroup.OnCheckedChangeListener {
    /**
     * 总张数
     */
    @ViewInject(value = R.id.billsheets)
    private TextView billsheets;
    /**
     * 总金额
     */
    @ViewInject(value = R.id.billAllMoney)
    private TextView billAllMoney;
    /**
     * 当前月份的年数
     */
    @ViewInject(value = R.id.billYear)
    private TextView billTitleYear;
    /**
     * 当前的月份
     */
    @ViewInject(value = R.id.billMonth)
    private TextView billTitleMonthNum;

    @ViewInject(value = R.id.billAllMoneyLabel)
    private TextView billAllMoneyLabel;
    /**
     * 选择日期
     */
    @ViewInject(value = R.id.bill_choose_date)
    private RelativeLayout chooseDate;
    /**
     * 左侧radioButton
     */
    @ViewInject(value = R.id.billLeftRadio)
    private RadioButton leftRadio;
    /**
     * 右侧radioButton
     */
    @ViewInject(value = R.id.billRightRadio)
    private RadioButton rightRadio;
    /**
     * group控件
     */
    @ViewInject(value = R.id.billRadioGroup)
    private RadioGroup billRadioGroup;
    /**
     * Fragment
     */
    private BillDetailsFragment billDetailFrag;
    private BillBatchFragment billBatchFrag;

    private String mDate;

    private String year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved bundle is cleared before super.onCreate, so the fragment manager restores
        // nothing and the fresh fragments created in configFragment are the only ones used.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        setTitle(R.string.bill_title_txt);
        setTitleBarType(TitleBarType.TITLE_BACK_RIGHT_SCAN);
        resetContentView(R.layout.act_bill);

        configFragment();
        initViews();
        mDate = DateUtils.formatDay(new Date());
    }

    /**
     * 配置Fragment
     */
    private void configFragment() {
        // Only the detail fragment is attached here; changeTab adds the batch fragment to
        // billContent on first use.
        billDetailFrag = new BillDetailsFragment();
        billBatchFrag = new BillBatchFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.billContent, billDetailFrag).commit();
    }

    /**
     * 配置Title的参数
     */
    private void initViews() {
        // The @ViewInject fields must already be bound by resetContentView in onCreate, which runs
        // before this method.
        year = getString(R.string.year);
        billAllMoneyLabel.setText(getString(R.string.all_money, BaseApp.getInstance().getBase_currency().getStandard_symbol()));
        billRadioGroup.setOnCheckedChangeListener(this);
        billTitleYear.setText(DateUtils.getYear() + year);
        billTitleMonthNum.setText(DateUtils.getMonth());
        // Checking the left radio button fires onCheckedChanged, which selects the detail tab
        // through changeTab.
        leftRadio.setChecked(true);
        this.setRightScanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is started with request code 0; its result arrives in
                // onActivityResult.
                AppUtils.startActivityForResult(BillActivity.this, CaptureActivity.class, null, 0);
            }
        });
        chooseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDateDialog();
            }
        });
    }

    /**
     * 切换Fragment
     *
     * @param show 要显示的Fragment
     * @param hide 要隐藏的Fragment
     */
    private void changeTab(Fragment show, Fragment hide) {
        // Hiding or showing a fragment does not change its lifecycle, so onPause and onResume are
        // called by hand to let each fragment stop or refresh its work. A fragment that is not yet
        // added is added rather than shown.
        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
        if (hide.isAdded()) {
            tf.hide(hide);
            hide.onPause();
        }
        if (show.isAdded()) {
            tf.show(show);
            show.onResume();
        } else {
            tf.add(R.id.billContent, show);
        }
        tf.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        /**勾选左侧按钮*/
        switch (checkedId) {
            case R.id.billLeftRadio:
                // Both buttons are set explicitly, so the group always shows exactly the button
                // that matches the visible fragment.
                leftRadio.setChecked(true);
                rightRadio.setChecked(false);
                changeTab(billDetailFrag, billBatchFrag);
                break;
            /**右侧按钮*/
            case R.id.billRightRadio:
                leftRadio.setChecked(false);
                rightRadio.setChecked(true);
                changeTab(billBatchFrag, billDetailFrag);
                break;
            default:
                break;
        }
    }

    /**
     * 外框输入指定数据
     */
    public void setUpTitleConfig(String time, String sheets, String money) {
        // time must be in "yyyy-MM" form, because both mDate and the header are taken from it.
        mDate = time;
        Date date = DateUtils.generateDate(time, "yyyy-MM");
        billAllMoney.setText(money);
        billsheets.setText(sheets);
        billTitleYear.setText(DateUtils.getYear(date) + year);
        billTitleMonthNum.setText(DateUtils.getMonth(date));
    }

    /**
     * 选择日期弹框处理
     */
    private void initDateDialog() {
        /**日期选择弹出框*/
        DateWheelDialog dwd = DateWheelDialog.getInstance(this, true);
        // After a month is picked, a fragment reloads only when its cleanAdapter returns true for
        // that month.
        dwd.registerCallBack(new DateWheelDialog.WheelCallBack() {
            @Override
            public void notifyData(String date) {
                mDate = date;
                Date d = DateUtils.generateDate(date, "yyyy-MM");
                /**更改控件中带有的月份和年份*/
                billTitleYear.setText(DateUtils.getYear(d) + year);
                billTitleMonthNum.setText(DateUtils.getMonth(d));
                /**立即发送申请*/
                if (billBatchFrag.cleanAdapter(date)) {
                    billBatchFrag.requestData(date);
                }
                if (billDetailFrag.cleanAdapter(date)) {
                    billDetailFrag.requestData(date);
                }
            }
        }).show();
        // The header year ends with the one-character R.string.year suffix added in initViews;
        // dropping the last character gives the bare year for the dialog. This only works while
        // that suffix is one character long.
        String year = billTitleYear.getText().toString();
        dwd.setCurrentYear(year.substring(0, year.length() - 1));
        dwd.setCurrentMonth(billTitleMonthNum.getText().toString());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the instance kept by DateWheelDialog.getInstance when the activity is
        // destroyed.
        DateWheelDialog.destory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request returning result code 0 rebuilds the header from mDate and cleans both
        // adapters. No new data is requested here.
        if (resultCode == 0) {
            Date d = DateUtils.generateDate(mDate, "yyyy-MM");
            /**更改控件中带有的月份和年份*/
            billTitleYear.setText(DateUtils.getYear(d) + year);
            billTitleMonthNum.setText(DateUtils.getMonth(d));

            billBatchFrag.cleanAdapter(mDate);
            billDetailFrag.cleanAdapter(mDate);
        }
    }

}
