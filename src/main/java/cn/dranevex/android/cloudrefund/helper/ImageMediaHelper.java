package cn.dranevex.android.cloudrefund.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.dranevex.android.cloudrefund.bean.ImageBucket;
import cn.dranevex.android.cloudrefund.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机相册：通过 MediaStore 读取设备上的图片，按相册分组。
 * The albums are read once and kept; getImagesBucketList(true) reads them again.
 */
public class ImageMediaHelper {

    private static final String ALL_PICTURES = "所有图片";

    private static ImageMediaHelper instance;

    private ContentResolver mContentResolver;
    private List<ImageBucket> mBucketList = new ArrayList<ImageBucket>();
    private boolean hasBuildImagesBucketList = false;

    private ImageMediaHelper() {
    }

    public static synchronized ImageMediaHelper getHelper() {
        if (instance == null) {
            instance = new ImageMediaHelper();
        }
        return instance;
    }

    public void init(Context context) {
        if (mContentResolver == null) {
            mContentResolver = context.getApplicationContext().getContentResolver();
        }
    }

    /**
     * The first bucket holds every picture, the others one album each, in the order their first
     * picture was modified; inside a bucket pictures go from oldest to newest. An album's picture
     * is the same ImageItem object in the first bucket and in its own. No pictures gives an empty
     * list.
     *
     * @param refresh read the device again instead of returning the albums already read
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // Callers clear these lists in place (ImageSelectHelper.cleanAll), so they get copies.
        List<ImageBucket> list = new ArrayList<ImageBucket>();
        for (ImageBucket bucket : mBucketList) {
            ImageBucket copy = new ImageBucket();
            copy.bucketName = bucket.bucketName;
            copy.count = bucket.count;
            copy.imageList = new ArrayList<ImageItem>(bucket.imageList);
            list.add(copy);
        }
        return list;
    }

    private void buildImagesBucketList() {
        String[] columns = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        ArrayList<ImageItem> all = new ArrayList<ImageItem>();
        Map<String, ImageBucket> albums = new LinkedHashMap<String, ImageBucket>();
        Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null) {
                        continue;
                    }
                    ImageItem item = new ImageItem();
                    item.imagePath = path;
                    item.fileName = cursor.getString(1);
                    item.size = String.valueOf(cursor.getLong(2));
                    all.add(item);

                    String bucketId = cursor.getString(3);
                    ImageBucket bucket = albums.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cursor.getString(4);
                        bucket.imageList = new ArrayList<ImageItem>();
                        albums.put(bucketId, bucket);
                    }
                    bucket.imageList.add(item);
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        mBucketList.clear();
        if (!all.isEmpty()) {
            ImageBucket allBucket = new ImageBucket();
            allBucket.bucketName = ALL_PICTURES;
            allBucket.imageList = all;
            allBucket.count = all.size();
            mBucketList.add(allBucket);
            mBucketList.addAll(albums.values());
        }
        hasBuildImagesBucketList = true;
    }
}
