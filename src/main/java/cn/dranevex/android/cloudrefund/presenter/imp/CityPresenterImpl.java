/*
 * Loads cities from the local database on a background executor, groups them by the uppercased
 * first letter of their English name, and splits each letter group into domestic (type 0) and
 * international (type 1) lists for ICityView. request must run first, because it fills list and
 * the group fields that switchCity, search, locSuccess and the recent-city logic read. Recently
 * used cities for each type are kept as a CityGroup, saved as JSON per user, and placed at the
 * head of the matching list. Picking a city updates that recent group, returns the city to the
 * calling Activity and closes it. Location results from LocationUtils are matched against the
 * loaded list.
 */
package cn.dranevex.android.cloudrefund.presenter.imp;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.City;
import cn.dranevex.android.cloudrefund.bean.CityGroup;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.db.dao.CityDao;
import cn.dranevex.android.cloudrefund.cache.db.engine.CityDBService;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.android.cloudrefund.presenter.ICityPresenter;
import cn.dranevex.android.cloudrefund.presenter.OnLocationListener;
import cn.dranevex.android.cloudrefund.utils.LocationUtils;
import cn.dranevex.android.cloudrefund.view.ICityView;

import com.alibaba.fastjson.JSON;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 城市选择
 */
public class CityPresenterImpl implements ICityPresenter, OnLocationListener {
    /**
     * 最近使用城市数量
     */
    private static final int MAX_RECENTLY_USED = 5;

    private Activity mContext;
    /**
     * Reports back through locSuccess and locError, because this presenter is passed as its
     * listener; it is started after each successful load and by location().
     */
    private LocationUtils mLocationUtils;
    private ICityView mICityView;
    /**
     * Recent groups for each type, null until one is loaded from preferences or created on the
     * first pick; addRecentlyUsedCity and addRecentlyUsedType share them, so a pick extends the
     * group already shown.
     */
    private CityGroup mDRecentlyData;
    private CityGroup mIRecentlyData;

    /**
     * Cities from the latest request; recent-city filtering and location matching both read it, so
     * locSuccess does nothing until request has filled it.
     */
    private List<City> list;
    /**
     * Every letter group with both types together and no recent group; search reads only this, and
     * null here means request has produced no data yet.
     */
    private ArrayList<CityGroup> mCityGroups = null;
    /**
     * Per-type letter groups, with the recent group at index 0 when one survives filtering.
     */
    private ArrayList<CityGroup> mDomesticCityGroups;
    private ArrayList<CityGroup> mInternationalCityGroups;

    public CityPresenterImpl(Activity context, ICityView cityView) {
        this.mContext = context;
        this.mICityView = cityView;
        this.mLocationUtils = new LocationUtils(mContext, this);
    }

    @Override
    public void request(final String withWhere, final boolean withValue) {
        // Database work and grouping run on the shared executor, so the view methods in this
        // runnable are called from that worker thread.
        BaseApp.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 判断是否需要过滤
                if (withWhere == null) {
                    // A null withWhere loads everything; otherwise the filter name is mapped to a
                    // DAO property and matched against withValue.
                    list = CityDBService.getInstance().loadAllProvince();         // 获取所有城市数据
                } else {
                    list =
                            CityDBService.getInstance().loadAllProvince(getCityProperty(withWhere), withValue);   // 获取所有城市数据
                }
                if (null != list && list.size() > 0) {
                    // The TreeMap keeps letter keys in String order, so groups come out
                    // alphabetically, for example "B" before "S".
                    TreeMap<String, List<City>> mDataMap =
                            new TreeMap<String, List<City>>(new Comparator<String>() {
                                @Override
                                public int compare(String lhs, String rhs) {
                                    if (lhs == null || rhs == null) {
                                        return 0;
                                    }
                                    // 按英文字母排序
                                    return String.valueOf(lhs).compareTo(String.valueOf(rhs));
                                }
                            });
                    mCityGroups = new ArrayList<>();
                    mDomesticCityGroups = new ArrayList<>();
                    mInternationalCityGroups = new ArrayList<>();
                    // 按城市英文名首字母分组
                    for (City city : list) {
                        // The key is the first character of the English name, uppercased, so
                        // "shanghai" and "Suzhou" both go under "S".
                        CharSequence charIndex = city.getNameEng().subSequence(0, 1);
                        String groupKey = charIndex.toString().toUpperCase();
                        if (mDataMap.containsKey(groupKey)) {
                            mDataMap.get(groupKey).add(city);
                        } else {
                            List<City> childList = new ArrayList<City>();
                            childList.add(city);
                            mDataMap.put(groupKey, childList);
                        }
                    }

                    CityGroup group;
                    Iterator<String> iterable = mDataMap.keySet().iterator();
                    while (iterable.hasNext()) {
                        String key = iterable.next().toString();
                        List<City> citys = mDataMap.get(key);
                        if (citys != null && citys.size() > 0) {
                            List<City> domesticCitys = new ArrayList<>();
                            List<City> internationalCitys = new ArrayList<>();
                            for (City city : citys) {
                                // Types other than 0 and 1 land in neither per-type list but still
                                // appear in mCityGroups.
                                if (city.getType() == 0) {
                                    domesticCitys.add(city);
                                } else if (city.getType() == 1) {
                                    internationalCitys.add(city);
                                }
                            }
                            if (domesticCitys.size() > 0) {
                                CityGroup dg = new CityGroup(key, domesticCitys);
                                mDomesticCityGroups.add(dg);
                            }
                            if (internationalCitys.size() > 0) {
                                CityGroup ig = new CityGroup(key, internationalCitys);
                                mInternationalCityGroups.add(ig);
                            }
                        }
                        // The full group is added for every key, so search covers both types.
                        group = new CityGroup(key, citys);
                        mCityGroups.add(group);
                    }

                    // Recent groups are inserted only after the letter groups exist, at index 0,
                    // so they head the list; list must already be assigned for their filtering.
                    addRecentlyUsedCity(0);
                    addRecentlyUsedCity(1);

                    // If either side is empty the tabs are hidden, and the international list is
                    // shown only when it alone has data; for example dsize 0 and isize 3 hides the
                    // tabs and shows international, while dsize 4 and isize 0 hides them and shows
                    // domestic.
                    int dsize = mDomesticCityGroups.size();
                    int isize = mInternationalCityGroups.size();
                    if (dsize == 0 || isize == 0) {
                        mICityView.notifyTabChange(View.GONE);
                    }
                    if (dsize == 0 && isize != 0) {
                        mICityView.switchCity(mInternationalCityGroups);
                    } else {
                        mICityView.switchCity(mDomesticCityGroups);
                    }

                    // Location starts only once data exists, because locSuccess matches against
                    // list.
                    mLocationUtils.start();
                } else {
                    // A null or empty query result skips grouping and location, and null is shown.
                    mICityView.switchCity(null);
                }
            }
        });

    }

    @Override
    public void switchCity(int types) {
        // Other values are ignored; before request has run, this passes null groups.
        switch (types) {
            case 0:
                mICityView.switchCity(mDomesticCityGroups);
                break;
            case 1:
                mICityView.switchCity(mInternationalCityGroups);
                break;
        }
    }

    @Override
    public void search(final String keyword) {
        // With no loaded data, null is reported at once, without using the worker.
        if (null == mCityGroups) {
            mICityView.search(null);
        } else {
            BaseApp.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // A null or empty keyword posts nothing to the view.
                    if (keyword != null && !keyword.isEmpty()) {
                        List<CityGroup> datas = new ArrayList<CityGroup>();
                        for (CityGroup group : mCityGroups) {
                            // Groups whose name equals the cout_city_search_least_recently_used
                            // string are skipped.
                            if (!mContext.getResources().getString(R.string
                                                                           .cout_city_search_least_recently_used)
                                         .equals(group.getGroupName())) {
                                // Copies are filled instead of the originals, so the displayed
                                // groups keep all their children; matching is a case-insensitive
                                // substring test on the English name, for example "jing" matches
                                // "Beijing".
                                CityGroup copiedGroup = group.copyWithoutChildren();// 拷贝非递归对象
                                datas.add(copiedGroup);
                                for (City child : group.getChildren()) {
                                    String domain = child.getNameEng();
                                    if (domain != null && domain.toLowerCase().contains(keyword.toLowerCase())) {
                                        City copiedChild = child.copyWithoutChildren();
                                        copiedGroup.addChild(copiedChild);
                                    }
                                }
                            }
                        }

                        ArrayList<CityGroup> newDatas = new ArrayList<>();
                        // Groups left with no matching city are dropped before the result is
                        // posted.
                        for (CityGroup group : datas) {
                            if (group.hasChildren()) {
                                newDatas.add(group);
                            }
                        }
                        datas.clear();
                        mICityView.search(newDatas);
                    }
                }
            });
        }
    }

    @Override
    public void location() {
        mLocationUtils.start();
    }

    @Override
    public void interrupt(boolean interrupt) {
        if (mLocationUtils != null) {
            mLocationUtils.setIsInterrupt(interrupt);
        }
    }

    @Override
    public void onItemClick(City data) {
        // The recent list is updated and saved before the Activity is closed.
        addRecentlyUsedType(data);
        Intent intent = new Intent();
        intent.putExtra("cost_city_name", data.getName());
        intent.putExtra("cost_city_code", data.getCode());
        intent.putExtra("key_city", data);

        // The result code is the enum constant's ordinal; the extras carry the name, the code and
        // the whole City under key_city.
        mContext.setResult(Constants.ResultCode.GET_COST_CITY.ordinal(), intent);

        mContext.onBackPressed();
    }

    /**
     * 添加最近使用城市
     *
     * @param type
     */
    private void addRecentlyUsedCity(int type) {
        // Without a user id nothing is read; each type has its own store, and both use the key
        // "type_key" plus the user id.
        if (!TextUtils.isEmpty(UserInfo.getUid())) {
            String json = null;
            if (type == 0) {
                json =
                        SPDao.getSharedPreferences("costCityActiveRecently",
                                                   "type_key" + UserInfo.getUid(),
                                                   null);
            } else if (type == 1) {
                json = SPDao.getSharedPreferences("costICityActiveRecently",
                                                  "type_key" + UserInfo.getUid(),
                                                  null);
            }

            if (json != null) {
                CityGroup recent = JSON.parseObject(json, CityGroup.class);
                if (recent != null) {
                    List<City> localCostCity = new ArrayList<>();
                    for (City item : recent.getChildren()) {
                        // Only saved cities still present in list are kept, compared with City's
                        // equals, so cities excluded by the current filter drop out; if none
                        // remain, no recent group is shown for that type.
                        if (list.contains(item)) {
                            localCostCity.add(item);
                        }
                    }
                    if (localCostCity.size() > 0) {
                        recent.setChildren(localCostCity);
                        if (type == 0) {
                            mDomesticCityGroups.add(0,
                                                    recent);// 将最近城市列表插入至指定排序类
                            mDRecentlyData = recent;
                        } else {
                            mInternationalCityGroups.add(0,
                                                         recent);// 将最近城市列表插入至指定排序类
                            mIRecentlyData = recent;
                        }
                    }
                }
            }
        }
    }

    /**
     * 最近使用城市
     *
     * @param data
     */
    private void addRecentlyUsedType(City data) {
        // The group is saved after every pick, so the next request restores it; with no user id
        // nothing is stored.
        if (!TextUtils.isEmpty(UserInfo.getUid())) {
            if (data.getType() == 0) {
                // Created on the first pick for this type, with the localized group name.
                if (mDRecentlyData == null) {
                    mDRecentlyData = new CityGroup();
                    mDRecentlyData.setGroupName(mContext.getResources()
                                                        .getString(R.string
                                                                           .cost_city_search_least_recently_used));
                }
                addRecently(data, mDRecentlyData);
                SPDao.saveSharedPreferences("costCityActiveRecently",
                                            "type_key" + UserInfo.getUid(),
                                            JSON.toJSONString(mDRecentlyData));
            } else if (data.getType() == 1) {
                if (mIRecentlyData == null) {
                    mIRecentlyData = new CityGroup();
                    mIRecentlyData.setGroupName(mContext.getResources()
                                                        .getString(R.string
                                                                           .cost_city_search_least_recently_used));
                }
                addRecently(data, mIRecentlyData);
                SPDao.saveSharedPreferences("costICityActiveRecently",
                                            "type_key" + UserInfo.getUid(),
                                            JSON.toJSONString(mIRecentlyData));
            }
        }
    }

    private void addRecently(City data, CityGroup mRecentlyData) {
        // Move-to-front list capped at MAX_RECENTLY_USED: with [A,B,C,D,E], picking F gives
        // [F,A,B,C,D,E] and then trims the tail to [F,A,B,C,D], while picking C gives [C,A,B,D,E].
        if (mRecentlyData.getChildrenCount() != 0) {// 已存在
            boolean isIn = false;
            for (int i = 0; i < mRecentlyData.getChildrenCount(); i++) {
                City child = mRecentlyData.getChild(i);
                // Duplicates are found by city name, not by equals.
                if (child.getName().equals(data.getName())) {// 重复
                    mRecentlyData.removeChild(i);
                    mRecentlyData.addChild(data, 0);
                    isIn = true;
                    break;
                }
            }
            if (!isIn) {
                mRecentlyData.addChild(data, 0);
                if (mRecentlyData.getChildrenCount() > MAX_RECENTLY_USED) {// 最多保存5项
                    mRecentlyData.removeChild(mRecentlyData.getChildrenCount() - 1);
                }
            }
        } else {// 首次添加
            // The first entry is appended directly.
            mRecentlyData.addChild(data);
        }
    }

    @Override
    public void locSuccess(City localCity) {
        // Location results that arrive before request has loaded data are ignored.
        if (null != list && list.size() > 0) {
            if (list.contains(localCity)) {
                for (City item : list) {
                    // view.location is called once for each loaded item equal to the located city,
                    // and it receives the loaded instance rather than the one from LocationUtils.
                    if (item.equals(localCity)) {
                        mICityView.location(item);
                    }
                }
            } else {
                mICityView.locationException();
            }
        }
    }

    @Override
    public void locError() {
        mICityView.locationException();
    }

    /**
     * property选择
     *
     * @param withWhere City中要过滤的数据条件
     * @return Property
     */
    private Property getCityProperty(String withWhere) {
        Property property = null;
        // Strings other than the two cases return null, which request then passes on to
        // loadAllProvince.
        switch (withWhere) {
            case "With_airport":
                property = CityDao.Properties.With_airport;
                break;
            case "With_hotel":
                property = CityDao.Properties.With_hotel;
                break;
        }
        return property;
    }
}
