/*
 * File-system helpers for the app's image folder on external storage: finding that folder,
 * deleting file trees either while reporting freed bytes or filtered by file age, measuring and
 * formatting sizes, and saving text or PNG data. Both image save methods stream into name.tmp and
 * rename it to name.png only after a successful copy, deleting the temporary file otherwise, so a
 * partial image never sits under the final name. All deletions end in delete(File), which swallows
 * failures.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.dranevex.android.cloudrefund.cache.OnCacheClearRefreshListener;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils {

    public static final int DEFAULT_BUFFER_SIZE = 1024 * 32;

    public static final long TWO_WEEK_MILLIS = 1000 * 60 * 60 * 24 * 14;

    /**
     * True only while external storage is mounted for reading and writing; getAbsolutePath depends
     * on this check.
     */
    public static boolean isSDCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

//    需要手机sdcard
    public static String getAbsolutePath() {
        // Stays null when storage is not mounted, and both image save methods then return without
        // writing. The returned path ends with a slash, so a file name can be appended directly.
        String absolutePath = null;

        if (isSDCardExist()) {
            absolutePath = Environment.getExternalStorageDirectory() + "/fsopic/";
        }

        return absolutePath;
    }

    public static boolean isFileExist(String filePath) {
        File file = null;

        // new File(null) throws NullPointerException, which is caught here, so a null path yields
        // false instead of an exception.
        try {
            file = new File(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file == null ? false : file.exists();
    }


    /**
     * Deletes a file or a directory tree. Each file's length is passed to the listener before the
     * file is removed, so the listener can add up the freed bytes. The listener may be null.
     */
    public static void delete(String filePath, OnCacheClearRefreshListener clearRefresh) {
        if (FileUtils.isFileExist(filePath)) {
            File file = new File(filePath);
            if (file.isFile()) {
                if (clearRefresh != null) {
                    clearRefresh.clearRefresh(file.length());
                }
                delete(file);
            } else {
                File[] files = file.listFiles();
                int fileCount = files.length;
                if (fileCount > 0) {
                    for (int i = 0; i < files.length; i++) {
                        File subFile = files[i];
                        String subFilePath = subFile.getAbsolutePath();
                        if (subFile.isFile()) {
                            if (clearRefresh != null) {
                                clearRefresh.clearRefresh(subFile.length());
                            }
                            delete(subFile);
                        } else {
                            // An empty subdirectory is removed at once, and the recursive call
                            // below then finds the path gone and returns. A non-empty subdirectory
                            // is emptied by that recursion instead.
                            if (subFile.isDirectory() && subFile.listFiles().length == 0) {
                                delete(subFile);
                            }

                            FileUtils.delete(subFilePath, clearRefresh);
                        }
                    }

                    // The directory itself is removed only if every child was removed; if any
                    // child remained, the directory stays.
                    if (file.isDirectory() && file.listFiles().length == 0) {
                        delete(file);
                    }
                } else {
                    // An empty directory reports its own length() before it is removed.
                    if (clearRefresh != null) {
                        clearRefresh.clearRefresh(file.length());
                    }

                    delete(file);
                }
            }
        }
    }

    /**
     * Removes files that DateUtils.limitTime accepts for their last-modified time and the given
     * limit, descending into directories. Directories themselves are never deleted, even when they
     * end up empty.
     */
    public static void delete(String filePath, long limtTime) {

        if (FileUtils.isFileExist(filePath)) {
            File file = new File(filePath);
            if (file.isFile() && DateUtils.limitTime(file.lastModified(), limtTime)) {
                delete(file);
            } else {
                // A plain file that was not accepted also reaches this branch; listFiles returns
                // null for it, and the null check turns that into a no-op.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        File subFile = files[i];
                        String subFilePath = subFile.getAbsolutePath();
                        FileUtils.delete(subFilePath, limtTime);
                    }
                }
            }
        }
    }

    /**
     * Failures are printed and swallowed, and the boolean result of File.delete is ignored, so
     * callers cannot tell whether the removal happened.
     */
    public static void delete(File file) {

        try {
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final double KB = 1024.0;
    private static final double MB = 1024.0 * 1024.0;
    private static final double GB = 1024.0 * 1024.0 * 1024.0;

    /**
     * Formats a byte count in the largest 1024-based unit it reaches. For example, 1536 leaves
     * 1536 % 1024 = 512, so it prints "1.50KB". 2048 divides exactly and prints the double as
     * "2.0KB". 500 prints "500.00B", and zero or a negative count prints "0M".
     */
    public static String length(long len) {
        String fileSizeStr = "0M";
        DecimalFormat df = new DecimalFormat("#.00");
        if (len > 0) {
            if (len < FileUtils.KB) {
                fileSizeStr = df.format(len) + "B";
            } else {
                if (len < FileUtils.MB) {
                    if (len % FileUtils.KB == 0) {
                        fileSizeStr = len / FileUtils.KB + "KB";
                    } else {
                        fileSizeStr = df.format(len / FileUtils.KB) + "KB";
                    }
                } else {
                    if (len < FileUtils.GB) {
                        if (len % FileUtils.MB == 0) {
                            fileSizeStr = len / FileUtils.MB + "M";
                        } else {
                            fileSizeStr = df.format(len / FileUtils.MB) + "M";
                        }
                    } else {
                        if (len % FileUtils.GB == 0) {
                            fileSizeStr = len / FileUtils.GB + "G";
                        } else {
                            fileSizeStr = df.format(len / FileUtils.GB) + "G";
                        }
                    }

                }
            }
        }

        return fileSizeStr;
    }

    /**
     * Recursively sums the lengths of all files below the given path; a missing path counts as 0
     * and directory entries add nothing themselves. For example, files of 100 and 200 bytes plus a
     * subdirectory holding 50 bytes give 350.
     */
    public static long getDirSize(File file) {
        long l;
        if (file.exists()) {
            long dirSize = 0;
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File f : children) {
                    dirSize += FileUtils.getDirSize(f);
                }
                l = dirSize;
            } else {
                l = file.length();
            }
        } else {
            l = 0;
        }
        return l;
    }

    /**
     * Writes srcString as UTF-8 to fileName, creating missing parent directories and replacing any
     * earlier content. Errors are logged and swallowed.
     */
    public static void save(Context context, String fileName, String srcString) {
        FileOutputStream fos = null;
        try {
            File file = new File(fileName);
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file);
            byte[] data = srcString.getBytes("UTF-8");
            fos.write(data);

        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies an existing file at filePath into the image folder as fileName.png.
     */
    public static void save(String fileName, String filePath, IoUtils.CopyListener listener) {
        InputStream imageStream = null;
        if (FileUtils.isFileExist(filePath)) {
            try {
                imageStream = new FileInputStream(new File(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // A missing source, or one that cannot be opened, ends the call with nothing written.
        if (imageStream == null) {
            return;
        }

        String absolutePath = FileUtils.getAbsolutePath();
        if (absolutePath == null) {
            // The source is already open and must be closed here, because this path returns before
            // the finally block below.
            IoUtils.closeSilently(imageStream);
            return;
        }
        if (!FileUtils.isFileExist(absolutePath)) {
            new File(absolutePath).mkdir();
        }

        String tempPath = absolutePath+fileName;

        final File imageFile = new File(tempPath + ".png");
        final File tmpFile = new File(tempPath + ".tmp");

        boolean loaded = false;

        BufferedOutputStream os = null;
        try {
            // Data goes to the .tmp file first. copyStream's boolean result tells whether the copy
            // ran to completion, and the listener receives progress.
            os = new BufferedOutputStream(new FileOutputStream(tmpFile), DEFAULT_BUFFER_SIZE);
            loaded = IoUtils.copyStream(imageStream, os, listener, DEFAULT_BUFFER_SIZE);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Both streams are closed before the rename, so the buffered output has been written
            // to the temporary file by then.
            IoUtils.closeSilently(os);
            IoUtils.closeSilently(imageStream);
        }

        // A failed rename counts as a failed save, so the temporary file is deleted below and no
        // .png is produced.
        if (loaded && !tmpFile.renameTo(imageFile)) {
            loaded = false;
        }

        if (!loaded) {
            tmpFile.delete();
        }
    }

    /**
     * Encodes the bitmap as PNG into memory, then stores it as fileName.png with the same
     * temp-file-and-rename steps as the file-copy overload.
     */
    public static void save(String fileName, Bitmap bitmap, IoUtils.CopyListener listener) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        InputStream imageStream= new ByteArrayInputStream(baos.toByteArray());

        String absolutePath = FileUtils.getAbsolutePath();
        if (absolutePath == null) {
            return;
        }
        if (!FileUtils.isFileExist(absolutePath)) {
            new File(absolutePath).mkdir();
        }

        String tempPath = absolutePath+fileName;

        final File imageFile = new File(tempPath + ".png");
        final File tmpFile = new File(tempPath + ".tmp");

        boolean loaded = false;

        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(tmpFile), DEFAULT_BUFFER_SIZE);
            loaded = IoUtils.copyStream(imageStream, os, listener, DEFAULT_BUFFER_SIZE);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            IoUtils.closeSilently(os);
        }

        if (loaded && !tmpFile.renameTo(imageFile)) {
            loaded = false;
        }

        if (!loaded) {
            tmpFile.delete();
        }
    }
}
