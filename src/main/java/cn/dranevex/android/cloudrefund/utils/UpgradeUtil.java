/*
 * Asks a server for a newer app version, stores the answer in shared preferences and can show an
 * update dialog that starts a download. checkUpgrade sends the installed version name through
 * GeneralModel. On success, doSuccess saves the returned UpgradeBean and calls needUpdate(Context,
 * boolean), which reads it back from the "upgrade" preferences and decides whether to show a
 * dialog. A version the user dismisses without upgrading is saved as ignored, which stops later
 * automatic dialogs for it unless the update is forced. download goes ahead only for URLs whose
 * host matches HOST.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.LeadActivity;
import cn.dranevex.android.cloudrefund.activity.StartActivity;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.UpgradeBean;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.network.DownloadManagerWrapper;
import cn.dranevex.android.cloudrefund.network.model.GeneralModel;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;
import cn.dranevex.android.cloudrefund.view.dialog.UpdateDialog;

import com.alibaba.fastjson.JSON;

public class UpgradeUtil {

    /**
     * Set when the user taps upgrade, so the dismiss listener can tell an upgrade apart from any
     * other dismissal; the flag belongs to this instance.
     */
    boolean state = false;
    private static final String HOST = "api.example";
    private DownloadManagerWrapper mDlMgr;
    private PromptDialog mPromptDialog;

    /**
     * 检查更新
     */

    public void checkUpgrade(final Context context, final boolean showLoading, final boolean showPrompt,
            final boolean showNoUpgrade) {

        DebugUtil.logD(" \n \n \n#############\n检查新版本\n#############\n \n \n");

        String currentVersion = null;
        try {
            // If the installed version name cannot be read, the method returns without sending a
            // request.
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        GeneralModel upgradeModel = new GeneralModel(new ViewCallBack() {

            @Override
            public void notifySuccess(BaseBean bean) {
                doSuccess(showNoUpgrade, bean);
            }

            @Override
            public void notifyFailed(int id, String error) {
                // A failed request replaces the stored info with an empty UpgradeBean.
                saveUpgradeInfo(new UpgradeBean());
            }

        }, context);

        // showPrompt controls both the prompt dialog and the toast for this request.
        upgradeModel.isShowLoading(showLoading);
        upgradeModel.isShowPromptDialog(showPrompt);
        upgradeModel.isShowToast(showPrompt);
        upgradeModel.getUpgradeInfo("Android", currentVersion);
    }

    public void showUpdateDialog(final Context context, boolean isForce, String content, final String url,
            final String version) {

        final UpdateDialog dialog = new UpdateDialog(context);
        dialog.setContent(content);
        dialog.setVersion(version);
        dialog.setForce(isForce);

        View.OnClickListener upgradeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before dismiss so that the dismiss listener sees it and does not record this
                // version as ignored.
                state = true;
                dialog.dismiss();
                download(context, url);
            }
        };

        // 取消
        dialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel records the version as ignored; the dismiss listener also records it
                // whenever state is false.
                saveUpgradeIgnore(version);
            }
        });

        // 强制升级
        dialog.setForceClickListener(upgradeListener);
        // 确定升级
        dialog.setSureClickListener(upgradeListener);
        dialog.initDialog();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // Any dismissal that did not come from an upgrade button records this version as
                // ignored.
                if (!state) {
                    saveUpgradeIgnore(version);
                }
            }
        });
        dialog.show();
    }

    public void showSimpleDialog(final Context context) {
        final PromptDialog dialog = getPromptDialog(context);
        dialog.setPromptText(R.string.setting_update_content_unnecessary_txt);
        dialog.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setSingleBtn(true);
        dialog.show();
    }

    /**
     * Created at most once under a lock on this, so the dialog keeps the first context passed and
     * is reused by later calls.
     */
    private PromptDialog getPromptDialog(Context context) {
        if (mPromptDialog == null) {
            synchronized (this) {
                if (mPromptDialog == null) {
                    mPromptDialog = new PromptDialog(context);
                }
            }
        }
        return mPromptDialog;
    }

    private void download(Context context, String url) {

        if (!isUpgradeHost(url)) {
            DebugUtil.logW("Upgrade url host is not accepted: " + url);
            return;
        }

        // The download wrapper is made once per UpgradeUtil, from the first context passed.
        if (mDlMgr == null) {
            mDlMgr = new DownloadManagerWrapper(context);
        }
        mDlMgr.download(url);
    }

    private static boolean isUpgradeHost(String url) {
        String domain;
        try {
            domain = StringUtils.getDomainName(url);
        } catch (Exception e) {
            DebugUtil.logE(e);
            return false;
        }
        return domain != null && HOST.equalsIgnoreCase(domain);
    }

    /**
     * 升级信息返回后处理逻辑
     * 
     * @param showNoUpgrade
     * @param bean
     */
    private void doSuccess(boolean showNoUpgrade, BaseBean bean) {
        if (bean == null) {
            DebugUtil.logW("No upgrade info was responsed!");
            return;
        }

        UpgradeBean upBean = (UpgradeBean) bean;
        boolean isForce = upBean.getBody().isForce();
        String content = upBean.getBody().getContent();
        String url = upBean.getBody().getUrl();
        String version = upBean.getBody().getVersion();

        Activity act = BaseApp.getInstance().getCurrentActivity();
        String currentVersion = "";
        // If the lookup fails, currentVersion stays "".
        try {
            currentVersion = BaseApp.getInstance().getPackageManager()
                    .getPackageInfo(BaseApp.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Forced update info is saved even when the app is in the background or there is no
        // current activity.
        if (isForce) { // 强制升级
            DebugUtil.logD(" \n \n \n#############\n保存强制升级信息\n#############\n \n \n");
            saveUpgradeInfo(upBean);
        }

        if (!AppUtils.isAppOnForeground() || act == null) {
            return;
        }

        // Non-forced info is saved, and any dialog is shown, only when the app is in the
        // foreground and has a current activity.
        DebugUtil.logD(" \n \n \n#############\n保存=非=强制升级信息\n#############\n \n \n");
        // 非强制升级
        saveUpgradeInfo(upBean);

        // With showNoUpgrade false, this call may itself show the update dialog; the block below
        // runs only for a manual check.
        if (needUpdate(BaseApp.getInstance(), showNoUpgrade) && showNoUpgrade) {

            // Reached only for a manual check; "&&" binds tighter than "||", so a non-null newer
            // version shows the update dialog, and otherwise the already-latest prompt is shown.
            if (version != null && needUpdate(version, currentVersion) || !showNoUpgrade) { // 有新版本或非手动检查时，显示升级dialog
                DebugUtil.logD(" \n \n \n#############\n显示升级dialog\n#############\n \n \n");
                showUpdateDialog(act, isForce, content, url, version);
            } else {
                // 已是最新版本dialog
                showSimpleDialog(act);

            }
        }
    }

    /**
     * 判断是否需要自动弹出升级界面
     */
    public static boolean needUpdate(Context context, boolean showNoUpgrade) {

        try {
            // Reads back the bean saved in doSuccess, so the decision rests on the last stored
            // server answer.
            UpgradeBean bean = getUpgradeInfo();

            // 没有升级信息，不需要显示升级Dialog
            if(bean == null){return false;}

            boolean isForce = bean.getBody().isForce();
            String content = bean.getBody().getContent();
            String version = bean.getBody().getVersion();
            String url = bean.getBody().getUrl();

            Activity act = BaseApp.getInstance().getCurrentActivity();
            String currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

            // For a manual check, any stored info returns true before the version and activity
            // checks, and doSuccess picks which dialog to show.
            if(showNoUpgrade){//点击触发升级时显示升级Dialog
                return true;
            }

            if(null == version) {
                return false;
            }

            // 没有新版本 或者 被忽略过
            if (!(needUpdate(version, currentVersion) && (isForce || !version.equals(getUpgradeIgnore())))) {
                // Reached when the stored version is not newer, or when the user ignored that
                // exact version and the update is not forced; e.g. stored "2.0", installed "1.9"
                // and ignored "2.0" return false unless isForce.
                return false;
            }

            // 某些页面不需要显示
            if (act == null || act instanceof StartActivity || act instanceof LeadActivity) {
                // No dialog is shown without a current activity or over StartActivity or
                // LeadActivity.
                return false;
            }

            DebugUtil.logD(" \n \n \n#############\n未被忽略过，显示升级dialog\n#############\n \n \n");
            // A new UpgradeUtil owns this dialog, so its state flag, download wrapper and prompt
            // dialog are separate from the caller's.
            new UpgradeUtil().showUpdateDialog(act, isForce, content, url, version);
            // After showing the dialog, this is true only for a forced update.
            return isForce;
        } catch (Exception e) {
            // Any exception, such as a non-numeric version part or a failed package lookup, makes
            // the method return false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否需要升级
     *
     * @return 需要升级返回true
     */
    private static boolean needUpdate(String version, String currentVersion) {
        // Compares numeric parts over the longer length, a missing part counting as 0. For example,
        // "1.10" vs "1.9" gives true because 10 > 9. "1.2.1" vs "1.2" gives true because 1 > 0.
        // Equal versions give false, and a non-numeric part throws NumberFormatException.
        boolean isNeedUpdate = false;
        String[] versionArr = version.split("\\.");// 这里是因为split里的是正则表达式，"."有特殊意义，所以需要转义
        String[] currentVersionArr = currentVersion.split("\\.");
        int len = Math.max(versionArr.length, currentVersionArr.length);
        for (int i = 0; i < len; i++) {
            int ver = i < versionArr.length ? Integer.parseInt(versionArr[i]) : 0;
            int cur = i < currentVersionArr.length ? Integer.parseInt(currentVersionArr[i]) : 0;

            if (ver > cur) {
                isNeedUpdate = true;
                break;
            } else if (ver < cur) {
                isNeedUpdate = false;
                break;
            } else {
                continue;// 前面相等，继续下位配置比较
            }
        }

        return isNeedUpdate;
    }

    public static void saveUpgradeInfo(UpgradeBean upBean) {

        String jsonStr = null;

        if (upBean != null) {
            // A null bean leaves jsonStr null, and that null is what gets written under the
            // "upgrade" key.
            jsonStr = JSON.toJSONString(upBean);
        }

        SPDao.saveSharedPreferences("upgrade", "upgrade", jsonStr);
    }

    public static UpgradeBean getUpgradeInfo() {

        // Reads the JSON that saveUpgradeInfo wrote; a parse failure is logged and the method
        // returns null.
        String jsonstr = SPDao.getSharedPreferences("upgrade", "upgrade", null);

        UpgradeBean bean = null;
        try {
            bean = JSON.parseObject(jsonstr, UpgradeBean.class);
        } catch (Exception e) {
            DebugUtil.logE(e);
            e.printStackTrace();
        }

        return bean;
    }

    public static void saveUpgradeIgnore(String version) {
        // Only one ignored version is kept, so ignoring a newer version replaces the previous one.
        SPDao.saveSharedPreferences("upgrade", "ignore", version);
    }

    public static String getUpgradeIgnore() {
        return SPDao.getSharedPreferences("upgrade", "ignore", "");
    }
}
