/*
 * Form for adding an insured person, with a name, a certificate type chosen in
 * InsuredCertificateTypeActivity, and a certificate number. Saving checks the network, requires
 * all three fields, checks the number against a regex for types "1" and "2", copies the values
 * into insuredDetail and calls InsuredModel.addInsured. On success, a caller that set
 * "from_claim_edit" gets insuredDetail back under "insured_person", with the server's insurant id;
 * any other caller just sees the activity finish. The type round trip sends the current
 * documenttype to the picker, and onActivityResult stores the returned name and type.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.InsuredAddBean;
import cn.dranevex.android.cloudrefund.bean.InsuredDetail;
import cn.dranevex.android.cloudrefund.filters.EmjorFilter;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.InsuredModel;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class InsuredListCreateActivity extends AbstractTitle implements ViewCallBack, View.OnClickListener {
    /**  常量 */
    public static final int REQUEST_CERTIFICATE = 0;

    /**  保险人详情页 - 保险人姓名  */
    @ViewInject(R.id.insuredcreate_name)
    private CostItemView insuredcreateName;

    /**  保险人详情页 - 保险人证件类型  */
    @ViewInject(R.id.insuredcreate_certificate)
    private CostItemView insuredcreateCertificate;

    /**  保险人详情页 - 保险人证件号码  */
    @ViewInject(R.id.insuredcreate_certificatenum)
    private CostItemView insuredcreateCertificateNum;

    /**  添加保险人 添加按钮  */
    @ViewInject(R.id.insured_save_but)
    private Button insuresavebtn;

    // 保险人Model
    private InsuredModel insuredModel;
    // 添加保险人Bean
    private InsuredAddBean insuredAddBean;
    // 证件类型
    private String certificatename;
    /**
     * Set together with certificatename in onActivityResult; both stay null until the picker
     * returns.
     */
    private String documenttype;
    // 保险人Bean
    private InsuredDetail insuredDetail;
    // 身份证正则表达式
    String regex = "^(?![a-zA-Z]+$)[0-9A-Za-z]{18}$";
    // 护照等证件正则表达式
    String regex_port = "^(?![a-zA-Z]+$)[0-9A-Za-z]{1,18}$";
    private InsuredDetail.DocumentType document;
    private Boolean intentflag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 标题栏初始化
        initTitle();
        // 初始化
        init();
    }


    /*
     * 标题栏初始化
     */
    private void initTitle() {
        resetContentView(R.layout.act_insured_list_create);
        setTitle(R.string.insured_detail);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
    }

    // 初始化
    private void init() {
        insuredDetail = new InsuredDetail();

        Intent intent = getIntent();
        if(intent != null) {
            // getBoolean gives false when the extra is absent, so that caller gets no result data.
            intentflag = intent.getExtras().getBoolean("from_claim_edit");
        }

        // 保险人姓名
        insuredcreateName.setLableText(R.string.insured_createname, true);
        insuredcreateName.setHintText(R.string.please_fill_in);
        insuredcreateName.getEditText().setSingleLine(false);
        // Names are capped at 25 characters and filtered by EmjorFilter.
        insuredcreateName.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(25),
                EmjorFilter.emjorFilter});

        // 保险人证件类型
        insuredcreateCertificate.setLableText(R.string.insured_certificateType, true);
        insuredcreateCertificate.setHintText(R.string.please_choose);
        insuredcreateCertificate.getEditText().setLongClickable(false);
        // The type is not typed in; clicking the field opens the picker.
        insuredcreateCertificate.setOnClickListener(new CertificateClick());

        // 保险人证件号码
        insuredcreateCertificateNum.setLableText(R.string.insured_certificatenum, true);
        insuredcreateCertificateNum.setHintText(R.string.please_fill_in);
        insuredcreateCertificateNum.getEditText().setSingleLine(false);

        // 保险人model
        insuredModel = new InsuredModel(this, this);

        insuresavebtn.setOnClickListener(this);
    }

    /*
     * 接口回调函数
     */
    @Override
    public void notifySuccess(BaseBean body) {
        // Callers that did not come from claim editing only see the activity close; no result is
        // set.
        if(!intentflag) {
            finish();
        } else {
            // 取出数据
            insuredAddBean = (InsuredAddBean) body;
            Intent intent_form = new Intent();
            Bundle bundle = new Bundle();
            // Without a bean, the detail is returned without a server id.
            if(insuredAddBean != null) {
                String id = insuredAddBean.getBody().getInsurantid();
                insuredDetail.setInsurantid(id);
            }
            bundle.putParcelable("insured_person", insuredDetail);
            intent_form.putExtras(bundle);
            // 设置返回数据
            setResult(RESULT_OK, intent_form);
            finish();
        }
    }

    @Override
    public void notifyFailed(int errorCode, String message) {

    }

    /*
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.insured_save_but:
                // 保存保险人信息
                if(!NetWorkUtil.isNetworkConnected(this)) {
                    ToastUtils.toast(this, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                    break;
                }

                String name = insuredcreateName.getText().toString().trim();
                String certificatenum = insuredcreateCertificateNum.getText().toString().trim();

                if(name == null || name.equals("")) {
                    ToastUtils.toast(this, R.string.insured_name_warn);
                    break;
                }

                if(certificatename == null || certificatename.equals("")) {
                    ToastUtils.toast(this, R.string.insured_certificateType_warn);
                    break;
                }

                if(certificatenum == null || certificatenum.equals("")) {
                    ToastUtils.toast(this, R.string.insured_certificatenum_warn);
                    break;
                }

                // 客户端判断保险人的证件号码是否合法
                if(documenttype.equals("1")) {

                    boolean isRight = certificatenum.matches(regex);

                    if(!isRight) {
                        ToastUtils.toast(this, R.string.insured_certificatenumright_warn);
                        break;
                    }
                } else {
                    if(documenttype.equals("2")) {
                        boolean isRight1 = certificatenum.matches(regex_port);

                        if(!isRight1) {
                            ToastUtils.toast(this, R.string.insured_certificatenumright_warn);
                            break;
                        }

                    }
                }

                // 界面数据存入bean
                insuredDetail.setName(name);
                document = new InsuredDetail.DocumentType();
                document.setName(certificatename);
                document.setType(documenttype);
                insuredDetail.setDocumenttype(document);
                insuredDetail.setDocumentno(certificatenum);

                // 后台添加数据请求
                insuredModel.addInsured(name, documenttype, certificatenum);

                break;
        }
    }

    /*
     * 证件类型点击监听器
     */
    private class CertificateClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(InsuredListCreateActivity.this, InsuredCertificateTypeActivity.class);
            // The current type is passed on so the picker can mark it as checked.
            intent.putExtra("insuredtype", documenttype);

            startActivityForResult(intent, REQUEST_CERTIFICATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick keeps the previous name and type.
        if(requestCode == REQUEST_CERTIFICATE && resultCode == RESULT_OK) {
            certificatename = data.getExtras().getString("certificatename");
            documenttype = data.getExtras().getString("documenttype");

            insuredcreateCertificate.setText(certificatename);
        }

    }
}
