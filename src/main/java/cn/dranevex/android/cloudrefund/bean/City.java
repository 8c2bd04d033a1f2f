package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.cache.db.dao.DaoSession;

import java.io.Serializable;

/**
 * 城市，存放在表 CITY 中，以 code 为主键。type 0 为国内城市，1 为国际城市。
 * Two cities are equal when their names are equal, so a located city that carries only its name
 * finds the stored city of that name.
 */
public class City implements Serializable {

    private String name;
    private String code;
    private String nameEng;
    private Boolean with_airport;
    private Boolean with_hotel;
    private Integer type;

    /**
     * Set when the DAO attaches this entity; transient, so a deserialized copy has none.
     */
    private transient DaoSession daoSession;

    public City() {
    }

    public City(String name, String code, String nameEng, Boolean with_airport, Boolean with_hotel, Integer type) {
        this.name = name;
        this.code = code;
        this.nameEng = nameEng;
        this.with_airport = with_airport;
        this.with_hotel = with_hotel;
        this.type = type;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Boolean getWith_airport() {
        return with_airport;
    }

    public void setWith_airport(Boolean with_airport) {
        this.with_airport = with_airport;
    }

    public Boolean getWith_hotel() {
        return with_hotel;
    }

    public void setWith_hotel(Boolean with_hotel) {
        this.with_hotel = with_hotel;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * A copy of this city's own fields, not attached to any session.
     */
    public City copyWithoutChildren() {
        return new City(name, code, nameEng, with_airport, with_hotel, type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof City)) {
            return false;
        }
        String otherName = ((City) o).name;
        return name == null ? otherName == null : name.equals(otherName);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " => name=" + name + ", code=" + code + ", type=" + type;
    }
}
