/*
 * Builds the shared claim application form screen: it inflates the layout, looks up each field
 * view and configures labels, hints and input rules. It also fills the form from a
 * ClaimApplyFormBean and checks that the required fields are complete. Every amount is shown with
 * a fixed default currency, held in mSymbol. That currency and the attachment-count format string
 * are created in init() before initView() runs, because the amount hint and the listeners depend
 * on them. The number of attached pictures comes from ImageListManager lists under three string
 * keys. onResume re-reads these counts, isEmpty requires at least one uploaded picture in each
 * list, and fillView takes the counts from the bean instead. Two inner listeners format the amount
 * when focus changes and reject typed characters that would not form a valid amount.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.Currency;
import cn.dranevex.android.cloudrefund.bean.InsuranceTypeBean;
import cn.dranevex.android.cloudrefund.bean.InsuredDetail;
import cn.dranevex.android.cloudrefund.bean.InsuredProductBean;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.ImageListManager;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.bean.ClaimApplyFormBean;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.GeneralUtils;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseClaimApplyFormActivity extends AbstractTitle {
    public CostItemView mApplyReason;
    public CostItemView mApplyNum;
    public CostItemView mApplyMoney;
    public CostItemView mClaimApplyForm;
    public CostItemView mCaseData;
    public CostItemView mClaimBill;
    public CostItemView mInsuredPerson;
    public CostItemView mProductName;
    public CostItemView mInsuranceCategory;
    public LinearLayout mOperationLayout;
    public RelativeLayout mButtonLayout;
    public View mNetErrorLayout;
    //默认币种（人民币）
    private static final String STANDARD_SYMBOL = "CNY";
    /**
     * The symbol, standard code, name and code below are passed in this order to the Currency
     * constructor in init(); getOld_symbol() on that object is what cutSymbol and addSymbol look
     * for.
     */
    private static final String SYMBOL = "￥";
    private static final String NAME = "人民币元";
    private static final String CODE = "0";

    /**
     * Stays null until init() runs, so any amount formatting must happen after onCreate.
     */
    private Currency mSymbol = null;
    private String mClaimHintDefStr = null;
    public static final String APPROVAL = "1";

    /**
     * 操作按钮
     */
    public TextView mClaimSave;
    public TextView mClaimSubmit;
    public TextView mClaimWithdraw;

    /**
     * init() must run after super.onCreate so that the base class can handle setTitle,
     * resetContentView and setTitleBarType before the views are looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * <p/>
     * 初始化参数、View
     */
    private void init() {
        // resetContentView must come before initView(), because findViewById only finds the field
        // views once this layout has been inflated.
        setTitle(R.string.title_claim_apply_form);
        resetContentView(R.layout.act_claim_form_layout);
        setTitleBarType(TitleBarType.TITLE_DEFAULT);
        mSymbol = new Currency(SYMBOL, STANDARD_SYMBOL, NAME, CODE);
        mClaimHintDefStr = getResources().getString(R.string.claim_hint_format_def);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Each lookup is cast to the widget type used in act_claim_form_layout; if an id there
        // refers to a different widget class, the cast fails here at startup.
        mClaimSave = (TextView) findViewById(R.id.claimSave);
        mClaimSubmit = (TextView) findViewById(R.id.claimSubmit);
        mClaimWithdraw = (TextView) findViewById(R.id.claimWithdraw);
        mApplyReason = (CostItemView) findViewById(R.id.applyReason);
        mApplyNum = (CostItemView) findViewById(R.id.applyNum);
        mApplyMoney = (CostItemView) findViewById(R.id.applyMoney);
        mClaimApplyForm = (CostItemView) findViewById(R.id.claimApplyForm);
        mCaseData = (CostItemView) findViewById(R.id.caseData);
        mClaimBill = (CostItemView) findViewById(R.id.claimBill);
        mInsuredPerson = (CostItemView) findViewById(R.id.insuredPerson);
        mProductName = (CostItemView) findViewById(R.id.productName);
        mInsuranceCategory = (CostItemView) findViewById(R.id.insuranceCategory);
        mOperationLayout = (LinearLayout) findViewById(R.id.operationLayout);
        mButtonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
        mNetErrorLayout = findViewById(R.id.netErrorLayout);

        //默认设置隐藏
        mApplyNum.setLableText(R.string.apply_num, true);
        // The application number row stays hidden for a new form; only fillView makes it visible
        // when an existing application is shown.
        mApplyNum.setVisibility(View.GONE);
        mApplyReason.setLableText(R.string.apply_reason, true);
        mApplyReason.setHintText(R.string.apply_reason_hint);
        mApplyReason.getEditText().setSingleLine(false);
        // The reason field becomes multi-line, and a LengthFilter limits it to 25 characters,
        // which includes pasted text.
        mApplyReason.getEditText().setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(25)}
        );

        mApplyMoney.setLableText(R.string.apply_money, true);
        mApplyMoney.setIsModify(true);
        // The hint is the number zero formatted with the default currency. The decimal number
        // keyboard set below limits which keys are offered, while the text watcher and the focus
        // listener check the content itself.
        mApplyMoney.setHintText(AmountFormatter.NumFormatSubSymbol("0", mSymbol));
        //设置是否支持长按操作
        mApplyMoney.getEditText().setLongClickable(false);
        //原币金额输入框(数字键盘)
        mApplyMoney.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        //检验输入的金额
        mApplyMoney.getEditText().addTextChangedListener(new mOriginalAmtTextWatcher(mApplyMoney.getEditText()));
        // The focus listener clears the field on focus gain and reformats it on focus loss, so the
        // watcher only has to check text as it is typed.
        mApplyMoney.getEditText().setOnFocusChangeListener(new AmtFocusChangeListener());

        mClaimApplyForm.setLableText(R.string.claim_apply_form, true);
        mClaimApplyForm.setHintText(R.string.claim_hint_def);
        mClaimApplyForm.getEditText().setLongClickable(false);

        mCaseData.setLableText(R.string.case_data, true);
        mCaseData.setHintText(R.string.claim_hint_def);
        mCaseData.getEditText().setLongClickable(false);

        mClaimBill.setLableText(R.string.claim_bill, true);
        mClaimBill.setHintText(R.string.claim_hint_def);
        mClaimBill.getEditText().setLongClickable(false);

        mInsuredPerson.setLableText(R.string.insured_person, true);
        mInsuredPerson.setHintText(R.string.please_choose);
        mInsuredPerson.getEditText().setLongClickable(false);

        mProductName.setLableText(R.string.product_name, true);
        mProductName.setHintText(R.string.please_choose);
        mProductName.getEditText().setLongClickable(false);

        mInsuranceCategory.setLableText(R.string.insurance_category, true);
        mInsuranceCategory.setHintText(R.string.please_choose);
        mInsuranceCategory.getEditText().setLongClickable(false);

        initEvent();
    }

    private void initEvent() {

    }



    /**
     * 当前活动获得焦点时执行此方法
     */
    @Override
    protected void onResume() {
        // Runs on every return to this screen, for example after the user adds pictures. A list
        // with pictures shows its count formatted into claim_hint_format_def; an empty list
        // restores the default hint.
        super.onResume();
        if (ImageListManager.getListSize("extra_application_pic_list") > 0) {
            String claimApplySize = String.format(mClaimHintDefStr, ImageListManager.getListSize("extra_application_pic_list") + "");
            mClaimApplyForm.setText(claimApplySize);
        } else {
            mClaimApplyForm.setHintText(R.string.claim_hint_def);
        }
        if (ImageListManager.getListSize("extra_medical_record_list") > 0) {
            String caseDataSize = String.format(mClaimHintDefStr, ImageListManager.getListSize("extra_medical_record_list") + "");
            mCaseData.setText(caseDataSize);
        } else {
            mCaseData.setHintText(R.string.claim_hint_def);
        }
        if (ImageListManager.getListSize("extra_invoice_list") > 0) {
            String claimBillSize = String.format(mClaimHintDefStr, ImageListManager.getListSize("extra_invoice_list") + "");
            mClaimBill.setText(claimBillSize);
        } else {
            mClaimBill.setHintText(R.string.claim_hint_def);
        }
    }

    /**
     * 检验是否含有特殊字符
     *
     * @param str 被校验的字符串
     * @return true 为含有，false 为 无
     */
    private boolean checkStr(String str) {
        // Scans the characters in order and stops at the first one found in promtStr. For example,
        // "a+b" returns true when it reaches '+', and an empty string returns false.
        boolean flag = false;
        String promtStr = "#$%^*'\"+&/\\|~=<>[]{}";
        char[] chats = str.toCharArray();
        for (int i = 0; i < chats.length; i++) {
            if (promtStr.indexOf(chats[i]) != -1) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 判断用户是否填写信息
     *
     * @return true为空 ，false 填写
     */
    public boolean isEmpty() {
        // Clearing focus fires the amount field's focus listener, so the amount is reformatted or
        // cleared before it is checked. Only the first missing item, in screen order, is reported
        // by toast. Attachment lists count only successful uploads, so pictures that failed to
        // upload do not satisfy the check.
        boolean flag = true;
        getContentView().clearFocus();
        hideSoftInput();
        if (TextUtils.isEmpty(mApplyReason.getText())) {
            toast(R.string.apply_reason_null);
        } else if (TextUtils.isEmpty(mApplyMoney.getText())) {
            toast(R.string.apply_money_null);
        } else if (ImageListManager.successUploadSize("extra_application_pic_list") == 0) {
            toast(R.string.claim_apply_null);
        } else if (ImageListManager.successUploadSize("extra_medical_record_list") == 0) {
            toast(R.string.case_data_null);
        } else if (ImageListManager.successUploadSize("extra_invoice_list") == 0) {
            toast(R.string.claim_bill_null);
        } else if (TextUtils.isEmpty(mInsuredPerson.getText())) {
            toast(R.string.insured_person_null);
        } else if (TextUtils.isEmpty(mProductName.getText())) {
            toast(R.string.product_name_null);
        } else if (TextUtils.isEmpty(mInsuranceCategory.getText())) {
            toast(R.string.insurance_category_null);
        } else {
            flag = false;
        }
        return flag;

    }

    /**
     * Toast 相对应的资源id
     *
     * @param resID 字符串资源id
     */
    private void toast(int resID) {
        // The application context is used, so the toast does not keep a reference to this
        // activity.
        ToastUtils.toast(getApplicationContext(), resID);
    }

    /**
     * 是否有修改内容，子类可覆盖
     *
     * @return true 有填写，false 未填写
     */
    public boolean isChange() {
        // The base form always reports no changes; subclasses that edit an existing application
        // override this.
        return false;
    }

    /**
     * 用申请单数据填充界面
     */
    public void fillView(ClaimApplyFormBean bean) {

        // Shows an existing application. The amount is passed through Format2 and addSymbol, and
        // the three text builders below return null when their input is null or empty. When a URL
        // list in the bean is null, a literal zero count is shown instead of the formatted count.
        mApplyNum.setVisibility(View.VISIBLE);
        /**申请单号*/
        mApplyNum.setText(bean.getApplicationno());
        /**申请事由*/
        mApplyReason.setText(bean.getApplyreason());
        /**申请金额*/
        mApplyMoney.setText(addSymbol(AmountFormatter.Format2(bean.getMoney()), mSymbol));
        /**被保险人*/
        mInsuredPerson.setText(appendInsuredPerson(bean.getInsurant()));
        /**产品名称*/
        mProductName.setText(appendProduct(bean.getProduct()));
        /**保险类型*/
        mInsuranceCategory.setText(appendInsuredCategory(bean.getInsurance()));
        /**申请表*/
        String mApplyFormSize = bean.getRequisitionurl() != null ? String.format(mClaimHintDefStr, bean.getRequisitionurl().size() + "") : null;
        mClaimApplyForm.setText(bean.getRequisitionurl() != null ? mApplyFormSize : "0张");

        /**病例*/
        String mCaseDataSize = bean.getCaseurl() != null ? String.format(mClaimHintDefStr, bean.getCaseurl().size() + "") : null;
        mCaseData.setText(bean.getCaseurl() != null ? mCaseDataSize : "0张");
        /**账单*/
        String mClaimBillSize = bean.getInvoiceurl() != null ? String.format(mClaimHintDefStr, bean.getInvoiceurl().size() + "") : null;
        mClaimBill.setText(bean.getInvoiceurl() != null ? mClaimBillSize : "0张");
    }

    public String appendInsuredCategory(List<InsuranceTypeBean> insuranceCategoryArray) {
        // Joins the category names with "/" and adds no trailing separator; for example, names A
        // and B give "A/B". A null or empty list returns null rather than an empty string.
        String categoryInfo = null;
        if (insuranceCategoryArray != null && insuranceCategoryArray.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int size = insuranceCategoryArray.size();
            for (int i = 0; i < size; i++) {
                sb.append(insuranceCategoryArray.get(i).name);
                if (i != size - 1) {
                    sb.append("/");
                }
            }
            categoryInfo = sb.toString();
        }
        return categoryInfo;
    }

    public String appendProduct(InsuredProductBean product) {
        // Gives the product name followed by the company name in angle brackets, such as
        // "name<company>"; a null product gives null.
        String productInfo = null;
        if (product != null) {
            productInfo = product.name + "<" + product.companyname + ">";
        }
        return productInfo;
    }

    public String appendInsuredPerson(InsuredDetail insuredDetail) {
        // Puts the name on the first line and the document type name and number, separated by a
        // space, on the second. getDocumenttype() must be non-null whenever insuredDetail is
        // non-null.
        String personInfo = null;
        if (insuredDetail != null) {
            personInfo = insuredDetail.getName() + "\n" +
                    insuredDetail.getDocumenttype().getName() + " " +
                    insuredDetail.getDocumentno();
        }
        return personInfo;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clearing focus makes the amount listener format any half-typed amount before the
        // activity is paused.
        if (mApplyMoney != null) {
            mApplyMoney.clearFocus();
        }
    }

    /**
     * 去掉输入框文本中的币种符号，得到金额
     */
    public String cutSymbol(String storeStr) {
        // Returns "" when the text is empty or does not contain the currency symbol; otherwise
        // AmountFormatter removes the commas and the symbol to give the plain number.
        String symbol = mSymbol.getOld_symbol();
        return storeStr.length() != 0 && storeStr.contains(symbol) ? AmountFormatter.SubCommaAndSymbolFormatNum(storeStr, symbol) : "";
    }

    /**
     * 添加币种符号并格式化金额
     *
     * @return 格式化后的金额，已以符号开头时返回空串
     */
    public String addSymbol(String storeStr, Currency currency) {
        // Formats only when the text does not start with the symbol (indexOf is not 0). Text that
        // already starts with it returns "", so callers must pass the bare number.
        return storeStr.indexOf(currency.getOld_symbol()) != 0 ? AmountFormatter.NumFormatSubCommaAndSymbol(storeStr, currency) : "";
    }

    /**
     * 原始金额失去焦点处理控件
     */
    class AmtFocusChangeListener implements View.OnFocusChangeListener {

        /**
         * On focus loss, a value that fails isValidAmount and parses to zero, or text that
         * Double.parseDouble rejects, clears the field and shows the zero hint. Any other value is
         * formatted to two places and given the symbol. On focus gain the field is emptied, so the
         * user always types a fresh amount without the symbol or commas.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = (EditText) v;
            if (!hasFocus) {
                /**展示的字符串值*/
                String hint = AmountFormatter.NumFormatSubSymbol("0", mSymbol);
                /**输入的金额*/
                String value = et.getText().toString();
                try {
                    if (!GeneralUtils.isValidAmount(value) && Double.parseDouble(value) == 0.0) {
                        et.setText(null);
                        et.setHint(hint);
                    } else {
                        et.setText(addSymbol(AmountFormatter.Format2(et.getText().toString()), mSymbol));
                    }
                } catch (NumberFormatException e) {
                    DebugUtil.logE(e);
                    e.printStackTrace();
                    et.setText("");
                    et.setHint(hint);
                } catch (Exception e) {
                    DebugUtil.logE(e);
                    e.printStackTrace();
                }
            } else {
                //获得焦点时清空内容和提示
                et.setText(null);
                et.setHint("");
            }
        }
    }

    /**
     * 实现文本监听器
     */
    private class mOriginalAmtTextWatcher implements TextWatcher {
        /**
         * beforeTextChanged saves the text before each edit into laststring, and afterTextChanged
         * restores it when the new text does not match.
         */
        private EditText editText;
        private String laststring = "";
        private String regx;

        public mOriginalAmtTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            laststring = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The pattern is rebuilt on each change from the app's base currency symbol. It
            // accepts an optional symbol, 1 to 10 digits and up to two decimals, or a single 0
            // with 1 to 2 decimals. For example, "123.45" passes, while "123.456" and an 11-digit
            // number are reverted.
            regx = "^((" + BaseApp.getInstance().getBaseCurrencySymbol() + "){0,1})([0-9]{1,10})" + "(\\.(\\d){0,2})?" + "|" + "((" + BaseApp.getInstance().getBaseCurrencySymbol() + "){0,1})([0]{1})(\\.(\\d){1,2})$";
            String storeStr = s.toString();
            // Only growing edits in a focused field are checked, so deletions and text set while
            // the field is unfocused pass through. The reverting setText is itself shorter than
            // the rejected text, so it is not checked again and cannot loop.
            if (editText.hasFocus() && storeStr.length() != 0 && laststring.length() < storeStr.length()) {
                Pattern p = Pattern.compile(regx);
                Matcher m = p.matcher(storeStr);
                boolean match = m.matches();
                //正则匹配不成功
                if (!match) {
                    editText.setText(laststring);
                    // Puts the cursor back at the end, because setText would otherwise leave it at
                    // the start.
                    editText.setSelection(editText.length());
                }
            }

        }
    }

    /**
     * 正则表达式过滤特殊字符
     */
    private class RefundNameTextFilter implements InputFilter {

        /**
         * Matches only CJK unified ideographs, ASCII letters, digits, underscore and hyphen.
         * filter returns the trimmed source when it matches and "" otherwise, which drops the
         * whole inserted chunk.
         */
        Pattern regEx = Pattern
                .compile("^[\u4E00-\u9FA5a-zA-Z0-9_-]+$");

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            String s = source.toString().trim();
            Matcher m = regEx.matcher(s);
            if (!m.matches()) {
                s = "";
            }
            return s;
        }
    }
}
