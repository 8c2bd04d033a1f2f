/*
 * Uploads one picture file to the bill upload address in the background and turns the response
 * text into a BaseBean for BaseTask to deliver.
 */
package cn.dranevex.android.cloudrefund.network.upload.task;

import android.content.Context;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.UploadResult;
import cn.dranevex.android.cloudrefund.common.HttpConstants;
import cn.dranevex.android.cloudrefund.network.upload.api.AlbumApi;
import cn.dranevex.android.cloudrefund.network.upload.api.AlbumApiImpl;

import com.alibaba.fastjson.JSON;

import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * 图片上传任务
 */
public class PictureTask extends BaseTask<Object, BaseBean> {

    Context mContext;

    public PictureTask(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * 上传图片的网络请求
     *
     * @param params filePath... boolean
     */
    @Override
    protected BaseBean doInBackground(Object... params) {
        boolean isOriginal = false;//默认传入false
        AlbumApi albumApi = new AlbumApiImpl();
        BaseBean bean = null;
        try {
            // params[0] must be the file path and params[1] an optional Boolean; with fewer than
            // two elements the index throws, the general catch runs, and the task yields null.
            if (params[1] != null && params[1] instanceof Boolean) {
                isOriginal = (Boolean) params[1];
            }
            final String result = albumApi.uploadPicture(HttpConstants.UriAddress.getUri(HttpConstants.RequestInterface.UPLOAD_BILL), (String) params[0],
                    isOriginal);
            JSONObject job = new JSONObject(result);
            // A missing code becomes the text "null", so parseInt throws and the bean stays null.
            int code = Integer.parseInt(String.valueOf(job.opt("code")));
            if (code == 0) {
                bean = JSON.parseObject(result, UploadResult.class);
            } else {
                // For example code 3 with message m gives an UploadResult holding 3 and m, without
                // parsing the rest of the body.
                bean = new UploadResult();
                bean.setCode(code);
                bean.setMessage(String.valueOf(job.opt("message")));
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Integer.MIN_VALUE marks a missing file; other exceptions leave bean null, which
            // onPostExecute reports as a network failure.
            bean = new UploadResult(Integer.MIN_VALUE, mContext.getString(R.string.file_not_found));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
