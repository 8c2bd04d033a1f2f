/*
 * Builds a run of form field views from a JSON array of field descriptions, inserts them into a
 * parent ViewGroup, and later collects and validates their input. A parse entry point picks the
 * description, from the bean or else from the cost type in the database, along with the saved
 * values. jsonToUi then creates one BaseForm per usable entry and keeps them in listForm in
 * insertion order. getActive_table and checkActive_table walk that list, setTimerDate and
 * cancelTimerDate forward a calendar result to the time fields, and removeChild deletes the same
 * block of views.
 */
package cn.dranevex.android.cloudrefund.view.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.bean.CostTypeActive;
import cn.dranevex.android.cloudrefund.cache.db.engine.CostTypeDBService;
import cn.dranevex.android.cloudrefund.utils.ListUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicFormHelper{
    private List<BaseForm> listForm;
    private Context context;
    private int mIndex;
    private ViewGroup parent;
    private String code;
    private boolean isOnlyRead =false;
    private EditTextForm huanlesongBaseForm;
    /**
     * Insertion offsets counted from the end of the parent: forms go before the last child, or
     * before the last two in report mode.
     */
    static final int DEFAULT_END_POSITION =1;
    static final int REPORT_END_POSITION =2;
    public IDynamicChanger mDynamicCallBack;
    public DynamicFormHelper(Context context,ViewGroup parent) {
        this.context=context;
        this.parent=parent;
        listForm=new ArrayList<BaseForm>();
    }

    public void parseShow(CostBean costBean,boolean isOnlyRead) {
        parse(costBean.getCost_type(),costBean.getFromStruct(),costBean.getActive_table(),isOnlyRead,DEFAULT_END_POSITION);
    }
    public void parseReport(CostBean costBean,boolean isOnlyRead) {
        parse(costBean.getCost_type(),costBean.getFromStruct(),costBean.getActive_table(),isOnlyRead,REPORT_END_POSITION);
    }

    public void parseAdd(String  code,boolean isOnlyRead) {
        parse(code,null,null,isOnlyRead,DEFAULT_END_POSITION);
    }
    private void parse(String  code,String fromStruct,String active_table,boolean isOnlyRead,int index) {
        this.isOnlyRead=isOnlyRead;
        // Start slot for new forms. With 5 children and offset 1 this is 4, so the parent's last
        // child stays below the inserted fields.
        mIndex = parent.getChildCount() - index;
        this.code=code;
        // Without a stored structure, the cost type's structure from the database is used; an
        // unknown code returns before any view is added.
        if ( TextUtils.isEmpty(fromStruct)  &&  !TextUtils.isEmpty(code)) {
            CostTypeActive costType = CostTypeDBService.getInstance().getCostType(code);
            if(costType==null){
                return ;
            }else{
                fromStruct=costType.getFromStruct();
            }
        }

        List<Map> toBeShowList = new ArrayList<Map>();
        if (!TextUtils.isEmpty(fromStruct)) {
            List<Map> list = parseToMap(fromStruct);
            if (!ListUtil.isEmpty(list)) {
                toBeShowList.addAll(list);
            }
        }
        // Saved values come from active_table, a JSON object keyed by field name whose entries
        // hold the value under val.
        jsonToUi(toBeShowList, getValueMaps(active_table));


    }

    private void addTimeOrPlaceForm(List<Map> mapList, Integer haveTime, Integer havePlace) {
        if(haveTime!=null && haveTime.intValue()==0 ){
            Map<String, Object> map = formCostType("日期", true, "text",true);
            mapList.add(map);
        }
        if (havePlace!=null && havePlace.intValue()==0){
            Map<String, Object> map = formCostType("城市", true, "text",true);
            mapList.add(map);
        }
    }

    private Map<String, Object> formCostType(String label, boolean isRequired, String type, boolean hasClickListener) {
        Map<String, Object> mapTemp = new HashMap<String, Object>();
        mapTemp.put("lable", label);
        mapTemp.put("required", isRequired);
        mapTemp.put("type", type);
        mapTemp.put("hasClickListener", hasClickListener);
        return mapTemp;
    }

    /**
     * Each entry is read for lable, required, numberOnly, subType, maxlength, name and type. In
     * read-only mode every entry becomes a ShowTextForm; otherwise only the text and time types
     * produce a form, and other types are skipped.
     */
    private void jsonToUi(List<Map> listFormat, Map<String, Map<String, Object>> mapValue) {
        huanlesongBaseForm=null;
        int added = 0;
        for (int i = 0; i < listFormat.size(); i++) {
            Map  map = listFormat.get(i);
            String lable  = (String) map.get("lable");

            boolean required=false;
            if(map.containsKey("required")){
                required = (Boolean)map.get("required");
            }

            boolean numberOnly=false;
            if( map.containsKey("numberOnly")){
                numberOnly = (Boolean)map.get("numberOnly");
            }
            String subType=null;
            if ( map.containsKey("subType") ) {
                subType = (String) map.get("subType");
            }
            String maxLengthStr =null;
            if (map.containsKey("maxlength")) {
                maxLengthStr =(String)map.get("maxlength");
            }
            String valueForm="";
            // A field's initial value is the val of the saved entry whose key equals this entry's
            // name, or empty if there is none.
            if(mapValue!=null && mapValue.size()>0  && mapValue.get(map.get("name"))!=null){
                valueForm = (String)mapValue.get(map.get("name")).get("val");
            }

            BaseForm dtt=null;
            if(isOnlyRead) {
                dtt =new ShowTextForm(context,parent);
            }else{
                if ("text".equals(map.get("type"))) {
                    int maxLength=0;
                    if(! TextUtils.isEmpty(maxLengthStr)){
                        // maxlength arrives as a string, so "10" becomes a 10-character limit;
                        // zero leaves EditTextForm on its default filters.
                        maxLength = Integer.parseInt(maxLengthStr);
                    }
                    dtt = new EditTextForm(context,parent,maxLength,subType);
                } else if("time".equals(map.get("type"))) {
                    dtt =new TimeForm(context,parent);
                    // Any tap on a time field's pickers is passed on to mDynamicCallBack, if one
                    // is set.
                    dtt.setBaseFormCallBack(new BaseForm.BaseFormCallBack() {
                        @Override
                        public void onchange() {
                            if(mDynamicCallBack!=null){
                                mDynamicCallBack.onchangeDynamic();
                            }
                        }
                    });
                }
            }

            if(dtt!=null){
                // added counts only created forms, so skipped entries leave no gap and the forms
                // occupy consecutive slots from mIndex.
                dtt.addToParent(mIndex + added++,lable,valueForm,required,numberOnly);
                // Remembered so setHuanLeSong can fill this field later. Only an editable form is
                // kept here, which makes the EditTextForm cast hold.
                if("欢乐颂项目编码".equals(lable) && ! isOnlyRead){
                    huanlesongBaseForm=(EditTextForm)dtt;

                }
                // The tag becomes the key in getActive_table and the name in each posted entry.
                dtt.setTag(map.get("name"));
                dtt.setFormMap(map);
                listForm.add(dtt);
            }
        }
    }
    public void setHuanLeSong(String  name){
       if(huanlesongBaseForm!=null){
           huanlesongBaseForm.setHuanLeSongCode(name);
       }

    }
    /**
     * Relies on the forms sitting in one contiguous block starting at mIndex, as jsonToUi places
     * them.
     */
    public void removeChild(){
        if(listForm!=null&& listForm.size()>0){
            parent.removeViews(mIndex, listForm.size());
            listForm.clear();
        }
    }
    /**
     * Produces a JSON object mapping each form's name to its posted entry, for example
     * {"amount":{"val":"12","name":"amount","code":"C1"}}. Forms sharing a name keep only the last
     * one, and an empty list or a serialization failure yields an empty string.
     */
    public String getActive_table(){
        String s="";     // 把这个数据转化
        if(listForm!=null&& listForm.size()>0){
            Map<String,Map<String,String>> map =new HashMap<String, Map<String,String>>();
            for (BaseForm bf:listForm){
                map.put((String) bf.getTag(), bf.getPostInfo(code));
            }

            try {
                s = JSON.toJSONString(map);
            }catch(Exception e){
            }

        }
        return s;
    }
    /**
     * Every child is checked even after a failure, so each invalid field shows its own hint; the
     * result is false if any check failed.
     */
    public boolean checkActive_table(){
        boolean check=true;
        if(listForm!=null&& listForm.size()>0){
            for (BaseForm bf:listForm){
                boolean childCheck = bf.checkPostInfo();
                if(check){
                    check=childCheck;
                }
            }

        }
        return check;
    }
    /**
     * Returns null when the text is not a JSON array of objects.
     */
    private  List<Map> parseToMap(String text){
        List list= null;
        try{
            list = JSON.parseArray(text,Map.class);
        }catch(Exception e){
        }
        return list;
    }
    private  Map<String, Map<String,Object>> getValueMaps(String jsonString) {
        Map map=null;
        try{
            map = JSON.parseObject(jsonString, new TypeReference<Map<String, Map<String,Object>>>(){});
        }catch(Exception e){
        }

        return map;
    }
    public void setDynamicCallBack(IDynamicChanger mDynamicCallBack) {
        this.mDynamicCallBack = mDynamicCallBack;
    }
    /**
     * Only the TimeForm that opened the calendar still holds its pending view, so the others
     * ignore the date.
     */
    public void setTimerDate(String strDate) {

        if(listForm!=null&& listForm.size()>0){
            for (BaseForm bf:listForm){
                if(bf instanceof TimeForm){
                    ((TimeForm) bf).setDate(strDate);
                }
            }

        }
    }
    public void  cancelTimerDate(){
        if(listForm!=null&& listForm.size()>0){
            for (BaseForm bf:listForm){
                if(bf instanceof TimeForm){
                    ((TimeForm) bf).cancel();
                }
            }
        }
    }

}
