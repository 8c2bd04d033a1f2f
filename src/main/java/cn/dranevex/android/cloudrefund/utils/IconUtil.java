/*
 * Evicts the home menu's icons from Universal Image Loader's disk cache, so they are fetched
 * again. clearHomeIconCache runs only while a network is connected and does its work on the app
 * executor. There it reads the stored menu JSON, parses it into AuthorityInfo, and hands the
 * entrance and tile module lists to clearIconCache, which walks nested lists recursively.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.AuthorityInfo;
import cn.dranevex.android.cloudrefund.bean.ModulesBean;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.util.ArrayList;

public class IconUtil {

    public static void clearHomeIconCache(){
        if(NetWorkUtil.isNetworkConnected(BaseApp.getInstance())) {
            BaseApp.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String r = SPDao.getMainGridMenu();
                    if (!TextUtils.isEmpty(r)) {
                        try {
                            // A parse failure or a missing part in the body chain below is caught
                            // and printed, and no further icons are removed from that point on.
                            AuthorityInfo authorityInfo = (AuthorityInfo) JSON.parseObject(r, AuthorityInfo.class);
                            if (authorityInfo != null) {
                                clearIconCache(authorityInfo.getBody().getAuthority().getEntrance_list());
                                clearIconCache(authorityInfo.getBody().getAuthority().getTile_list());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    private static void clearIconCache(ArrayList<ModulesBean> els){
        // Removes each module's icon URL from the disk cache, last to first, then repeats for that
        // module's own entrance and tile lists. Recursion stops at lists that
        // CollectionUtil.isNotEmpty rejects.
        if(CollectionUtil.isNotEmpty(els)) {
            for (int i = els.size() - 1; i > -1; i--) {
                DiskCacheUtils.removeFromCache(els.get(i).getIcon(), ImageLoader.getInstance().getDiskCache());
                clearIconCache(els.get(i).getEntrance_list());
                clearIconCache(els.get(i).getTile_list());
            }
        }
    }
}
