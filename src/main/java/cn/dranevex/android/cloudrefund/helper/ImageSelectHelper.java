/*
 * Holds three static, process-wide image lists that any caller can read or change. cleanAll
 * empties them in place, so references held elsewhere see the cleared lists rather than new ones.
 */
package cn.dranevex.android.cloudrefund.helper;

import cn.dranevex.android.cloudrefund.bean.ImageBucket;
import cn.dranevex.android.cloudrefund.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectHelper {
    public static List<ImageBucket> contentList = new ArrayList<>();
    public static ArrayList<ImageItem> selectedPicture = new ArrayList<>();
    public static ArrayList<ImageItem> currentContentPics = new ArrayList<>();

    public static void cleanAll() {
        contentList.clear();
        selectedPicture.clear();
        currentContentPics.clear();
    }
}
