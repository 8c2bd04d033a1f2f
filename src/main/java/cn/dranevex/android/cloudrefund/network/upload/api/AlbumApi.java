/*
 * Declares picture uploads to a given URL from a File or a path string, each returning the
 * server's response text; the plain variants take an isOriginal flag, the progress variants a
 * RequestCallBackHandler instead.
 */
package cn.dranevex.android.cloudrefund.network.upload.api;

import com.lidroid.xutils.http.callback.RequestCallBackHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.HttpException;

/**
 * 图片上传接口
 */
public interface AlbumApi {

    String uploadPicture(String url, String fileAbsolutePath,boolean isOriginal) throws HttpException, FileNotFoundException;

    String uploadPicture(String url, File file,boolean isOriginal) throws HttpException, FileNotFoundException;

    String uploadPictureWithProgress(String url, File file, RequestCallBackHandler callBackHandler) throws HttpException;

    String uploadPictureWithProgress(String url, String fileAbsolutePath, RequestCallBackHandler callBackHandler) throws HttpException;

}
