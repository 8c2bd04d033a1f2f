/*
 * Holds one module entry with text fields, an icon, a link, three flags, a count and two nested
 * lists of the same type, so one instance can carry a tree of entries. It moves between Android
 * components as a Parcelable. writeToParcel flattens the fields in a fixed sequence, and CREATOR
 * reads them back in that same sequence, recursing into both child lists.
 */
package cn.dranevex.android.cloudrefund.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ModulesBean implements Parcelable {
    private int id;
    private String module;
    private String icon;
    private String name;
    private String url;
    private boolean audit_flag;
    private boolean function_flag;
    private String message;
    private int count;
    /**
     * Child entries of the same type. Each child may carry its own lists, so parceling walks the
     * whole tree depth first.
     */
    private ArrayList<ModulesBean> tile_list;
    private ArrayList<ModulesBean> entrance_list;
    private boolean yfy_flag;

    public boolean isYfy_flag() {
        return yfy_flag;
    }

    public void setYfy_flag(boolean yfy_flag) {
        this.yfy_flag = yfy_flag;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAudit_flag() {
        return audit_flag;
    }

    public void setAudit_flag(boolean audit_flag) {
        this.audit_flag = audit_flag;
    }

    public boolean isFunction_flag() {
        return function_flag;
    }

    public void setFunction_flag(boolean function_flag) {
        this.function_flag = function_flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public ArrayList<ModulesBean> getTile_list() {
        return tile_list;
    }

    public void setTile_list(ArrayList<ModulesBean> tile_list) {
        this.tile_list = tile_list;
    }

    public ArrayList<ModulesBean> getEntrance_list() {
        return entrance_list;
    }

    public void setEntrance_list(ArrayList<ModulesBean> entrance_list) {
        this.entrance_list = entrance_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.module);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeByte(this.audit_flag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.function_flag ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeInt(this.count);
        // A null list is written as a marker with no elements, so createTypedArrayList returns
        // null rather than an empty list, and getTile_list can still return null after a round
        // trip.
        dest.writeTypedList(this.tile_list);
        dest.writeTypedList(this.entrance_list);
        dest.writeByte(this.yfy_flag ? (byte) 1 : (byte) 0);
    }

    public static final Creator<ModulesBean> CREATOR = new Creator<ModulesBean>() {
        @Override
        public ModulesBean createFromParcel(Parcel in) {
            // Fields are assigned directly on a fresh instance, bypassing the setters, in exactly
            // the order writeToParcel used.
            ModulesBean bean = new ModulesBean();
            bean.id = in.readInt();
            bean.module = in.readString();
            bean.icon = in.readString();
            bean.name = in.readString();
            bean.url = in.readString();
            // Any nonzero byte reads as true, which matches the 1 written for true.
            bean.audit_flag = in.readByte() != 0;
            bean.function_flag = in.readByte() != 0;
            bean.message = in.readString();
            bean.count = in.readInt();
            // Passing this same CREATOR makes each child rebuild through this method, mirroring
            // the recursive write.
            bean.tile_list = in.createTypedArrayList(CREATOR);
            bean.entrance_list = in.createTypedArrayList(CREATOR);
            bean.yfy_flag = in.readByte() != 0;
            return bean;
        }

        @Override
        public ModulesBean[] newArray(int size) {
            return new ModulesBean[size];
        }
    };
}
