/*
 * Shows the signed-in user's profile. Names, contacts, company, department, approvers and passport
 * name are read from UserInfo when the screen is built. The company tax code is loaded from the
 * server through UserModel.getUserInfo on every resume. The passport row opens PassportActivity
 * for a result and saves the returned names back into UserInfo. The address row opens
 * ReceiveAddrInfoActivity with the last loaded TaxCodeObj body. Views are filled by two injection
 * schemes: @ViewInject fields through xUtils and @BindView fields through ButterKnife.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.TaxCodeObj;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.lidroid.xutils.view.annotation.ViewInject;

public class PersonalInfoActivity extends AbstractTitle {
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.employee_id)
    private TextView employee_id;
    @ViewInject(R.id.email)
    private TextView email;
    @ViewInject(R.id.phone_num)
    private TextView phone_num;
    @ViewInject(R.id.company_belong_name)
    private TextView company_belong_name;
    @ViewInject(R.id.department_name)
    private TextView department_name;
    @ViewInject(R.id.next_approver_name)
    private TextView next_approver_name;
    @ViewInject(R.id.trip_next_approver_name)
    private TextView trip_next_approver_name;
    @ViewInject(R.id.trip_approver)
    private View tripApprover;
    @ViewInject(R.id.passport)
    private View passport;
    @ViewInject(R.id.passport_name)
    private TextView passport_name;
    @ViewInject(R.id.tv_tax_code)
    TextView taxCodeTv;
    @ViewInject(R.id.tax_qrcode_layout)
    View taxQrcodeView;
    @BindView(R.id.receive_addr_info)
    LinearLayout receiveAddrInfo;
    @BindView(R.id.tv_receive_addr)
    TextView tvReceiveAddr;
    /**
     * Last tax-code body from the server; it is null until a fetch succeeds and is then passed to
     * the address screen.
     */
    private TaxCodeObj.BodyBean body;
    private Unbinder unbinder;

    /**
     * Passport names are kept here so the passport row can hand the current values to
     * PassportActivity and update them after a result.
     */
    String firstName = "";
    String lastName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.personal_info_title);
        resetContentView(R.layout.act_person_info);
        // Binds the @BindView fields and the address-row click; it comes after resetContentView so
        // the views it looks up already exist.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the tax data is fetched again after the user
        // comes back from another page.
        getUserInfo();
    }

    private void initViews() {
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        // An exception from any UserInfo read is only printed, which leaves the later fields
        // blank, but the passport click listener below is still attached.
        try {
            name.setText(UserInfo.getUname());
            employee_id.setText(UserInfo.getEmployeeId());
            email.setText(UserInfo.getEmail());
            phone_num.setText(UserInfo.getPhoneNum());
            company_belong_name.setText(UserInfo.getCompanyBelongName());
            department_name.setText(UserInfo.getDepartmentName());
            next_approver_name.setText(UserInfo.getNext_approver_name());
            // The trip approver row appears only when that name is non-empty; otherwise it keeps
            // the visibility set by the layout.
            if (!TextUtils.isEmpty(UserInfo.getTrip_next_approver_name())) {
                tripApprover.setVisibility(View.VISIBLE);
                trip_next_approver_name.setText(UserInfo.getTrip_next_approver_name());
            }
            firstName = UserInfo.getPassportFirstName();
            lastName = UserInfo.getPassportLastName();
            // Passport text is set only when a first name exists; the last name is formatted in
            // even if it is empty.
            if (!TextUtils.isEmpty(firstName)) {
                passport_name.setText(getString(R.string.passport_name, firstName, lastName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        passport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonalInfoActivity.this, PassportActivity.class);
                intent.putExtra("passport_from", "passport_oneself");
                intent.putExtra("passport_first_name", firstName);
                intent.putExtra("passport_last_name", lastName);
                // Request and result codes are enum ordinals, so reordering those enums changes
                // the values matched in onActivityResult.
                startActivityForResult(intent, Constants.RequstCode.GET_PASSPORT.ordinal());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a GOT_PASSPORT result updates anything; any other result leaves the names
        // untouched.
        if (requestCode == Constants.RequstCode.GET_PASSPORT.ordinal() && resultCode == Constants.ResultCode.GOT_PASSPORT.ordinal()) {
            firstName = data.getStringExtra("passport_first_name");
            lastName = data.getStringExtra("passport_last_name");
            // Saved to UserInfo so initViews shows the new names the next time the screen opens.
            UserInfo.savePassportFirstName(firstName);
            UserInfo.savePassportLastName(lastName);
            passport_name.setText(getString(R.string.passport_name, firstName, lastName));
        }
    }


    private void getUserInfo() {
        UserModel userModel = new UserModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                // The callback treats the response bean as a TaxCodeObj. A null bean or body
                // returns early and leaves the previous values shown.
                TaxCodeObj taxCodeObj = (TaxCodeObj) bean;
                if (taxCodeObj == null || taxCodeObj.getBody() == null) {
                    return;
                }
                body = taxCodeObj.getBody();
                taxCodeTv.setText(taxCodeObj.getBody().getCompanyTax());
                if (!TextUtils.isEmpty(taxCodeObj.getBody().getCompanyQrCode())) {
                    taxQrcodeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {

            }
        }, this);

        userModel.getUserInfo();
    }

    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    public String isNull(String name) {
        if (name == null) {
            return "";
        }
        return name;
    }

    @OnClick(R.id.receive_addr_info)
    public void onViewClicked() {
        Intent intent = new Intent(this, ReceiveAddrInfoActivity.class);
        // If the fetch has not finished yet, the address screen starts without the "receive_addr"
        // extra.
        if (body != null) {
            intent.putExtra("receive_addr", body);
        }
        startActivity(intent);
    }
}
