/*
 * Plain holder of a bucket name, its ImageItem list and a separate count that starts at zero.
 */
package cn.dranevex.android.cloudrefund.bean;

import java.util.List;

/**
 * 专门用来保存目录的实体类
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;

}
