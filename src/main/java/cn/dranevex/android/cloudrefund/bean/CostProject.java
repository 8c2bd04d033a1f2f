/*
 * Plain entity for one project row, filled either through the no-arg constructor and setters or
 * all at once through the three-argument constructor. The DAO session reference is transient, so
 * serialized copies drop it, and toString is for logging only.
 */
package cn.dranevex.android.cloudrefund.bean;

import cn.dranevex.android.cloudrefund.cache.db.dao.DaoSession;

import java.io.Serializable;

/**
 * 通用项目，存放在表 COST_PROJECT 中，以 id 为主键。
 */
public class CostProject implements Serializable {

    private String code;
    private String name;
    private String id;

    /**
     * Transient, so a copy that goes through Java serialization comes back with no session.
     */
    private transient DaoSession daoSession;

    public CostProject() {
    }

    /**
     * The argument order is code, name, id, and id is the key, so swapped arguments store a
     * project under the wrong key.
     */
    public CostProject(String code, String name, String id) {
        this.code = code;
        this.name = name;
        this.id = id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Prints id first, e.g. CostProject => id=7, code=P01, name=Demo.
        return getClass().getSimpleName() + " => id=" + id + ", code=" + code + ", name=" + name;
    }
}
