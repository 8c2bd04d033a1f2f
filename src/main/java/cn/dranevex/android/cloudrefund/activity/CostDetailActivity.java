/*
 * Edits one expense record on an Android screen: it either creates a new record or changes one
 * passed in through the launching intent's "bundle_data" extra, and the "costdetailtag" string
 * there picks the mode and what happens after a successful save. Values the user picks come back
 * through onActivityResult and are kept as view text plus view tags, which buildCost later reads
 * to assemble a CostBean sent through CostModel. When the chosen currency differs from the base
 * currency, the original amount, exchange rate and converted amount fields are kept in step on
 * focus loss by linkageEdit, while text watchers roll back keystrokes that break the allowed
 * number format. Images live in the shared CostImageManager singleton, which is filled on open for
 * edits, read when saving and cleared in onDestroy. Saving runs checkAllInput, then picks create
 * or update, may warn about pending uploads, and can be resubmitted with a force flag after a
 * server rejection.
 */
package cn.dranevex.android.cloudrefund.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.City;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CostOperationBean;
import cn.dranevex.android.cloudrefund.bean.CostProject;
import cn.dranevex.android.cloudrefund.bean.CostTypeActive;
import cn.dranevex.android.cloudrefund.bean.Currency;
import cn.dranevex.android.cloudrefund.cache.db.engine.CityDBService;
import cn.dranevex.android.cloudrefund.cache.db.engine.CostTypeDBService;
import cn.dranevex.android.cloudrefund.cache.db.engine.CurrencyDBService;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.helper.TimePickerHelper;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.manager.TitleBarType;
import cn.dranevex.android.cloudrefund.network.ResponseCode;
import cn.dranevex.android.cloudrefund.network.model.CostModel;
import cn.dranevex.android.cloudrefund.presenter.OnLocationListener;
import cn.dranevex.android.cloudrefund.service.UploadService;
import cn.dranevex.android.cloudrefund.utils.AmountFormatter;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.DeviceUtil;
import cn.dranevex.android.cloudrefund.utils.GeneralUtils;
import cn.dranevex.android.cloudrefund.utils.ListUtil;
import cn.dranevex.android.cloudrefund.utils.LocationUtils;
import cn.dranevex.android.cloudrefund.utils.MetricsUtil;
import cn.dranevex.android.cloudrefund.utils.NetWorkUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.DateWheelDialog;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;
import cn.dranevex.android.cloudrefund.view.form.DynamicFormHelper;
import cn.dranevex.android.cloudrefund.view.form.IDynamicChanger;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements IDynamicChanger so the dynamic form helper can call back into it, and
 * OnLocationListener so LocationUtils can deliver the located city to locSuccess.
 */
public class CostDetailActivity extends AbstractTitle implements IDynamicChanger, OnLocationListener {

    private static final String TAG = "COSTDETAIL";
    // 失去焦点状态码
    private static final int ORIGINAL_NUM_LOSE_FOCUS = 1;
    /**
     * These focus flags tell the shared listeners, fixNum and linkageEdit which field lost focus:
     * 1 is the original amount, 2 the rate and 3 the converted amount. They choose the hint, the
     * rounding (two decimals for amounts, four for the rate) and which value gets derived.
     */
    private static final int RATE_LOSE_FOCUS = 2;
    private static final int NUM_LOSE_FOCUS = 3;
    /**
     * Holds the original-currency amount: with the outCurrency symbol while unfocused, and bare
     * digits while focused, because the focus listener strips and re-adds the symbol.
     */
    @ViewInject(R.id.money_et)
    private EditText moneyEt;
    /**
     * Text is the chosen type name and the tag is the type id String, which buildCost casts back
     * to String and onActivityResult uses to look up the type rules.
     */
    @ViewInject(R.id.costType)
    private CostItemView mCostType;
    /**
     * Its text is the image count, refreshed in onResume after returning from the image screen.
     */
    @ViewInject(R.id.costImages)
    private CostItemView mCostImages;
    @ViewInject(R.id.costDate)
    private CostItemView mCostDate;
    /**
     * The tag carries the city code, set by the city picker, by location() or from the stored
     * bean's address.
     */
    @ViewInject(R.id.costCity)
    private CostItemView mCostCity;
    /**
     * Labelled as the project field; the tag holds the whole CostProject object that buildCost
     * casts back.
     */
    @ViewInject(R.id.supplier)
    private CostItemView mSupplier;
    /**
     * Container that DynamicFormHelper adds its generated form rows to.
     */
    @ViewInject(R.id.costParentView)
    private LinearLayout mCostParentView;
    @ViewInject(R.id.remarks)
    private CostItemView mRemarks;
    /**
     * Gets its click listener only inside getIntentData when the bundle is present, so without
     * that extra the button does nothing.
     */
    @ViewInject(R.id.cost_save_but)
    private Button mCostSaveBut;
    /**
     * 是否为本位币
     */
    private boolean isBaseCurrency = true;
    /**
     * 底部币种
     */
    @ViewInject(R.id.currency_tv)
    private TextView currencyTv;

    /**
     * 兑换率项
     */
    @ViewInject(R.id.exchange_rate)
    private CostItemView mExchangeRate;

    /**
     * 兑换金额项
     */
    @ViewInject(R.id.exchange_amt)
    private CostItemView mExchangeAmt;
    /**
     * 本位币
     */
    private Currency baseCurrency = BaseApp.getInstance().getBase_currency();


    /**
     * 费用类型提示
     */
    @ViewInject(R.id.tv_notice)
    private TextView noticeTv;

    /**
     * Mode string from the intent. It is switched on in getIntentData, dealSaveClick and both
     * success handlers, so it must be non-null before any save, because a Java switch on a null
     * String throws NullPointerException.
     */
    private String costOperateTag;

    /**
     * Process-wide image store shared with the image edit screen; this activity fills it, reads it
     * in buildCost and clears it in onDestroy.
     */
    private CostImageManager costImageManager;
    /**
     * The record being edited; null in the add modes, and that null is what picks the new-record
     * branch in initView and the add title.
     */
    private CostBean mCostBean;
    /**
     * The bean most recently built for a request, reused by the success handlers so the returned
     * cid can be attached before it goes back to the caller.
     */
    private CostBean mLatestCostBean;
    /**
     * Created in setupCommonViews, so it is null until initView has run.
     */
    private DynamicFormHelper mDynamicFormHelper;
    /**
     * 是否有图片
     */
    private boolean mIsImageBack;
    /**
     * 是否有错误
     */
    private boolean mExistsError;
    /**
     * 定位工具
     */
    private LocationUtils mLocationUtils;
    /**
     * Province list loaded each time a location result arrives, used to match the located city.
     */
    private List<City> list;

    /**
     * 从列表中点开的位置
     */
    private int position;

    /**
     * Created lazily by getPromptDialog and reused for every failure message.
     */
    private PromptDialog mPromptDialog;
    /**
     * 转换成的币种
     */
    private Currency outCurrency;

    /**
     * 金额空时候hint
     */
    private String amtHintText = "0.00";
    /**
     * 兑换率空时候hint
     */
    private String rateHintText = "0.0000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetContentView(R.layout.act_cost_detail_edit);
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        costImageManager = CostImageManager.getInstance();
        // getIntentData must run before initView, because initView and setupCommonViews read
        // mCostBean, mIsImageBack and outCurrency, which it sets.
        getIntentData();
        initView();
    }

    /**
     * When there is no "bundle_data" extra nothing is set: no mode, no save listener, no title and
     * outCurrency stays null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle_data");
        if (bundle != null) {
            costOperateTag = bundle.getString("costdetailtag");
            // Only the two modify tags read the stored bean and its image and error flags; the add
            // tags and the unmodify tag leave mCostBean null.
            switch (costOperateTag) {
                case "costListAddNewCost":
                case "costListAddNewCostFromHome":
                case "refundAddNewCost":
                    break;
                case "costListModifyCost":
                case "cost_detail_from_refund_modify":
                    mCostBean = (CostBean) bundle.getSerializable("costbean");
                    mIsImageBack = bundle.getBoolean("IMAGE_BACK");
                    mExistsError = bundle.getBoolean("COST_EXITS_ERROR");
                    // The edited record's images go into the shared manager so the image screen
                    // and buildCost both see them.
                    costImageManager.addImages(mCostBean.getBill_list());
                    break;
                case "cost_detail_from_refund_unmodify":
                    break;
                default:
                    break;
            }
            // Bundle.getInt returns 0 when the key is missing, and setupCommonViews treats only -1
            // as a new record when it limits the image count.
            position = bundle.getInt("position");
            this.setTitle(mCostBean == null ? R.string.cost_remote_add_new_cost : R.string.cost_text_15);
            mCostSaveBut.setOnClickListener(new SaveClick());
            // Starts as the base currency; initView swaps it for the stored apply currency when
            // editing.
            outCurrency = baseCurrency;
        }
    }

    /**
     * 初始化时间
     *
     * @param costType
     */
    private void initDate(CostTypeActive costType) {
        // Shows the date row only when the chosen type's HaveTime is exactly 0. A missing type or
        // any other value hides it, and buildCost then sends the fixed string 1970-01-01.
        if (costType != null && costType.getHaveTime() != null && costType.getHaveTime() == 0) {
            mCostDate.setVisibility(View.VISIBLE);
            mCostDate.setLableText(R.string.date_time, true);
            mCostDate.getEditText().setLongClickable(false);
            // When the record already has images the date is locked with setIsModify(false) and
            // gets no picker, so it keeps its value.
            if (!mIsImageBack) {
                mCostDate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getContentView().clearFocus();
                        Intent intent = new Intent(CostDetailActivity.this, CalendarOptActivity.class);
                        if (!TextUtils.isEmpty(mCostDate.getText())) {
                            intent.putExtra("date", mCostDate.getText());
                        }
                        // The picked date comes back to onActivityResult under GET_COST_DATE with
                        // result GOT_COST_DATE.
                        startActivityForResult(intent, Constants.RequstCode.GET_COST_DATE.ordinal());
                    }
                });
            } else {
                mCostDate.setIsModify(false);
            }
        } else {
            mCostDate.setVisibility(View.GONE);
        }
    }

    private void showDate(CostBean costBean) {
        // Called from initView with mCostBean. An edited record shows its date row only if it has
        // a stored date, so visibility does not depend on a cost type lookup here.
        if (costBean != null && !TextUtils.isEmpty(mCostBean.getDate())) {
            mCostDate.setVisibility(View.VISIBLE);
            mCostDate.setText(mCostBean.getDate());
            mCostDate.setVisibility(View.VISIBLE);
            mCostDate.setLableText(R.string.date_time, true);
            mCostDate.getEditText().setLongClickable(false);
            if (!mIsImageBack) {
                mCostDate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getContentView().clearFocus();
                        Intent intent = new Intent(CostDetailActivity.this, CalendarOptActivity.class);
                        if (!TextUtils.isEmpty(mCostDate.getText())) {
                            intent.putExtra("date", mCostDate.getText());
                        }
                        startActivityForResult(intent, Constants.RequstCode.GET_COST_DATE.ordinal());
                    }
                });
            } else {
                mCostDate.setIsModify(false);
            }
        } else {
            mCostDate.setVisibility(View.GONE);
        }
    }

    private void initCity(CostTypeActive costType) {
        // Shows the city row only when the type's HavePlace is exactly 0, and starts a fresh
        // location lookup each time such a type is chosen; the result arrives through locSuccess.
        if (costType != null && costType.getHavePlace() != null && costType.getHavePlace() == 0) {
            mCostCity.setVisibility(View.VISIBLE);
            // 定位
            mCostCity.setHintText(R.string.location_loc);
            // 请求定位
            mLocationUtils = new LocationUtils(this, this);
            mLocationUtils.start();
            mCostCity.setLableText(R.string.city, true);
            mCostCity.getEditText().setLongClickable(false);
            // The arrow is hidden because the value is filled by location or by tapping through to
            // the city list.
            mCostCity.setMoreImageViewVisible(View.GONE);
            if (!mIsImageBack) {
                mCostCity.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getContentView().clearFocus();
                        // The chosen city returns under GET_COST_CITY and is stored in
                        // onActivityResult as text plus code tag.
                        AppUtils.startActivityForResult(CostDetailActivity.this, CostCityActivity.class, null,
                                Constants.RequstCode.GET_COST_CITY.ordinal());
                    }
                });
            } else {
                mCostCity.setIsModify(false);
            }
        } else {
            mCostCity.setVisibility(View.GONE);
        }
    }

    private void showCity(CostBean costBean) {
        // For an edited record the city row appears only when the stored address name is
        // non-empty; the tag gets the stored address code that buildCost sends back.
        if (costBean != null && !TextUtils.isEmpty(mCostBean.getAddress_name())) {
            mCostCity.setVisibility(View.VISIBLE);
            mCostCity.setText(mCostBean.getAddress_name());
            mCostCity.setTag(mCostBean.getAddress());
            mCostCity.setLableText(R.string.city, true);
            mCostCity.getEditText().setLongClickable(false);
            mCostCity.setMoreImageViewVisible(View.GONE);
            if (!mIsImageBack) {
                mCostCity.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getContentView().clearFocus();
                        AppUtils.startActivityForResult(CostDetailActivity.this, CostCityActivity.class, null,
                                Constants.RequstCode.GET_COST_CITY.ordinal());
                    }
                });
            } else {
                mCostCity.setIsModify(false);
            }
        } else {
            mCostCity.setVisibility(View.GONE);
        }
    }

    /**
     * Splits into the new-record path, which only sets the hint and title bar, and the edit path,
     * which copies every stored value into the views. Both end by applying the currency row
     * visibility.
     */
    private void initView() {
        setupCommonViews();
        if (mCostBean == null) {
            mCostType.setHintText(R.string.please_choose);
            setTitleBarType(TitleBarType.TITLE_DEFAULT);
        } else {
            outCurrency = mCostBean.getApply_currency();
            // Compares currency codes, not objects, to decide whether the rate and converted
            // amount rows are needed.
            if (!outCurrency.getCode().equals(baseCurrency.getCode())) {// 出币和基准币不同时，显示汇率以及转换后金额
                isBaseCurrency = false;
            }
            currencyTv.setText(outCurrency.getName());// 显示编辑费用时，当前的币种
            currencyTv.setTag(outCurrency.getCode());
            mExchangeRate.setText(AmountFormatter.Format4Point(mCostBean.getExchange_rate()));
            // 兑换金额仅保留2位小数
            mExchangeAmt.setText(addSymbol(AmountFormatter.Format2(String.valueOf(mCostBean.getNum())), baseCurrency));
            mCostType.setText(mCostBean.getCost_type_name());
            mCostType.setTag(mCostBean.getCost_type());
            moneyEt.setText(addSymbol(AmountFormatter.Format2(mCostBean.getApply_money_original()), outCurrency));
            showCity(mCostBean);
            showDate(mCostBean);
            mSupplier.setText(mCostBean.getProject() == null ? "" : mCostBean.getProject().getName());
            mSupplier.setTag(mCostBean.getProject());
            if (mIsImageBack) {
                mSupplier.setIsModify(false);
            }
            mRemarks.setText(mCostBean.getRemark());
            // Rebuilds the dynamic form rows with the stored values; mIsImageBack is passed along
            // with the bean.
            mDynamicFormHelper.parseShow(mCostBean, mIsImageBack);
            // With the error flag set, the title bar gets a right-hand text button that opens
            // CostErrorActivity with the record's image reason and remark.
            if (mExistsError) {
                setRightText(R.string.cost_error_metion);
                setTitleBarType(TitleBarType.TITLE_RIGHT_TEXT);
                setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CostErrorActivity.start(CostDetailActivity.this, mCostBean.image_reason, mCostBean.image_remark);
                    }
                });
            } else {
                setTitleBarType(TitleBarType.TITLE_DEFAULT);
            }
        }
        // Applied last so the rows match the flag, which may have been cleared just above.
        isBaseCurrency(isBaseCurrency);
    }

    /**
     * One-time setup of listeners, input types, hints and filters shared by both modes; it also
     * creates mDynamicFormHelper, which later code relies on.
     */
    void setupCommonViews() {
        mCostImages.setLableText(R.string.rc_cost_detail_item, false);
        mCostImages.setLineVisible(View.GONE);
        mCostImages.setMoreImageViewVisible(View.VISIBLE);
        mCostImages.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CostDetailActivity.this, CostImageShowOrEditActivity.class);
                /**
                 * 判断是否是新增费用(没有position)，如果是，控制已上传图片的数量
                 */
                costImageManager.setControlCount((position == -1));
                intent.putExtra("rc_operation", "rc_edit");

                startActivity(intent);
            }
        });

        mCostType.setLableText(R.string.type, true);
        mCostType.getEditText().setLongClickable(false);
        /**
         * 没有图片时添加类型的点击事件
         */
        if (!mIsImageBack) {
            mCostType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getContentView().clearFocus();
                    gotoCostTypeActivity();
                }
            });
        } else {
            mCostType.setIsModify(false);
        }

        /**
         * 金额-原币初始化
         */
        moneyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The hint shows the currency symbol with "0.00"; it uses outCurrency as it was at setup
        // time.
        moneyEt.setHint(AmountFormatter.NumFormatSubSymbol(amtHintText, outCurrency));
        // The watcher rolls back bad keystrokes while typing; the focus listener formats, adds the
        // symbol and runs the three-field linkage when focus leaves.
        moneyEt.addTextChangedListener(new OriginalAmtTextWatcher(moneyEt));
        moneyEt.setOnFocusChangeListener(new AmtFocusChangeListener(ORIGINAL_NUM_LOSE_FOCUS));
        if (!mIsImageBack) {
            moneyEt.setEnabled(true);
        } else {
            moneyEt.setEnabled(false);
        }

        /**
         * 底部币种初始化
         */
        currencyTv.setText(baseCurrency.getName());
        //如果有图片，底部币种不可编辑，否则可编辑
        if (!mIsImageBack) {
            currencyTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    getContentView().clearFocus();
                    showCurrencyList();
                }

            });
        } else {
            currencyTv.setEnabled(false);
        }

        /**
         * 兑换率初始化
         */
        mExchangeRate.setLableText(R.string.exchange_rate, true);
        // The rate stays editable even when images lock the other fields, so it gets no
        // mIsImageBack check.
        mExchangeRate.setIsModify(true);
        mExchangeRate.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mExchangeRate.setHintText(rateHintText);
        mExchangeRate.getEditText().addTextChangedListener(new RateTextWatcher(mExchangeRate.getEditText()));
        // The rate uses its own watcher and focus listener because it carries no currency symbol
        // and keeps four decimals.
        mExchangeRate.getEditText().setOnFocusChangeListener(new RateFocusChangeListener(RATE_LOSE_FOCUS));

        /**
         * 兑换金额初始化
         */
        mExchangeAmt.setLableText(R.string.cost_apply_amt, true);
        mExchangeAmt.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mExchangeAmt.setHintText(AmountFormatter.NumFormatSubSymbol(amtHintText, baseCurrency));
        // The converted amount reuses AmtFocusChangeListener with the NUM flag, so it is formatted
        // with the base currency and drives linkage the same way.
        mExchangeAmt.getEditText().addTextChangedListener(new BaseAmtTextWatcher(mExchangeAmt.getEditText()));
        mExchangeAmt.getEditText().setOnFocusChangeListener(new AmtFocusChangeListener(NUM_LOSE_FOCUS));

        mSupplier.setLableText(R.string.project, true);
        // 多行
        mSupplier.getEditText().setSingleLine(false);
        mSupplier.setHintText(R.string.please_choose);
        mSupplier.getEditText().setLongClickable(false);
        if (!mIsImageBack) {
            mSupplier.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getContentView().clearFocus();
                    startActivityForResult(new Intent(CostDetailActivity.this, ProjectChooseActivtiy.class),
                            Constants.RequstCode.GET_COST_PROJECT.ordinal());
                }
            });
        } else {
            mSupplier.setIsModify(false);
        }

        mDynamicFormHelper = new DynamicFormHelper(this, mCostParentView);
        // Registers this activity so the helper can call onchangeDynamic, which pulls focus off
        // the amount field.
        mDynamicFormHelper.setDynamicCallBack(this);

        mRemarks.setLableText(R.string.remark, false);
        mRemarks.getLableView().setPadding(0, MetricsUtil.dip2px(this, 2), 0, 0);
        mRemarks.getEditText().setLines(5);
        mRemarks.getEditText().setBackgroundResource(R.drawable.remarks_bg);
        mRemarks.setLineVisible(View.GONE);
        mRemarks.getEditText().setPadding(MetricsUtil.dip2px(this, 6), MetricsUtil.dip2px(this, 4),
                MetricsUtil.dip2px(this, 6), MetricsUtil.dip2px(this, 4));
        mRemarks.getEditText().setGravity(Gravity.TOP | Gravity.LEFT);
        mRemarks.getEditText().setTextSize(15);
        mRemarks.getEditText().setTextColor(getResources().getColor(R.color.title_amt_text_color));
        mRemarks.setHintText(R.string.please_fill_in);
        // Remarks are capped at 72 characters, and the view's own filter is applied as well.
        InputFilter[] filters = {new InputFilter.LengthFilter(72), mRemarks.emjorFilter};
        mRemarks.getEditText().setFilters(filters);

    }

    /*
    显示币种列表
     */
    private void showCurrencyList() {
        // Reads every currency from the local database; with an empty list no picker is shown and
        // the currency stays as it is.
        final List<Currency> list = CurrencyDBService.getInstance().loadAllCurrency();
        if (!ListUtil.isEmpty(list)) {
            OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 is the index of the picked row, which matches the list order passed
                    // to setPicker.
                    Currency entity = list.get(options1);
                    showSelectedCurrency(entity);
                }
            }).build();
            pvOptions.setPicker(list);
            // Hides the keyboard first so the picker is not covered by it.
            DeviceUtil.hideKeyBoard(this, noticeTv);
            pvOptions.show();
        }

    }

    /**
     * Marks any running location lookup as interrupted; onResume does not restart it, only a new
     * type choice through initCity does.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 中断定位
        if (mLocationUtils != null) {
            mLocationUtils.setIsInterrupt(true);
        }
    }

    /**
     * 将费用用到的信息进行网络请求的封装
     */
    private CostBean buildCost() {
        // Builds a fresh bean on every call, purely from the current view text and tags plus the
        // image manager, so it must be called after the fields are final.
        CostBean costBean = new CostBean();

        // Ids are carried over from the edited record, and are empty strings for a new one.
        costBean.setNativeId(mCostBean == null ? "" : mCostBean.getNativeId());

        // The address fields are only sent when the city row is visible; otherwise the code is
        // blanked and the name is left unset.
        if (mCostCity.getVisibility() == View.VISIBLE) {
            costBean.setAddress((String) mCostCity.getTag());
            costBean.setAddress_name(mCostCity.getText().toString());
        } else {
            costBean.setAddress("");
        }
        if (mCostDate.getVisibility() == View.VISIBLE) {
            costBean.setDate(mCostDate.getText());
        } else {
            costBean.setDate("1970-01-01");
        }
        // The project tag is null if none was picked; checkAllInput blocks saving while the
        // project text is empty.
        costBean.setProject((CostProject) mSupplier.getTag());
        costBean.setCost_type((String) mCostType.getTag());
        costBean.setRemark(mRemarks.getText());
        costBean.setCid(mCostBean == null ? "" : mCostBean.getCid());
        costBean.setCost_type_name(mCostType.getText().toString());
        costBean.setActive_table(mDynamicFormHelper.getActive_table());
        /**
         * 在点击保存时，进行CostBean的组装
         */
        costBean.setBill_list(costImageManager.getShowCostImages());
        // The count is taken from the same list that is sent, so the two agree.
        costBean.setBill_count(costImageManager.getShowCostImages().size());
        /**
         * 用于提交时判断哪些已上传的图片不需要提交到服务端
         */
        costBean.setImgId(costImageManager.getImgId());
        /**
         * 用于提交时删除，提交到服务端
         */
        costBean.setRm_imgId(costImageManager.getRmImgId());
        costBean.setForeign_currency(isBaseCurrency);
        // For a foreign currency, num is the converted base amount and the original amount, raw
        // rate text and currency code are added. For the base currency, num and the original
        // amount both come from the single amount field.
        if (!isBaseCurrency) {//非本位币时，组装汇率
            // 输入的金额
            costBean.setNum(Double.parseDouble(cutSymbol(mExchangeAmt.getText(), baseCurrency)));
            // 底部为出币
            costBean.setApply_money_original(cutSymbol(String.valueOf(moneyEt.getText()), outCurrency));

            costBean.setExchange_rate(mExchangeRate.getText());
            costBean.setCurrency_type(outCurrency.getCode());
        } else {
            costBean.setNum(Double.parseDouble(cutSymbol(moneyEt.getText().toString(), outCurrency)));
            costBean.setApply_money_original(cutSymbol(String.valueOf(moneyEt.getText()), outCurrency));
        }
        return costBean;
    }

    /**
     * The bean is built just before the request. Success goes to dealCreateSucess and any failure
     * opens the resubmit dialog; unlike updateCost there is no network check first.
     */
    private void creatCost(final int force, int creteType) {
        mLatestCostBean = buildCost();
        CostModel costModel = new CostModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean baseImpl) {
                dealCreateSucess(baseImpl);
            }

            @Override
            public void notifyFailed(int flag, String msg) {
                showCostOpFailure(msg);
            }
        }, this);
        costModel.addCost(mLatestCostBean, force, creteType);
    }

    /**
     * Checks connectivity first and only shows a toast when offline; the request itself is built
     * and sent only when connected.
     */
    private void updateCost(final int force) {
        if (NetWorkUtil.isNetworkConnected(this)) {

            CostModel costModel = new CostModel(new ViewCallBack() {
                @Override
                public void notifySuccess(BaseBean baseImpl) {
                    dealUpdateSucess(baseImpl);

                }

                @Override
                public void notifyFailed(int flag, String msg) {
                    // An over-budget response opens the dialog whose right button resubmits with
                    // the force flag.
                    if (flag == ResponseCode.COST_OVER_BUDGET) {
                        showCostOpFailure(msg);
                    } else if (costOperateTag.equals("costListAddNewCost") || costOperateTag.equals("costListAddNewCostFromHome")) {
                        /**
                         * 当网络异常，该接口是列表中的增加费用，或者首页跳进来的增加费用，进行的操作
                         */
                        if (flag == ResponseCode.ERROR_NETWORK ||
                                flag == ResponseCode.ERROR_NETWORK_CONNECT_TIMEOUT ||
                                flag == ResponseCode.ERROR_NETWORK_HTTP_HOST_CONNECTION) {
                            showNativePromptDialog();
                        }
                    } else {
                        Toast.makeText(CostDetailActivity.this, TextUtils.isEmpty(msg)
                                ? getString(R.string.net_state_request_fail_plase_check) : msg, Toast.LENGTH_LONG).show();
                    }
                }
            }, this);
            // Automatic toasts are off because notifyFailed chooses its own message or dialog.
            costModel.isShowToast(false);
            costModel.isShowLoading(true);
            mLatestCostBean = buildCost(); //开始网络请求时，进行网络组装
            costModel.updateCost(mLatestCostBean, force);
        } else {
            ToastUtils.toast(this, R.string.net_state_request_fail_plase_check, Toast.LENGTH_LONG);
        }
    }

    /**
     * 提示已添加到本地费用清单
     */
    void showNativePromptDialog() {
        // A single-button notice; any way of dismissing it also finishes the activity.
        final PromptDialog dialog = new PromptDialog(this);
        dialog.setPromptText(R.string.cost_added_to_native);
        dialog.setSingleBtn(true);
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialog.dismiss();
                CostDetailActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * 检查必填项是否已输入
     */
    private boolean checkAllInput() {
        // Runs every check without returning early, so all missing fields are marked red at once;
        // the result is true only if none failed.
        boolean flag = true;
        // 处理控件失去焦点的情况
        getContentView().clearFocus();
        hideSoftInput();
        if (TextUtils.isEmpty(mCostType.getText())) {
            mCostType.setHintTextColor(getResources().getColor(R.color.red_color));
            flag = false;
        }
        if (TextUtils.isEmpty(moneyEt.getText().toString())) {
            moneyEt.setHint(AmountFormatter.NumFormatSubSymbol(amtHintText, outCurrency));
            moneyEt.setHintTextColor(getResources().getColor(R.color.red_color));

            flag = false;
        }
        // A city counts as missing when it is empty or still shows the "please choose" text, which
        // location() writes when the located city is not in the list.
        if ((mCostCity.getVisibility() == View.VISIBLE)
                && (TextUtils.isEmpty(mCostCity.getText()) || (!TextUtils.isEmpty(mCostCity.getText()) && getString(R
                .string.please_choose).equals(mCostCity.getText())))) {
            mCostCity.setHintText(getString(R.string.please_choose));
            mCostCity.setTextColor(getResources().getColor(R.color.red_color));
            flag = false;
        }
        if (mDynamicFormHelper != null) {
            // The dynamic form runs its own checks on its generated rows.
            if (!mDynamicFormHelper.checkActive_table()) {
                flag = false;
            }
        }
        if (TextUtils.isEmpty(mSupplier.getText())) {
            // 设置红色
            mSupplier.setHintTextColor(getResources().getColor(R.color.red_color));
            flag = false;
        }
        // 输入转换后币种金额
        if (!isBaseCurrency) {
            if (TextUtils.isEmpty(mExchangeAmt.getText())) {
                mExchangeAmt.setHintText(AmountFormatter.NumFormatSubSymbol(amtHintText, baseCurrency));
                mExchangeAmt.setHintTextColor(getResources().getColor(R.color.red_color));
                flag = false;
            }
            if (TextUtils.isEmpty(mExchangeRate.getText())) {
                mExchangeRate.setHintText(rateHintText);
                mExchangeRate.setHintTextColor(getResources().getColor(R.color.red_color));
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Refreshes the image count after coming back from the image edit screen, which changes the
     * shared manager.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String count = "" + costImageManager.getImageCount();
        mCostImages.setText(String.valueOf(count));

    }

    /**
     * 退出时清空图片数据
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup failures are swallowed so the destroy never crashes; the date picker helpers are
        // torn down too.
        try {
            costImageManager.cleanApplicationData();
            TimePickerHelper.destory();
            DateWheelDialog.destory();
        } catch (Exception e) {
        }
    }

    private void gotoCostTypeActivity() {
        startActivityForResult(new Intent(this, CostTypeActivity.class), Constants.RequstCode.GET_COST_TYPE.ordinal());
    }

    /**
     * Each block matches one request code with its expected result code and they are separate ifs.
     * The matched blocks read data without a null check, so the called screens must return an
     * intent with extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 费用类型
        if (requestCode == Constants.RequstCode.GET_COST_TYPE.ordinal()
                && resultCode == Constants.ResultCode.GOT_COST_TYPE.ordinal()) {
            Bundle bundle = data.getExtras();
            String costNotice = bundle.getString("COST_NOTICE");
            if (TextUtils.isEmpty(costNotice)) {
                // The type notice row is shown only when the chosen type supplies a notice text.
                noticeTv.setVisibility(View.GONE);
            } else {
                noticeTv.setText(costNotice);
                noticeTv.setVisibility(View.VISIBLE);
            }
            mCostType.setText(bundle.getString("cost_type_name"));
            String costTypeId = bundle.getString("cost_type_id");
            mCostType.setTag(costTypeId);
            // 日期、城市的初始化放到类型选择处
            CostTypeActive costType = CostTypeDBService.getInstance().getCostType(costTypeId);
            initDate(costType);
            initCity(costType);
            // Old dynamic rows are removed before the new type's rows are added, so rows from an
            // earlier type do not remain.
            mDynamicFormHelper.removeChild();
            mDynamicFormHelper.parseAdd((String) mCostType.getTag(), false);
        }
        // 日期
        if (requestCode == Constants.RequstCode.GET_COST_DATE.ordinal()
                && resultCode == Constants.ResultCode.GOT_COST_DATE.ordinal()) {
            Bundle bundle = data.getExtras();
            mCostDate.setText(bundle.getString("cost_date"));
        }
        // 动态表单日期
        if ((requestCode == Constants.RequstCode.GET_COST_FORM_DATE.ordinal())
                && (resultCode == Constants.ResultCode.GOT_COST_DATE.ordinal())) {
            Bundle bundle = data.getExtras();
            if (mDynamicFormHelper != null) {
                mDynamicFormHelper.setTimerDate(bundle.getString("cost_date"));
            }
        }
        // Any other result for a dynamic-form date request cancels that pending date.
        if (requestCode == Constants.RequstCode.GET_COST_FORM_DATE.ordinal()
                && resultCode != Constants.ResultCode.GOT_COST_DATE.ordinal()) {
            if (mDynamicFormHelper != null) {
                mDynamicFormHelper.cancelTimerDate();
            }
        }
        // 供应商
        if (requestCode == Constants.RequstCode.GET_COST_PROJECT.ordinal()
                && resultCode == Constants.ResultCode.GET_COST_PROJECT.ordinal()) {
            // 获取精简过后的供应商
            CostProject project = (CostProject) data.getExtras().getSerializable("cost_project_key");
            if (project != null) {
                mSupplier.setText(project.getName());
                mSupplier.setTag(project);
                // The project name is also passed on to the dynamic form helper.
                mDynamicFormHelper.setHuanLeSong(project.getName());
            }
        }
        // 城市
        if (requestCode == Constants.RequstCode.GET_COST_CITY.ordinal()
                && resultCode == Constants.ResultCode.GET_COST_CITY.ordinal()) {
            Bundle bundle = data.getExtras();
            String address = bundle.getString("cost_city_name");
            String code = bundle.getString("cost_city_code");

            mCostCity.setText(address);
            // Resets the red color that checkAllInput may have applied to the city.
            mCostCity.setTextColor(getResources().getColor(R.color.black));
            mCostCity.setTag(code);
        }
        // 币种选择
        if (requestCode == Constants.RequstCode.GET_COST_CURRENCY_TYPE.ordinal()
                && resultCode == Constants.ResultCode.GOT_COST_CURRENCY_TYPE.ordinal()) {
            Currency selectCurrency = (Currency) data.getExtras().getSerializable("key_currency");
            // Reaches the same handling as the picker in showCurrencyList.
            showSelectedCurrency(selectCurrency);
        }

    }

    /**
     * 选中币种后处理逻辑
     *
     * @param selectCurrency
     */
    private void showSelectedCurrency(Currency selectCurrency) {
        // 判断三排状态切换
        if (!baseCurrency.getCode().equals(selectCurrency.getCode())) {
            // Foreign currency is decided by code comparison and immediately shows or hides the
            // rate and converted rows.
            isBaseCurrency = false;
            isBaseCurrency(isBaseCurrency);
        } else {
            isBaseCurrency = true;
            isBaseCurrency(isBaseCurrency);
        }
        // 底部币种变化，金额hint相应变化
        setHint(moneyEt, amtHintText, true, selectCurrency);
        // 切换币种后，底部币种和汇率页面上币种要同步切换
        currencyTv.setText(selectCurrency.getName());
        // setHint also empties the text, so switching currency clears the original amount,
        // converted amount and rate, and their hints are reset.
        setHint(mExchangeAmt, amtHintText, true, baseCurrency);
        // 汇率hint
        setHint(mExchangeRate, rateHintText, true, null);
        currencyTv.setText(selectCurrency.getName());
        // outCurrency is updated last, which is why the amount hint above is given selectCurrency
        // explicitly instead of outCurrency.
        outCurrency = selectCurrency;
    }

    /**
     * Called by the dynamic form helper; clearing the amount focus makes its focus-loss formatting
     * and linkage run.
     */
    @Override
    public void onchangeDynamic() {
        if (moneyEt != null) {
            moneyEt.clearFocus();
        }

    }

    @Override
    public void locSuccess(City loc) {
        // The located city is matched against the local province list rather than used directly.
        location(loc);
    }

    /**
     * On failure the city keeps its location hint and must be picked by hand.
     */
    @Override
    public void locError() {
    }

    /**
     * 处理新增费用网络请求成功后操作
     *
     * @param bean
     */
    private void dealCreateSucess(BaseBean bean) {
        // List add opens CostListActivity without finishing; home add finishes; refund add takes
        // the response body as the new cid and returns the bean with RESULT_OK. Any other tag does
        // nothing.
        switch (costOperateTag) {
            case "costListAddNewCost":
                AppUtils.startActivity(this, CostListActivity.class, null);
                break;
            case "costListAddNewCostFromHome":
                finish();
                break;
            case "refundAddNewCost":
                CostOperationBean costOperationBean = (CostOperationBean) bean;
                mLatestCostBean.setCid(costOperationBean.getBody());
                Intent intent = new Intent();
                intent.putExtra("COST_BEAN", mLatestCostBean);
                // 此处返回cid
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 处理修改费用网络请求成功后操作
     *
     * @param bean
     */
    private void dealUpdateSucess(BaseBean bean) {
        // Builds the bean again from the views, not from the one sent, then sets the cid from the
        // response body and returns it with RESULT_OK; the unmodify tag does nothing.
        switch (costOperateTag) {
            case "costListModifyCost":
            case "cost_detail_from_refund_modify":
                CostOperationBean costOperationBean = (CostOperationBean) bean;
                mLatestCostBean = buildCost();
                mLatestCostBean.setCid(costOperationBean.getBody());
                Intent intent = new Intent();
                intent.putExtra("COST_BEAN", mLatestCostBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case "cost_detail_from_refund_unmodify":
                break;

        }
    }

    /**
     * If any image upload failed or is still running, the user must confirm first. Confirming
     * stops all uploads before submitting, and dismissing the dialog submits nothing.
     */
    private void modifyOrCreate(final int force, final boolean isCreate, final int createType) {

        /**
         * 如果有上传失败或正在上传的，则提示。如果没有，则直接提交费用。
         */
        if (costImageManager.isUploadedFailse() || costImageManager.isUploading()) {
            final PromptDialog dialog = new PromptDialog(CostDetailActivity.this);
            dialog.setPromptText(R.string.rc_cost_detail_save_warning);
            dialog.setRightBtnText(R.string.save);
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UploadService.stopAll(CostDetailActivity.this);
                    dialog.dismiss();
                    if (isCreate) {
                        creatCost(force, createType);
                    } else {
                        updateCost(force);
                    }
                }
            });
            dialog.show();
        } else {
            if (isCreate) {
                creatCost(force, createType);
            } else {
                updateCost(force);
            }
        }
    }

    /**
     * 先检查，再组装，后提交费用
     *
     * @param force 是否强制提交，1为是
     */
    private void dealSaveClick(int force) {
        // force is COST_OP_DEFAULT from the save button and COST_OP_FORCE from the failure dialog.
        // Nothing is sent unless every check passes.
        if (checkAllInput()) {

            boolean isCreate = false;
            int createType = 0;
            // createType is 0 for list and home adds and 2 for refund adds. The unmodify tag, like
            // any unknown tag, keeps isCreate false and so goes to updateCost.
            switch (costOperateTag) {
                case "costListAddNewCost":
                case "costListAddNewCostFromHome":
                    isCreate = true;
                    createType = 0;
                    break;
                case "refundAddNewCost":
                    isCreate = true;
                    createType = 2;

                    break;
                case "costListModifyCost":
                case "cost_detail_from_refund_modify":
                    isCreate = false;
                    createType = 0;

                    break;
                case "cost_detail_from_refund_unmodify":
                    break;
            }
            modifyOrCreate(force, isCreate, createType);
        }
    }


    /**
     * Only toggles the rate and converted rows; the parameter hides the field of the same name,
     * which callers set themselves.
     */
    private void isBaseCurrency(boolean isBaseCurrency) {
        if (isBaseCurrency) {
            mExchangeRate.setVisibility(View.GONE);
            mExchangeAmt.setVisibility(View.GONE);
        } else {
            mExchangeRate.setVisibility(View.VISIBLE);
            mExchangeAmt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 三个输入框的联动
     *
     * @param flag
     */
    private void linkageEdit(int flag) {
        // Recomputes one of the three linked values from the other two. Rates are rounded half-up
        // to 4 places and amounts to 2. Each branch divides only after checking that the divisor
        // is non-zero, and at most one value is derived per call.
        String original_amt = cutSymbol(moneyEt.getText().toString(), outCurrency);
        String exchange_amt = cutSymbol(mExchangeAmt.getText(), baseCurrency);
        String exchange_rate = mExchangeRate.getText();

        BigDecimal original_num = new BigDecimal(AmountFormatter.FormatString(original_amt));
        BigDecimal num = new BigDecimal(AmountFormatter.FormatString(exchange_amt));
        BigDecimal rate = new BigDecimal(AmountFormatter.FormatString(exchange_rate));

        switch (flag) {
            case ORIGINAL_NUM_LOSE_FOCUS:

                // Original amount changed. With original 100 and converted 650 the rate becomes
                // 650/100 = 6.5000. If converted is 0 and the rate is 6.5, converted becomes 100 ×
                // 6.5 = 650.00 instead.
                if (original_num.compareTo(BigDecimal.ZERO) != 0) {
                    if (num.compareTo(BigDecimal.ZERO) > 0) {//金额有输入
                        rate = num.divide(original_num, 4, BigDecimal.ROUND_HALF_UP);
                        // Results longer than 15 characters for a rate, or 13 for an amount, or
                        // not positive, are not shown; the field is cleared back to its hint
                        // instead.
                        if (rate.toString().length() <= 15 && rate.compareTo(BigDecimal.ZERO) > 0) {
                            mExchangeRate.setText(rate.toString());
                        } else {
                            setHint(mExchangeRate, rateHintText, true, null);
                        }
                    }
                    if (num.compareTo(BigDecimal.ZERO) == 0
                            && rate.compareTo(BigDecimal.ZERO) > 0) {
                        num = original_num.multiply(rate).setScale(2, BigDecimal.ROUND_HALF_UP);
                        if (num.toString().length() <= 13 && num.compareTo(BigDecimal.ZERO) > 0) {
                            mExchangeAmt.setText(AmountFormatter.NumFormatSubSymbol(num.toString(), baseCurrency));
                        } else {
                            setHint(mExchangeAmt, amtHintText, true, baseCurrency);
                        }
                    }
                }
                break;
            case RATE_LOSE_FOCUS:

                // Rate changed. With rate 6.5 and original 100, converted becomes 650.00. If
                // original is 0 and converted is 650, original becomes 650 / 6.5 = 100.00.
                if (rate.compareTo(BigDecimal.ZERO) != 0) {// 汇率有输入
                    if (original_num.compareTo(BigDecimal.ZERO) > 0) {//有原币金额输入
                        num = original_num.multiply(rate).setScale(2, BigDecimal.ROUND_HALF_UP);
                        if (num.toString().length() <= 13 && num.compareTo(BigDecimal.ZERO) > 0) {
                            mExchangeAmt.setText(AmountFormatter.NumFormatSubSymbol(num.toString(), baseCurrency));
                        } else {
                            setHint(mExchangeAmt, amtHintText, true, baseCurrency);
                        }
                    }
                    if (original_num.compareTo(BigDecimal.ZERO) == 0
                            && num.compareTo(BigDecimal.ZERO) > 0) {
                        original_num = num.divide(rate, 2, BigDecimal.ROUND_HALF_UP);
                        if (original_num.toString().length() <= 13 && original_num.compareTo(BigDecimal.ZERO) > 0) {
                            moneyEt.setText(AmountFormatter.NumFormatSubSymbol(original_num.toString(), outCurrency));
                        } else {
                            setHint(moneyEt, amtHintText, true, outCurrency);
                        }
                    }
                }

                break;
            case NUM_LOSE_FOCUS:
                // Converted amount changed. With converted 650 and original 100, the rate becomes
                // 6.5000. If original is 0 and the rate is 6.5, original becomes 650 / 6.5 =
                // 100.00.
                if (num.compareTo(BigDecimal.ZERO) != 0) {// 兑换金额有输入
                    if (original_num.compareTo(BigDecimal.ZERO) > 0) {//原币有输入
                        rate = num.divide(original_num, 4, BigDecimal.ROUND_HALF_UP);
                        if (rate.toString().length() <= 15 && rate.compareTo(BigDecimal.ZERO) > 0) {
                            mExchangeRate.setText(rate.toString());
                        } else {
                            setHint(mExchangeRate, rateHintText, true, null);
                        }
                    }
                    if (original_num.compareTo(BigDecimal.ZERO) == 0
                            && rate.compareTo(BigDecimal.ZERO) > 0) {
                        original_num = num.divide(rate, 2, BigDecimal.ROUND_HALF_UP);


                        if (original_num.toString().length() <= 13 && original_num.compareTo(BigDecimal.ZERO) > 0) {
                            moneyEt.setText(AmountFormatter.NumFormatSubSymbol(original_num.toString(), outCurrency));
                        } else {
                            setHint(moneyEt, amtHintText, true, outCurrency);
                            currencyTv.setText(outCurrency.getName());
                        }

                    }
                }
                break;
        }

    }

    /**
     * 修正用户输入的金额
     *
     * @param et
     */
    private void fixNum(EditText et, int flag) {
        // Pads a leading or trailing dot (".5" becomes "0.5", "1." becomes "1.0"), formats the raw
        // text with two or four decimals by flag, and writes it back only when it differs from the
        // padded text. Empty text becomes "0", and errors are only logged.
        try {
            String value = et.getText().toString();
            if (!TextUtils.isEmpty(value)) {
                int dotIndex = value.indexOf('.');
                String amt = value;
                if (dotIndex == 0) { // .5 -〉 0.5
                    amt = "0" + value;
                }
                if (dotIndex == value.length() - 1) { // 1. -> 1.0
                    amt = amt + "0";
                }
                String formatValue = amt;
                switch (flag) {
                    case ORIGINAL_NUM_LOSE_FOCUS:
                    case NUM_LOSE_FOCUS:
                        formatValue = AmountFormatter.Format2(value);
                        break;
                    case RATE_LOSE_FOCUS:
                        formatValue = AmountFormatter.Format4Point(value);
                        break;
                }
                if (!amt.equals(formatValue)) {
                    et.setText(formatValue);
                }
            } else {
                et.setText(String.valueOf(0));
            }
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }
    }


    /**
     * 根据币种去除显示格式中的逗号、符号等
     *
     * @param storeStr
     * @param currency
     * @return
     */
    private String cutSymbol(String storeStr, Currency currency) {
        // Removes the currency's old_symbol and the display formatting so the text can be parsed
        // as a number.
        String symbol = currency.getOld_symbol();
        return AmountFormatter.SubCommaAndSymbolFormatNum(storeStr, symbol);
    }

    /**
     * 添加逗号，点，符号等
     *
     * @param storeStr
     * @param currency
     * @return
     */
    private String addSymbol(String storeStr, Currency currency) {
        // Formats only when the text does not already start with the symbol, so repeated focus
        // loss does not add it twice.
        String symbol = currency.getOld_symbol();
        String formatStr;
        if (storeStr.indexOf(symbol) != 0) {
            formatStr = AmountFormatter.NumFormatSubCommaAndSymbol(storeStr, currency);
        } else {
            formatStr = storeStr;
        }
        return formatStr;
    }


    /**
     * 给costitemview 加上合适的hint
     *
     * @param costitemview
     * @param hintText     hint的样式
     * @param isNormal     正常是否
     * @param currency     指定币种（为空时，不加币种符号）
     */
    private void setHint(CostItemView costitemview, String hintText, boolean isNormal, Currency currency) {
        // Empties the item, then sets a hint of symbol plus text; a null currency means no symbol,
        // and isNormal false colors it red.
        String symbol = "";
        int colorId = getResources().getColor(R.color.subtitle_text_color);
        if (currency != null) {
            symbol = currency.getOld_symbol();
        }
        if (!isNormal) {
            colorId = getResources().getColor(R.color.red_color);
        }
        costitemview.setText("");
        costitemview.setHintText(symbol + hintText);
        costitemview.setHintTextColor(colorId);
    }

    /**
     * 给edittext加上合适的hint
     *
     * @param editText
     * @param hintText
     * @param isNormal
     * @param currency
     */
    private void setHint(EditText editText, String hintText, boolean isNormal, Currency currency) {
        // Same as the item overload, but for a plain EditText such as the amount field.
        String symbol = "";
        int colorId = getResources().getColor(R.color.subtitle_text_color);
        if (currency != null) {
            symbol = currency.getOld_symbol();
        }
        if (!isNormal) {
            colorId = getResources().getColor(R.color.red_color);
        }
        editText.setText("");
        editText.setHint(symbol + hintText);
        editText.setHintTextColor(colorId);
    }

    private void location(City loc) {
        // When the located city equals an entry in the non-empty province list, its name and code
        // fill the city field; otherwise the field gets the "please choose" text, which
        // checkAllInput treats as missing.
        list = CityDBService.getInstance().loadAllProvince();
        if (list != null && list.size() > 0) {
            if (list.contains(loc)) {
                for (City city : list) {
                    if (city.equals(loc)) {
                        mCostCity.setText(city.getName());
                        mCostCity.setTag(city.getCode());
                    }
                }
            } else {
                mCostCity.setText(R.string.please_choose);
            }
        }
    }

    /*
    获取提示框
     */
    private PromptDialog getPromptDialog() {
        // Creates the failure dialog once and reuses it, so repeated failures reset the same
        // dialog's text and buttons.
        if (mPromptDialog == null) {
            synchronized (this) {
                if (mPromptDialog == null) {
                    mPromptDialog = new PromptDialog(this);
                }
            }
        }
        return mPromptDialog;
    }

    /*
    展示提交失败后的提示
     */
    private void showCostOpFailure(String errorMsg) {
        // The left button just closes so the user can edit. The right button goes back through
        // dealSaveClick with COST_OP_FORCE, which checks input and rebuilds the bean again.
        final PromptDialog promptDialog = getPromptDialog();
        promptDialog.setPromptText(errorMsg);
        promptDialog.setRightBtnText(R.string.submit_go_on);
        promptDialog.setLeftBtnText(R.string.input_remark);
        promptDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
                dealSaveClick(Constants.COST_OP_FORCE);
            }
        });
        promptDialog.show();
    }

    /**
     * A normal save always starts without the force flag.
     */
    private class SaveClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dealSaveClick(Constants.COST_OP_DEFAULT);
        }
    }

    /**
     * Shared by the original and converted amount fields. Focus gain strips the symbol for
     * editing; focus loss fixes the number, adds the right currency symbol and links the fields
     * when the currency is foreign.
     */
    class AmtFocusChangeListener implements View.OnFocusChangeListener {

        private int flag;

        public AmtFocusChangeListener(int flag) {
            this.flag = flag;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = (EditText) v;
            if (!hasFocus) { // 失去焦点
                String hint = "";
                switch (flag) {
                    case ORIGINAL_NUM_LOSE_FOCUS:
                        hint = AmountFormatter.NumFormatSubSymbol(amtHintText, outCurrency);
                        break;
                    case NUM_LOSE_FOCUS:
                        hint = AmountFormatter.NumFormatSubSymbol(amtHintText, baseCurrency);
                        break;
                }
                fixNum(et, flag);
                String value = et.getText().toString();
                try {
                    // Text is cleared with a red hint only when it both fails isValidAmount and
                    // parses to zero; text that does not parse reaches the NumberFormatException
                    // branch and is cleared the same way.
                    if (!GeneralUtils.isValidAmount(value) && (Double.parseDouble(value) == 0)) {
                        et.setText(null);
                        et.setHint(hint);
                        et.setHintTextColor(getResources().getColor(R.color.red));
                    } else {
                        switch (flag) {
                            case ORIGINAL_NUM_LOSE_FOCUS:
                                et.setText(addSymbol(et.getText().toString(), outCurrency));
                                break;
                            case NUM_LOSE_FOCUS:
                                et.setText(addSymbol(et.getText().toString(), baseCurrency));
                                break;
                        }
                    }
                    // Linkage runs after the field is finalised, because linkageEdit reads all
                    // three fields as they now stand.
                    if (!isBaseCurrency) {
                        linkageEdit(flag);
                    }
                } catch (NumberFormatException e) {
                    DebugUtil.logE(e);
                    e.printStackTrace();
                    et.setText(null);
                    et.setHint(hint);
                    et.setHintTextColor(getResources().getColor(R.color.red));
                } catch (Exception e) {
                    DebugUtil.logE(e);
                    e.printStackTrace();
                }
            } else {
                // The hint is blanked while focused, and the symbol is removed so the watcher's
                // pattern sees bare digits.
                et.setHint(""); // 聚焦时hint设为空
                switch (flag) {
                    case ORIGINAL_NUM_LOSE_FOCUS:
                        et.setText(cutSymbol(et.getText().toString(), outCurrency));
                        break;
                    case NUM_LOSE_FOCUS:
                        et.setText(cutSymbol(et.getText().toString(), baseCurrency));
                        break;
                }
            }
        }
    }

    /**
     * Same focus handling as the amount listener, but the rate has no symbol and is fixed to four
     * decimals.
     */
    class RateFocusChangeListener implements View.OnFocusChangeListener {

        private int flag;

        public RateFocusChangeListener(int flag) {
            this.flag = flag;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = (EditText) v;
            if (!hasFocus) { // 失去焦点
                String hint = rateHintText;
                fixNum(et, flag);
                String value = et.getText().toString();
                try {
                    if (!GeneralUtils.isValidAmount(value) && (Double.parseDouble(value) == 0)) {
                        et.setText(null);
                        et.setHint(hint);
                        et.setHintTextColor(getResources().getColor(R.color.red));
                    } else {
                        et.setText(et.getText().toString());
                    }
                    if (!isBaseCurrency) {
                        linkageEdit(flag);
                    }
                } catch (NumberFormatException e) {
                    DebugUtil.logE(e);
                    e.printStackTrace();
                    et.setText(null);
                    et.setHint(hint);
                    et.setHintTextColor(getResources().getColor(R.color.red));
                } catch (Exception e) {
                    DebugUtil.logE(e);
                    e.printStackTrace();
                }
            } else {
                et.setHint(""); // 聚焦时hint设为空
                et.setText(et.getText().toString());
            }
        }
    }


    /**
     * 原币金额输入校验
     */
    private class OriginalAmtTextWatcher implements TextWatcher {

        /**
         * Holds the text before each change so a rejected edit can be put back.
         */
        private String laststring = "";
        private String regx;
        private EditText editText;

        public OriginalAmtTextWatcher(EditText editText) {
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
            // Rebuilt on each change because outCurrency can change. It allows an optional symbol,
            // 1 to 10 whole digits and up to 2 decimals, so "12.345" or an 11-digit number is
            // rolled back.
            regx = "^((" + outCurrency.getOld_symbol() + "){0,1})([0-9]{1,10})(\\.(\\d){0,2})?|((" + outCurrency.getOld_symbol() + "){0,1})([0]{1})(\\.(\\d){1,2})$";
            String storeStr = s.toString();
            // Checked only while focused and only when text grows, so text set by code while
            // unfocused and deletions are never rolled back.
            if (editText.hasFocus() && storeStr.length() != 0
                    && laststring.length() < storeStr.length()) { // 只允许输入符合格式的金额
                Pattern p = Pattern.compile(regx);
                Matcher m = p.matcher(storeStr);
                boolean match = m.matches();
                if (!match) {
                    editText.setText(laststring);
                    // Moves the cursor to the end after restoring the old text.
                    editText.setSelection(editText.length());
                }
            }
        }
    }

    /**
     * 本位币编辑框输入
     */
    private class BaseAmtTextWatcher implements TextWatcher {

        private String laststring = "";
        private String regx;
        private EditText editText;

        public BaseAmtTextWatcher(EditText editText) {
            this.editText = editText;
            // Built once, since the base currency does not change while the screen is open; the
            // rules match the original amount watcher.
            regx = "^((" + baseCurrency.getOld_symbol() + "){0,1})([0-9]{1,10})(\\.(\\d){0,2})?|((" + baseCurrency.getOld_symbol() + "){0,1})([0]{1})(\\.(\\d){1,2})$";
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

            String storeStr = s.toString();

            if (editText.hasFocus() && storeStr.length() != 0
                    && laststring.length() < storeStr.length()) { // 只允许输入符合格式的金额
                Pattern p = Pattern.compile(regx);
                Matcher m = p.matcher(storeStr);
                boolean match = m.matches();
                if (!match) {
                    editText.setText(laststring);
                    editText.setSelection(editText.length());
                }
            }
        }
    }

    /**
     * 汇率输入校验
     */
    private class RateTextWatcher implements TextWatcher {

        private String laststring = "";
        private EditText editText;
        /**
         * The rate allows 1 to 10 whole digits and up to 4 decimals, with no symbol, so "1.23456"
         * is rolled back to "1.2345".
         */
        private String regx = "^([0-9]{1,10})(\\.(\\d){0,4})?|([0]{1})(\\.(\\d){1,4})$";

        public RateTextWatcher(EditText editText) {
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
            String storeStr = s.toString();
            if (editText.hasFocus() && storeStr.length() != 0
                    && laststring.length() < storeStr.length()) { // 只允许输入符合格式的汇率
                Pattern p = Pattern.compile(regx);
                Matcher m = p.matcher(storeStr);
                boolean match = m.matches();
                if (!match) {
                    // Restores through mExchangeRate, whose edit text is the same one this watcher
                    // was built for.
                    mExchangeRate.setText(laststring);
                    mExchangeRate.getEditText().setSelection(mExchangeRate.getEditText().length());
                }
            }
        }

    }

}
