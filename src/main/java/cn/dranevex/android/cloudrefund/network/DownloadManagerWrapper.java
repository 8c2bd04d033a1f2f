/*
 * Downloads an update package to a fixed file on external storage with xUtils HttpUtils while a
 * LoadingDialog shows progress, then installs it only if its package name and signature set match
 * the running app. download clears any old file and starts the transfer, and one shared callback
 * drives the dialogs, the signature check and the install intent. On Android O and later, when
 * installs from unknown sources are not yet allowed, the user is first sent to that settings
 * screen. Failed downloads and rejected packages end in a single-button prompt.
 */
package cn.dranevex.android.cloudrefund.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.view.dialog.LoadingDialog;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadManagerWrapper {

    /**
     * Fixed for the object's life; download, deleteApk, the signature check and installApk all use
     * this one path.
     */
    private String mStoredFilePath;
    /**
     * 封装的弹窗提示样式
     */
    private PromptDialog mPromptDialog;
    private Context mContext;
    private LoadingDialog loadingDialog;

    private boolean isShowLoading = true;

    private RequestCallBack<File> mCallback = new RequestCallBack<File>() {

        @Override
        public void onStart() {
            // The context is cast to Activity here and in the other callbacks, so a non-Activity
            // context throws ClassCastException; finishing activities get no dialog.
            if (mContext != null && !((Activity) mContext).isFinishing() && isShowLoading) {
                loadingDialog.show();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Shows raw byte counts, e.g. "512/2048" when 512 of 2048 bytes have arrived.
            loadingDialog.setLoadingHint(current + "/" + total);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                loadingDialog.dismiss();
                showSimpleDialog();
            }
        }

        @Override
        public void addInBackground(ResponseInfo<File> responseInfo) {

        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                loadingDialog.dismiss();
                // A package that fails the check is deleted before the prompt, so it cannot be
                // installed from this path later.
                if (!isSignedLikeThisApp()) {
                    deleteApk();
                    showSimpleDialog();
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //先判断是否有安装未知来源应用的权限
                    boolean installAllowed = mContext.getPackageManager().canRequestPackageInstalls();
                    if (installAllowed) {
                        installApk();
                    } else {
                        //跳转至“安装未知应用”权限界面，引导用户开启权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mContext.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        installApk();
                    }
                } else {
                    installApk();
                }

            }
        }
    };

    public DownloadManagerWrapper(Context context) {
        mContext = context;
        loadingDialog = new LoadingDialog(mContext);
        mStoredFilePath = Environment.getExternalStorageDirectory() + "/Fingertip.apk";
        DebugUtil.logD("file path: " + mStoredFilePath);
    }

    /**
     * 下载文件
     */
    public void download(String url) {
        // Deleting first keeps the resume flag below from continuing a leftover file from an
        // earlier download.
        deleteApk();
        HttpUtils http = new HttpUtils();
        http.download(
                url,    //文件的URL
                mStoredFilePath,    //保存地址
                true,   //是否断点续传
                false,    //是否根据响应头自动重命名文件
                mCallback);
    }

    /**
     * 删除下载文件
     */
    private void deleteApk() {
        try {
            File file = new File(mStoredFilePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载文件的包名与签名须与当前应用一致
     */
    private boolean isSignedLikeThisApp() {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(mStoredFilePath, PackageManager.GET_SIGNATURES);
            // A missing archive, one without signatures, or one with another package name is
            // rejected before the installed app's signatures are read.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates: both signature lists must contain
            // exactly the same distinct signatures.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 安装下载文件
     */
    private void installApk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(mContext, "cn.dranevex.android.cloudrefund.fileprovider", new File(mStoredFilePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(mStoredFilePath)), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    private void showSimpleDialog() {
        // The same PromptDialog instance is reused, so each failure reconfigures and shows one
        // dialog.
        final PromptDialog dialog = getPromptDialog();
        dialog.setPromptText(R.string.setting_update_failed_txt);
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setSingleBtn(true);
        dialog.show();
    }

    private PromptDialog getPromptDialog() {
        // The null check is repeated inside the lock, so two threads that both find it null still
        // create only one dialog.
        if (mPromptDialog == null) {
            synchronized (this) {
                if (mPromptDialog == null) {
                    mPromptDialog = new PromptDialog(mContext);
                }
            }
        }
        return mPromptDialog;
    }


}
