/*
 * Keeps four locally stored reference tables in step with the server: cost types, cities, projects
 * and currencies. A check first fetches the server's per-table version numbers and compares each
 * with the version saved in the PARAM_INIT_NAME preferences under a company-scoped key. It reloads
 * only the tables whose version differs or whose database table is empty. Each reload deletes and
 * rewrites its table in addInBackground, records the new version only after that, and reports
 * through doUichange to an optional ICostParamsCallBack. When the version request fails, tables
 * are reloaded with version -1, so no version is stored and the next check compares against the
 * old value again.
 */
package cn.dranevex.android.cloudrefund.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.CityBean;
import cn.dranevex.android.cloudrefund.bean.CostCurrency;
import cn.dranevex.android.cloudrefund.bean.CostProjectListBean;
import cn.dranevex.android.cloudrefund.bean.CostTypeActive;
import cn.dranevex.android.cloudrefund.bean.CostTypeActivityBean;
import cn.dranevex.android.cloudrefund.bean.LoginBean;
import cn.dranevex.android.cloudrefund.bean.ParamBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.db.engine.CityDBService;
import cn.dranevex.android.cloudrefund.cache.db.engine.CostTypeDBService;
import cn.dranevex.android.cloudrefund.cache.db.engine.CurrencyDBService;
import cn.dranevex.android.cloudrefund.cache.db.engine.ProjectDBService;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.network.AsyViewCallBack;
import cn.dranevex.android.cloudrefund.network.model.ParamModel;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.ListUtil;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class CostParamsHelper {

    /**
     * Name of the preferences file that holds the last loaded version of each table, keyed by
     * ParamsType.getSpKey.
     */
    public final static String PARAM_INIT_NAME = "param_init_name";
    private Context mContext;
    /**
     * Null when built with the one-argument constructor, in which case doUichange does nothing.
     */
    private ICostParamsCallBack paramsCallBack;

    public CostParamsHelper(Context context, ICostParamsCallBack paramsCallBack) {
        mContext = context;
        this.paramsCallBack = paramsCallBack;
    }

    public CostParamsHelper(Context context) {
        mContext = context;
    }

    /**
     * Refreshes all four tables quietly, with no loading indicator. Cost types are reloaded when
     * their table is empty, their version is stale, or the current uid differs from the former
     * uid, so a user switch forces a type reload even when versions match.
     */
    public void checkAllCostParams(){
        requestVersion(false,new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean data) {
                ParamBean paramBean = (ParamBean)data;
                if(paramBean != null && paramBean.getCode() == 0&&paramBean.getBody()!=null){

                    String companyId = paramBean.getBody().getCompany_id();
                    List<CostTypeActive> costTypeList = CostTypeDBService.getInstance().loadAllCostType();
                    if(ListUtil.isEmpty(costTypeList) || checkVersion(companyId,paramBean.getBody().getCost_type(),ParamsType.COST_TYPE) || !UserInfo.getUid().equals(UserInfo.getFormerUid())){
                        loadType(false, paramBean.getBody().getCost_type(),ParamsType.getSpKey(companyId,ParamsType.COST_TYPE));
                        // 记录当前uid，供下次比较
                        if(TextUtils.isEmpty(UserInfo.getFormerUid()) || !UserInfo.getUid().equals(UserInfo.getFormerUid())){
                            UserInfo.saveUidAsFormerUid(UserInfo.getUid());
                        }
                    }
                    if(checkVersion(companyId,paramBean.getBody().getCity(),ParamsType.COST_CITY)){
                        loadCity(false,paramBean.getBody().getCity(),ParamsType.getSpKey(companyId,ParamsType.COST_CITY));
                    }
                    if(checkVersion(companyId,paramBean.getBody().getProject(),ParamsType.COST_PROJECT)){
                        loadProject(false,paramBean.getBody().getProject(),ParamsType.getSpKey(companyId,ParamsType.COST_PROJECT));
                    }
                    if(checkVersion(companyId,paramBean.getBody().getCurrency(),ParamsType.COST_CURRENCY)){
                        loadCurrency(false,paramBean.getBody().getCurrency(),ParamsType.getSpKey(companyId,ParamsType.COST_CURRENCY));
                    }

                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                // With no versions known, every table is fetched without a loading indicator and
                // without saving a version.
                loadData(ParamsType.ALL_COST_DATA,false);
            }
        });
    }


    /**
     * Refreshes one table with a loading indicator. If the server version matches the saved one
     * and the table has data, only the UI callback fires. If the version request fails, the table
     * is loaded without a version only when it is empty; otherwise cached data is kept and the UI
     * callback fires. For ALL_COST_DATA nothing is loaded, as the three-argument loadData has no
     * case for it.
     */
    public void checkOneCostParams(final ParamsType type){
        requestVersion(true,new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean data) {
                ParamBean paramBean = (ParamBean)data;
                if(paramBean != null && paramBean.getCode() == 0&&paramBean.getBody()!=null){
                    String companyId = paramBean.getBody().getCompany_id();
                    if(checkVersion(companyId,paramBean.getBody().getVersion(type),type)){
                        loadData(type, paramBean.getBody().getVersion(type),ParamsType.getSpKey(companyId,type));
                    }else{
                        doUichange(type);
                    }
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                if(isDbEmpty(type)){
                    loadData(type, true);
                }else{
                    doUichange(type);
                }
            }
        });
    }




    /**
     * Asks the server for the per-table version numbers, which callers cast to ParamBean. Toasts
     * and prompt dialogs are off, and isloading alone decides whether a loading indicator shows.
     */
    void requestVersion(boolean isloading,ViewCallBack tviewCallBack){
        ParamModel cityParamModel = new ParamModel(tviewCallBack, mContext);
        cityParamModel.isShowToast(false);
        cityParamModel.isShowLoading(isloading);
        cityParamModel.isShowPromptDialog(false);
        cityParamModel.getVersion();
    }

    /**
     * Returns true when the table is empty, whatever the version, or when newVersion differs from
     * the saved one. A missing saved version reads as -1, so any real version triggers a load.
     * Saved 3 with server 4 loads, saved 4 with server 4 does not, and a lower server version also
     * loads because only inequality is tested.
     */
    boolean checkVersion(String companyId, long newVersion, ParamsType TYPE){
        boolean isNeedLoad = false;
        if(!isDbEmpty(TYPE)){
            String spName = ParamsType.getSpKey(companyId,TYPE);
            long spValue = SPDao.getSharedPreferences(PARAM_INIT_NAME, spName, -1L);
            if(newVersion != spValue){
                isNeedLoad = true;
            }
        }else{
            isNeedLoad = true;
        }
        return isNeedLoad;
    }

    /**
     * ALL_COST_DATA falls to default and counts as not empty.
     */
    boolean isDbEmpty(ParamsType type){
        boolean isdbEmpty = true;
        switch (type){
            case COST_CITY:
                if(CityDBService.getInstance().isExitData()){
                    isdbEmpty = false;
                }
                break;
            case COST_PROJECT:
                if(ProjectDBService.getInstance().isExitData()){
                    isdbEmpty = false;
                }
                break;
            case COST_TYPE:
                if(CostTypeDBService.getInstance().isExitData()){
                    isdbEmpty = false;
                }
                break;
            case COST_CURRENCY:
                if(CurrencyDBService.getInstance().isExitData()){
                    isdbEmpty = false;
                }
                break;
            default:
                isdbEmpty = false;
                break;
        }
        return isdbEmpty;
    }

    /**
     * Fetches the city list. A response with a missing or empty list leaves the stored table and
     * saved version untouched and sends no UI callback, while a failure still calls doUichange.
     */
    void loadCity(boolean isloading, final long spVersion, final String spName){

        ParamModel cityParamModel = new ParamModel(new AsyViewCallBack() {
            @Override
            public void addInBackground(BaseBean data) {
                CityBean cityBean = (CityBean)data;
                if (cityBean != null && cityBean.getBody() != null && CollectionUtil.isNotEmpty(cityBean.getBody().getList())) {
                    // Old rows are deleted before saving, so the table holds only the server's
                    // latest list.
                    CityDBService.getInstance().deleteAllCities();
                    CityDBService.getInstance().saveCityList(cityBean.getBody().getList());
                    // Unversioned loads pass -1 and a null key, so nothing is written and the next
                    // version check still sees the previous value.
                    if(spVersion > -1){
                        SPDao.saveSharedPreferences(PARAM_INIT_NAME, spName, spVersion);
                    }
                }
            }

            @Override
            public void notifySuccess(BaseBean data) {
                CityBean cityBean = (CityBean)data;
                if (cityBean != null && cityBean.getBody() != null && CollectionUtil.isNotEmpty(cityBean.getBody().getList())) {
                    doUichange(ParamsType.COST_CITY);
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                doUichange(ParamsType.COST_CITY);
            }
        },mContext);
        cityParamModel.isShowToast(false);
        cityParamModel.isShowLoading(isloading);
        cityParamModel.isShowPromptDialog(false);
        cityParamModel.getCities();
    }



    /**
     * Project counterpart of loadCity, with an extra fallback on failure.
     */
    void loadProject(boolean isloading, final long spVersion, final String spName){
        ParamModel projectParamModel = new ParamModel(new AsyViewCallBack() {

            @Override
            public void addInBackground(BaseBean data) {
                CostProjectListBean projectBean = (CostProjectListBean)data;
                if (projectBean != null && projectBean.getBody() != null && CollectionUtil.isNotEmpty(projectBean.getBody().getList())) {
                    ProjectDBService.getInstance().deleteAllProject();
                    ProjectDBService.getInstance().saveProjectLists(projectBean.getBody().getList());
                    if(spVersion > -1){
                        SPDao.saveSharedPreferences(PARAM_INIT_NAME, spName, spVersion);
                    }
                }
            }

            @Override
            public void notifySuccess(BaseBean data) {
                CostProjectListBean projectBean = (CostProjectListBean)data;
                if (projectBean != null && projectBean.getBody() != null && CollectionUtil.isNotEmpty(projectBean.getBody().getList())) {
                    doUichange(ParamsType.COST_PROJECT);
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                // On failure, a project list stored as JSON under "costProject"/"project_key" is
                // saved into the table without the deleteAllProject call the success path makes.
                // The stored string is then blanked, so it is used only once. Parse or save errors
                // are swallowed, and the UI callback fires regardless.
                try {
                    String costProjectListStr = SPDao.getSharedPreferences("costProject", "project_key", null);
                    if (!TextUtils.isEmpty(costProjectListStr)) {
                        CostProjectListBean tmpObj = JSON.parseObject(costProjectListStr, CostProjectListBean.class);
                        ProjectDBService.getInstance().saveProjectLists(tmpObj.getBody().getList());
                        SPDao.saveSharedPreferences("costProject", "project_key", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                doUichange(ParamsType.COST_PROJECT);
            }
        }, mContext);
        projectParamModel.isShowToast(false);
        projectParamModel.isShowLoading(isloading);
        projectParamModel.isShowPromptDialog(false);
        projectParamModel.getCostProject();
    }


    /**
     * Clears the recently used cost type list before any request is made, so it is emptied even if
     * the fetch fails.
     */
    void loadType(boolean isloading, final long spVersion, final String spName){
        AppUtils.clearRecentlyCostTypeList(mContext);
        ParamModel typeParamModel = new ParamModel(new AsyViewCallBack() {
            @Override
            public void addInBackground(BaseBean data) {
                CostTypeActivityBean costTypeActivityBean = (CostTypeActivityBean)data;
                if (costTypeActivityBean != null&&costTypeActivityBean.getBody() != null && CollectionUtil.isNotEmpty(costTypeActivityBean.getBody().getList())) {
                    CostTypeDBService.getInstance().deleteAllType();
                    CostTypeDBService.getInstance().saveTypeLists(costTypeActivityBean.getBody().getList());
                    if(spVersion > -1){
                        SPDao.saveSharedPreferences(PARAM_INIT_NAME, spName, spVersion);
                    }

                }
            }

            @Override
            public void notifySuccess(BaseBean data) {
                CostTypeActivityBean costTypeActivityBean = (CostTypeActivityBean)data;
                if (costTypeActivityBean != null&&costTypeActivityBean.getBody() != null&& CollectionUtil.isNotEmpty(costTypeActivityBean.getBody().getList())) {
                    doUichange(ParamsType.COST_TYPE);
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                // Mirrors loadProject's fallback, reading "costTypeActive"/"type_key" once and
                // blanking it. Its default is "" where loadProject's is null, and
                // TextUtils.isEmpty treats both alike.
                try {
                    String costTypeActivityStr = SPDao.getSharedPreferences("costTypeActive", "type_key", "");
                    if (!TextUtils.isEmpty(costTypeActivityStr)) {
                        CostTypeActivityBean tmpObj = JSON.parseObject(costTypeActivityStr, CostTypeActivityBean.class);
                        CostTypeDBService.getInstance().saveTypeLists(tmpObj.getBody().getList());
                        SPDao.saveSharedPreferences("costTypeActive", "type_key", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                doUichange(ParamsType.COST_TYPE);
            }
        },mContext);
        typeParamModel.isShowToast(false);
        typeParamModel.isShowLoading(isloading);
        typeParamModel.isShowPromptDialog(false);
        typeParamModel.getCostTypes();
    }


    /**
     * Currency counterpart of loadCity, with no fallback on failure.
     */
    void loadCurrency(boolean isloading, final  long spVersion, final String spName){
        ParamModel costCurrency = new ParamModel(new AsyViewCallBack() {
            @Override
            public void addInBackground(BaseBean data) {
                CostCurrency costCurrency = (CostCurrency)data;
                if (costCurrency != null&&costCurrency.getBody() != null && CollectionUtil.isNotEmpty(costCurrency.getBody().getList())) {
                    CurrencyDBService.getInstance().deleteAllCurrency();
                    CurrencyDBService.getInstance().saveCurrencyList(costCurrency.getBody().getList());
                    if(spVersion > -1){
                        SPDao.saveSharedPreferences(PARAM_INIT_NAME, spName, spVersion);
                    }
                }
            }

            @Override
            public void notifySuccess(BaseBean data) {
                CostCurrency costCurrency = (CostCurrency)data;
                if (costCurrency != null&&costCurrency.getBody() != null && CollectionUtil.isNotEmpty(costCurrency.getBody().getList())) {
                    doUichange(ParamsType.COST_CURRENCY);
                }
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                doUichange(ParamsType.COST_CURRENCY);
            }
        },mContext);

        costCurrency.isShowToast(false);
        costCurrency.isShowLoading(isloading);
        costCurrency.isShowPromptDialog(false);
        costCurrency.getCostCurrency();
    }










    /**
     * The four Get* methods load without a version, passing -1 and null so nothing is recorded in
     * preferences.
     */
    void GetCityData(boolean isloading){
        loadCity(isloading, -1 , null);
    }

    void GetCostType(boolean isloading){
        loadType(isloading, -1 ,  null);
    }

    void GetCostProject(boolean isloading){
        loadProject(isloading, -1 , null);
    }

    void GetCurrency(boolean isloading){
        loadCurrency(isloading, -1 ,  null);
    }

    /**
     * Single path to the UI, skipped when no callback was given.
     */
    void doUichange(ParamsType type){
        if(paramsCallBack!=null){
            paramsCallBack.doUiChange(type);
        }
    }


    /**
     * Always shows a loading indicator. ALL_COST_DATA has no case here and does nothing.
     */
    void loadData(ParamsType type, long spVersion, String spName) {
        switch (type) {
            case COST_CITY:
                loadCity(true, spVersion, spName);
                break;
            case COST_PROJECT:
                loadProject(true, spVersion, spName);
                break;
            case COST_TYPE:
                loadType(true, spVersion, spName);
                break;
            case COST_CURRENCY:
                loadCurrency(true, spVersion, spName);
                break;
        }

    }

    /**
     * Unversioned loads. ALL_COST_DATA starts four independent requests, and each one reports
     * through doUichange on its own.
     */
    void loadData(ParamsType type, boolean isloading) {
        switch (type) {
            case COST_CITY:
                GetCityData(isloading);
                break;
            case COST_PROJECT:
                GetCostProject(isloading);
                break;
            case COST_TYPE:
                GetCostType(isloading);
                break;
            case COST_CURRENCY:
                GetCurrency(isloading);
                break;
            case ALL_COST_DATA:
                GetCityData(isloading);
                GetCostType(isloading);
                GetCostProject(isloading);
                GetCurrency(isloading);
                break;
        }
    }


    /**
     * 在写入新uid的company_id的数据前需要将之前uid的company_id的数据删除掉
     */
    public static void clearOtherCompanyDB(LoginBean loginBean) {
        // Does nothing unless the login response carries a non-empty company id.
        if (loginBean != null && loginBean.getBody() != null && !TextUtils.isEmpty(loginBean.getBody().getCompany_id())) {
            CostParamsHelper.clearOtherCompanyDB(loginBean.getBody().getCompany_id());
        }
    }



    /**
     * Compares the new company id with the one stored in UserInfo. Nothing is deleted when none is
     * stored or the two match; otherwise all four tables are wiped on the app executor, so this
     * returns before the deletion ends. Version keys include the company id and stay in place, but
     * the emptied tables make checkVersion reload anyway.
     */
    static void clearOtherCompanyDB(final String company_id) {

        String lastCompany_id = UserInfo.getMyCompanyId();
        if (!TextUtils.isEmpty(lastCompany_id) && !company_id.equals(lastCompany_id)) {


            BaseApp.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    CostTypeDBService.getInstance().deleteAllType();
                    ProjectDBService.getInstance().deleteAllProject();
                    CityDBService.getInstance().deleteAllCities();
                    CurrencyDBService.getInstance().deleteAllCurrency();
                }
            });

        }

    }

}
