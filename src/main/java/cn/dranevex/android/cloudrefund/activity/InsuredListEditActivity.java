/*
 * Shows an insured person's name, document type and document number from the "insured" parcelable
 * extra, lets the user change them, and saves or deletes the record through InsuredModel. Tapping
 * the type field opens InsuredCertificateTypeActivity for a result, and onActivityResult writes
 * the chosen name and code back into type and documenttype, which the save check reads later.
 * Saving in onClick checks the network, checks that no field is empty, and applies a pattern to
 * the number for codes "1" and "2" before calling updateInsured. The activity itself is the update
 * callback, so success finishes the page. The title bar's right icon opens a confirm dialog whose
 * button deletes through a second model that also finishes on success.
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
import cn.dranevex.android.cloudrefund.bean.InsuredDetail;
import cn.dranevex.android.cloudrefund.filters.EmjorFilter;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.model.InsuredModel;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 被保人编辑页
 */
public class InsuredListEditActivity extends AbstractTitle implements ViewCallBack, View.OnClickListener {

    @ViewInject(R.id.insured_save_but)
    private Button button;
    @ViewInject(R.id.insurededit_name)
    private CostItemView insuredeidtname;
    @ViewInject(R.id.insurededit_certificate)
    private CostItemView insuredeidtcertificate;
    @ViewInject(R.id.insurededit_certificatenum)
    private CostItemView insuredeidtcertificatenum;

    /**
     * Request code passed to startActivityForResult in CertificateClick and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_CERTIFICATE = 0;  //被保人证件类型
    private InsuredDetail insuredDetail;

    private String username;         //姓名
    private String insurantid;       //保险Id
    private String documentno;       //证件号码
    private InsuredModel insuredModel;
    private String certificatename;  //证件类型名称
    /**
     * Code of the document type that is sent to the server and to the type picker; the values "1"
     * and "2" select the number patterns in onClick.
     */
    private String documenttype;     //证件类型
    /**
     * Set in init from the incoming detail and updated when a type is picked. The save check only
     * tests whether it is empty.
     */
    private String type;             //用于判断文本输入框是否有值


    /**
     * Requires exactly 18 letters or digits, and the lookahead rejects a value made only of
     * letters; for example "11010519491231002X" passes, while 18 letters or 17 digits fail.
     */
    String regex = "^(?![a-zA-Z]+$)[0-9A-Za-z]{18}$";//组合的正则表达式 身份证号18位
    /**
     * Uses the same rule against letters only, but allows any length from 1 to 18, so "E12345678"
     * passes and a 19-character value fails.
     */
    String regex_port = "^(?![a-zA-Z]+$)[0-9A-Za-z]{1,18}$";  //护照

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitle sets the content layout before init fills in the fields that layout contains.
        initTitle();
        init();
    }

    /**
     * 抬头
     */
    private void initTitle() {
        resetContentView(R.layout.act_insured_list_edit);
        setTitle(R.string.insured_detail);
        setTitleBarType(TitleBarType.TITLE_BACK_RIGHT_IMAGE);

        setRightSettingIcon(R.drawable.insured_edit_del);

        TitleRightClick rightClick = new TitleRightClick();
        setRightClickListener(rightClick);
    }


    /**
     * 初始化
     */
    private void init() {
        // The caller must pass an InsuredDetail under "insured"; its document type supplies both
        // the shown name (type) and the code (documenttype).
        insuredDetail = getIntent().getParcelableExtra("insured");

        insurantid = insuredDetail.getInsurantid();
        type = insuredDetail.getDocumenttype().getName();
        documenttype = insuredDetail.getDocumenttype().getType();

        insuredeidtname.setLableText(R.string.insured_createname, true);
        insuredeidtname.setHintText(R.string.please_fill_in);
        insuredeidtname.getEditText().setSingleLine(false);
        insuredeidtname.setText(insuredDetail.getName());
        // Caps the name at 25 characters and also runs input through EmjorFilter.emjorFilter.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(25), EmjorFilter.emjorFilter};
        insuredeidtname.getEditText().setFilters(filters);

        insuredeidtcertificate.setLableText(R.string.insured_certificateType, true);
        insuredeidtcertificate.setHintText(R.string.please_choose);
        insuredeidtcertificate.getEditText().setLongClickable(false);
        insuredeidtcertificate.setOnClickListener(new CertificateClick());
        insuredeidtcertificate.setText(type);

        insuredeidtcertificatenum.setLableText(R.string.insured_certificatenum, true);
        insuredeidtcertificatenum.setHintText(R.string.please_fill_in);
        insuredeidtcertificatenum.getEditText().setSingleLine(false);
        insuredeidtcertificatenum.setText(insuredDetail.getDocumentno());

        // Passing the activity as the callback routes a successful update to notifySuccess, which
        // closes the page.
        insuredModel = new InsuredModel(this, this);

        button.setOnClickListener(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void notifySuccess(BaseBean base) {
        finish();
    }

    /**
     * On failure the page stays open with what the user entered.
     */
    @Override
    public void notifyFailed(int status_code, String msg) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.insured_save_but:
                // Each failed check shows a toast and breaks out of the switch, so updateInsured
                // at the end runs only when every check passes.
                if (!NetWorkUtil.isNetworkConnected(this)) {
                    ToastUtils.toast(this, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                    break;
                }
                // Trimming makes input made only of spaces count as empty.
                username = insuredeidtname.getText().toString().trim();
                documentno = insuredeidtcertificatenum.getText().toString().trim();
                if (username == null || username.equals("")) {
                    ToastUtils.toast(this, R.string.insured_name_warn);
                    break;
                } else if (type == null || type.equals("")) {
                    ToastUtils.toast(this, R.string.insured_certificateType_warn);
                    break;
                } else if (documentno == null || documentno.equals("")) {
                    ToastUtils.toast(this, R.string.insured_certificatenum_warn);
                    break;
                }
                // Codes other than "1" and "2" get no format check; the number only has to be
                // non-empty.
                if (documenttype.equals("1")) { //判断是身份证
                    if (!documentno.matches(regex)) { //判断是否符合身份证正则表达式
                        ToastUtils.toast(this, R.string.insured_certificatenumright_warn);
                        break;
                    }
                } else if (documenttype.equals("2")) { //判断是护照
                    if (!documentno.matches(regex_port)) { //判断是否符合护照正则表达式
                        ToastUtils.toast(this, R.string.insured_certificatenumright_warn);
                        break;
                    }
                }
                // Sends the trimmed values with the current code, which comes from the intent or
                // from the last pick.
                insuredModel.updateInsured(insurantid, username, documenttype, documentno);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CERTIFICATE) {
            // A cancelled picker leaves the previous type and code unchanged.
            if (resultCode == RESULT_OK) {
                certificatename = data.getExtras().getString("certificatename");
                type = certificatename;
                documenttype = data.getExtras().getString("documenttype");
                insuredeidtcertificate.setText(certificatename);
            }
        }
    }


    /**
     * 删除
     */
    public void delete() {
        final PromptDialog dialog = new PromptDialog(this);
        dialog.setPromptText(R.string.verify_removal);
        dialog.setRightBtnText(R.string.sure);

        dialog.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When offline, the dialog stays open and shows a toast, so the user can retry the
                // delete.
                if (!NetWorkUtil.isNetworkConnected(InsuredListEditActivity.this)) {
                    ToastUtils.toast(v.getContext(), R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
                } else {
                    dialog.dismiss();
                    // This is a separate model with its own callback: a successful delete finishes
                    // the page, and a failure does nothing.
                    InsuredModel insuredModel = new InsuredModel(new ViewCallBack() {
                        @Override
                        public void notifySuccess(BaseBean base) {
                            finish();
                        }

                        @Override
                        public void notifyFailed(int status_code, String msg) {

                        }
                    }, InsuredListEditActivity.this);
                    insuredModel.isShowLoading(true);
                    insuredModel.InsuredDel(insurantid);
                }
            }
        });

        dialog.show();
    }

    private class TitleRightClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            delete();
        }

    }

    private class CertificateClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(InsuredListEditActivity.this, InsuredCertificateTypeActivity.class);
            // Sends the current code under "insuredtype"; the pick returns through
            // onActivityResult with REQUEST_CERTIFICATE.
            intent.putExtra("insuredtype", documenttype);
            startActivityForResult(intent, REQUEST_CERTIFICATE);
        }
    }


}
