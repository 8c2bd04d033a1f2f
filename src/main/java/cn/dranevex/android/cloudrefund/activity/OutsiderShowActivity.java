/*
 * Shows one traveller's details read-only from the bean passed under the "outsider" extra. This
 * key differs from the "travel_person_outsider" key used by the create screen. onCreate reads the
 * bean, sets the layout and labels, then fills the values. The bean is used without a null check,
 * so callers must supply it.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.OutsiderBean;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.view.widget.CostDetailItemView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class OutsiderShowActivity extends AbstractTitle {

    @ViewInject(R.id.outsiderName)
    private CostDetailItemView mName;

    @ViewInject(R.id.outsiderPassport)
    private CostDetailItemView mPassport;

    @ViewInject(R.id.outsiderPhone)
    private CostDetailItemView mPhone;

    @ViewInject(R.id.outsiderRemark)
    private CostDetailItemView mRemark;

    private OutsiderBean outsider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        initView();
        initViewDataAndAction();
    }

    private void initViewDataAndAction() {
        mName.setText(outsider.getUname());
        // Without a passport first name the field shows the "none" string rather than staying
        // blank.
        if (!TextUtils.isEmpty(outsider.getPassportFirstName())) {
            mPassport.setText(getString(R.string.passport_name, outsider.getPassportFirstName(), outsider.getPassportLastName()));
        } else {
            mPassport.setText(R.string.none);
        }
        mPhone.setText(outsider.getPhone());
        // The remark is shown through setTextsetMaxLines with 5 lines passed.
        mRemark.setTextsetMaxLines(5, outsider.getRemark());
    }


    private void initView() {
        resetContentView(R.layout.act_outsider_show);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        setTitle(R.string.outsider_title);

        mName.setLableText(R.string.outsider_name, true);

        mPassport.setLableText(R.string.outsider_passport, false);

        mPhone.setLableText(R.string.outsider_phone_num, true);

        mRemark.setLableText(R.string.remark, true);
    }

    private void getIntentData() {
        outsider = (OutsiderBean) getIntent().getSerializableExtra("outsider");
    }
}
