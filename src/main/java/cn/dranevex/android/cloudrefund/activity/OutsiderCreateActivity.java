/*
 * Lets the user enter or edit a traveller's name, passport name, phone and remark, then hands the
 * filled bean back to the caller as an activity result. onCreate first reads any existing bean
 * from the intent, then sets the layout and configures each field, and only then writes the bean's
 * values into those fields and wires the save button. The passport row opens PassportActivity for
 * a result. The names that come back are kept in firstName and lastName rather than read from the
 * field text. On save the required fields are checked, the bean is created or updated in place,
 * and it is returned under the travel-outsider result code.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.OutsiderBean;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class OutsiderCreateActivity extends AbstractTitle {

    @ViewInject(R.id.outsiderName)
    private CostItemView mName;

    @ViewInject(R.id.outsiderPassport)
    private CostItemView mPassport;

    @ViewInject(R.id.outsiderPhone)
    private CostItemView mPhone;

    @ViewInject(R.id.outsiderRemark)
    private CostItemView mRemark;

    @ViewInject(R.id.outsiderSave)
    private Button mSave;

    /**
     * Passport names are held apart from mPassport, whose text is only a formatted string built
     * from both. They are seeded from the bean, sent to PassportActivity when the row is clicked,
     * replaced by its result, and copied to the bean on save.
     */
    private String firstName;
    private String lastName;

    private OutsiderBean outsider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        initView();
        initViewDataAndAction();
    }

    private void initViewDataAndAction() {
        // With no bean in the intent the fields stay empty, and saveOutsider creates a new bean
        // instead.
        if (outsider != null) {
            mName.setText(outsider.getUname());
            // The passport text is set only when a first name exists, so otherwise the hint stays
            // visible.
            if (!TextUtils.isEmpty(outsider.getPassportFirstName())) {
                mPassport.setText(getString(R.string.passport_name, outsider.getPassportFirstName(), outsider.getPassportLastName()));
            }
            mPhone.setText(outsider.getPhone());
            mRemark.setText(outsider.getRemark());
            firstName = outsider.getPassportFirstName();
            lastName = outsider.getPassportLastName();
        }

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkAllInput()) {
                    saveOutsider();
                }
            }
        });
    }


    private void initView() {
        resetContentView(R.layout.act_outsider_create);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.outsider_title);

        mName.setLableText(R.string.outsider_name, true);
        mName.setHintText(R.string.please_fill_in);
        mName.setMaxLength(15);

        mPassport.setLableText(R.string.outsider_passport, false);
        mPassport.setHintText(R.string.outsider_passport_hint);
        mPassport.setMoreImageViewVisible(View.VISIBLE);
        // Long-click on the passport text is turned off because passport names are chosen through
        // the row click, which opens PassportActivity.
        mPassport.getEditText().setLongClickable(false);
        mPassport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(OutsiderCreateActivity.this, PassportActivity.class);
                // "passport_outsider" makes PassportActivity return the names as a result instead
                // of updating the user's own passport.
                in.putExtra("passport_from", "passport_outsider");
                in.putExtra("passport_first_name", firstName);
                in.putExtra("passport_last_name", lastName);
                // The request code is an enum ordinal, and onActivityResult compares against the
                // same ordinal.
                startActivityForResult(in, Constants.RequstCode.GET_PASSPORT.ordinal());
            }
        });

        mPhone.setLableText(R.string.outsider_phone_num, true);
        mPhone.setHintText(R.string.please_fill_in);
        mPhone.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhone.setMaxLength(11);

        mRemark.setLableText(R.string.remark, true);
        mRemark.getLableView().setPadding(0, MetricsUtil.dip2px(OutsiderCreateActivity.this, 2), 0, 0);
        mRemark.getEditText().setLines(5);
        mRemark.getEditText().setBackgroundResource(R.drawable.remarks_bg);
        mRemark.setLineVisible(View.GONE);
        mRemark.getEditText().setPadding(MetricsUtil.dip2px(OutsiderCreateActivity.this, 6), MetricsUtil.dip2px(OutsiderCreateActivity.this, 4), MetricsUtil.dip2px(OutsiderCreateActivity.this, 6), MetricsUtil.dip2px(OutsiderCreateActivity.this, 4));
        mRemark.getEditText().setGravity(Gravity.TOP | Gravity.LEFT);
        mRemark.getEditText().setTextSize(15f);
        mRemark.getEditText().setTextColor(getResources().getColor(R.color.title_amt_text_color));
        mRemark.setHintText(R.string.please_fill_in);
        // setFilters replaces whatever filters the edit text had, so both the 72-character cap and
        // emjorFilter are listed together here.
        InputFilter[] filters = {new InputFilter.LengthFilter(72), mRemark.emjorFilter};
        mRemark.getEditText().setFilters(filters);
    }

    private void getIntentData() {
        outsider = (OutsiderBean) getIntent().getSerializableExtra("travel_person_outsider");
    }

    /**
     * Checks name, phone and remark in that order and stops at the first empty one, showing only
     * its warning. For example, an empty name and phone toasts just the name warning. The passport
     * names are optional.
     */
    private boolean checkAllInput() {
        boolean res = false;

        if (TextUtils.isEmpty(mName.getText())) {
            ToastUtils.toast(OutsiderCreateActivity.this, R.string.outsider_name_warn);
        } else if (TextUtils.isEmpty(mPhone.getText())) {
            ToastUtils.toast(OutsiderCreateActivity.this, R.string.outsider_phone_num_warn);
        } else if (TextUtils.isEmpty(mRemark.getText())) {
            ToastUtils.toast(OutsiderCreateActivity.this, R.string.outsider_remark_warn);
        } else {
            res = true;
        }

        return res;
    }

    private void saveOutsider() {
        // When editing, the bean passed in is updated in place and sent back.
        if (outsider == null) {
            outsider = new OutsiderBean();
        }
        outsider.setUname(mName.getText());
        outsider.setPhone(mPhone.getText());
        outsider.setRemark(mRemark.getText());
        outsider.setPassportFirstName(firstName);
        outsider.setPassportLastName(lastName);

        Intent in = new Intent();
        in.putExtra("travel_person_outsider", outsider);
        setResult(Constants.ResultCode.GOT_TRAVEL_OUTSIDER_PERSON.ordinal(), in);
        // setResult runs before onBackPressed, so the result is attached when the screen closes.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match, so leaving PassportActivity without confirming keeps the previous
        // names.
        if (requestCode == Constants.RequstCode.GET_PASSPORT.ordinal()
                && resultCode == Constants.ResultCode.GOT_PASSPORT.ordinal()) {
            firstName = data.getStringExtra("passport_first_name");
            lastName = data.getStringExtra("passport_last_name");
            mPassport.setText(getString(R.string.passport_name, firstName, lastName));
        }
    }

}
