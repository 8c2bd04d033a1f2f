/*
 * Process-wide view over the cost image list held by BaseApp, shared by every caller of
 * getInstance. Images are removed in two ways. Items that still have a local id are dropped from
 * the list, while the rest get delete_state 1 and stay, so getRmImgId can report their server ids.
 * Most queries skip items with delete_state 1. Per-item upload_state is set by changeIamgeState or
 * changeImageState, which match on local id.
 */
package cn.dranevex.android.cloudrefund.manager;

import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.CostImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 成本的图片管理类
 *
 */
public class CostImageManager {

    private static CostImageManager MANAGER;

    private BaseApp application;

    public CostImageManager(){
        application = BaseApp.getInstance();
    }

    public static synchronized CostImageManager getInstance(){
        if(MANAGER == null){
            MANAGER = new CostImageManager();
        }
        return MANAGER;
    }

    /**
     * DeleteState 不等于1的都是需要显示的
     */
    public List<CostImageItem> getShowCostImages(){
        List<CostImageItem> showCostImages = new ArrayList<CostImageItem>();
        // Returns a new list, but its items are the same objects as in the shared list.
        for(CostImageItem item : application.getCostImages()){
            if(item.getDelete_state()!=1) showCostImages.add(item);
        }
        return showCostImages;
    }

    /**
     * 获取上传成功的图片集合
     */
    public List<CostImageItem> getUploadSuccessCostImages(){
        List<CostImageItem> successCostImages = new ArrayList<CostImageItem>();
        for(CostImageItem item : application.getCostImages()){
            if(!TextUtils.isEmpty(item.getServer_id()) && item.getDelete_state()!=1){
                // Clears local_id on the shared items themselves. Afterwards removeImage marks
                // these items deleted instead of dropping them, and isUploadingNewImages no longer
                // counts them.
                item.setLocal_id(null);
                successCostImages.add(item);
            }
        }
        return successCostImages;
    }

    public int getImageCount(){
        int count = 0;
        for(CostImageItem item : application.getCostImages()){
            if(item.getDelete_state()!=1){
                count++;
            }
        }
        return count;
    }

    public boolean addImages(List<CostImageItem> addList){
        // Inserts at the front and keeps addList's order: existing [x] plus [a, b] becomes [a, b,
        // x]; a null list returns false.
        return addList != null ? application.getCostImages().addAll(0,addList) : false;
    }

    public void addImage(CostImageItem add){
        application.getCostImages().add(0,add);
    }

    public void removeImages(List<CostImageItem> removeList){
        if(removeList==null || removeList.size() == 0) return;
        for(CostImageItem item : removeList){
            // Blank or whitespace-only local ids count as absent here, so such items are marked
            // deleted; removeImage below checks only for the empty string.
            if(item.getLocal_id() != null && !"".equals(item.getLocal_id().trim())){
                application.getCostImages().remove(item);
            } else {
                item.setDelete_state(1);
            }
        }
    }

    public void removeImage(CostImageItem removeItem){
        if(removeItem.getLocal_id() != null && !"".equals(removeItem.getLocal_id())){
            application.getCostImages().remove(removeItem);
        } else {
            removeItem.setDelete_state(1);
        }
    }

    public boolean isUploading() {
        boolean result = false;
        for(CostImageItem item : application.getCostImages()){
            // Stops at the first item with upload_state 1.
            if(item.getUpload_state() == 1) return true;
        }
        return result;
    }
    
    public boolean isUploadingNewImages(){
        boolean result = false;
        for(CostImageItem item : application.getCostImages()){
            // True while any item still has a local id or is marked deleted.
            if(!TextUtils.isEmpty(item.getLocal_id()) || item.getDelete_state() == 1) return true;
        }
        return result;
    }

    public boolean isUploadedFailse(){
        boolean result = false;
        for(CostImageItem item : application.getCostImages()){
            // Stops at the first item with upload_state 2.
            if(item.getUpload_state() == 2) return true;
        }
        return result;
    }

    public void cleanApplicationData(){
        application.getCostImages().clear();
        application.setControlCount(false);
    }

    public void changeIamgeState(String local_id , int state) {
        if(local_id != null) {
            for(CostImageItem item : application.getCostImages()) {
                if(local_id.equals(item.getLocal_id())) {
                    item.setUpload_state(state);
                }               
            }
        }       
    }
    
    public String getImgId() {
        String imgId = "";
        for(CostImageItem item : application.getCostImages()) {
            if(item.getServer_id() != null && !"".equals(item.getServer_id().trim()) && item.getDelete_state()!=1) {
                // Each non-blank server id of a kept item is followed by a comma, e.g. ids a and b
                // give "a,b,"; with no match the result is an empty string.
                imgId = imgId + item.getServer_id() + ",";
            }            
        }
        return imgId;
    }
    
    public String getRmImgId() {
        String imgId = "";
        for(CostImageItem item : application.getCostImages()) {
            // Same format as getImgId, but only for items marked deleted.
            if(item.getServer_id() != null && !"".equals(item.getServer_id().trim()) && item.getDelete_state()==1) {
                imgId = imgId + item.getServer_id() + ",";
            }            
        }
        return imgId;
    }
    
    public void changeImageState(String local_id , int state, String serverId, String serverUrl) {
        if(local_id != null) {
            for(CostImageItem item : application.getCostImages()) {
                // Every item with that local id is updated, not just the first.
                if(local_id.equals(item.getLocal_id())) {
                    item.setUpload_state(state);
                    item.setServer_id(serverId);
                    item.setServer_url(serverUrl);
                }               
            }
        }       
    }
    
    public boolean getControlCount() {
        return application.getControlCount();
    }
    
    public void setControlCount(boolean is) {
        application.setControlCount(is);
    }
}
