/*
 * Holds, in process-wide static state, the image lists for several claim sections, each stored
 * under a string key. Fragments fetch a list by key and keep a reference to it, so every change
 * made here is seen by them and the reverse. Each image carries an upload state: 1 is uploading, 2
 * is failed, and 0 is the state the success queries count. A lookup with any key other than the
 * three built-in ones finds no list. Mutators then do nothing and queries return zero, false or
 * empty.
 */
package cn.dranevex.android.cloudrefund.fragment.imagemanager;

import cn.dranevex.android.cloudrefund.bean.ClaimApplyFormServerUrl;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageListManager {

    /**
     * Fragment argument name under which the list key is passed.
     */
    public static final String LIST_KEY = "listkey";

    public static final String EXTRA_APPLICATION_PIC_LIST = "extra_application_pic_list";
    public static final String EXTRA_MEDICAL_RECORD_LIST = "extra_medical_record_list";
    public static final String EXTRA_INVOICE_LIST = "extra_invoice_list";

    /**
     * Created lazily by getListMap; every other method goes through that getter rather than
     * reading this field.
     */
    private static Map<String, List<CostImageItem>> sImageListMap;

    /**
     * The first call creates the map with an empty list for each of the three keys. No other code
     * adds keys, so those three are the only ones that resolve.
     */
    public static Map<String, List<CostImageItem>> getListMap() {
        if (sImageListMap == null) {
            sImageListMap = new HashMap<String, List<CostImageItem>>();
            sImageListMap.put(EXTRA_APPLICATION_PIC_LIST, new ArrayList<CostImageItem>());
            sImageListMap.put(EXTRA_MEDICAL_RECORD_LIST, new ArrayList<CostImageItem>());
            sImageListMap.put(EXTRA_INVOICE_LIST, new ArrayList<CostImageItem>());
        }
        return sImageListMap;
    }

    /**
     * Returns the live stored list, or null for an unknown key; callers that mutate it change the
     * stored state.
     */
    public static List<CostImageItem> getImageItems(String key) {
        Map<String, List<CostImageItem>> listMap = getListMap();
        return listMap.get(key);
    }

    public static void addImageItem(String key, CostImageItem item) {
        Map<String, List<CostImageItem>> mapList = getListMap();
        List<CostImageItem> itemList = mapList.get(key);
        if (itemList != null) {
            itemList.add(item);
        }
    }

    public static void addImageItems(String key, List<CostImageItem> items) {
        if(items != null) {
            Map<String, List<CostImageItem>> mapList = getListMap();
            List<CostImageItem> itemList = mapList.get(key);
            if (itemList != null) {
                int len = items.size();
                for (int i = 0; i < len; i++) {
                    itemList.add(items.get(i));
                }
            }
        }
    }

    /**
     * Builds an entry for an image that already exists on the server. It gets an empty local path,
     * fresh random local and server ids, and state 0, so it counts as uploaded.
     */
    public static void addImageItemBuyUrl(String key, String url){
        CostImageItem item = new CostImageItem();
        item.setServer_url(url);
        item.setLocal_path("");
        item.setLocal_id(StringUtils.getUUID());
        item.setServer_id(StringUtils.getUUID());
        item.setUpload_state(0);
        addImageItem(key,item);
    }

    /**
     * A null list throws NullPointerException; each URL becomes its own item in order.
     */
    public  static  void addImageItemBuyUrl(String key, List<String> url){
       int len = url.size();
       for(int i=0; i<len;i++){
           addImageItemBuyUrl(key, url.get(i));
       }
    }

    public static  void addImageItemBuyUrlClass(String key, ClaimApplyFormServerUrl urlClass){
        String url = urlClass.getServer_url();
        addImageItemBuyUrl(key,url);
    }

    public static  void addImageItemBuyUrlClass(String key, List<ClaimApplyFormServerUrl> urlClass){
        int len = urlClass.size();
        for(int i=0;i<len;i++){
            addImageItemBuyUrlClass(key,urlClass.get(i));
        }
    }

    /**
     * List.remove drops only the first element equal to item.
     */
    public static void removeImage(String key, CostImageItem item) {
        Map<String, List<CostImageItem>> mapList = getListMap();
        List<CostImageItem> itemList = mapList.get(key);
        if (itemList != null) {
            itemList.remove(item);
        }
    }

    /**
     * Removes every item whose local id matches; a null or empty id is ignored.
     */
    public static void removeImage(String key,String  localID){
        if(localID == null || "".equals(localID)){
            return ;
        }
        Map<String,List<CostImageItem>> mapList = getListMap();
        List<CostImageItem> itemList = mapList.get(key);
        if(itemList != null) {
            // iterate backwards so removals don't shift the remaining indices
            for (int i = itemList.size() - 1; i >= 0; i--) {
                if (itemList.get(i).getLocal_id().equals(localID)) {
                    itemList.remove(i);
                }
            }
        }
    }

    /**
     * Removes one equal occurrence per entry in items.
     */
    public static void removeImages(String key, List<CostImageItem> items) {
        if(items != null) {
            Map<String, List<CostImageItem>> mapList = getListMap();
            List<CostImageItem> itemList = mapList.get(key);
            if (itemList != null) {
                int len = items.size();
                for (int i = 0; i < len; i++) {
                    itemList.remove(items.get(i));
                }
            }
        }
    }

    /**
     * Updates every item with the matching local id, not just the first, and sets state, server id
     * and URL together.
     */
    public static void changeImageState(String key, String local_id, int state, String serverId, String serverUrl) {
        if(local_id != null) {
            Map<String, List<CostImageItem>> mapList = getListMap();
            List<CostImageItem> itemList = mapList.get(key);
            if (itemList != null) {
                for (CostImageItem item : itemList) {
                    if (local_id.equals(item.getLocal_id())) {
                        item.setUpload_state(state);
                        item.setServer_id(serverId);
                        item.setServer_url(serverUrl);
                    }
                }
            }
        }
    }

    public static void changeImageState(String key, String local_id, int state) {
        if(local_id != null) {
            Map<String, List<CostImageItem>> mapList = getListMap();
            List<CostImageItem> itemList = mapList.get(key);
            if (itemList != null) {
                for (CostImageItem item : itemList) {
                    if (local_id.equals(item.getLocal_id())) {
                        item.setUpload_state(state);
                    }
                }
            }
        }
    }

    /**
     * Unknown keys count as 0 rather than throwing.
     */
    public static int getCount(String key) {
        Map<String, List<CostImageItem>> mapList = getListMap();
        List<CostImageItem> itemList = mapList.get(key);
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Unlike the other queries, this is an instance method, so it needs an ImageListManager
     * object.
     */
    public boolean isUploadedFailse(String key) {
        Map<String, List<CostImageItem>> mapList = getListMap();
        List<CostImageItem> itemList = mapList.get(key);
        boolean ret = false;
        if (itemList != null) {
            for (CostImageItem item : itemList) {
                // upload state 2: failed
                if (item.getUpload_state() == 2) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Stops at the first item in state 1.
     */
    public static boolean isUploading(String key) {
        Map<String, List<CostImageItem>> mapList = getListMap();
        List<CostImageItem> itemList = mapList.get(key);
        boolean ret = false;
        if (itemList != null) {
            for (CostImageItem item : itemList) {
                // upload state 1: uploading
                if (item.getUpload_state() == 1) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Checks all lists in the map, not just one key.
     */
    public static boolean isUploading() {
        Map<String, List<CostImageItem>> map = getListMap();
        for (List<CostImageItem> itemList : map.values()) {
            int len = itemList.size();
            for (int i = 0; i < len; i++) {
                CostImageItem item = itemList.get(i);
                if (item.getUpload_state() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empties the list in place, keeping the same object, so fragments holding a reference see it
     * become empty.
     */
    public static void clear(String key) {
        Map<String, List<CostImageItem>> mapList = getListMap();
        List<CostImageItem> itemList = mapList.get(key);
        if (itemList != null) {
            itemList.clear();
        }
    }

    /**
     * Empties every list, again keeping the list objects themselves.
     */
    public static void clear() {
        Map<String, List<CostImageItem>> map = getListMap();
        for (List<CostImageItem> itemList : map.values()) {
            itemList.clear();
        }
    }

    /**
     * Counts items in state 0. For example, states [0, 1, 0, 2] give 2.
     */
    public static int successUploadSize(String key){
        Map<String,List<CostImageItem>> mapList=getListMap();
        List<CostImageItem> itemList = mapList.get(key);
        int size=0;
        if(itemList == null){
            return size;
        }
        int len = itemList.size();
        for(int i=0;i<len;i++){
            CostImageItem item = itemList.get(i);
            if(item.getUpload_state() == 0){
                size++;
            }
        }
        return size;
    }

    /**
     * Collects server URLs of state-0 items in list order; an unknown key gives an empty list,
     * never null.
     */
    public static List<String> getSuccessUploadImgUrl(String key){
        List<String> itemList = new ArrayList<String>();
        Map<String,List<CostImageItem>> mapList = getListMap();
        List<CostImageItem> list = mapList.get(key);
        if(list != null) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                CostImageItem item = list.get(i);
                if (item.getUpload_state() == 0) {
                    itemList.add(item.getServer_url());
                }
            }
        }
            return itemList;
    }
    /**
     * Wraps each URL from getSuccessUploadImgUrl in its own ClaimApplyFormServerUrl, keeping the
     * order.
     */
    public static List<ClaimApplyFormServerUrl>  getSuccessUpLoadImgServerClass(String key){
        List<String> urls = getSuccessUploadImgUrl(key);
        List<ClaimApplyFormServerUrl> list = new ArrayList<ClaimApplyFormServerUrl>();
        int len = urls.size();
        for(int i=0;i<len;i++) {
            ClaimApplyFormServerUrl item = new ClaimApplyFormServerUrl();
            item.setServer_url(urls.get(i));
            list.add(item);
        }
        return list;
    }

    /**
     * Same result as getCount: list size, or 0 for an unknown key.
     */
    public static int  getListSize(String key){
        Map<String,List<CostImageItem>> mapList = getListMap();
        List<CostImageItem>  list = mapList.get(key);
        int size = 0;
        if(list != null){
            size=list.size();
        }
        return size;
    }

    /**
     * True as soon as one item is in state 0; an unknown key or a list with none gives false.
     */
    public static boolean hasSuccessUploadingImg(String key){
        Map<String,List<CostImageItem>> mapList=getListMap();
        List<CostImageItem> itemList = mapList.get(key);
        if(itemList != null){
            int len = itemList.size();
            for(int i=0;i<len;i++){
                CostImageItem item = itemList.get(i);
                if(item.getUpload_state() == 0){
                    return true;
                }
            }
        }else{
            return false;
        }
        return false;
    }
}
