/*
 * Holds the universal-image-loader setup: getConfig builds the global configuration, whose default
 * display options are getOptions(true), and the constants and factory methods supply option sets
 * for single display calls. Every getOptions overload and getAdOptions starts from builder() and
 * then adds placeholders, a scale type or disk caching. getCacheBitmapByUri reads the same memory
 * and disk caches the loader fills, so ImageLoader must have been initialised with such a
 * configuration before it is called.
 */
package cn.dranevex.android.cloudrefund.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import cn.dranevex.android.cloudrefund.BaseApp;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/**
 * ImageLoader（universal-image-loader）的全局配置与各处使用的显示参数。
 * Every option set keeps bitmaps in the memory cache; the cacheOnDisk flag decides whether the
 * downloaded file is also kept in the disk cache (local files need not be).
 */
public class ImageLoaderHelper {

    /**
     * 模块、交通工具、证件类型等服务器图标：缓存到内存和磁盘，保留透明度
     */
    public static final DisplayImageOptions MODULE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    /**
     * 本地大图预览：按视图尺寸精确缩放，按 EXIF 方向旋转
     */
    public static final DisplayImageOptions exactly_options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * 全局配置：磁盘缓存放在 cacheDir（BaseApp 每天清理其中 14 天前的文件），内存缓存取可用内存的 1/8
     */
    public static ImageLoaderConfiguration getConfig(BaseApp context, File cacheDir) {
        // maxMemory is this process's heap limit in bytes; with a 256 MB limit the LRU cache gets
        // 268435456 / 8 = 33554432 bytes, that is 32 MB of bitmaps.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        // Three loader threads run below normal priority so decoding competes less with the UI
        // thread; Md5FileNameGenerator names each disk file by the hash of its URI, which is how
        // DiskCacheUtils.findInCache finds it again later.
        return new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                // the rows last scrolled to are loaded first
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(getOptions(true))
                .build();
    }

    /**
     * 本地图片：只缓存到内存
     */
    public static DisplayImageOptions getOptions() {
        return getOptions(false);
    }

    /**
     * getConfig uses this with true as the default for display calls that pass no options of their
     * own.
     */
    public static DisplayImageOptions getOptions(boolean cacheOnDisk) {
        return builder(cacheOnDisk).build();
    }

    /**
     * 加载中、地址为空和加载失败时都显示 defaultRes
     */
    public static DisplayImageOptions getOptions(boolean cacheOnDisk, int defaultRes) {
        return builder(cacheOnDisk)
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .build();
    }

    /**
     * The given scale type replaces the library's default, which is IN_SAMPLE_POWER_OF_2.
     */
    public static DisplayImageOptions getOptions(boolean cacheOnDisk, ImageScaleType scaleType) {
        return builder(cacheOnDisk).imageScaleType(scaleType).build();
    }

    /**
     * 服务器大图：下载期间先显示已缓存的缩略图（为 null 时不显示）
     */
    public static DisplayImageOptions getOptions(Bitmap loading) {
        DisplayImageOptions.Builder builder = builder(true);
        if (loading != null) {
            // The placeholder wraps the cached bitmap with the app's resources so the drawable
            // takes the screen density into account.
            builder.showImageOnLoading(
                    new BitmapDrawable(BaseApp.getAppContext().getResources(), loading));
        }
        return builder.build();
    }

    /**
     * 首页广告图
     */
    public static DisplayImageOptions getAdOptions() {
        // EXACTLY scales the decoded image down so it matches the view size, rather than only by
        // powers of two.
        return builder(true).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    /**
     * The bitmap already cached for uri, from memory (at whatever size it was shown) or else
     * decoded from the disk cache to about targetSize; null when it was never cached.
     */
    public static Bitmap getCacheBitmapByUri(String uri, ImageSize targetSize) {
        ImageLoader loader = ImageLoader.getInstance();
        // A memory hit is returned first with no size check: memory keys carry the size the image
        // was shown at, so the first match may be larger or smaller than targetSize.
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, loader.getMemoryCache());
        if (!cached.isEmpty()) {
            return cached.get(0);
        }
        File file = DiskCacheUtils.findInCache(uri, loader.getDiskCache());
        if (file == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the width and height and allocates no pixels; a zero or
        // negative size means the file could not be decoded, so null is returned.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        // With powerOf2Scale true the divisor doubles while the halved image still reaches the
        // target: a 4000 x 3000 file and a 1000 x 1000 target give 4, decoding to 1000 x 750.
        opts.inSampleSize = ImageSizeUtils.computeImageSampleSize(
                new ImageSize(opts.outWidth, opts.outHeight), targetSize, ViewScaleType.FIT_INSIDE, true);
        // The second pass decodes the pixels at the chosen sample size and can still return null
        // if decoding fails.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }

    /**
     * Shared base of the factory options: memory cache on and EXIF orientation honoured; RGB_565
     * takes 2 bytes per pixel against 4 for ARGB_8888 but has no transparency.
     */
    private static DisplayImageOptions.Builder builder(boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
