package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.cache.db.dao.DaoSession;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

/**
 * 币种，存放在表 CURRENCY 中，以 code 为主键。
 * old_symbol is the sign shown before amounts (￥), standard_symbol the ISO code (CNY);
 * base_currency marks the company's base currency. The currency picker shows its name.
 */
public class Currency implements Serializable, IPickerViewData {

    private Boolean base_currency;
    private String code;
    private String nameEng;
    private String old_symbol;
    private String standard_symbol;
    private String name;

    private transient DaoSession daoSession;

    public Currency() {
    }

    /**
     * A currency built in code rather than read from the table, e.g. the fixed CNY of the claim
     * forms.
     */
    public Currency(String old_symbol, String standard_symbol, String name, String code) {
        this.old_symbol = old_symbol;
        this.standard_symbol = standard_symbol;
        this.name = name;
        this.code = code;
    }

    public Currency(Boolean base_currency, String code, String nameEng, String old_symbol,
                    String standard_symbol, String name) {
        this.base_currency = base_currency;
        this.code = code;
        this.nameEng = nameEng;
        this.old_symbol = old_symbol;
        this.standard_symbol = standard_symbol;
        this.name = name;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Boolean isBase_currency() {
        return base_currency;
    }

    public void setBase_currency(Boolean base_currency) {
        this.base_currency = base_currency;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNameEng() {
        return nameEng;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public String getOld_symbol() {
        return old_symbol;
    }

    public void setOld_symbol(String old_symbol) {
        this.old_symbol = old_symbol;
    }

    public String getStandard_symbol() {
        return standard_symbol;
    }

    public void setStandard_symbol(String standard_symbol) {
        this.standard_symbol = standard_symbol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " => code=" + code + ", name=" + name
                + ", standard_symbol=" + standard_symbol + ", base_currency=" + base_currency;
    }
}
