/*
 * Uploads one picture under the form key "img" with the common request parameters, handing the
 * HTTP post to the UploadUtils instance from getInstance. The path overloads wrap the path in a
 * File and call the File overloads.
 */
package cn.dranevex.android.cloudrefund.network.upload.api;

import cn.dranevex.android.cloudrefund.network.upload.util.UploadUtils;
import cn.dranevex.android.cloudrefund.utils.GeneralUtils;

import com.lidroid.xutils.http.callback.RequestCallBackHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;

import org.apache.http.HttpException;

/**
 * 文件上传的统一接口
 */
public class AlbumApiImpl implements AlbumApi {

    /**
     * 上传文件map的key值
     */
    private static final String IMAGE_KEY = "img";
    /**
     * The file key and isOriginal flag are stored on this object rather than passed to httpPost,
     * so they are set right before each post.
     */
    UploadUtils uploadUtils;

    public AlbumApiImpl() {
        uploadUtils = UploadUtils.getInstance();
    }
    @Override
    public String uploadPicture(String url, File file,boolean isOriginal) throws HttpException, FileNotFoundException {
        LinkedHashMap<String, File> files = new LinkedHashMap<>();
        // A missing file is left out rather than rejected, so the post is still sent with an empty
        // file map.
        if (file.exists()) {
            files.put(file.getAbsolutePath(), file);
        }
        uploadUtils.setFileKey(IMAGE_KEY);
        uploadUtils.setIsOriginal(isOriginal);
        return uploadUtils.httpPost(url, GeneralUtils.generateRequestParams(), files);
    }

    @Override
    public String uploadPicture(String url, String fileAbsolutePath,boolean isOriginal) throws HttpException, FileNotFoundException {
        return uploadPicture(url,new File(fileAbsolutePath),isOriginal);
    }

    @Override
    public String uploadPictureWithProgress(String url, File file, RequestCallBackHandler callBackHandler) throws HttpException {

        LinkedHashMap<String, File> files = new LinkedHashMap<>();
        if (file.exists()) {
            files.put(file.getAbsolutePath(), file);
        }
        uploadUtils.setFileKey(IMAGE_KEY);
        return uploadUtils.httpPostWithProgress(url, GeneralUtils.generateRequestParams(), files, callBackHandler);
    }

    @Override
    public String uploadPictureWithProgress(String url, String fileAbsolutePath, RequestCallBackHandler callBackHandler) throws HttpException {
        return uploadPictureWithProgress(url,new File(fileAbsolutePath), callBackHandler);
    }


}
